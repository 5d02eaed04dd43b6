/*
 * Concrete binding for the electric-setting screen. It maps the inflated tree into four slots,
 * fills the parent's fields from them and schedules an initial bind. Its only observed child is
 * the included bar. A whole-binding change on the bar sets dirty bit 0, and executeBindings clears
 * the flags and then binds the bar. Invalidation, pending checks and the lifecycle owner are
 * passed on to the bar.
 */
package com.valdanix.electricityplatform.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.BR;
import com.valdanix.electricityplatform.R;

public class ActivityElectricSettingBindingImpl extends ActivityElectricSettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: the root at 0, the included bar at 1, rv at 2 and submit at 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {R.layout.layout_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv, 2);
    sViewsWithIds.put(R.id.submit, 3);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // bit 0: included bar changed; bit 1: everything invalidated
  private long mDirtyFlags = -1L;

  public ActivityElectricSettingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 4 must equal the slot count declared for sIncludes, or the array would not fit
    // the indices used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityElectricSettingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves observation slot 0 for the bar. bindings[2] and
    // bindings[3] become rv and submit.
    super(bindingComponent, root, 1
        , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.Button) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Attaches this binding to the root, so bind on that view finds this instance.
    setRootTag(root);
    // Starts with everything dirty so the first frame binds.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    bar.invalidateAll();
    // The rebind is scheduled, not performed here.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Reports pending work when either this binding or the bar is dirty.
    if (bar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner, so the bar observes with the same lifecycle.
    bar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBar(LayoutBarBinding Bar, int fieldId) {
    // Only a whole-binding notification sets bit 0 and requests a rebind.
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
      // Clearing first means a change raised while the bar binds sets the flags again instead of
      // being lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(bar);
  }
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
}
