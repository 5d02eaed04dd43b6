/*
 * Typed handle on the electric-setting screen layout, holding the included bar binding, a
 * RecyclerView and a submit button. Static inflate and bind factories produce an instance whose
 * fields callers use directly. A concrete subclass supplies the mapped views, and the constructor
 * links the bar to this binding as its container.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanix.electricityplatform.R;

public abstract class ActivityElectricSettingBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Button submit;

  protected ActivityElectricSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutBarBinding bar, RecyclerView rv, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Links the included bar to this outer binding, so the bar's rebind requests are handled
    // through it.
    setContainedBinding(this.bar);
    this.rv = rv;
    this.submit = submit;
  }

  @NonNull
  public static ActivityElectricSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and defers to the inflating overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityElectricSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the electric-setting layout. With attachToRoot false, root only supplies layout
    // params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_electric_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityElectricSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityElectricSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a detached view with no parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_electric_setting, null, false, component);
  }

  @NonNull
  public static ActivityElectricSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityElectricSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the electric-setting layout.
    return (ActivityElectricSettingBinding)bind(component, view, R.layout.activity_electric_setting);
  }
}
