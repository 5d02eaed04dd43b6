/*
 * Binds the views of fragment_view_device_step2 to typed fields. mapBindings walks the inflated
 * tree once and fills a 30-slot array, and the private constructor hands those slots to the base
 * class in that class's parameter order. It then resets the root tag and asks for a first rebind.
 * The layout has no variables or expressions, so each rebind cycle only sets the dirty flag in
 * invalidateAll and clears it in executeBindings, with nothing written to the views. mDirtyFlags
 * is the only mutable state, and every access to it locks on this.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public class FragmentViewDeviceStep2BindingImpl extends FragmentViewDeviceStep2Binding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root (tag layout/fragment_view_device_step2_0); the others are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array, so the numbers must stay unique and
        // below 30, the array size passed to mapBindings.
        sViewsWithIds.put(R.id.btnSave, 1);
        sViewsWithIds.put(R.id.btnShowWifiList, 2);
        sViewsWithIds.put(R.id.cbWiFiPWVisible, 3);
        sViewsWithIds.put(R.id.lineMain, 4);
        sViewsWithIds.put(R.id.lineMQTT, 5);
        sViewsWithIds.put(R.id.lineNetwork, 6);
        sViewsWithIds.put(R.id.lineIP, 7);
        sViewsWithIds.put(R.id.lineIPManual, 8);
        sViewsWithIds.put(R.id.lineWiFi, 9);
        sViewsWithIds.put(R.id.lineAPN, 10);
        sViewsWithIds.put(R.id.lineAPNManual, 11);
        sViewsWithIds.put(R.id.txtHint, 12);
        sViewsWithIds.put(R.id.txtHint2, 13);
        sViewsWithIds.put(R.id.txtProtect, 14);
        sViewsWithIds.put(R.id.txtNetworkType, 15);
        sViewsWithIds.put(R.id.txtIpType, 16);
        sViewsWithIds.put(R.id.txtApnType, 17);
        sViewsWithIds.put(R.id.txtMqttIP, 18);
        sViewsWithIds.put(R.id.txtMqttPort, 19);
        sViewsWithIds.put(R.id.txtMqttName, 20);
        sViewsWithIds.put(R.id.txtMqttPW, 21);
        sViewsWithIds.put(R.id.txtIP, 22);
        sViewsWithIds.put(R.id.txtMask, 23);
        sViewsWithIds.put(R.id.txtGateway, 24);
        sViewsWithIds.put(R.id.txtWifi, 25);
        sViewsWithIds.put(R.id.txtWifiPW, 26);
        sViewsWithIds.put(R.id.txtApn, 27);
        sViewsWithIds.put(R.id.txtApnName, 28);
        sViewsWithIds.put(R.id.txtApnPW, 29);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    /**
     * This public constructor runs when the layout is inflated; 30 is one root slot plus the 29 id
     * slots of the static table.
     */
    public FragmentViewDeviceStep2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the base constructor's parameter order, not slot order: the first
     * LinearLayout passed is slot 10 (lineAPN), while the button is slot 1. The 0 means no
     * observable fields are tracked. If a view's type changes in the layout, its cast throws
     * ClassCastException here.
     */
    private FragmentViewDeviceStep2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[29]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[24]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[23]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[26]
            );
        // Slot 0 is the root. Its layout tag is cleared once mapping has used it, and setRootTag
        // then records this binding on root.
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This schedules the first pass, so hasPendingBindings stays true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and setting it replaces the initial all-ones value.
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

    /**
     * Accepts every id and value, stores nothing and returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    /**
     * No observable fields are registered, so no field change ever calls for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions, a pending rebind only clears the flags.
     */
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
