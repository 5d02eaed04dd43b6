/*
 * Holds typed references to the views of the fragment_me layout and provides static entry points
 * to inflate that layout or bind an existing view to it. The concrete subclass passes the views
 * in, and the constructor sets every field once. The inflate and bind overloads that take no
 * component fill in DataBindingUtil's default component and delegate to the deprecated overloads.
 * Those overloads pass R.layout.fragment_me to inflateInternal or to the base bind.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.widget.NoSpaceTextView;

@SuppressWarnings("unchecked")
public abstract class FragmentMeBinding extends ViewDataBinding {
    public final Button btnExit;
    public final ImageView imgUser;
    public final TextView tvAbout;
    public final TextView tvHelp;
    public final TextView tvMessage;
    public final NoSpaceTextView tvName;
    public final NoSpaceTextView tvName2;
    public final TextView tvPort;
    public final TextView tvRemain;
    public final TextView tvScene;

    /**
     * _localFieldCount is the number of observed fields the subclass tracks. FragmentMeBindingImpl
     * passes 0 because it observes nothing.
     */
    protected FragmentMeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnExit
        , android.widget.ImageView imgUser
        , android.widget.TextView tvAbout
        , android.widget.TextView tvHelp
        , android.widget.TextView tvMessage
        , com.valdanix.electricityplatform.widget.NoSpaceTextView tvName
        , com.valdanix.electricityplatform.widget.NoSpaceTextView tvName2
        , android.widget.TextView tvPort
        , android.widget.TextView tvRemain
        , android.widget.TextView tvScene
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnExit = btnExit;
        this.imgUser = imgUser;
        this.tvAbout = tvAbout;
        this.tvHelp = tvHelp;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvName2 = tvName2;
        this.tvPort = tvPort;
        this.tvRemain = tvRemain;
        this.tvScene = tvScene;
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This overload keeps the caller's parent and attach choice and adds only the default
        // component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot follows LayoutInflater rules: when true the view is added to root, and root
        // may be null.
        return ViewDataBinding.<FragmentMeBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_me, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentMeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentMeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passing no parent and false for attach means the view comes back unattached, with layout
        // params not resolved against any parent.
        return ViewDataBinding.<FragmentMeBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.fragment_me, null, false, component);
    }
    public static FragmentMeBinding bind(@NonNull android.view.View view) {
        // This overload lets callers skip choosing a component by supplying the default one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentMeBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id tells the base bind which binding to build for an already-inflated view.
        // The result is cast to this type.
        return (FragmentMeBinding)bind(component, view, com.valdanix.electricityplatform.R.layout.fragment_me);
    }
}
