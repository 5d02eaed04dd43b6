/*
 * Declares the views of the first add-device fragment step, a next button and the txtName and
 * txtSN text fields, along with the factory methods that inflate or bind its layout. The layout
 * has no included binding, so the constructor only stores the three views. Overloads without a
 * component use DataBindingUtil's default component and call the deprecated versions. Those
 * versions pass fragment_add_device_step1 to ViewDataBinding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class FragmentAddDeviceStep1Binding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtSN;

  protected FragmentAddDeviceStep1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNext, EditText txtName, EditText txtSN) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.txtName = txtName;
    this.txtSN = txtSN;
  }

  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a fragment, passing its container as root with attachToRoot false gives the view its
    // layout params and leaves attaching it to the fragment framework.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddDeviceStep1Binding>inflateInternal(inflater, R.layout.fragment_add_device_step1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no parent layout params and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<FragmentAddDeviceStep1Binding>inflateInternal(inflater, R.layout.fragment_add_device_step1, null, false, component);
  }

  public static FragmentAddDeviceStep1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddDeviceStep1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects view to be the root of a fragment_add_device_step1 layout.
    return (FragmentAddDeviceStep1Binding)bind(component, view, R.layout.fragment_add_device_step1);
  }
}
