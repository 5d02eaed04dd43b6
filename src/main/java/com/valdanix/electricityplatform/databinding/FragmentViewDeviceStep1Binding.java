/*
 * Holds typed references to fifteen views of the fragment_view_device_step1 layout: one Button and
 * fourteen TextViews. It also provides static entry points to inflate the layout or bind an
 * existing view. The concrete subclass supplies the views to the constructor, which sets each
 * final field once. The overloads without a component fill in DataBindingUtil's default component
 * and delegate to the deprecated overloads. Those overloads pass
 * R.layout.fragment_view_device_step1 to inflateInternal or to the base bind.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class FragmentViewDeviceStep1Binding extends ViewDataBinding {
    public final Button btnReStart;
    public final TextView lbIP;
    public final TextView lbMac;
    public final TextView lbManufacturer;
    public final TextView lbMask;
    public final TextView lbModel;
    public final TextView lbName;
    public final TextView lbNetworkType;
    public final TextView lbPlatformLogin;
    public final TextView lbProtect;
    public final TextView lbSN;
    public final TextView lbTemplate;
    public final TextView lbTime;
    public final TextView lbType;
    public final TextView lbVersion;

    /**
     * The parameters come in the same alphabetical order as the fields.
     * FragmentViewDeviceStep1BindingImpl must pass its slot casts in exactly this order, because
     * every TextView parameter shares one type and a swap would still compile.
     */
    protected FragmentViewDeviceStep1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnReStart
        , android.widget.TextView lbIP
        , android.widget.TextView lbMac
        , android.widget.TextView lbManufacturer
        , android.widget.TextView lbMask
        , android.widget.TextView lbModel
        , android.widget.TextView lbName
        , android.widget.TextView lbNetworkType
        , android.widget.TextView lbPlatformLogin
        , android.widget.TextView lbProtect
        , android.widget.TextView lbSN
        , android.widget.TextView lbTemplate
        , android.widget.TextView lbTime
        , android.widget.TextView lbType
        , android.widget.TextView lbVersion
    ) {
        // The base class receives the component, the root and the observed-field count. This
        // layout's concrete binding passes a count of 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnReStart = btnReStart;
        this.lbIP = lbIP;
        this.lbMac = lbMac;
        this.lbManufacturer = lbManufacturer;
        this.lbMask = lbMask;
        this.lbModel = lbModel;
        this.lbName = lbName;
        this.lbNetworkType = lbNetworkType;
        this.lbPlatformLogin = lbPlatformLogin;
        this.lbProtect = lbProtect;
        this.lbSN = lbSN;
        this.lbTemplate = lbTemplate;
        this.lbTime = lbTime;
        this.lbType = lbType;
        this.lbVersion = lbVersion;
    }

    @NonNull
    public static FragmentViewDeviceStep1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This overload keeps the caller's parent and attach flag and adds only the default
        // component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentViewDeviceStep1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated view is added to root, as with LayoutInflater.
        // root may be null.
        return ViewDataBinding.<FragmentViewDeviceStep1Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_view_device_step1, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentViewDeviceStep1Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        // This overload builds the view without a parent by way of the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentViewDeviceStep1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false for attach, the returned view is not attached to any
        // hierarchy.
        return ViewDataBinding.<FragmentViewDeviceStep1Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_view_device_step1, null, false, component);
    }
    public static FragmentViewDeviceStep1Binding bind(@NonNull android.view.View view) {
        // Binding an existing view uses the default component when the caller gives none.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentViewDeviceStep1Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells the base bind which binding to build for the already-inflated view.
        // The result is cast to this type.
        return (FragmentViewDeviceStep1Binding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_view_device_step1);
    }
}
