/*
 * Typed handle on the gate-device screen layout. It holds the included bar binding, a connect
 * button, two images, a SwipeRefreshLayout and seven text views. Static inflate and bind factories
 * create or look up an instance whose fields callers read directly. A concrete subclass maps the
 * view tree and passes the views in, and the constructor registers the bar as contained in this
 * binding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdanix.electricityplatform.R;

public abstract class ActivityGateDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final Button btnConn;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView ivGate;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCampany;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPathName;

  @NonNull
  public final TextView tvSN;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvType;

  protected ActivityGateDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, Button btnConn, ImageView imgEdit, ImageView ivGate,
      SwipeRefreshLayout swipeRefresh, TextView tvCampany, TextView tvModel, TextView tvName,
      TextView tvPathName, TextView tvSN, TextView tvStatus, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Registers this binding as the bar's container, so rebind requests from the bar go through
    // this outer binding.
    setContainedBinding(this.bar);
    this.btnConn = btnConn;
    this.imgEdit = imgEdit;
    this.ivGate = ivGate;
    this.swipeRefresh = swipeRefresh;
    this.tvCampany = tvCampany;
    this.tvModel = tvModel;
    this.tvName = tvName;
    this.tvPathName = tvPathName;
    this.tvSN = tvSN;
    this.tvStatus = tvStatus;
    this.tvType = tvType;
  }

  @NonNull
  public static ActivityGateDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the overload that inflates.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGateDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the gate-device layout against root. With attachToRoot false, root only provides
    // layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_gate_device, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGateDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGateDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, the view comes back detached and the caller must place it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_gate_device, null, false, component);
  }

  @NonNull
  public static ActivityGateDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGateDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from the gate-device layout, which the
    // cast assumes.
    return (ActivityGateDeviceBinding)bind(component, view, R.layout.activity_gate_device);
  }
}
