/*
 * Concrete binding for the alarm-detail screen. At construction it walks the inflated view tree
 * into a 13-slot array, hands the typed slots to the abstract parent and schedules a first bind.
 * The only observed child is the included bar binding, local field 0. A whole-binding change on
 * the bar sets a dirty bit, and executeBindings clears the flags and then runs the bar's pending
 * bindings. Invalidation, pending checks and the lifecycle owner are all forwarded to the bar, so
 * the two bind together. The flags are only read or written while holding the instance lock.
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

public class ActivityAlarmDetailBindingImpl extends ActivityAlarmDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots: slot 0 is the root, slot 1 is the included bar, and slots 2 to 12 are the
    // id-mapped views below. The include sits directly inside slot 0.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {R.layout.layout_bar});
    // Maps each view id to its slot. For example, the view with id lbSignalName is placed in
    // bindings[2], which the constructor then casts to a TextView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lbSignalName, 2);
    sViewsWithIds.put(R.id.lbArea, 3);
    sViewsWithIds.put(R.id.lbStation, 4);
    sViewsWithIds.put(R.id.lbDevice, 5);
    sViewsWithIds.put(R.id.lbAlarmData, 6);
    sViewsWithIds.put(R.id.lbStart, 7);
    sViewsWithIds.put(R.id.lbConfirmTime, 8);
    sViewsWithIds.put(R.id.lbPersonName, 9);
    sViewsWithIds.put(R.id.lineRecoverTime, 10);
    sViewsWithIds.put(R.id.lbRecoverTime, 11);
    sViewsWithIds.put(R.id.btnOk, 12);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // bit 0: included bar changed; bit 1: everything invalidated
  private long mDirtyFlags = -1L;

  public ActivityAlarmDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 13-entry array using the include and id tables, and the private
    // constructor unpacks that array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityAlarmDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves the single observed slot used by the bar. Every slot index
    // here must match the table above; for example, bindings[12] becomes btnOk.
    super(bindingComponent, root, 1
        , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
        , (android.widget.Button) bindings[12]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[10]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's layout marker tag. setRootTag then stores this binding on the root, so a
    // later bind on that view finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first frame runs executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flags rather than OR-ing into them. A pending bar-change bit is dropped
        // because a full rebind covers it.
        mDirtyFlags = 0x2L;
    }
    bar.invalidateAll();
    // Only schedules executeBindings. The bind itself happens later, not inside this call.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Nonzero own flags mean a rebind is still due even when the bar reports none. For
        // example, 0x1 is left after a bar change.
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
    // Gives the bar the same owner, so its observers follow this screen's lifecycle.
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
    // Only a whole-binding change sets bit 0 and returns true. Any specific field id returns false
    // and asks for no rebind.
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
      // The flags are cleared before the bar is bound, so a change that arrives during the bar's
      // bind sets them again instead of being lost.
      mDirtyFlags = 0;
    }
    // This layout has no expressions of its own, so binding consists only of running the bar's
    // pending bindings.
    executeBindingsOn(bar);
  }
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
}
