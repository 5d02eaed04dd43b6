/*
 * Ties a layout of three EditText fields, a LinearLayout, a Button, two TextViews and an included
 * bar to its abstract binding. A static table gives each view and the include a slot number. The
 * constructor fills those slots with mapBindings and passes them up. mDirtyFlags holds pending
 * work: invalidateAll and changes reported by the bar set bits, hasPendingBindings reads them, and
 * executeBindings clears them and then runs the bar's own bindings.
 */
package com.valdanix.electricityplatform.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class ActivityOverloadSettingBindingImpl extends ActivityOverloadSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 is the root, 1 the RelativeLayout holding the include, 2 the bar's binding,
        // and 3 to 9 the views found by the ids below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_more, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.et_action_value, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.et_alarm_value, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.et_time_value, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.ll_type, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_type, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.submit, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityOverloadSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityOverloadSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, with the bar as field 0. The casts follow
        // the parent's parameter order, so slot 9 (submit) becomes the Button and slot 3 (tv_more)
        // the first TextView.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to locate this container, now that a direct reference is
        // held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Called last, once every field is assigned, because it reaches into bar and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with flag 1 alone, so exactly one full pass is
                // due.
                mDirtyFlags = 0x2L;
        }
        bar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included bar also counts, even when this binding's own flags are
        // zero. The bar is checked outside the lock.
        if (bar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets flag 0x1 and returns true so that a rebind is requested. Any other id
     * is ignored and returns false.
     */
    private boolean onChangeBar(com.valdanix.electricityplatform.databinding.LayoutBarBinding Bar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the bar runs, so a change reported during the pass sets a
            // fresh bit rather than being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as handled while nothing is stored, since no bound
        // expression here reads a variable.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
