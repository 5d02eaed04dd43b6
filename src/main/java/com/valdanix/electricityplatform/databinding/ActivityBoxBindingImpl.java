/*
 * Concrete binding for the box screen. It maps the inflated tree into six slots, casts them into
 * the parent's fields and requests an initial bind. Its one observed field is the included bar. A
 * whole-binding change on the bar sets dirty bit 0, and executeBindings resets the flags and then
 * binds the bar. Invalidation, pending-binding checks and the lifecycle owner are mirrored onto
 * the bar so that both stay in step.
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

public class ActivityBoxBindingImpl extends ActivityBoxBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots: slot 0 is the root LinearLayout, slot 1 is the included bar, and slots 2 to 5 are
    // the id-mapped views below.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
            new String[] {"layout_bar"},
            new int[] {1},
            new int[] {R.layout.layout_bar});
    // For example, swipe_refresh lands in bindings[4] and recyclerView in bindings[5].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_gatewayCount, 2);
    sViewsWithIds.put(R.id.tv_switchCount, 3);
    sViewsWithIds.put(R.id.swipe_refresh, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // bit 0: included bar changed; bit 1: everything invalidated
  private long mDirtyFlags = -1L;

  public ActivityBoxBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityBoxBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the parent constructor's order, not slot order. bindings[5] becomes the
    // RecyclerView, ahead of bindings[4], the SwipeRefreshLayout.
    super(bindingComponent, root, 1
        , (com.valdanix.electricityplatform.databinding.LayoutBarBinding) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view, so a later bind call on that view returns this
    // instance.
    setRootTag(root);
    // Sets the initial dirty state and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    bar.invalidateAll();
    // Queues the rebind instead of running it at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Also reports pending work when only the included bar is dirty.
    if (bar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The bar needs the same owner to observe lifecycle-aware data alongside this screen.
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
    // Reacts only to BR._all. Other field ids leave the flags untouched and return false.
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
      // Resetting before binding the bar lets any change raised meanwhile mark the flags dirty
      // again.
      mDirtyFlags = 0;
    }
    executeBindingsOn(bar);
  }
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
}
