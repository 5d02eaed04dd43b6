/*
 * Concrete binding for activity_me_help_add. The static tables tell mapBindings which slot of a
 * nine-element array each view goes into, and the private constructor casts those slots into the
 * parent's fields. The layout declares no variables, so binding work only marks and clears
 * mDirtyFlags and then delegates to the nested bar binding. Every read and write of mDirtyFlags
 * happens inside synchronized(this). invalidateAll, onChangeBar and executeBindings set and clear
 * it in that cycle.
 */
package com.valdanix.electricityplatform.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.BR;

public class ActivityMeHelpAddBindingImpl extends ActivityMeHelpAddBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are nine slots. Slot 0 is the root LinearLayout, slot 1 is the included bar
        // binding, and slots 2 to 8 hold the id'd views below. The first setIncludes argument, 0,
        // says that the include's parent is slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_bar});
        // Maps each view id to its array slot. For example, btnSave lands in slot 8 after
        // mapBindings walks the tree.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtQuestion, 2);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtQuestionLen, 3);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.lineImage, 4);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.imgAdd, 5);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtImageLen, 6);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.txtPhone, 7);
        sViewsWithIds.put(com.valdanix.electricityplatform.R.id.btnSave, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMeHelpAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to fill the array before the private constructor runs, because the super
        // call reads views straight out of it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMeHelpAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for bar. Slot order is not argument order:
        // btnSave is the second view argument but comes from slot 8.
        super(bindingComponent, root, 1
            , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is only needed while mapping, so it is cleared. setRootTag then records
        // this binding on root, so a later bind on the same view can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first bind pass even though this layout has no variables of its own.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all bit (flag 1 in the mapping below). bar keeps its own flags,
                // so it is invalidated separately.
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
        // Pending work inside bar counts as pending here, so executing this binding also flushes
        // the header.
        if (bar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and true comes back for any id or value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // bar is given the same owner so that the included layout observes with the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        bar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 is bar, the only local field. Any other id returns false, and no rebind is
        // requested.
        switch (localFieldId) {
            case 0 :
                return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBar(com.valdanix.electricityplatform.databinding.LayoutBarBinding Bar, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. Single-property changes inside bar
        // are handled by bar itself.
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
            // Flags are cleared under the lock before bar is bound, so a change that arrives
            // during executeBindingsOn sets a fresh bit and causes another pass.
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
