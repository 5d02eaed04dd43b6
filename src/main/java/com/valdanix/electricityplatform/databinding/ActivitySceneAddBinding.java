/*
 * Abstract holder of final, typed references to the views of activity_scene_add: an included bar
 * binding, a Button, two TextViews and an EditText. A subclass finds the views and passes them to
 * the protected constructor, which also links the bar as a contained binding. The static inflate
 * overloads build the layout, and bind wraps an already inflated view. The overloads without a
 * component use DataBindingUtil's default.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

/**
 * This class holds all of the {@link ViewDataBinding ViewDataBindings} for the layouts found in
 * activity_scene_add.xml
 * <p>
 * This is a <b>generated file</b>.
 */
public abstract class ActivitySceneAddBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView lbPName;

  @NonNull
  public final TextView lbType;

  @NonNull
  public final EditText txtName;

  /**
   * Subclasses must pass the views in this parameter order. The casts on their side are the only
   * check of each view's type.
   */
  protected ActivitySceneAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, Button btnSave, TextView lbPName, TextView lbType, EditText txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    // Marks the bar as a child binding, so a rebind it requests is routed through this binding.
    setContainedBinding(this.bar);
    this.btnSave = btnSave;
    this.lbPName = lbPName;
    this.lbType = lbType;
    this.txtName = txtName;
  }

  @NonNull
  public static ActivitySceneAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySceneAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when not null, supplies layout parameters. attachToRoot true also adds the new tree to
    // it.
    return ViewDataBinding.<ActivitySceneAddBinding>inflateInternal(inflater, R.layout.activity_scene_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySceneAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySceneAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root itself.
    return ViewDataBinding.<ActivitySceneAddBinding>inflateInternal(inflater, R.layout.activity_scene_add, null, false, component);
  }

  public static ActivitySceneAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySceneAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from activity_scene_add, the layout id passed
    // here.
    return (ActivitySceneAddBinding)bind(component, view, R.layout.activity_scene_add);
  }
}
