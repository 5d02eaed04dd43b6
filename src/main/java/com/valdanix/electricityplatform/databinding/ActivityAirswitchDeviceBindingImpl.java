/*
 * Concrete binding for the activity_airswitch_device layout. It finds each view once by walking
 * the inflated tree, hands the views to the abstract parent's constructor, and then tracks two
 * dirty bits. The layout has no variables, so a rebind only clears those bits and runs the
 * included bar binding's pending bindings. invalidateAll marks the binding dirty and requests a
 * rebind, executeBindings consumes that request, and hasPendingBindings reports work outstanding
 * on either side. Every read and write of mDirtyFlags happens inside synchronized(this).
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanix.electricityplatform.R;

public class ActivityAirswitchDeviceBindingImpl extends ActivityAirswitchDeviceBinding {

    /**
     * Records which layouts are included and where their bindings go in the array that mapBindings
     * fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 25 is the size of that array: slot 0 is the root LinearLayout, slot 1 is the bar
        // binding, and slots 2 through 24 are the views listed in sViewsWithIds.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        // The included layout_bar sits under the view in slot 0, and its binding is stored in slot
        // 1.
        sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        // Maps view ids to array slots. For example, R.id.account goes to slot 15; the constructor
        // reads bindings[15] as its first TextView, and that view becomes the account field.
        // Adding a view means giving it a new slot here, raising the array size in both places,
        // and passing the slot to the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.code, 4);
        sViewsWithIds.put(R.id.type, 5);
        sViewsWithIds.put(R.id.board, 6);
        sViewsWithIds.put(R.id.company, 7);
        sViewsWithIds.put(R.id.mode, 8);
        sViewsWithIds.put(R.id.ip, 9);
        sViewsWithIds.put(R.id.trans, 10);
        sViewsWithIds.put(R.id.layout_gate, 11);
        sViewsWithIds.put(R.id.sn, 12);
        sViewsWithIds.put(R.id.mqttip, 13);
        sViewsWithIds.put(R.id.port, 14);
        sViewsWithIds.put(R.id.account, 15);
        sViewsWithIds.put(R.id.virtual, 16);
        sViewsWithIds.put(R.id.serial_port, 17);
        sViewsWithIds.put(R.id.device_sn, 18);
        sViewsWithIds.put(R.id.layout_device, 19);
        sViewsWithIds.put(R.id.machine_code, 20);
        sViewsWithIds.put(R.id.virtual2, 21);
        sViewsWithIds.put(R.id.serial_port2, 22);
        sViewsWithIds.put(R.id.ip2, 23);
        sViewsWithIds.put(R.id.device_port, 24);
    }
    /**
     * Root LinearLayout taken from slot 0; the parent class has no public field for it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAirswitchDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the filled array, which the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityAirswitchDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, used for bar alone. The casts follow the
        // parent constructor's alphabetical parameter order, so each slot number must match the
        // field it feeds.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[15]
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[21]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root so it no longer holds the layout tag used during the view
        // lookup.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the root can be traced back to its binding.
        setRootTag(root);
        // Marks the binding dirty and schedules the first bind, which also brings bar up to date.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1 (0x2), the whole-binding bit in the flag table below, replacing
                // the all-ones starting value.
                mDirtyFlags = 0x2L;
        }
        // bar keeps its own dirty state, so it is invalidated separately before the rebind
        // request.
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
        // Work may be pending only in bar, for example after bar.invalidateAll, and that still
        // counts as pending here.
        if (bar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes the same lifecycle as this binding.
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is bar, the one slot reserved by the 1 passed to the parent constructor.
        // Any other id is not tracked and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(LayoutBarBinding Bar, int fieldId) {
        // Field id 0 means all of bar's properties changed. Only then is bit 0 (0x1) set and true
        // returned, which tells the library a rebind is needed.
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
            // Bits are cleared before bar is processed, so a change flagged while bar binds stays
            // set for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs bar's pending bindings as part of this binding's pass.
        executeBindingsOn(bar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is accepted and nothing is stored.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
