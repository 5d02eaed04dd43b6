/*
 * Abstract typed handle on layout_bar, with one field per view, each written once by the
 * constructor the implementation calls. inflate builds the tree and the binding in one step. bind
 * wraps a tree already inflated from layout_bar, such as an included bar. Overloads without a
 * component forward the library's default component.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to the views of layout_bar, the title bar included by the activity layouts.
 * The root itself is the field bar.
 */
public abstract class LayoutBarBinding extends ViewDataBinding {
    /**
     * Same view as getRoot(), because the implementation passes slot 0 here.
     */
    @NonNull
    public final android.view.View bar;

    @NonNull
    public final android.view.View divider;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.ImageView ivMore;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * The parameter order is bar, divider, ivBack, ivMore, tvTitle, and the implementation must
     * pass its slots in exactly this order.
     */
    protected LayoutBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View bar
        , android.view.View divider
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivMore
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bar = bar;
        this.divider = divider;
        this.ivBack = ivBack;
        this.ivMore = ivMore;
        this.tvTitle = tvTitle;
    }

    /**
     * attachToRoot true adds the bar to root; false uses root only for layout parameters.
     */
    @NonNull
    public static LayoutBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutBarBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.layout_bar, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and does not attach, so the caller places getRoot() itself.
     */
    @NonNull
    public static LayoutBarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LayoutBarBinding>inflateInternal(inflater, com.valdanix.electricityplatform.R.layout.layout_bar, null, false, component);
    }
    /**
     * The view must come from layout_bar for the cast to hold.
     */
    public static LayoutBarBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutBarBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (LayoutBarBinding)bind(component, view, com.valdanix.electricityplatform.R.layout.layout_bar);
    }
}
