/*
 * Builds the concrete binding for fragment_view_device_step1. mapBindings fills 16 slots: slot 0
 * is the root LinearLayout and slots 1–15 are the id-only views from sViewsWithIds. Those slots
 * are cast into the superclass fields. Nothing is observed and no variables exist, so one dirty
 * bit marks the first pass, and executeBindings only clears it.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public class FragmentViewDeviceStep1BindingImpl extends FragmentViewDeviceStep1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout includes no other layouts, so there is no include table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lbName, 1);
        sViewsWithIds.put(R.id.lbType, 2);
        sViewsWithIds.put(R.id.lbModel, 3);
        sViewsWithIds.put(R.id.lbTemplate, 4);
        sViewsWithIds.put(R.id.lbManufacturer, 5);
        sViewsWithIds.put(R.id.lbVersion, 6);
        sViewsWithIds.put(R.id.lbTime, 7);
        sViewsWithIds.put(R.id.lbNetworkType, 8);
        sViewsWithIds.put(R.id.lbProtect, 9);
        sViewsWithIds.put(R.id.lbPlatformLogin, 10);
        sViewsWithIds.put(R.id.lbSN, 11);
        sViewsWithIds.put(R.id.lbIP, 12);
        sViewsWithIds.put(R.id.lbMask, 13);
        sViewsWithIds.put(R.id.lbMac, 14);
        sViewsWithIds.put(R.id.btnReStart, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentViewDeviceStep1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 passed here is one root slot plus the fifteen mapped ids. The casts in the
        // private constructor depend on this numbering.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentViewDeviceStep1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. For example, the second
        // argument is bindings[12], which sViewsWithIds gives to R.id.lbIP, and the third is
        // bindings[14], which it gives to R.id.lbMac.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Slot 0 is always the layout's root view. Its tag is set to null once it is captured.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. It stays set until executeBindings runs, so
                // hasPendingBindings returns true before the first pass.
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
        // No variables are declared, so the method reports success for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so resetting the mask to 0 completes the pass.
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
