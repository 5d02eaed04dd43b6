/*
 * Ties a layout with an included bar, a keyword EditText, an ImageView, two TextViews, a
 * LinearLayout, a RecyclerView and a SwipeRefreshLayout to its abstract binding. The static tables
 * place each view in a numbered slot. mapBindings fills the slots from the inflated tree, and the
 * private constructor hands them to the parent in its parameter order. No expressions are bound
 * here, so rebinding only tracks mDirtyFlags and forwards invalidation, lifecycle and execution to
 * the bar.
 */
package com.valdanix.electricityplatform.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class ActivityRealtimeBindingImpl extends ActivityRealtimeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, 1 the inner LinearLayout that contains the include, 2 the bar's
        // binding, and 3 to 9 the id-mapped views, for example rv at 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineKeyword, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtKeyword, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnClear, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnCancel, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbTime, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.swipe_refresh, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.rv, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityRealtimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One walk of root yields an array of 10 whose indexes match the two tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityRealtimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order must match the parent constructor. Slot 6 (btnCancel) goes in as the first
        // TextView and slot 7 (lbTime) as the second, so swapping two casts of one type would swap
        // the views without any error.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (android.widget.EditText) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the initial dirty state and schedules the first bind once all references exist.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the bar before requestRebind means executeBindingsOn finds it pending when
        // the scheduled pass runs.
        bar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that writers use, so a concurrent onChangeBar is seen
            // whole.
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
        // The bar receives the same owner, so both bindings follow one lifecycle.
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the bar. Any other id falls through and returns false,
                // requesting no rebind.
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
            // Cleared first under the lock, so bits set by later changes survive into the next
            // pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and keeps nothing, as this binding has no variables.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
