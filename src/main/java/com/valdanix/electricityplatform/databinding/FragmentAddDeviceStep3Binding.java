/*
 * Exposes the add-device step 3 screen's views as public final fields and offers static inflate
 * and bind methods. All of them resolve to fragment_add_device_step3 and return the subclass that
 * fills the fields. The layout has no binding variables, so callers use the views directly.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views of fragment_add_device_step3: the address grid container, the
 * new-device label and the buttons.
 */
public abstract class FragmentAddDeviceStep3Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnContinueSetup;

    @NonNull
    public final android.widget.Button btnNext;

    @NonNull
    public final android.widget.Button btnPrev;

    /**
     * content is a LinearLayout, so views added to it at run time are placed one after another
     * along its orientation.
     */
    @NonNull
    public final android.widget.LinearLayout content;

    @NonNull
    public final android.widget.TextView lbNew;

    /**
     * View parameters come in field order and arrive by position. The three Buttons share a type,
     * so a subclass that passes them out of order still compiles and swaps their fields.
     */
    protected FragmentAddDeviceStep3Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnContinueSetup
        , android.widget.Button btnNext
        , android.widget.Button btnPrev
        , android.widget.LinearLayout content
        , android.widget.TextView lbNew
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final fields are set only here, so each reference is fixed for the binding's life.
        this.btnContinueSetup = btnContinueSetup;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.content = content;
        this.lbNew = lbNew;
    }

    @NonNull
    public static FragmentAddDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, null unless one was set app-wide.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the view to root; false uses root only for layout parameters.
        return ViewDataBinding.<FragmentAddDeviceStep3Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step3, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the view is detached and its root layout_ attributes from XML are
        // dropped.
        return ViewDataBinding.<FragmentAddDeviceStep3Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step3, null, false, component);
    }
    public static FragmentAddDeviceStep3Binding bind(@NonNull android.view.View view) {
        // The view must be the root of an inflated fragment_add_device_step3 layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAddDeviceStep3Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentAddDeviceStep3Binding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_add_device_step3);
    }
}
