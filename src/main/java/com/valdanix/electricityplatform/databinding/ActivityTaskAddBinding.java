/*
 * Declares the typed view handles for the task-add activity layout and the factory methods that
 * inflate or bind that layout. Each inflate or bind overload without a component argument supplies
 * DataBindingUtil's default component and delegates to its deprecated counterpart. That
 * counterpart passes the activity_task_add layout id to ViewDataBinding. The view fields are final
 * and set once by the subclass constructor, so they stay fixed for the lifetime of the binding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityTaskAddBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivTaskStatus;

  @NonNull
  public final LinearLayout llTaskDate;

  @NonNull
  public final LinearLayout llTaskTime;

  @NonNull
  public final LinearLayout llTaskType;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView tvTaskDate;

  @NonNull
  public final TextView tvTaskPeriod;

  @NonNull
  public final TextView tvTaskTime;

  @NonNull
  public final TextView tvTaskType;

  @NonNull
  public final View viewDivideLine;

  protected ActivityTaskAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, EditText etName, ImageView ivTaskStatus, LinearLayout llTaskDate,
      LinearLayout llTaskTime, LinearLayout llTaskType, Button submit, TextView tvTaskDate,
      TextView tvTaskPeriod, TextView tvTaskTime, TextView tvTaskType, View viewDivideLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Makes this binding the container of bar, so a rebind that bar requests is routed through
    // this binding rather than scheduled on its own.
    setContainedBinding(this.bar);
    this.etName = etName;
    this.ivTaskStatus = ivTaskStatus;
    this.llTaskDate = llTaskDate;
    this.llTaskTime = llTaskTime;
    this.llTaskType = llTaskType;
    this.submit = submit;
    this.tvTaskDate = tvTaskDate;
    this.tvTaskPeriod = tvTaskPeriod;
    this.tvTaskTime = tvTaskTime;
    this.tvTaskType = tvTaskType;
    this.viewDivideLine = viewDivideLine;
  }

  @NonNull
  public static ActivityTaskAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTaskAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, and then attachToRoot has no effect; with a non-null root and attachToRoot
    // false, root only supplies layout params.
    return ViewDataBinding.<ActivityTaskAddBinding>inflateInternal(inflater, R.layout.activity_task_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTaskAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTaskAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<ActivityTaskAddBinding>inflateInternal(inflater, R.layout.activity_task_add, null, false, component);
  }

  public static ActivityTaskAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTaskAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an inflated activity_task_add layout.
    return (ActivityTaskAddBinding)bind(component, view, R.layout.activity_task_add);
  }
}
