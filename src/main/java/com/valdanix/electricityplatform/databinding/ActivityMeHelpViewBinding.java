/*
 * Exposes the views of the activity_me_help_view layout as typed final fields. These are the bar
 * header, question, phone and answer labels, an answer row, an image row with three thumbnails,
 * and a large image frame with its image and count label. Static inflate and bind factories build
 * the binding. Each overload without a component argument supplies DataBindingUtil's default
 * component and forwards to the deprecated overload, which hands R.layout.activity_me_help_view to
 * ViewDataBinding. The bar binding is nested and linked in the constructor.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valdanix.electricityplatform.R;

public abstract class ActivityMeHelpViewBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final FrameLayout frImgBig;

  @NonNull
  public final ImageView img0;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView imgBig;

  @NonNull
  public final TextView lbAnswer;

  @NonNull
  public final TextView lbPhone;

  @NonNull
  public final TextView lbQuestion;

  @NonNull
  public final LinearLayout lineAnswer;

  @NonNull
  public final LinearLayout lineImg;

  @NonNull
  public final TextView tvImgCount;

  /**
   * Each argument is a view already located by the subclass. setContainedBinding ties bar to this
   * binding, so executing this binding also executes the header's bindings.
   */
  protected ActivityMeHelpViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, FrameLayout frImgBig, ImageView img0, ImageView img1, ImageView img2,
      ImageView imgBig, TextView lbAnswer, TextView lbPhone, TextView lbQuestion,
      LinearLayout lineAnswer, LinearLayout lineImg, TextView tvImgCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    setContainedBinding(this.bar);
    this.frImgBig = frImgBig;
    this.img0 = img0;
    this.img1 = img1;
    this.img2 = img2;
    this.imgBig = imgBig;
    this.lbAnswer = lbAnswer;
    this.lbPhone = lbPhone;
    this.lbQuestion = lbQuestion;
    this.lineAnswer = lineAnswer;
    this.lineImg = lineImg;
    this.tvImgCount = tvImgCount;
  }

  @NonNull
  public static ActivityMeHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app registered one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_me_help_view. When attachToRoot is false, the tree is returned unattached
    // and root only shapes its layout params.
    return ViewDataBinding.<ActivityMeHelpViewBinding>inflateInternal(inflater, R.layout.activity_me_help_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeHelpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree has no container.
    return ViewDataBinding.<ActivityMeHelpViewBinding>inflateInternal(inflater, R.layout.activity_me_help_view, null, false, component);
  }

  public static ActivityMeHelpViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMeHelpViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view from activity_me_help_view, because the layout id selects the
    // binding class created or reused for it.
    return (ActivityMeHelpViewBinding)bind(component, view, R.layout.activity_me_help_view);
  }
}
