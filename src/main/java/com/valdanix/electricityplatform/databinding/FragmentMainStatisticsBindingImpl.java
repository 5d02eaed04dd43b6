/*
 * Binds the main statistics screen's layout to typed view fields and manages five included copies
 * of layout_statistics_empty. The public constructor runs mapBindings over 21 slots. The private
 * constructor casts those slots into the superclass fields, clears view tags and marks everything
 * dirty. Each included binding reports whole-object changes through onFieldChange, which ORs one
 * bit into mDirtyFlags. executeBindings clears the mask and runs each include's pending bindings.
 * The layout declares no variables, so every call to setVariable returns true and stores nothing.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.BR;
import com.valdanix.electricityplatform.R;

public class FragmentMainStatisticsBindingImpl extends FragmentMainStatisticsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 21 slots are laid out as follows: slot 0 is the root, slots 1–5 are the
        // RelativeLayout containers, slots 6–10 are the included bindings, and slots 11–20 are
        // id-only views. This count must equal the 21 passed to mapBindings in the public
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        // Each container slot hosts one included layout, one to one: container 1 holds slot 6, 2
        // holds 7, 3 holds 8, 4 holds 9 and 5 holds 10. These pairings are why the constructor
        // reads the included bindings from slots 6–10.
        sIncludes.setIncludes(1, 
            new String[] {"layout_statistics_empty"},
            new int[] {6},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_statistics_empty});
        sIncludes.setIncludes(2, 
            new String[] {"layout_statistics_empty"},
            new int[] {7},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_statistics_empty});
        sIncludes.setIncludes(3, 
            new String[] {"layout_statistics_empty"},
            new int[] {8},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_statistics_empty});
        sIncludes.setIncludes(4, 
            new String[] {"layout_statistics_empty"},
            new int[] {9},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_statistics_empty});
        sIncludes.setIncludes(5, 
            new String[] {"layout_statistics_empty"},
            new int[] {10},
            new int[] {com.valdanix.electricityplatform.R.layout.layout_statistics_empty});
        // Views that have an id but no binding expression are found by id during mapBindings and
        // land in slots 11–20. For example, R.id.tab_layout lands in slot 13, which the
        // constructor casts to TabLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_area_choose, 11);
        sViewsWithIds.put(R.id.barChart_device, 12);
        sViewsWithIds.put(R.id.tab_layout, 13);
        sViewsWithIds.put(R.id.ll_search, 14);
        sViewsWithIds.put(R.id.tv_start_date, 15);
        sViewsWithIds.put(R.id.tv_end_date, 16);
        sViewsWithIds.put(R.id.lineChart_electric, 17);
        sViewsWithIds.put(R.id.lineChart_power, 18);
        sViewsWithIds.put(R.id.barChart_alarm, 19);
        sViewsWithIds.put(R.id.barChart_trip, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout emptyRoot1;
    /**
     * Together with the field above, these five fields keep the container views in slots 1–5. They
     * are held only so their tags can be cleared.
     */
    @NonNull
    private final android.widget.RelativeLayout emptyRoot2;
    @NonNull
    private final android.widget.RelativeLayout emptyRoot3;
    @NonNull
    private final android.widget.RelativeLayout emptyRoot4;
    @NonNull
    private final android.widget.RelativeLayout emptyRoot5;

    public FragmentMainStatisticsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root hierarchy once and returns the slot array. The private
        // constructor then reads it by fixed index, so any change to the static tables must be
        // matched by the casts there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentMainStatisticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the local field count, one per included binding, and matches localFieldId 0–4
        // in onFieldChange. bindings[0] is the SwipeRefreshLayout that later becomes swipeRefresh.
        super(bindingComponent, root, 5
            , (com.github.mikephil.charting.charts.BarChart) bindings[19]
            , (com.github.mikephil.charting.charts.BarChart) bindings[12]
            , (com.github.mikephil.charting.charts.BarChart) bindings[20]
            , (com.github.mikephil.charting.charts.LineChart) bindings[17]
            , (com.github.mikephil.charting.charts.LineChart) bindings[18]
            , (com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) bindings[9]
            , (com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) bindings[6]
            , (com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) bindings[7]
            , (com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) bindings[8]
            , (com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            );
        // Once a container has been captured into a field, its tag is set to null.
        this.emptyRoot1 = (android.widget.RelativeLayout) bindings[1];
        this.emptyRoot1.setTag(null);
        this.emptyRoot2 = (android.widget.RelativeLayout) bindings[2];
        this.emptyRoot2.setTag(null);
        this.emptyRoot3 = (android.widget.RelativeLayout) bindings[3];
        this.emptyRoot3.setTag(null);
        this.emptyRoot4 = (android.widget.RelativeLayout) bindings[4];
        this.emptyRoot4.setTag(null);
        this.emptyRoot5 = (android.widget.RelativeLayout) bindings[5];
        this.emptyRoot5.setTag(null);
        this.swipeRefresh.setTag(null);
        // setRootTag stores this binding on the root view, so later lookups on that view return
        // this instance.
        setRootTag(root);
        // The constructor ends by marking the binding dirty, so the first scheduled pass runs
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This line assigns 0x20 rather than ORing it in, so any per-include bits are
                // replaced. That is acceptable because all five includes are invalidated right
                // after.
                mDirtyFlags = 0x20L;
        }
        // Invalidating only the parent would leave the includes' own bindings stale, so each
        // include is invalidated as well.
        llEmptyDevice.invalidateAll();
        llEmptyElectric.invalidateAll();
        llEmptyPower.invalidateAll();
        llEmptyAlarm.invalidateAll();
        llEmptyTrip.invalidateAll();
        // requestRebind schedules executeBindings to run later instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero mask is enough to return true. Otherwise each include is asked in turn, so
            // a pending change in any one of the five also makes the result true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (llEmptyDevice.hasPendingBindings()) {
            return true;
        }
        if (llEmptyElectric.hasPendingBindings()) {
            return true;
        }
        if (llEmptyPower.hasPendingBindings()) {
            return true;
        }
        if (llEmptyAlarm.hasPendingBindings()) {
            return true;
        }
        if (llEmptyTrip.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Because no variables are declared, the method returns true for every id and ignores the
        // value.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        llEmptyDevice.setLifecycleOwner(lifecycleOwner);
        llEmptyElectric.setLifecycleOwner(lifecycleOwner);
        llEmptyPower.setLifecycleOwner(lifecycleOwner);
        llEmptyAlarm.setLifecycleOwner(lifecycleOwner);
        llEmptyTrip.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId selects the bit it sets: 0 trip sets 0x1, 1 alarm sets 0x2, 2 device
        // sets 0x4, 3 electric sets 0x8, and 4 power sets 0x10. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLlEmptyTrip((com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) object, fieldId);
            case 1 :
                return onChangeLlEmptyAlarm((com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) object, fieldId);
            case 2 :
                return onChangeLlEmptyDevice((com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) object, fieldId);
            case 3 :
                return onChangeLlEmptyElectric((com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) object, fieldId);
            case 4 :
                return onChangeLlEmptyPower((com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLlEmptyTrip(com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding LlEmptyTrip, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true. A change reported
        // for any single property id returns false and leaves the mask unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlEmptyAlarm(com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding LlEmptyAlarm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlEmptyDevice(com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding LlEmptyDevice, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlEmptyElectric(com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding LlEmptyElectric, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlEmptyPower(com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBinding LlEmptyPower, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared under the lock before the includes run. A change that arrives
            // during the pass therefore sets fresh bits and triggers another pass.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each include's pending bindings inside this pass, in the order
        // device, electric, power, alarm, trip.
        executeBindingsOn(llEmptyDevice);
        executeBindingsOn(llEmptyElectric);
        executeBindingsOn(llEmptyPower);
        executeBindingsOn(llEmptyAlarm);
        executeBindingsOn(llEmptyTrip);
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): llEmptyTrip
        flag 1 (0x2L): llEmptyAlarm
        flag 2 (0x4L): llEmptyDevice
        flag 3 (0x8L): llEmptyElectric
        flag 4 (0x10L): llEmptyPower
        flag 5 (0x20L): null
    flag mapping end*/
}
