/*
 * Concrete binding for the breaker detail layout. mapBindings walks the view tree once into
 * fourteen slots, and the private constructor hands them to the base class in its parameter order.
 * Dirty flags record whether a pass is pending. No variables or expressions are declared, so each
 * pass only clears the flags and runs the included toolbar binding.
 */
package com.valdanix.electricityplatform.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.BR;

public class ActivityAirswitchBindingImpl extends ActivityAirswitchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, and slot 1 is a RelativeLayout that includes layout_bar into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        sViewsWithIds = new SparseIntArray();
        // The remaining views are found by id into slots 3 to 13; these numbers must match the
        // indices read in the constructor.
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.ivAir, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbStatus, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tb_device, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbVoltage, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbTemperature, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbActivePower, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbDianliang, 9);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbElectric, 10);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.linechart_electric_curve, 11);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbNextTask, 12);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.imgMoreTask, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityAirswitchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityAirswitchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the base constructor in its parameter order, not in slot order: bindings[13]
        // becomes imgMoreTask, and bindings[0], the root, becomes swipeRefresh.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (com.github.mikephil.charting.charts.LineChart) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            );
        // The RelativeLayout is kept only here, since the base class has no field for it.
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Clears the mapping tags from the two container views once they have been found.
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full pass; the toolbar is invalidated as well because its bindings
                // run from here.
                mDirtyFlags = 0x2L;
        }
        bar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if either this binding or the toolbar has work left.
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
        // Keeps the toolbar on the same lifecycle owner as this binding.
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar, the only observed field.
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(com.valdanix.electricityplatform.databinding.LayoutBarBinding Bar, int fieldId) {
        // Only a whole-object change of the toolbar sets bit 0x1.
        if (fieldId == BR._all) {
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
            // Cleared under the lock before the toolbar runs, so a change during the pass sets
            // fresh bits for the next one.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored because the layout has no variables; any id is reported as accepted.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
