/*
 * Fills the view fields of ActivityTaskAddBinding from the inflated task-add layout and forwards
 * rebinding, invalidation and lifecycle changes to the included bar binding. mapBindings walks the
 * view tree into a thirteen-slot array laid out by the static tables, and the private constructor
 * casts each slot to the type its superclass parameter expects. The only mutable state is
 * mDirtyFlags, read and written under the instance lock. invalidateAll and the bar change callback
 * set bits, hasPendingBindings reports any set bit or pending work in bar, and executeBindings
 * clears the flags and then runs bar's bindings.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityTaskAddBindingImpl extends ActivityTaskAddBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has thirteen slots: 0 is the root RelativeLayout, 1 is the included layout_bar
        // binding, and 2 to 12 hold the views in the id table.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        // Each entry maps a view id to its slot. A new view with an id needs an unused slot, and
        // the array size above must grow with it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.et_name, 2);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.ll_task_type, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_task_type, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.ll_task_time, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_task_time, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_task_period, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.view_divide_line, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.ll_task_date, 9);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_task_date, 10);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.iv_task_status, 11);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.submit, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityTaskAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityTaskAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // ivTaskStatus comes from slot 11 and llTaskDate from slot 9, matching iv_task_status and
        // ll_task_date in the id table.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on root, so a later bind on
        // root returns this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        bar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are read under the lock first. bar is checked outside the lock,
        // so pending work in the included layout alone also makes this return true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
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
                // Slot 0 is bar, the only observed field, given the local field count of 1 passed
                // to the superclass.
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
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
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is accepted without storing anything.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
