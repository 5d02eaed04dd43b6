/*
 * Ties a layout of an included bar, an EditText, two ImageViews, two TextViews, three
 * LinearLayouts and a plain View to its abstract binding. Two static tables number every view.
 * mapBindings fills an array of twelve from the inflated tree, and the private constructor passes
 * the slots to the parent. A single long, mDirtyFlags, tracks pending work: invalidateAll and bar
 * changes set bits, executeBindings clears them and runs the bar's bindings, and
 * hasPendingBindings reports either source.
 */
package com.valdanix.electricityplatform.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class ActivitySceneBindingImpl extends ActivitySceneBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: 0 is the root, 1 the FrameLayout holding the include, 2 the bar's binding,
        // and 3 to 11 the nine id-mapped views below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnSearch, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineKeyword, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtKeyword, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnClear, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnCancel, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbRoot, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineNav, 9);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.divider, 10);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineContent, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;

    public ActivitySceneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings visits root once and returns the 12-slot array unpacked by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySceneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 10 (divider) is passed as a plain View. Slots 11, 4 and 9 go in as the three
        // LinearLayouts in the order lineContent, lineKeyword, lineNav, matching the parent's
        // parameters.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        // The FrameLayout's tag is cleared as well, so both containers are now held only by direct
        // reference.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Must follow all field assignments, since it calls bar.invalidateAll and requests the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1, the whole-binding bit in the mapping below, replacing the
                // all-ones start value.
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
        // The bar is queried outside this lock, so the two bindings' locks are never held together
        // here.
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
                // Local field 0 is the bar. Other ids return false, so no rebind is requested.
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(com.valdanix.electricityplatform.databinding.LayoutBarBinding Bar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets flag 0x1, the bar's bit. A later executeBindings clears it along with
                    // the rest.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset first, so bits set while the bar executes mark a new pass instead of being
            // erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id returns true and nothing is kept.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
