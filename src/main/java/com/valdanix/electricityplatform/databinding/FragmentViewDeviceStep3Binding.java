/*
 * Abstract typed handle on fragment_view_device_step3. Each public final field holds one view and
 * is set once by the constructor, which the generated implementation calls with the views it found
 * by id. Callers get an instance from inflate, which creates the view tree and the binding
 * together. They can also use bind, which wraps a view already inflated from this layout. The
 * overloads without a component pass the library's default component.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views of fragment_view_device_step3: the breaker list and, for adding
 * sub-devices, the address grid, the new-device label and the buttons.
 */
public abstract class FragmentViewDeviceStep3Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnBack;

    @NonNull
    public final android.widget.Button btnContinueSetup;

    @NonNull
    public final android.widget.Button btnSave;

    @NonNull
    public final android.widget.LinearLayout content;

    @NonNull
    public final android.widget.LinearLayout contentAddSubDevice;

    @NonNull
    public final android.widget.LinearLayout contentAirswitch;

    @NonNull
    public final android.widget.TextView lbNew;

    /**
     * Protected so that only the implementation builds it. _localFieldCount is the number of
     * observable fields the binding watches, and the implementation passes 0.
     */
    protected FragmentViewDeviceStep3Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBack
        , android.widget.Button btnContinueSetup
        , android.widget.Button btnSave
        , android.widget.LinearLayout content
        , android.widget.LinearLayout contentAddSubDevice
        , android.widget.LinearLayout contentAirswitch
        , android.widget.TextView lbNew
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnContinueSetup = btnContinueSetup;
        this.btnSave = btnSave;
        this.content = content;
        this.contentAddSubDevice = contentAddSubDevice;
        this.contentAirswitch = contentAirswitch;
        this.lbNew = lbNew;
    }

    /**
     * With attachToRoot true the new tree is added to root. With false, root only supplies layout
     * parameters.
     */
    @NonNull
    public static FragmentViewDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form that takes the component explicitly; the three-argument inflate forwards
     * here.
     */
    @NonNull
    @Deprecated
    public static FragmentViewDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentViewDeviceStep3Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_view_device_step3, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and does not attach, so the caller adds getRoot() itself.
     */
    @NonNull
    public static FragmentViewDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentViewDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentViewDeviceStep3Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_view_device_step3, null, false, component);
    }
    /**
     * The view must have been inflated from fragment_view_device_step3, because the result is cast
     * to this type.
     */
    public static FragmentViewDeviceStep3Binding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentViewDeviceStep3Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentViewDeviceStep3Binding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_view_device_step3);
    }
}
