/*
 * Exposes the views of the activity_me_help layout, namely the bar header, a tab strip, a
 * swipe-to-refresh container and a list, as typed final fields. It also offers static inflate and
 * bind factories. Each overload without a component argument supplies DataBindingUtil's default
 * component and forwards to the deprecated overload. That overload passes
 * R.layout.activity_me_help to ViewDataBinding to produce the concrete binding.
 */
package com.valdanix.electricityplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.R;

public abstract class ActivityMeHelpBinding extends ViewDataBinding {
  @NonNull
  public final LayoutBarBinding bar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Callers pass views that were found during mapping. The nested bar binding is registered
   * through setContainedBinding, so it runs whenever this binding executes.
   */
  protected ActivityMeHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutBarBinding bar, RecyclerView rv, SwipeRefreshLayout swipeRefresh,
      TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bar = bar;
    setContainedBinding(this.bar);
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static ActivityMeHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. With attachToRoot false, root
    // only supplies layout params.
    return ViewDataBinding.<ActivityMeHelpBinding>inflateInternal(inflater, R.layout.activity_me_help, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMeHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params are not resolved against a container.
    return ViewDataBinding.<ActivityMeHelpBinding>inflateInternal(inflater, R.layout.activity_me_help, null, false, component);
  }

  public static ActivityMeHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMeHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from activity_me_help, because the layout id
    // decides which binding type comes back.
    return (ActivityMeHelpBinding)bind(component, view, R.layout.activity_me_help);
  }
}
