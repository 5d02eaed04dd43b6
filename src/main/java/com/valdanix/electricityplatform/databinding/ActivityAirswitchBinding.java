/*
 * Typed binding for the breaker detail layout. It exposes the included toolbar binding, the
 * pull-to-refresh container, a line chart from the charting library, and the image and text views
 * of that layout. The static inflate and bind methods all route through ViewDataBinding with the
 * default binding component, which builds the concrete binding for R.layout.activity_airswitch and
 * maps each field to its view.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.valdanix.electricityplatform.R;

/**
 * Every field is final and non-null and is assigned once in the constructor from the mapped view
 * tree; callers read the views straight from these fields.
 */
public abstract class ActivityAirswitchBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final ImageView imgMoreTask;

  @NonNull
  public final ImageView ivAir;

  @NonNull
  public final TextView lbActivePower;

  @NonNull
  public final TextView lbDianliang;

  @NonNull
  public final TextView lbElectric;

  @NonNull
  public final TextView lbNextTask;

  @NonNull
  public final TextView lbStatus;

  @NonNull
  public final TextView lbTemperature;

  @NonNull
  public final TextView lbVoltage;

  @NonNull
  public final LineChart linechartElectricCurve;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ImageView tbDevice;

  /**
   * Parameters follow the field order; the concrete class maps its slot array onto them in that
   * order.
   */
  protected ActivityAirswitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, ImageView imgMoreTask, ImageView ivAir, TextView lbActivePower,
      TextView lbDianliang, TextView lbElectric, TextView lbNextTask, TextView lbStatus,
      TextView lbTemperature, TextView lbVoltage, LineChart linechartElectricCurve,
      SwipeRefreshLayout swipeRefresh, ImageView tbDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // As a contained binding, the toolbar's pending bindings run together with this binding's.
    setContainedBinding(this.bar);
    this.imgMoreTask = imgMoreTask;
    this.ivAir = ivAir;
    this.lbActivePower = lbActivePower;
    this.lbDianliang = lbDianliang;
    this.lbElectric = lbElectric;
    this.lbNextTask = lbNextTask;
    this.lbStatus = lbStatus;
    this.lbTemperature = lbTemperature;
    this.lbVoltage = lbVoltage;
    this.linechartElectricCurve = linechartElectricCurve;
    this.swipeRefresh = swipeRefresh;
    this.tbDevice = tbDevice;
  }

  @NonNull
  public static ActivityAirswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAirswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAirswitchBinding>inflateInternal(inflater, R.layout.activity_airswitch, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAirswitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAirswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the result comes back unattached.
    return ViewDataBinding.<ActivityAirswitchBinding>inflateInternal(inflater, R.layout.activity_airswitch, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_airswitch layout.
   */
  @NonNull
  public static ActivityAirswitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAirswitchBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAirswitchBinding)bind(component, view, R.layout.activity_airswitch);
  }
}
