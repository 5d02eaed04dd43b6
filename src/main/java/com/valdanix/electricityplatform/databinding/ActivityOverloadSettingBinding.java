/*
 * Exposes the views of the activity_overload_setting layout as typed final fields: the bar header,
 * three text inputs for action, alarm and time values, a type row with its label, a "more" label
 * and a submit button. Static factories either inflate that layout or attach to a view already
 * inflated from it. The overloads without a component argument supply DataBindingUtil's default
 * component and forward to the deprecated overloads, which pass R.layout.activity_overload_setting
 * to ViewDataBinding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityOverloadSettingBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final EditText etActionValue;

  @NonNull
  public final EditText etAlarmValue;

  @NonNull
  public final EditText etTimeValue;

  @NonNull
  public final LinearLayout llType;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvType;

  /**
   * Subclasses pass the located views. The bar binding is registered with setContainedBinding, so
   * it is executed together with this binding.
   */
  protected ActivityOverloadSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutBarBinding bar, EditText etActionValue, EditText etAlarmValue,
      EditText etTimeValue, LinearLayout llType, Button submit, TextView tvMore, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    setContainedBinding(this.bar);
    this.etActionValue = etActionValue;
    this.etAlarmValue = etAlarmValue;
    this.etTimeValue = etTimeValue;
    this.llType = llType;
    this.submit = submit;
    this.tvMore = tvMore;
    this.tvType = tvType;
  }

  @NonNull
  public static ActivityOverloadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOverloadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the inflated tree is returned
    // unattached.
    return ViewDataBinding.<ActivityOverloadSettingBinding>inflateInternal(inflater, R.layout.activity_overload_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOverloadSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOverloadSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout params are not resolved against any container.
    return ViewDataBinding.<ActivityOverloadSettingBinding>inflateInternal(inflater, R.layout.activity_overload_setting, null, false, component);
  }

  public static ActivityOverloadSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOverloadSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view inflated from activity_overload_setting, because that layout
    // id chooses the binding class.
    return (ActivityOverloadSettingBinding)bind(component, view, R.layout.activity_overload_setting);
  }
}
