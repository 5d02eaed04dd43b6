/*
 * Abstract holder of final, typed references to the views of activity_scene: an included bar
 * binding, the txtKeyword input with btnClear and btnCancel, btnSearch, lbRoot, three
 * LinearLayouts and a divider View. Subclasses locate these views and hand them to the protected
 * constructor, which also registers the bar as a contained binding. Static inflate overloads
 * create the layout from R.layout.activity_scene, and bind attaches to an existing tree.
 * DataBindingUtil's default component is used where none is given.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

/**
 * This class holds all of the {@link ViewDataBinding ViewDataBindings} for the layouts found in
 * activity_scene.xml
 * <p>
 * This is a <b>generated file</b>.
 */
public abstract class ActivitySceneBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView lbRoot;

  @NonNull
  public final LinearLayout lineContent;

  @NonNull
  public final LinearLayout lineKeyword;

  @NonNull
  public final LinearLayout lineNav;

  @NonNull
  public final EditText txtKeyword;

  /**
   * _localFieldCount is forwarded to the base class. The ten views must arrive in this exact
   * parameter order.
   */
  protected ActivitySceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, TextView btnCancel, ImageView btnClear, ImageView btnSearch,
      View divider, TextView lbRoot, LinearLayout lineContent, LinearLayout lineKeyword,
      LinearLayout lineNav, EditText txtKeyword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Links the bar as a child, so rebind requests from it pass through this binding.
    setContainedBinding(this.bar);
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnSearch = btnSearch;
    this.divider = divider;
    this.lbRoot = lbRoot;
    this.lineContent = lineContent;
    this.lineKeyword = lineKeyword;
    this.lineNav = lineNav;
    this.txtKeyword = txtKeyword;
  }

  @NonNull
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the caller's root and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, supplies layout parameters. attachToRoot true also adds the new tree to
    // it.
    return ViewDataBinding.<ActivitySceneBinding>inflateInternal(inflater, R.layout.activity_scene, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places the returned root.
    return ViewDataBinding.<ActivitySceneBinding>inflateInternal(inflater, R.layout.activity_scene, null, false, component);
  }

  public static ActivitySceneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySceneBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view coming from activity_scene, the layout id passed here.
    return (ActivitySceneBinding)bind(component, view, R.layout.activity_scene);
  }
}
