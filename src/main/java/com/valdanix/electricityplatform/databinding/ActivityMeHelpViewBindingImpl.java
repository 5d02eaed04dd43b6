/*
 * Concrete binding for activity_me_help_view. The static tables send 14 bound objects into fixed
 * slots, and the private constructor casts them into the parent's twelve fields plus two unnamed
 * containers. The root here is a FrameLayout, and the bar include sits inside an inner
 * LinearLayout rather than directly under the root. No variables are declared, so the dirty-flag
 * cycle in invalidateAll, onChangeBar and executeBindings only tracks the nested bar binding, with
 * every access to mDirtyFlags guarded by synchronized(this).
 */
package com.valdanix.electricityplatform.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.BR;

public class ActivityMeHelpViewBindingImpl extends ActivityMeHelpViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are 14 slots. Slot 0 is the root FrameLayout and slot 1 is an inner LinearLayout.
        // The first setIncludes argument is 1, so bar, in slot 2, is looked for under that inner
        // layout rather than the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        // The id'd views take slots 3 to 13. For example, imgBig goes to slot 12 and tv_imgCount
        // to slot 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbQuestion, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineImg, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.img0, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.img1, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.img2, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbPhone, 8);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineAnswer, 9);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lbAnswer, 10);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.frImgBig, 11);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.imgBig, 12);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.tv_imgCount, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivityMeHelpViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 14 covers the two unnamed containers, the include and the eleven id'd
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityMeHelpViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example, lbQuestion
        // is the ninth argument but comes from slot 3, and frImgBig is the second argument but
        // comes from slot 11.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            );
        // Both unnamed containers have their mapping tags cleared. mboundView1 is the LinearLayout
        // that holds the bar include.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so a later bind on it returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces one bind pass. bar is invalidated through its own binding.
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
        // A pending change in the header keeps this binding reporting pending.
        if (bar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any variable id, and the method reports true every time.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included header the same lifecycle owner as this binding.
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, which is bar, is watched here. Any other id yields false.
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(com.valdanix.electricityplatform.databinding.LayoutBarBinding Bar, int fieldId) {
        // BR._all means bar as a whole changed, which sets bit 0x1. Finer property changes stay
        // inside bar.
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
            // Clearing happens under the lock first, so a flag set while bar is being bound is not
            // lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bar
        flag 1 (0x2L): null
    flag mapping end*/
}
