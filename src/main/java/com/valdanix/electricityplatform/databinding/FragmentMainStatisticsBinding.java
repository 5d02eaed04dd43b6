/*
 * Exposes the views of the fragment_main_statistics layout: three BarChart and two LineChart
 * widgets from the MPAndroidChart library, a TabLayout, a SwipeRefreshLayout, three TextView
 * fields and a LinearLayout. It also holds five nested LayoutStatisticsEmptyBinding instances for
 * included layouts. Static factories inflate the layout or bind to an existing root, and all of
 * them end in ViewDataBinding.inflateInternal or bind with R.layout.fragment_main_statistics. The
 * nested bindings are registered with this binding as they are stored, so this binding's binding
 * passes also reach them.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.R;

/**
 * Abstract; the factories obtain a layout-specific subclass through the data binding library.
 */
public abstract class FragmentMainStatisticsBinding extends ViewDataBinding {
  @NonNull
  public final BarChart barChartAlarm;

  @NonNull
  public final BarChart barChartDevice;

  @NonNull
  public final BarChart barChartTrip;

  @NonNull
  public final LineChart lineChartElectric;

  @NonNull
  public final LineChart lineChartPower;

  @NonNull
  public final LayoutStatisticsEmptyBinding llEmptyAlarm;

  @NonNull
  public final LayoutStatisticsEmptyBinding llEmptyDevice;

  @NonNull
  public final LayoutStatisticsEmptyBinding llEmptyElectric;

  @NonNull
  public final LayoutStatisticsEmptyBinding llEmptyPower;

  @NonNull
  public final LayoutStatisticsEmptyBinding llEmptyTrip;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAreaChoose;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvStartDate;

  /**
   * The parameter order is the contract with the subclass. Several parameters share a type, such
   * as five LayoutStatisticsEmptyBinding, three BarChart and three TextView, so a mix-up would
   * still compile.
   */
  protected FragmentMainStatisticsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BarChart barChartAlarm, BarChart barChartDevice, BarChart barChartTrip,
      LineChart lineChartElectric, LineChart lineChartPower,
      LayoutStatisticsEmptyBinding llEmptyAlarm, LayoutStatisticsEmptyBinding llEmptyDevice,
      LayoutStatisticsEmptyBinding llEmptyElectric, LayoutStatisticsEmptyBinding llEmptyPower,
      LayoutStatisticsEmptyBinding llEmptyTrip, LinearLayout llSearch,
      SwipeRefreshLayout swipeRefresh, TabLayout tabLayout, TextView tvAreaChoose,
      TextView tvEndDate, TextView tvStartDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barChartAlarm = barChartAlarm;
    this.barChartDevice = barChartDevice;
    this.barChartTrip = barChartTrip;
    this.lineChartElectric = lineChartElectric;
    this.lineChartPower = lineChartPower;
    this.llEmptyAlarm = llEmptyAlarm;
    // setContainedBinding registers the included binding as a child, so executing this binding's
    // pending bindings also executes the child's; each of the five included bindings gets this
    // call right after it is stored.
    setContainedBinding(this.llEmptyAlarm);
    this.llEmptyDevice = llEmptyDevice;
    setContainedBinding(this.llEmptyDevice);
    this.llEmptyElectric = llEmptyElectric;
    setContainedBinding(this.llEmptyElectric);
    this.llEmptyPower = llEmptyPower;
    setContainedBinding(this.llEmptyPower);
    this.llEmptyTrip = llEmptyTrip;
    // The fifth and last included binding; any included binding added later needs the same
    // setContainedBinding call to be bound along with this one.
    setContainedBinding(this.llEmptyTrip);
    this.llSearch = llSearch;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.tvAreaChoose = tvAreaChoose;
    this.tvEndDate = tvEndDate;
    this.tvStartDate = tvStartDate;
  }

  @NonNull
  public static FragmentMainStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; false uses root only for layout
    // parameters, and a null root gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_statistics, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_main_statistics and returns the library-built binding for
    // it, which also creates the five included bindings handed to the constructor.
    return ViewDataBinding.<FragmentMainStatisticsBinding>inflateInternal(inflater, R.layout.fragment_main_statistics, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Resolves the default component, then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_statistics, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is inflated without a parent, so the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<FragmentMainStatisticsBinding>inflateInternal(inflater, R.layout.fragment_main_statistics, null, false, component);
  }

  public static FragmentMainStatisticsBinding bind(@NonNull View view) {
    // Binds to a root that is already inflated; the view must come from fragment_main_statistics.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMainStatisticsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup by this layout id yields a binding of this type.
    return (FragmentMainStatisticsBinding)bind(component, view, R.layout.fragment_main_statistics);
  }
}
