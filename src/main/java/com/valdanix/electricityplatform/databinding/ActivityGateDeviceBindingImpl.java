/*
 * Concrete binding for the gate-device screen. It maps a 13-slot view tree, fills the parent's
 * fields and schedules a first bind. Unlike the sibling screens, the root is the
 * SwipeRefreshLayout itself. The bar is included inside an inner RelativeLayout rather than
 * directly under the root. The bar is the only observed field: a whole-binding change on it sets
 * dirty bit 0, executeBindings clears the flags and then binds the bar, and invalidation, pending
 * checks and the lifecycle owner are forwarded to it.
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

public class ActivityGateDeviceBindingImpl extends ActivityGateDeviceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots. The include belongs to slot 1, the RelativeLayout inside the root, so the
    // bar occupies slot 2 and the id-mapped views start at 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(1, 
            new String[] {"layout_bar"},
            new int[] {2},
            new int[] {R.layout.layout_bar});
    // For example, ivGate goes to bindings[3] and btnConn to bindings[12].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivGate, 3);
    sViewsWithIds.put(R.id.tvName, 4);
    sViewsWithIds.put(R.id.imgEdit, 5);
    sViewsWithIds.put(R.id.tvSN, 6);
    sViewsWithIds.put(R.id.tvStatus, 7);
    sViewsWithIds.put(R.id.tvType, 8);
    sViewsWithIds.put(R.id.tvModel, 9);
    sViewsWithIds.put(R.id.tvCampany, 10);
    sViewsWithIds.put(R.id.tvPathName, 11);
    sViewsWithIds.put(R.id.btnConn, 12);
  }
  @NonNull
  private final android.widget.RelativeLayout mboundView1;
  // bit 0: included bar changed; bit 1: everything invalidated
  private long mDirtyFlags = -1L;

  public ActivityGateDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivityGateDeviceBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // bindings[0] is the root itself, so the swipeRefresh field and the root view are the same
    // SwipeRefreshLayout object.
    super(bindingComponent, root, 1
        , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[2]
        , (android.widget.Button) bindings[12]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    // Slot 1 is the inner RelativeLayout that contains the include. It has no public field and is
    // kept only here.
    this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
    // The root carries its own marker tag, which is cleared through the swipeRefresh field because
    // that field is the root.
    this.swipeRefresh.setTag(null);
    // Stores this binding on the root, so a later bind on that view returns this instance.
    setRootTag(root);
    // Starts fully dirty so the first frame runs executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    bar.invalidateAll();
    // Only schedules the rebind; nothing is bound inside this call.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The bar's pending state counts too, so a dirty bar alone keeps this returning true.
    if (bar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Gives the bar the same owner so its observers share this screen's lifecycle.
    bar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Local field 0 is the included bar, the only observed field, matching the count of 1 passed
      // to super.
      case 0 :
        return onChangeBar((com.valdanix.electricityplatform.databinding.LayoutBarBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBar(LayoutBarBinding Bar, int fieldId) {
    // Only BR._all marks bit 0. A specific field id returns false and triggers nothing.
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
      // Reset before binding the bar, so changes raised during that bind are recorded again rather
      // than lost.
      mDirtyFlags = 0;
    }
    // There are no expressions of its own, so binding means running the bar's pending bindings.
    executeBindingsOn(bar);
  }
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
}
