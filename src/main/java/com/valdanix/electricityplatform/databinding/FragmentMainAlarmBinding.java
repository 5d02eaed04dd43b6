/*
 * Holds typed references to the nine id-bearing views of the fragment_main_alarm layout, and
 * offers static factories that either inflate that layout or attach to a view that is already
 * inflated. Every factory ends in ViewDataBinding.inflateInternal or the inherited bind, passing
 * R.layout.fragment_main_alarm so the library can choose the concrete binding for that layout. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent(). The fields
 * are final and set once in the constructor, so a binding points at the same view instances for
 * its whole life.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.R;

/**
 * Abstract, so instances always come from a subclass, which the factories below obtain from the
 * data binding library by layout id; callers work with this type.
 */
public abstract class FragmentMainAlarmBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView btnOption;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final FrameLayout fragmentMainAlarmContainer;

  @NonNull
  public final LinearLayout lineKeyword;

  @NonNull
  public final RelativeLayout lineSelect;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final EditText txtKeyword;

  protected FragmentMainAlarmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, ImageView btnClear, ImageView btnOption, ImageView btnSearch,
      FrameLayout fragmentMainAlarmContainer, LinearLayout lineKeyword,
      RelativeLayout lineSelect, TabLayout tabLayout, EditText txtKeyword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnOption = btnOption;
    this.btnSearch = btnSearch;
    this.fragmentMainAlarmContainer = fragmentMainAlarmContainer;
    this.lineKeyword = lineKeyword;
    this.lineSelect = lineSelect;
    this.tabLayout = tabLayout;
    this.txtKeyword = txtKeyword;
  }

  @NonNull
  public static FragmentMainAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: when it is true the inflated root is added to
    // root; when it is false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_alarm, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library builds for it, typed
    // as this class.
    return ViewDataBinding.<FragmentMainAlarmBinding>inflateInternal(inflater, R.layout.fragment_main_alarm, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_alarm, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflated root gets no container LayoutParams, so the caller must add
    // binding.getRoot() to a parent itself.
    return ViewDataBinding.<FragmentMainAlarmBinding>inflateInternal(inflater, R.layout.fragment_main_alarm, null, false, component);
  }

  public static FragmentMainAlarmBinding bind(@NonNull View view) {
    // bind does not inflate: the view passed in must be the root of a fragment_main_alarm layout
    // that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMainAlarmBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(Object, View, int) looks up a binding by layout id; the cast assumes that
    // lookup returns this type for this id.
    return (FragmentMainAlarmBinding)bind(component, view, R.layout.fragment_main_alarm);
  }
}
