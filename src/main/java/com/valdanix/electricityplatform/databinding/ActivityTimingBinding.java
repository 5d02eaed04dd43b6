/*
 * Holds the typed views of the timing activity layout and the factory methods that create a
 * binding for it. The views are the included bar, a RecyclerView and its SwipeRefreshLayout.
 * Overloads without a component use DataBindingUtil's default component and delegate to the
 * deprecated versions, which pass the activity_timing layout to ViewDataBinding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdanix.electricityplatform.R;

public abstract class ActivityTimingBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  protected ActivityTimingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, RecyclerView rv, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Makes this binding the container of bar, so bar's rebind requests go through this binding.
    setContainedBinding(this.bar);
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static ActivityTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, and attachToRoot only takes effect when it is not.
    return ViewDataBinding.<ActivityTimingBinding>inflateInternal(inflater, R.layout.activity_timing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTimingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTimingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, so the caller has to add the returned root view to a parent.
    return ViewDataBinding.<ActivityTimingBinding>inflateInternal(inflater, R.layout.activity_timing, null, false, component);
  }

  public static ActivityTimingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an activity_timing layout.
    return (ActivityTimingBinding)bind(component, view, R.layout.activity_timing);
  }
}
