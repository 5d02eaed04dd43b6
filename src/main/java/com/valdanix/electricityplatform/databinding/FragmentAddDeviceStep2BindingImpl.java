/*
 * Connects the fragment_add_device_step2 views to FragmentAddDeviceStep2Binding's fields and keeps
 * the single dirty flag the data binding library checks before rebinding. The public constructor
 * has mapBindings walk the view tree into a 31-slot array. It uses the root's layout tag for slot
 * 0 and the id-to-slot table for the rest. The private constructor then casts each slot into the
 * matching superclass parameter. The layout has no expressions, so a rebind only resets the dirty
 * flag.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public class FragmentAddDeviceStep2BindingImpl extends FragmentAddDeviceStep2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root (tag layout/fragment_add_device_step2_0); the others are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must stay in step with the bindings[] indexes in the private constructor;
        // for example, lineAPN is slot 12 here, and bindings[12] is what the constructor passes
        // for lineAPN.
        sViewsWithIds.put(R.id.btnNext, 1);
        sViewsWithIds.put(R.id.btnPrev, 2);
        sViewsWithIds.put(R.id.btnShowWifiList, 3);
        sViewsWithIds.put(R.id.cbWiFiPWVisible, 4);
        sViewsWithIds.put(R.id.lineMain, 5);
        sViewsWithIds.put(R.id.lineAction, 6);
        sViewsWithIds.put(R.id.lineMQTT, 7);
        sViewsWithIds.put(R.id.lineNetwork, 8);
        sViewsWithIds.put(R.id.lineIP, 9);
        sViewsWithIds.put(R.id.lineIPManual, 10);
        sViewsWithIds.put(R.id.lineWiFi, 11);
        sViewsWithIds.put(R.id.lineAPN, 12);
        sViewsWithIds.put(R.id.lineAPNManual, 13);
        sViewsWithIds.put(R.id.txtHint, 14);
        sViewsWithIds.put(R.id.txtProtect, 15);
        sViewsWithIds.put(R.id.txtNetworkType, 16);
        sViewsWithIds.put(R.id.txtIpType, 17);
        sViewsWithIds.put(R.id.txtApnType, 18);
        sViewsWithIds.put(R.id.txtMqttIP, 19);
        sViewsWithIds.put(R.id.txtMqttPort, 20);
        sViewsWithIds.put(R.id.txtMqttName, 21);
        sViewsWithIds.put(R.id.txtMqttPW, 22);
        sViewsWithIds.put(R.id.txtIP, 23);
        sViewsWithIds.put(R.id.txtMask, 24);
        sViewsWithIds.put(R.id.txtGateway, 25);
        sViewsWithIds.put(R.id.txtWifi, 26);
        sViewsWithIds.put(R.id.txtWifiPW, 27);
        sViewsWithIds.put(R.id.txtApn, 28);
        sViewsWithIds.put(R.id.txtApnName, 29);
        sViewsWithIds.put(R.id.txtApnPW, 30);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public FragmentAddDeviceStep2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the root slot 0 plus the 30 id slots, 1 through 30, above, so adding a view means
        // enlarging this count to keep every slot index inside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentAddDeviceStep2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order: the fifth view
        // argument is bindings[12] (lineAPN) and the sixth is bindings[13] (lineAPNManual). Slot 3
        // is cast only to View, to match the btnShowWifiList field. A cast type that no longer
        // matches the layout's view throws ClassCastException here, while the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[30]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[26]
            , (android.widget.EditText) bindings[27]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Slot 0 is the root; its layout marker tag is cleared, and setRootTag then records this
        // binding on the root so DataBindingUtil.getBinding can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for a full rebind; it overwrites the all-ones
                // start value the field gets at construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is due; the library skips executeBindings while this
            // returns false.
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
        // No observable fields are registered (the superclass gets a count of 0), so this never
        // reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so resetting the flag is all a rebind does.
            mDirtyFlags = 0;
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
