/*
 * Typed handle on the box screen layout. It holds final references to the included bar binding, a
 * RecyclerView, a SwipeRefreshLayout and two count labels. Static inflate and bind factories
 * return an instance whose fields callers read directly. A concrete subclass maps the inflated
 * view tree and passes the views into the constructor, which also links the bar to this binding.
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

public abstract class ActivityBoxBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvGatewayCount;

  @NonNull
  public final TextView tvSwitchCount;

  protected ActivityBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh,
      TextView tvGatewayCount, TextView tvSwitchCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Makes this binding the bar's container, so rebind requests from the included bar go through
    // this outer binding.
    setContainedBinding(this.bar);
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tvGatewayCount = tvGatewayCount;
    this.tvSwitchCount = tvSwitchCount;
  }

  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the overload that performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the box layout against root. When attachToRoot is false, root only contributes
    // layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_box, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the result is a detached view that the caller must
    // add itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_box, null, false, component);
  }

  @NonNull
  public static ActivityBoxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBoxBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from the box layout. The cast depends on the view
    // coming from that layout.
    return (ActivityBoxBinding)bind(component, view, R.layout.activity_box);
  }
}
