/*
 * Exposes the views of the activity_me_help_add layout as typed final fields, and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * inflate or bind variant without a component argument passes DataBindingUtil's default component
 * to the matching deprecated variant. That variant hands the layout id to ViewDataBinding, which
 * builds the concrete binding. The included bar header is held as its own nested binding and
 * registered in the constructor, so this binding tracks it.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityMeHelpAddBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final LinearLayout lineImage;

  @NonNull
  public final TextView txtImageLen;

  @NonNull
  public final EditText txtPhone;

  @NonNull
  public final EditText txtQuestion;

  @NonNull
  public final TextView txtQuestionLen;

  /**
   * Subclasses pass views already located in the inflated tree. setContainedBinding links the bar
   * binding to this one, so bar's pending bindings are run when this binding executes.
   */
  protected ActivityMeHelpAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, Button btnSave, ImageView imgAdd, LinearLayout lineImage,
      TextView txtImageLen, EditText txtPhone, EditText txtQuestion, TextView txtQuestionLen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    setContainedBinding(this.bar);
    this.btnSave = btnSave;
    this.imgAdd = imgAdd;
    this.lineImage = lineImage;
    this.txtImageLen = txtImageLen;
    this.txtPhone = txtPhone;
    this.txtQuestion = txtQuestion;
    this.txtQuestionLen = txtQuestionLen;
  }

  @NonNull
  public static ActivityMeHelpAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless the app installed one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, the root only supplies layout params and the
    // returned tree stays detached.
    return ViewDataBinding.<ActivityMeHelpAddBinding>inflateInternal(inflater, R.layout.activity_me_help_add, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeHelpAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout's root params are not resolved against any container, and nothing
    // is attached.
    return ViewDataBinding.<ActivityMeHelpAddBinding>inflateInternal(inflater, R.layout.activity_me_help_add, null, false, component);
  }

  public static ActivityMeHelpAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMeHelpAddBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view coming from activity_me_help_add. The layout id picks which
    // binding class is created, or which existing binding is returned for that view.
    return (ActivityMeHelpAddBinding)bind(component, view, R.layout.activity_me_help_add);
  }
}
