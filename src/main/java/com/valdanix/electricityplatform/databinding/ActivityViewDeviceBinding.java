/*
 * Exposes the views of the device-view activity layout and the factories that inflate or bind that
 * layout. The views are a tab strip, a divider and a frame for fragments, under the included bar.
 * Overloads that lack a component fall back to DataBindingUtil's default component and call the
 * deprecated variants. Those variants supply the activity_view_device layout id to
 * ViewDataBinding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.R;

public abstract class ActivityViewDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TabLayout tabLayout;

  protected ActivityViewDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, View divider, FrameLayout fragmentContainer, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Routes bar's rebind requests through this binding by making it bar's container.
    setContainedBinding(this.bar);
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static ActivityViewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityViewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given and attachToRoot is false, root only supplies layout params for the
    // inflated view.
    return ViewDataBinding.<ActivityViewDeviceBinding>inflateInternal(inflater, R.layout.activity_view_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityViewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityViewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller attaches the returned root view itself.
    return ViewDataBinding.<ActivityViewDeviceBinding>inflateInternal(inflater, R.layout.activity_view_device, null, false, component);
  }

  public static ActivityViewDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityViewDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an activity_view_device layout.
    return (ActivityViewDeviceBinding)bind(component, view, R.layout.activity_view_device);
  }
}
