/*
 * Gives typed access to the views of the activity_alarm_detail3 layout and offers static factories
 * that inflate the layout or bind an existing root. The protected constructor takes views found by
 * a subclass, and the factories reach that subclass through the base class using the layout id.
 * Besides TextViews, it keeps an ImageView, a LinearLayout named main, and the included bar
 * binding, which is linked to this binding as its container.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityAlarmDetail3Binding extends ViewDataBinding {
  /**
   * Binding of the included bar layout; its views are reached through it rather than through
   * fields here.
   */
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView lbPercent;

  @NonNull
  public final TextView lbTotal;

  @NonNull
  public final TextView lbUsed;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView txtHint;

  /**
   * Parameters are in alphabetical order. The ImageView and LinearLayout types catch some
   * misordering, but swapped TextViews would compile and fill the wrong fields.
   */
  protected ActivityAlarmDetail3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutBarBinding bar, ImageView ivDevice, TextView lbPercent,
      TextView lbTotal, TextView lbUsed, LinearLayout main, TextView name, TextView tvContent,
      TextView tvTime, TextView tvTitle, TextView txtHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Must run after bar is assigned because it reads this.bar; it makes this binding the
    // container that rebinds bar.
    setContainedBinding(this.bar);
    this.ivDevice = ivDevice;
    this.lbPercent = lbPercent;
    this.lbTotal = lbTotal;
    this.lbUsed = lbUsed;
    this.main = main;
    this.name = name;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.txtHint = txtHint;
  }

  /**
   * Uses the default component; attachToRoot chooses whether the new views join root.
   */
  @NonNull
  public static ActivityAlarmDetail3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAlarmDetail3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_alarm_detail3, and the base class creates the matching subclass.
    return ViewDataBinding.<ActivityAlarmDetail3Binding>inflateInternal(inflater, R.layout.activity_alarm_detail3, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAlarmDetail3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Null parent and no attaching, so the caller places the returned root.
   */
  @NonNull
  @Deprecated
  public static ActivityAlarmDetail3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAlarmDetail3Binding>inflateInternal(inflater, R.layout.activity_alarm_detail3, null, false, component);
  }

  /**
   * Only meaningful for a view that is already the inflated root of activity_alarm_detail3.
   */
  public static ActivityAlarmDetail3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAlarmDetail3Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAlarmDetail3Binding)bind(component, view, R.layout.activity_alarm_detail3);
  }
}
