/*
 * Exposes typed references to the views of the activity_alarm_detail2 layout, with static
 * factories that inflate it or bind to an inflated root. A subclass locates the views and supplies
 * them through the protected constructor. The factories reach that subclass through the base
 * class's inflateInternal and bind, using the layout id. Apart from nine TextView fields, it holds
 * the included bar binding, which the constructor links to this binding as its container.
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

import com.valdanix.electricityplatform.R;

public abstract class ActivityAlarmDetail2Binding extends ViewDataBinding {
  /**
   * Binding of the included bar layout, the only field that is not a plain view.
   */
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final TextView lbAlarmData;

  @NonNull
  public final TextView lbArea;

  @NonNull
  public final TextView lbConfirmTime;

  @NonNull
  public final TextView lbDevice;

  @NonNull
  public final TextView lbPersonName;

  @NonNull
  public final TextView lbRecoverTime;

  @NonNull
  public final TextView lbSignalName;

  @NonNull
  public final TextView lbStart;

  @NonNull
  public final TextView lbStation;

  /**
   * The nine TextViews follow bar in alphabetical order. A subclass that passes two of them
   * swapped still compiles but fills the wrong fields.
   */
  protected ActivityAlarmDetail2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutBarBinding bar, TextView lbAlarmData, TextView lbArea,
      TextView lbConfirmTime, TextView lbDevice, TextView lbPersonName, TextView lbRecoverTime,
      TextView lbSignalName, TextView lbStart, TextView lbStation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Ties bar's rebinds to this binding; it reads the field, so it has to follow the assignment.
    setContainedBinding(this.bar);
    this.lbAlarmData = lbAlarmData;
    this.lbArea = lbArea;
    this.lbConfirmTime = lbConfirmTime;
    this.lbDevice = lbDevice;
    this.lbPersonName = lbPersonName;
    this.lbRecoverTime = lbRecoverTime;
    this.lbSignalName = lbSignalName;
    this.lbStart = lbStart;
    this.lbStation = lbStation;
  }

  /**
   * Inflates with the default component. root supplies layout parameters, and attachToRoot decides
   * whether the new views are added to it.
   */
  @NonNull
  public static ActivityAlarmDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlarmDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes R.layout.activity_alarm_detail2 so the base class creates the matching subclass.
    return ViewDataBinding.<ActivityAlarmDetail2Binding>inflateInternal(inflater, R.layout.activity_alarm_detail2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlarmDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, leaving placement of the root to the caller.
   */
  @NonNull
  @Deprecated
  public static ActivityAlarmDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAlarmDetail2Binding>inflateInternal(inflater, R.layout.activity_alarm_detail2, null, false, component);
  }

  public static ActivityAlarmDetail2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Builds the binding for a view that is the root of an inflated activity_alarm_detail2 layout,
   * cast back to this type.
   */
  @Deprecated
  public static ActivityAlarmDetail2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAlarmDetail2Binding)bind(component, view, R.layout.activity_alarm_detail2);
  }
}
