/*
 * Abstract holder of final, typed references to the views of activity_switch_log: an included bar
 * binding, a RecyclerView, a SwipeRefreshLayout and a TextView. The protected constructor stores
 * views already located by a subclass and links the bar as a contained binding. Static inflate
 * overloads create the layout, and bind wraps an existing view, using DataBindingUtil's default
 * component when none is passed.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdanix.electricityplatform.R;

/**
 * This class holds all of the {@link ViewDataBinding ViewDataBindings} for the layouts found in
 * activity_switch_log.xml
 * <p>
 * This is a <b>generated file</b>.
 */
public abstract class ActivitySwitchLogBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvPrompt;

  /**
   * Views must arrive in this parameter order. _localFieldCount goes to the base class.
   */
  protected ActivitySwitchLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, RecyclerView rv, SwipeRefreshLayout swipeRefresh, TextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Registers the bar as a child binding, so its rebind requests pass through this one.
    setContainedBinding(this.bar);
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
    this.tvPrompt = tvPrompt;
  }

  @NonNull
  public static ActivitySwitchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySwitchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, supplies layout parameters. attachToRoot true also adds the tree to it.
    return ViewDataBinding.<ActivitySwitchLogBinding>inflateInternal(inflater, R.layout.activity_switch_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySwitchLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySwitchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the returned root to a view tree.
    return ViewDataBinding.<ActivitySwitchLogBinding>inflateInternal(inflater, R.layout.activity_switch_log, null, false, component);
  }

  public static ActivitySwitchLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySwitchLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from activity_switch_log, the layout id passed
    // here.
    return (ActivitySwitchLogBinding)bind(component, view, R.layout.activity_switch_log);
  }
}
