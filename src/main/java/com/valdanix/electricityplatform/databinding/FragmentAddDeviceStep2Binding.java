/*
 * Exposes the add-device step 2 screen as public final view fields and gives the static entry
 * points that produce a bound instance. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with fragment_add_device_step2, and bind ends in
 * ViewDataBinding.bind. In both cases the library picks the layout's concrete subclass, whose
 * constructor fills these fields once. There are no binding variables, so callers read and write
 * the views directly through the fields.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views of fragment_add_device_step2: the network, IP, Wi-Fi, APN and MQTT
 * sections and the previous/next buttons.
 */
public abstract class FragmentAddDeviceStep2Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnNext;

    @NonNull
    public final android.widget.Button btnPrev;

    /**
     * Typed only as View, so only View methods such as setOnClickListener can be used without a
     * cast.
     */
    @NonNull
    public final android.view.View btnShowWifiList;

    /**
     * Declared as an ImageView, not a CompoundButton, so it keeps no checked state of its own.
     */
    @NonNull
    public final android.widget.ImageView cbWiFiPWVisible;

    /**
     * lineAPN and the other line* fields are LinearLayout containers; setVisibility on a container
     * applies to every child inside it.
     */
    @NonNull
    public final android.widget.LinearLayout lineAPN;

    @NonNull
    public final android.widget.LinearLayout lineAPNManual;

    @NonNull
    public final android.widget.LinearLayout lineAction;

    @NonNull
    public final android.widget.LinearLayout lineIP;

    @NonNull
    public final android.widget.LinearLayout lineIPManual;

    @NonNull
    public final android.widget.LinearLayout lineMQTT;

    @NonNull
    public final android.widget.LinearLayout lineMain;

    @NonNull
    public final android.widget.LinearLayout lineNetwork;

    @NonNull
    public final android.widget.LinearLayout lineWiFi;

    @NonNull
    public final android.widget.EditText txtApn;

    @NonNull
    public final android.widget.EditText txtApnName;

    @NonNull
    public final android.widget.EditText txtApnPW;

    /**
     * txtApnType, txtIpType, txtNetworkType and txtProtect are plain TextViews, unlike the
     * EditText inputs beside them, so code must not cast them to EditText.
     */
    @NonNull
    public final android.widget.TextView txtApnType;

    @NonNull
    public final android.widget.EditText txtGateway;

    @NonNull
    public final android.widget.TextView txtHint;

    @NonNull
    public final android.widget.EditText txtIP;

    @NonNull
    public final android.widget.TextView txtIpType;

    @NonNull
    public final android.widget.EditText txtMask;

    @NonNull
    public final android.widget.EditText txtMqttIP;

    @NonNull
    public final android.widget.EditText txtMqttName;

    @NonNull
    public final android.widget.EditText txtMqttPW;

    @NonNull
    public final android.widget.EditText txtMqttPort;

    @NonNull
    public final android.widget.TextView txtNetworkType;

    @NonNull
    public final android.widget.TextView txtProtect;

    @NonNull
    public final android.widget.EditText txtWifi;

    @NonNull
    public final android.widget.EditText txtWifiPW;

    /**
     * Parameters come in field order and subclasses pass views by position. Swapping two arguments
     * of the same type, such as txtMqttName and txtMqttPW, still compiles and puts each view in
     * the other's field.
     */
    protected FragmentAddDeviceStep2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnNext
        , android.widget.Button btnPrev
        , android.view.View btnShowWifiList
        , android.widget.ImageView cbWiFiPWVisible
        , android.widget.LinearLayout lineAPN
        , android.widget.LinearLayout lineAPNManual
        , android.widget.LinearLayout lineAction
        , android.widget.LinearLayout lineIP
        , android.widget.LinearLayout lineIPManual
        , android.widget.LinearLayout lineMQTT
        , android.widget.LinearLayout lineMain
        , android.widget.LinearLayout lineNetwork
        , android.widget.LinearLayout lineWiFi
        , android.widget.EditText txtApn
        , android.widget.EditText txtApnName
        , android.widget.EditText txtApnPW
        , android.widget.TextView txtApnType
        , android.widget.EditText txtGateway
        , android.widget.TextView txtHint
        , android.widget.EditText txtIP
        , android.widget.TextView txtIpType
        , android.widget.EditText txtMask
        , android.widget.EditText txtMqttIP
        , android.widget.EditText txtMqttName
        , android.widget.EditText txtMqttPW
        , android.widget.EditText txtMqttPort
        , android.widget.TextView txtNetworkType
        , android.widget.TextView txtProtect
        , android.widget.EditText txtWifi
        , android.widget.EditText txtWifiPW
    ) {
        // _localFieldCount sizes the library's per-field observer tracking;
        // FragmentAddDeviceStep2BindingImpl passes 0 because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final, so this is the only place they are set and each reference stays
        // fixed for the life of the binding.
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.btnShowWifiList = btnShowWifiList;
        this.cbWiFiPWVisible = cbWiFiPWVisible;
        this.lineAPN = lineAPN;
        this.lineAPNManual = lineAPNManual;
        this.lineAction = lineAction;
        this.lineIP = lineIP;
        this.lineIPManual = lineIPManual;
        this.lineMQTT = lineMQTT;
        this.lineMain = lineMain;
        this.lineNetwork = lineNetwork;
        this.lineWiFi = lineWiFi;
        this.txtApn = txtApn;
        this.txtApnName = txtApnName;
        this.txtApnPW = txtApnPW;
        this.txtApnType = txtApnType;
        this.txtGateway = txtGateway;
        this.txtHint = txtHint;
        this.txtIP = txtIP;
        this.txtIpType = txtIpType;
        this.txtMask = txtMask;
        this.txtMqttIP = txtMqttIP;
        this.txtMqttName = txtMqttName;
        this.txtMqttPW = txtMqttPW;
        this.txtMqttPort = txtMqttPort;
        this.txtNetworkType = txtNetworkType;
        this.txtProtect = txtProtect;
        this.txtWifi = txtWifi;
        this.txtWifiPW = txtWifiPW;
    }

    @NonNull
    public static FragmentAddDeviceStep2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless setDefaultComponent was
        // called.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot keep their LayoutInflater meaning: with true the new view is added
        // to root, and with false root only supplies layout parameters. The component comes in as
        // an Object, and the library casts it to DataBindingComponent.
        return ViewDataBinding.<FragmentAddDeviceStep2Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step2, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAddDeviceStep2Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAddDeviceStep2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the view stays detached and its root layout_
        // attributes from XML are dropped.
        return ViewDataBinding.<FragmentAddDeviceStep2Binding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_add_device_step2, null, false, component);
    }
    public static FragmentAddDeviceStep2Binding bind(@NonNull android.view.View view) {
        // The view must be the root of an inflated fragment_add_device_step2 layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAddDeviceStep2Binding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentAddDeviceStep2Binding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_add_device_step2);
    }
}
