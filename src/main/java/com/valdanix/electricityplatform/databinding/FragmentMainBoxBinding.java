/*
 * Gives typed access to the thirteen id-bearing views of the fragment_main_box layout, among them
 * two RecyclerView instances, a SwipeRefreshLayout and an EditText. It also offers static
 * factories that inflate the layout or bind to a root that is already inflated. Each factory
 * either forwards to a sibling overload with DataBindingUtil.getDefaultComponent() or calls
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_main_box, which lets the library
 * pick the concrete binding class. The view references are final and assigned once, in the
 * constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdanix.electricityplatform.R;

/**
 * Abstract, so the factories return a library-built subclass tied to fragment_main_box, never this
 * class directly.
 */
public abstract class FragmentMainBoxBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout lineKeyword;

  @NonNull
  public final LinearLayout lineSelect;

  @NonNull
  public final TextView llSearch;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvBoxHorizontal;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvBoxAdd;

  @NonNull
  public final TextView tvBoxCount;

  @NonNull
  public final EditText txtKeyword;

  /**
   * Stores each view exactly as passed. The subclass must pass them in this parameter order,
   * because several parameters share a type (three TextView pairs, two LinearLayout, two
   * RecyclerView), so a swapped argument would still compile. _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected FragmentMainBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, ImageView btnClear, ImageView ivMore, LinearLayout lineKeyword,
      LinearLayout lineSelect, TextView llSearch, RecyclerView rv, RecyclerView rvBoxHorizontal,
      SwipeRefreshLayout swipeRefresh, TextView tvAreaName, TextView tvBoxAdd, TextView tvBoxCount,
      EditText txtKeyword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.ivMore = ivMore;
    this.lineKeyword = lineKeyword;
    this.lineSelect = lineSelect;
    this.llSearch = llSearch;
    this.rv = rv;
    this.rvBoxHorizontal = rvBoxHorizontal;
    this.swipeRefresh = swipeRefresh;
    this.tvAreaName = tvAreaName;
    this.tvBoxAdd = tvBoxAdd;
    this.tvBoxCount = tvBoxCount;
    this.txtKeyword = txtKeyword;
  }

  @NonNull
  public static FragmentMainBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when it is false root, if not
    // null, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_box, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflating overloads end here: inflateInternal inflates fragment_main_box and returns the
    // binding the library creates for that layout, cast to this type.
    return ViewDataBinding.<FragmentMainBoxBinding>inflateInternal(inflater, R.layout.fragment_main_box, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: it resolves the default component and then uses the
    // null-parent overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_main_box, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentMainBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the root view gets no container LayoutParams
    // until the caller adds binding.getRoot() somewhere.
    return ViewDataBinding.<FragmentMainBoxBinding>inflateInternal(inflater, R.layout.fragment_main_box, null, false, component);
  }

  public static FragmentMainBoxBinding bind(@NonNull View view) {
    // No inflation happens here; the view must already be the root of an inflated
    // fragment_main_box layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentMainBoxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup by R.layout.fragment_main_box returning a binding of this
    // type.
    return (FragmentMainBoxBinding)bind(component, view, R.layout.fragment_main_box);
  }
}
