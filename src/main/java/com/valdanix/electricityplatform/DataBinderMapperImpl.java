/*
 * Maps this module's layout resource ids and layout root tags to data binding objects for the
 * androidx data binding runtime. A layout id passed to getDataBinder is first turned into a small
 * positive code from 1 to 33 through INTERNAL_LAYOUT_ID_LOOKUP. A switch on that code then checks
 * the root view's tag before building the matching binding class. getLayoutId goes the other way,
 * turning a tag string back into a layout resource id through InnerLayoutIdLookup, so the
 * constants, the lookup table, the switch and the tag map must all list the same 33 layouts with
 * the same tag strings. convertBrIdToString resolves binding variable ids through InnerBrLookup,
 * and collectDependencies hands the runtime two further mapper instances.
 */
package com.valdanix.electricityplatform;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.databinding.ActivityAddDeviceBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityAirswitchBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityAirswitchDeviceBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetail2BindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetail3BindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityAlarmDetailBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityBoxBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityElectricSettingBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityGateDeviceBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpAddBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpViewBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityOverloadSettingBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityRealtimeBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivitySceneAddBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivitySceneBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivitySwitchLogBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityTaskAddBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityTimingBindingImpl;
import com.valdanix.electricityplatform.databinding.ActivityViewDeviceBindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep1BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep2BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep3BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentAddDeviceStep4BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentMainAlarmBindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentMainBoxBindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentMainStatisticsBindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentMeBindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep1BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep2BindingImpl;
import com.valdanix.electricityplatform.databinding.FragmentViewDeviceStep3BindingImpl;
import com.valdanix.electricityplatform.databinding.LayoutBarBindingImpl;
import com.valdanix.electricityplatform.databinding.LayoutStatisticsEmptyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and is filled once when this class or its nested
 * holder class is initialized. Instances are therefore interchangeable, and no method writes to
 * any table after that.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats only codes above 0 as layouts of this module. A layout given code 0 would
   * look unknown and always get null.
   */
  private static final int LAYOUT_ACTIVITYADDDEVICE = 1;

  private static final int LAYOUT_ACTIVITYAIRSWITCH = 2;

  private static final int LAYOUT_ACTIVITYAIRSWITCHDEVICE = 3;

  /**
   * Codes follow the alphabetical order of the layout names, so activity_alarm_detail (4) comes
   * before activity_alarm_detail2 (5). The order is only a convention, because every lookup goes
   * through the table and not by position.
   */
  private static final int LAYOUT_ACTIVITYALARMDETAIL = 4;

  private static final int LAYOUT_ACTIVITYALARMDETAIL2 = 5;

  private static final int LAYOUT_ACTIVITYALARMDETAIL3 = 6;

  private static final int LAYOUT_ACTIVITYBOX = 7;

  private static final int LAYOUT_ACTIVITYELECTRICSETTING = 8;

  private static final int LAYOUT_ACTIVITYGATEDEVICE = 9;

  private static final int LAYOUT_ACTIVITYMEHELP = 10;

  private static final int LAYOUT_ACTIVITYMEHELPADD = 11;

  private static final int LAYOUT_ACTIVITYMEHELPVIEW = 12;

  private static final int LAYOUT_ACTIVITYOVERLOADSETTING = 13;

  private static final int LAYOUT_ACTIVITYREALTIME = 14;

  private static final int LAYOUT_ACTIVITYSCENE = 15;

  private static final int LAYOUT_ACTIVITYSCENEADD = 16;

  private static final int LAYOUT_ACTIVITYSWITCHLOG = 17;

  private static final int LAYOUT_ACTIVITYTASKADD = 18;

  private static final int LAYOUT_ACTIVITYTIMING = 19;

  private static final int LAYOUT_ACTIVITYVIEWDEVICE = 20;

  /**
   * Fragment layouts continue the numbering at 21, right after the last activity code, so codes
   * stay unique across both groups. Two equal constants would not compile as case labels in the
   * switch below.
   */
  private static final int LAYOUT_FRAGMENTADDDEVICESTEP1 = 21;

  private static final int LAYOUT_FRAGMENTADDDEVICESTEP2 = 22;

  private static final int LAYOUT_FRAGMENTADDDEVICESTEP3 = 23;

  private static final int LAYOUT_FRAGMENTADDDEVICESTEP4 = 24;

  private static final int LAYOUT_FRAGMENTMAINALARM = 25;

  private static final int LAYOUT_FRAGMENTMAINBOX = 26;

  private static final int LAYOUT_FRAGMENTMAINSTATISTICS = 27;

  private static final int LAYOUT_FRAGMENTME = 28;

  private static final int LAYOUT_FRAGMENTVIEWDEVICESTEP1 = 29;

  private static final int LAYOUT_FRAGMENTVIEWDEVICESTEP2 = 30;

  private static final int LAYOUT_FRAGMENTVIEWDEVICESTEP3 = 31;

  /**
   * layout_bar and layout_statistics_empty get codes and binding classes like any screen layout,
   * so their roots are checked the same way.
   */
  private static final int LAYOUT_LAYOUTBAR = 32;

  /**
   * The highest code, 33, equals the number of entries, and both table capacities are 33. The
   * capacity is only an initial size, so a 34th layout would still be stored; it needs code 34, a
   * lookup entry, a switch case and a tag entry.
   */
  private static final int LAYOUT_LAYOUTSTATISTICSEMPTY = 33;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ codes above. The values are
   * compile-time constants, so the switch in getDataBinder can use them as case labels.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(33);

  static {
    // Runs once when the class is loaded. If a layout is missing here, getDataBinder returns null
    // for its id even when a case for it exists below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_add_device, LAYOUT_ACTIVITYADDDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_airswitch, LAYOUT_ACTIVITYAIRSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_airswitch_device, LAYOUT_ACTIVITYAIRSWITCHDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_alarm_detail, LAYOUT_ACTIVITYALARMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_alarm_detail2, LAYOUT_ACTIVITYALARMDETAIL2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_alarm_detail3, LAYOUT_ACTIVITYALARMDETAIL3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_box, LAYOUT_ACTIVITYBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_electric_setting, LAYOUT_ACTIVITYELECTRICSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_gate_device, LAYOUT_ACTIVITYGATEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_me_help, LAYOUT_ACTIVITYMEHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_me_help_add, LAYOUT_ACTIVITYMEHELPADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_me_help_view, LAYOUT_ACTIVITYMEHELPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_overload_setting, LAYOUT_ACTIVITYOVERLOADSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_realtime, LAYOUT_ACTIVITYREALTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_scene, LAYOUT_ACTIVITYSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_scene_add, LAYOUT_ACTIVITYSCENEADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_switch_log, LAYOUT_ACTIVITYSWITCHLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_task_add, LAYOUT_ACTIVITYTASKADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_timing, LAYOUT_ACTIVITYTIMING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.activity_view_device, LAYOUT_ACTIVITYVIEWDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_add_device_step1, LAYOUT_FRAGMENTADDDEVICESTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_add_device_step2, LAYOUT_FRAGMENTADDDEVICESTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_add_device_step3, LAYOUT_FRAGMENTADDDEVICESTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_add_device_step4, LAYOUT_FRAGMENTADDDEVICESTEP4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_main_alarm, LAYOUT_FRAGMENTMAINALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_main_box, LAYOUT_FRAGMENTMAINBOX);
    // Each put pairs one layout resource with one code. If two lines shared a code, the switch
    // would build the same binding class for both layouts and then reject the second layout's tag
    // with an exception.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_main_statistics, LAYOUT_FRAGMENTMAINSTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_me, LAYOUT_FRAGMENTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_view_device_step1, LAYOUT_FRAGMENTVIEWDEVICESTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_view_device_step2, LAYOUT_FRAGMENTVIEWDEVICESTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.fragment_view_device_step3, LAYOUT_FRAGMENTVIEWDEVICESTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.layout_bar, LAYOUT_LAYOUTBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanix.electricityplatform.R.layout.layout_statistics_empty, LAYOUT_LAYOUTSTATISTICSEMPTY);
  }

  /**
   * Builds the binding for a layout with a single root view. For example, R.layout.activity_box
   * looks up code 7, the root's tag must equal "layout/activity_box_0", and a new
   * ActivityBoxBindingImpl wrapping component and view is returned. A layout id not in the table
   * yields code 0, and the method returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, which marks a layout id that this table does
    // not list.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be in the table. Views from layouts this
      // table does not list therefore never reach the null-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag is rejected once, before the switch, so every case compares against a
        // non-null tag. The message is the same for every layout.
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 33 codes has a case, and each case either returns a new binding or throws;
      // none falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDDEVICE: {
          // The comparison uses String.equals on the literal, so it matches on string content. A
          // tag of another type, or a tag naming a different layout, falls through to the
          // exception below.
          if("layout/activity_add_device_0".equals(tag)) {
            return new ActivityAddDeviceBindingImpl(component, view);
          }
          // The message includes the tag actually received, which shows which layout the view
          // really came from.
          throw new IllegalArgumentException("The tag for activity_add_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAIRSWITCH: {
          if("layout/activity_airswitch_0".equals(tag)) {
            return new ActivityAirswitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_airswitch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAIRSWITCHDEVICE: {
          if("layout/activity_airswitch_device_0".equals(tag)) {
            return new ActivityAirswitchDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_airswitch_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALARMDETAIL: {
          if("layout/activity_alarm_detail_0".equals(tag)) {
            return new ActivityAlarmDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALARMDETAIL2: {
          if("layout/activity_alarm_detail2_0".equals(tag)) {
            // Tags are compared as whole strings, so a root tagged
            // "layout/activity_alarm_detail_0" does not match here even though the two names
            // differ only by the trailing digit.
            return new ActivityAlarmDetail2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm_detail2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALARMDETAIL3: {
          if("layout/activity_alarm_detail3_0".equals(tag)) {
            return new ActivityAlarmDetail3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm_detail3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOX: {
          if("layout/activity_box_0".equals(tag)) {
            return new ActivityBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYELECTRICSETTING: {
          if("layout/activity_electric_setting_0".equals(tag)) {
            return new ActivityElectricSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_electric_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGATEDEVICE: {
          if("layout/activity_gate_device_0".equals(tag)) {
            return new ActivityGateDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gate_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEHELP: {
          if("layout/activity_me_help_0".equals(tag)) {
            return new ActivityMeHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_me_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEHELPADD: {
          if("layout/activity_me_help_add_0".equals(tag)) {
            return new ActivityMeHelpAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_me_help_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEHELPVIEW: {
          if("layout/activity_me_help_view_0".equals(tag)) {
            return new ActivityMeHelpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_me_help_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOVERLOADSETTING: {
          if("layout/activity_overload_setting_0".equals(tag)) {
            return new ActivityOverloadSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_overload_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREALTIME: {
          if("layout/activity_realtime_0".equals(tag)) {
            return new ActivityRealtimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_realtime is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCENE: {
          if("layout/activity_scene_0".equals(tag)) {
            return new ActivitySceneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scene is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCENEADD: {
          if("layout/activity_scene_add_0".equals(tag)) {
            return new ActivitySceneAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scene_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSWITCHLOG: {
          if("layout/activity_switch_log_0".equals(tag)) {
            return new ActivitySwitchLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_switch_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTASKADD: {
          if("layout/activity_task_add_0".equals(tag)) {
            return new ActivityTaskAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_task_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTIMING: {
          if("layout/activity_timing_0".equals(tag)) {
            return new ActivityTimingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_timing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWDEVICE: {
          if("layout/activity_view_device_0".equals(tag)) {
            return new ActivityViewDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_device is invalid. Received: " + tag);
        }
        // Fragment layouts follow the same rule as activity layouts: the root view passed in must
        // carry the fragment layout's own tag.
        case  LAYOUT_FRAGMENTADDDEVICESTEP1: {
          if("layout/fragment_add_device_step1_0".equals(tag)) {
            return new FragmentAddDeviceStep1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_device_step1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDDEVICESTEP2: {
          if("layout/fragment_add_device_step2_0".equals(tag)) {
            return new FragmentAddDeviceStep2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_device_step2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDDEVICESTEP3: {
          if("layout/fragment_add_device_step3_0".equals(tag)) {
            return new FragmentAddDeviceStep3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_device_step3 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDDEVICESTEP4: {
          if("layout/fragment_add_device_step4_0".equals(tag)) {
            return new FragmentAddDeviceStep4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_device_step4 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINALARM: {
          if("layout/fragment_main_alarm_0".equals(tag)) {
            return new FragmentMainAlarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINBOX: {
          if("layout/fragment_main_box_0".equals(tag)) {
            return new FragmentMainBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_box is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINSTATISTICS: {
          if("layout/fragment_main_statistics_0".equals(tag)) {
            return new FragmentMainStatisticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTME: {
          if("layout/fragment_me_0".equals(tag)) {
            return new FragmentMeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWDEVICESTEP1: {
          if("layout/fragment_view_device_step1_0".equals(tag)) {
            return new FragmentViewDeviceStep1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_device_step1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWDEVICESTEP2: {
          if("layout/fragment_view_device_step2_0".equals(tag)) {
            return new FragmentViewDeviceStep2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_device_step2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWDEVICESTEP3: {
          if("layout/fragment_view_device_step3_0".equals(tag)) {
            return new FragmentViewDeviceStep3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_device_step3 is invalid. Received: " + tag);
        }
        // layout_bar is bound like any top-level layout, so a view inflated from it must carry
        // "layout/layout_bar_0" as its tag.
        case  LAYOUT_LAYOUTBAR: {
          if("layout/layout_bar_0".equals(tag)) {
            return new LayoutBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bar is invalid. Received: " + tag);
        }
        // This is the final case. If a new layout gets a lookup entry but no case, the switch ends
        // without a match and the method returns null for it.
        case  LAYOUT_LAYOUTSTATISTICSEMPTY: {
          if("layout/layout_statistics_empty_0".equals(tag)) {
            return new LayoutStatisticsEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_statistics_empty is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every listed code
    // returns or throws above.
    return null;
  }

  /**
   * Variant for layouts whose root consists of several views. A null or empty array gives null at
   * once. For a listed layout, the first view's tag must be non-null, but no binding is built
   * here, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same code lookup as the single-view method, so code 0 skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read; the other roots in the array are never inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder: "layout/activity_box_0" gives R.layout.activity_box,
   * which getDataBinder then maps to code 7. A null tag, or one not in the map, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here first initializes the holder class. The 33 string
    // entries are therefore built on the first tag lookup, not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing; unboxing the result of a missing key directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Resolves a binding variable id to its name through InnerBrLookup. Only id 0 is listed, mapping
   * to "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, and that null is passed straight back;
    // nothing is thrown for negative or large ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh ArrayList on every call, holding new instances of two other modules' mapper
   * classes. Nothing is cached, so callers may keep or change the list without affecting later
   * calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Both mapper classes are instantiated directly by name, so they must be present on the class
    // path at run time, or this call fails with NoClassDefFoundError.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the binding variable names. It is a nested class, so its table is built the first
   * time convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // The single entry maps id 0 to "_all"; the capacity of 1 is exactly enough.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Each key is the tag string that getDataBinder compares against, and each value is the layout
   * resource id used as a key in INTERNAL_LAYOUT_ID_LOOKUP. A tag spelled differently here than in
   * the switch would make getLayoutId and getDataBinder disagree about which views belong to a
   * layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // Every key ends in "_0", the same suffix the switch cases require, so a root tag must match
      // one of these strings exactly.
      sKeys.put("layout/activity_add_device_0", com.valdanix.electricityplatform.R.layout.activity_add_device);
      sKeys.put("layout/activity_airswitch_0", com.valdanix.electricityplatform.R.layout.activity_airswitch);
      sKeys.put("layout/activity_airswitch_device_0", com.valdanix.electricityplatform.R.layout.activity_airswitch_device);
      sKeys.put("layout/activity_alarm_detail_0", com.valdanix.electricityplatform.R.layout.activity_alarm_detail);
      sKeys.put("layout/activity_alarm_detail2_0", com.valdanix.electricityplatform.R.layout.activity_alarm_detail2);
      sKeys.put("layout/activity_alarm_detail3_0", com.valdanix.electricityplatform.R.layout.activity_alarm_detail3);
      sKeys.put("layout/activity_box_0", com.valdanix.electricityplatform.R.layout.activity_box);
      sKeys.put("layout/activity_electric_setting_0", com.valdanix.electricityplatform.R.layout.activity_electric_setting);
      sKeys.put("layout/activity_gate_device_0", com.valdanix.electricityplatform.R.layout.activity_gate_device);
      sKeys.put("layout/activity_me_help_0", com.valdanix.electricityplatform.R.layout.activity_me_help);
      sKeys.put("layout/activity_me_help_add_0", com.valdanix.electricityplatform.R.layout.activity_me_help_add);
      sKeys.put("layout/activity_me_help_view_0", com.valdanix.electricityplatform.R.layout.activity_me_help_view);
      sKeys.put("layout/activity_overload_setting_0", com.valdanix.electricityplatform.R.layout.activity_overload_setting);
      sKeys.put("layout/activity_realtime_0", com.valdanix.electricityplatform.R.layout.activity_realtime);
      sKeys.put("layout/activity_scene_0", com.valdanix.electricityplatform.R.layout.activity_scene);
      sKeys.put("layout/activity_scene_add_0", com.valdanix.electricityplatform.R.layout.activity_scene_add);
      sKeys.put("layout/activity_switch_log_0", com.valdanix.electricityplatform.R.layout.activity_switch_log);
      sKeys.put("layout/activity_task_add_0", com.valdanix.electricityplatform.R.layout.activity_task_add);
      sKeys.put("layout/activity_timing_0", com.valdanix.electricityplatform.R.layout.activity_timing);
      sKeys.put("layout/activity_view_device_0", com.valdanix.electricityplatform.R.layout.activity_view_device);
      sKeys.put("layout/fragment_add_device_step1_0", com.valdanix.electricityplatform.R.layout.fragment_add_device_step1);
      sKeys.put("layout/fragment_add_device_step2_0", com.valdanix.electricityplatform.R.layout.fragment_add_device_step2);
      sKeys.put("layout/fragment_add_device_step3_0", com.valdanix.electricityplatform.R.layout.fragment_add_device_step3);
      sKeys.put("layout/fragment_add_device_step4_0", com.valdanix.electricityplatform.R.layout.fragment_add_device_step4);
      sKeys.put("layout/fragment_main_alarm_0", com.valdanix.electricityplatform.R.layout.fragment_main_alarm);
      sKeys.put("layout/fragment_main_box_0", com.valdanix.electricityplatform.R.layout.fragment_main_box);
      sKeys.put("layout/fragment_main_statistics_0", com.valdanix.electricityplatform.R.layout.fragment_main_statistics);
      sKeys.put("layout/fragment_me_0", com.valdanix.electricityplatform.R.layout.fragment_me);
      sKeys.put("layout/fragment_view_device_step1_0", com.valdanix.electricityplatform.R.layout.fragment_view_device_step1);
      sKeys.put("layout/fragment_view_device_step2_0", com.valdanix.electricityplatform.R.layout.fragment_view_device_step2);
      sKeys.put("layout/fragment_view_device_step3_0", com.valdanix.electricityplatform.R.layout.fragment_view_device_step3);
      sKeys.put("layout/layout_bar_0", com.valdanix.electricityplatform.R.layout.layout_bar);
      // The last of the 33 entries; it pairs with code 33, the final case in getDataBinder.
      sKeys.put("layout/layout_statistics_empty_0", com.valdanix.electricityplatform.R.layout.layout_statistics_empty);
    }
  }
}
