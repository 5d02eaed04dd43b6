/*
 * Typed binding for the add-device layout, exposing its included toolbar binding and a FrameLayout
 * used as a container. The static inflate and bind methods all route through ViewDataBinding with
 * the default binding component, which builds the concrete binding for
 * R.layout.activity_add_device.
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

import com.valdanix.electricityplatform.R;

public abstract class ActivityAddDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Registering bar as a contained binding makes the toolbar's pending bindings run together with
   * this binding's.
   */
  protected ActivityAddDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    setContainedBinding(this.bar);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddDeviceBinding>inflateInternal(inflater, R.layout.activity_add_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is not attached to anything.
    return ViewDataBinding.<ActivityAddDeviceBinding>inflateInternal(inflater, R.layout.activity_add_device, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_add_device layout.
   */
  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAddDeviceBinding)bind(component, view, R.layout.activity_add_device);
  }
}
