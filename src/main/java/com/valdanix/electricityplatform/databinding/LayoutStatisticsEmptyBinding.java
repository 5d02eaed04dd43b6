/*
 * Abstract typed handle on layout_statistics_empty, whose only field is its root view. inflate
 * creates a new tree together with its binding. bind wraps a tree already inflated from this
 * layout. Forms without a component use the library's default one.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed reference to layout_statistics_empty, the empty-state view included five times by
 * fragment_main_statistics. The root itself is the field main.
 */
public abstract class LayoutStatisticsEmptyBinding extends ViewDataBinding {
    /**
     * Same object as getRoot().
     */
    @NonNull
    public final android.view.View main;

    /**
     * Stores the root as main; the implementation passes 0 observable fields.
     */
    protected LayoutStatisticsEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View main
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.main = main;
    }

    /**
     * attachToRoot true adds the view to root; false uses root only for layout parameters.
     */
    @NonNull
    public static LayoutStatisticsEmptyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutStatisticsEmptyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutStatisticsEmptyBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.layout_statistics_empty, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and does not attach.
     */
    @NonNull
    public static LayoutStatisticsEmptyBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutStatisticsEmptyBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutStatisticsEmptyBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.layout_statistics_empty, null, false, component);
    }
    /**
     * Expects a view inflated from layout_statistics_empty, because the result is cast to this
     * type.
     */
    public static LayoutStatisticsEmptyBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Deprecated form that takes the component explicitly; the one-argument bind forwards here.
     */
    @Deprecated
    public static LayoutStatisticsEmptyBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (LayoutStatisticsEmptyBinding)bind(component, view, com.valdanix.electricityplatform.R.layout.layout_statistics_empty);
    }
}
