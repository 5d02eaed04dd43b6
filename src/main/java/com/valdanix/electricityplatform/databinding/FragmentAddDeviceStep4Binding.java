/*
 * Exposes the add-device step 4 screen's views as public final fields, with static inflate and
 * bind methods. All of them resolve to fragment_add_device_step4 and return the subclass that
 * fills the fields. The layout has no binding variables, so callers work with the views directly.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views of fragment_add_device_step4: the gateway and breaker summaries,
 * the hint text and the register/previous buttons.
 */
public abstract class FragmentAddDeviceStep4Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnPrev;

    @NonNull
    public final android.widget.Button btnRegist;

    /**
     * contentAirswitch and contentGateway are LinearLayout containers, so children added to either
     * are stacked along its orientation.
     */
    @NonNull
    public final android.widget.LinearLayout contentAirswitch;

    @NonNull
    public final android.widget.LinearLayout contentGateway;

    /**
     * lbName and lbSn are plain TextViews, not EditText inputs.
     */
    @NonNull
    public final android.widget.TextView lbName;

    @NonNull
    public final android.widget.TextView lbSn;

    @NonNull
    public final android.widget.TextView txtHint;

    /**
     * Views arrive by position in field order. btnPrev and btnRegist are both Buttons, and lbName,
     * lbSn and txtHint are all TextViews, so swapping arguments of one type compiles and crosses
     * the fields.
     */
    protected FragmentAddDeviceStep4Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnPrev
        , android.widget.Button btnRegist
        , android.widget.LinearLayout contentAirswitch
        , android.widget.LinearLayout contentGateway
        , android.widget.TextView lbName
        , android.widget.TextView lbSn
        , android.widget.TextView txtHint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPrev = btnPrev;
        this.btnRegist = btnRegist;
        this.contentAirswitch = contentAirswitch;
        this.contentGateway = contentGateway;
        this.lbName = lbName;
        this.lbSn = lbSn;
        this.txtHint = txtHint;
    }

    @NonNull
    public static FragmentAddDeviceStep4Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, null unless one was set app-wide.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep4Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only to build layout
        // parameters.
        return ViewDataBinding.<FragmentAddDeviceStep4Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step4, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddDeviceStep4Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep4Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the view is detached and its root layout_ attributes are dropped.
        return ViewDataBinding.<FragmentAddDeviceStep4Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step4, null, false, component);
    }
    public static FragmentAddDeviceStep4Binding bind(@NonNull android.view.View view) {
        // The view must be the root of an inflated fragment_add_device_step4 layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAddDeviceStep4Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentAddDeviceStep4Binding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_add_device_step4);
    }
}
