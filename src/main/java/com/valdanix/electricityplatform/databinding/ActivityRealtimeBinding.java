/*
 * Abstract holder of final, typed references to the views of activity_realtime: an included bar
 * binding, the txtKeyword EditText with the btnClear ImageView and btnCancel TextView, lbTime,
 * lineKeyword, a RecyclerView and a SwipeRefreshLayout. The protected constructor receives each
 * view already located by a subclass and links the bar as a contained binding. The static inflate
 * overloads create the layout, and bind wraps an existing view. Overloads without a component pass
 * DataBindingUtil's default.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * activity_realtime.xml
 * <p>
 * This is a <b>generated file</b>.
 */
public abstract class ActivityRealtimeBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final TextView lbTime;

  @NonNull
  public final LinearLayout lineKeyword;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final EditText txtKeyword;

  /**
   * _localFieldCount goes to the base class. Subclasses must pass the views in exactly this
   * parameter order, and their casts are the only type check each view gets.
   */
  protected ActivityRealtimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, TextView btnCancel, ImageView btnClear, TextView lbTime,
      LinearLayout lineKeyword, RecyclerView rv, SwipeRefreshLayout swipeRefresh,
      EditText txtKeyword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Registers the bar as a child of this binding so its rebind requests go through this one.
    setContainedBinding(this.bar);
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.lbTime = lbTime;
    this.lineKeyword = lineKeyword;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
    this.txtKeyword = txtKeyword;
  }

  @NonNull
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component and keeps the caller's root and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRealtimeBinding>inflateInternal(inflater, R.layout.activity_realtime, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // view tree itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRealtimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRealtimeBinding>inflateInternal(inflater, R.layout.activity_realtime, null, false, component);
  }

  public static ActivityRealtimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRealtimeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from activity_realtime, the layout id passed here.
    return (ActivityRealtimeBinding)bind(component, view, R.layout.activity_realtime);
  }
}
