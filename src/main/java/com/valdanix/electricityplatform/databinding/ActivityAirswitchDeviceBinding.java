/*
 * Holds typed references to the views of the activity_airswitch_device layout and offers static
 * factories that either inflate that layout or attach to a root that is already inflated. A
 * subclass finds the views and passes them into the protected constructor. Each factory reaches
 * that subclass through the data binding base class, using inflateInternal or bind with the layout
 * id. The included bar binding is the only field that is itself a binding, and the constructor
 * links it to this binding as its container.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdanix.electricityplatform.R;

public abstract class ActivityAirswitchDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView account;

  /**
   * Binding of the included bar layout rather than a view; the bar's own views are reached through
   * it.
   */
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final TextView board;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView company;

  @NonNull
  public final TextView devicePort;

  @NonNull
  public final TextView deviceSn;

  @NonNull
  public final TextView ip;

  @NonNull
  public final TextView ip2;

  @NonNull
  public final LinearLayout layoutDevice;

  @NonNull
  public final LinearLayout layoutGate;

  @NonNull
  public final TextView machineCode;

  @NonNull
  public final TextView mode;

  @NonNull
  public final TextView mqttip;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView port;

  @NonNull
  public final TextView serialPort;

  @NonNull
  public final TextView serialPort2;

  @NonNull
  public final TextView sn;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView trans;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView virtual;

  @NonNull
  public final TextView virtual2;

  /**
   * Parameters come in alphabetical field order, not layout order, so a subclass must pass each
   * view at the matching position. Two TextView arguments swapped would still compile but wire the
   * wrong views. _localFieldCount is handed to ViewDataBinding unchanged.
   */
  protected ActivityAirswitchDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView account, LayoutBarBinding bar, TextView board, TextView code,
      TextView company, TextView devicePort, TextView deviceSn, TextView ip, TextView ip2,
      LinearLayout layoutDevice, LinearLayout layoutGate, TextView machineCode, TextView mode,
      TextView mqttip, TextView name, TextView port, TextView serialPort, TextView serialPort2,
      TextView sn, SwipeRefreshLayout swipeRefresh, TextView trans, TextView type, TextView virtual,
      TextView virtual2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.account = account;
    this.bar = bar;
    // Makes this binding the container of bar so the two are rebound together. It reads this.bar,
    // so it must come after the assignment above.
    setContainedBinding(this.bar);
    this.board = board;
    this.code = code;
    this.company = company;
    this.devicePort = devicePort;
    this.deviceSn = deviceSn;
    this.ip = ip;
    this.ip2 = ip2;
    this.layoutDevice = layoutDevice;
    this.layoutGate = layoutGate;
    this.machineCode = machineCode;
    this.mode = mode;
    this.mqttip = mqttip;
    this.name = name;
    this.port = port;
    this.serialPort = serialPort;
    this.serialPort2 = serialPort2;
    this.sn = sn;
    this.swipeRefresh = swipeRefresh;
    this.trans = trans;
    this.type = type;
    this.virtual = virtual;
    this.virtual2 = virtual2;
  }

  /**
   * Uses the library's default component. When root is given, it supplies layout parameters for
   * the inflated top view, and attachToRoot decides whether the new views are also added to it.
   */
  @NonNull
  public static ActivityAirswitchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_airswitch_device through the base class, which creates the binding
   * subclass for that layout and returns it typed as this class.
   */
  @NonNull
  @Deprecated
  public static ActivityAirswitchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAirswitchDeviceBinding>inflateInternal(inflater, R.layout.activity_airswitch_device, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller places the returned root itself,
   * for example by passing getRoot() to setContentView.
   */
  @NonNull
  public static ActivityAirswitchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument inflate but fixed to a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ActivityAirswitchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAirswitchDeviceBinding>inflateInternal(inflater, R.layout.activity_airswitch_device, null, false, component);
  }

  /**
   * Binds to a view that is already the root of an inflated activity_airswitch_device layout,
   * using the default component.
   */
  public static ActivityAirswitchDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id so the library can build the binding that belongs to that layout for
   * view; the result is cast back to this type.
   */
  @Deprecated
  public static ActivityAirswitchDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityAirswitchDeviceBinding)bind(component, view, R.layout.activity_airswitch_device);
  }
}
