/*
 * Fills FragmentAddDeviceStep4Binding's seven view fields from the inflated layout and keeps the
 * single dirty flag the library checks before rebinding. mapBindings puts the root in slot 0 and
 * the ids below in slots 1 to 7, and the private constructor hands those slots to the superclass
 * in its parameter order. Since the layout has no expressions, invalidateAll and executeBindings
 * only set and clear that flag.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public class FragmentAddDeviceStep4BindingImpl extends FragmentAddDeviceStep4Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root (tag layout/fragment_add_device_step4_0); the others are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // btnRegist takes slot 1 and btnPrev slot 2, so the private constructor passes bindings[2]
        // first, because the superclass lists btnPrev before btnRegist.
        sViewsWithIds.put(R.id.btnRegist, 1);
        sViewsWithIds.put(R.id.btnPrev, 2);
        sViewsWithIds.put(R.id.txtHint, 3);
        sViewsWithIds.put(R.id.lbName, 4);
        sViewsWithIds.put(R.id.lbSn, 5);
        sViewsWithIds.put(R.id.contentGateway, 6);
        sViewsWithIds.put(R.id.contentAirswitch, 7);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public FragmentAddDeviceStep4BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root slot plus the seven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAddDeviceStep4BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A cast type that stops matching the layout's view throws ClassCastException while the
        // binding is built.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and replaces the field's all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (count 0 in the super call), so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
