/*
 * Concrete binding for activity_alarm_detail2. It looks up the views once through mapBindings,
 * passes them to the parent constructor, and tracks two dirty bits. With no layout variables, a
 * rebind only clears those bits and runs the included bar binding's pending bindings.
 * invalidateAll sets the whole-binding bit and requests a rebind, executeBindings consumes it, and
 * hasPendingBindings also reports bar's outstanding work. mDirtyFlags is read and written only
 * inside synchronized(this).
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanix.electricityplatform.R;

public class ActivityAlarmDetail2BindingImpl extends ActivityAlarmDetail2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots: 0 for the root LinearLayout, 1 for the bar binding, and 2 through 10 for
        // the labelled TextViews.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // The layout_bar include hangs under slot 0, and its binding lands in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        // Id-to-slot table. R.id.lbAlarmData maps to 6, and bindings[6] is the constructor
        // argument right after bar, so it becomes the lbAlarmData field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lbSignalName, 2);
        sViewsWithIds.put(R.id.lbArea, 3);
        sViewsWithIds.put(R.id.lbStation, 4);
        sViewsWithIds.put(R.id.lbDevice, 5);
        sViewsWithIds.put(R.id.lbAlarmData, 6);
        sViewsWithIds.put(R.id.lbStart, 7);
        sViewsWithIds.put(R.id.lbConfirmTime, 8);
        sViewsWithIds.put(R.id.lbPersonName, 9);
        sViewsWithIds.put(R.id.lbRecoverTime, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAlarmDetail2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 here must equal the size given to IncludedLayouts, since both describe the same
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityAlarmDetail2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, for bar. Argument order follows the parent's parameter list,
        // not slot order.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag left on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which also invalidates bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with bit 1 alone, the invalidate-everything
                // bit.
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
        // bar tracks its own dirty bits, so its pending work is checked separately.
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
        // Only local field 0, which is bar, is tracked; other ids return false and request no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(LayoutBarBinding Bar, int fieldId) {
        // Field id 0 means all of bar changed. Bit 0 is set, and returning true asks for a rebind.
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
            // Clearing before delegating keeps any change flagged during bar's bind for the next
            // pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables, so any id is reported as set without storing anything.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
