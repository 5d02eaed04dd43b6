/*
 * Typed handle on the alarm-detail screen layout. It keeps final references to the included bar
 * binding, one button, nine text labels and the layout that wraps the recovery time. Static
 * inflate and bind factories either inflate that layout or attach to a view already inflated from
 * it. Callers get an instance from one of them and then read the view fields directly, while a
 * concrete subclass maps the view tree and passes the views into the constructor.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityAlarmDetailBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final Button btnOk;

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

  @NonNull
  public final LinearLayout lineRecoverTime;

  protected ActivityAlarmDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, Button btnOk, TextView lbAlarmData, TextView lbArea,
      TextView lbConfirmTime, TextView lbDevice, TextView lbPersonName, TextView lbRecoverTime,
      TextView lbSignalName, TextView lbStart, TextView lbStation, LinearLayout lineRecoverTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Makes this binding the container of the included bar, so rebind requests from the bar are
    // routed through this outer binding instead of being scheduled on their own.
    setContainedBinding(this.bar);
    this.btnOk = btnOk;
    this.lbAlarmData = lbAlarmData;
    this.lbArea = lbArea;
    this.lbConfirmTime = lbConfirmTime;
    this.lbDevice = lbDevice;
    this.lbPersonName = lbPersonName;
    this.lbRecoverTime = lbRecoverTime;
    this.lbSignalName = lbSignalName;
    this.lbStart = lbStart;
    this.lbStation = lbStation;
    this.lineRecoverTime = lineRecoverTime;
  }

  @NonNull
  public static ActivityAlarmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the process-wide default component and defers to the four-argument overload, which does
    // the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlarmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the alarm-detail layout against root. With attachToRoot false, root only supplies
    // layout params and the new view is not added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_alarm_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlarmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlarmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view stays detached and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_alarm_detail, null, false, component);
  }

  @NonNull
  public static ActivityAlarmDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlarmDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from the alarm-detail layout. The cast
    // assumes the view really came from that layout.
    return (ActivityAlarmDetailBinding)bind(component, view, R.layout.activity_alarm_detail);
  }
}
