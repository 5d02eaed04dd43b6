/*
 * Shows a two-tab alarm screen whose body is a child list fragment rebuilt by showFragment. Tab
 * position 1 shows AlarmTwoFragment and any other position shows AlarmOneFragment, each built from
 * the current signalName filter and search keyword. Typing in the search field is debounced: the
 * reLoad runnable runs 300 ms after the last edit and rebuilds the child. The option button asks
 * ApiQ for alarm counts per signal type and lists them in a popup, where picking a row sets
 * signalName and rebuilds the child. That popup is cached and fetched again only when
 * fragmentChanged says the child was rebuilt by a tab or keyword change.
 */
package com.valdanix.electricityplatform.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.AlarmTypeBean;
import com.valdanix.electricityplatform.databinding.FragmentMainAlarmBinding;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

public class AlarmFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView. It is used for the status bar, the keyboard service, popup inflation
     * and background dimming.
     */
    MainActivity activity;
    /**
     * Signal-type filter handed to each new child; null means no filter. It is reset on every tab
     * selection and when the popup row named "全部" is picked.
     */
    String signalName;
    /**
     * Latest search text, sent to the child list and to the count request.
     */
    String keyword;
    private FragmentMainAlarmBinding binding;
    Handler handler = new Handler();
    /**
     * True when the child was rebuilt since the popup was last built, so the option button must
     * fetch counts again instead of reshowing the cached popWindow.
     */
    boolean fragmentChanged = false;
    /**
     * Tab position of the current child. It starts at -1 so the first showFragment call always
     * counts as a change.
     */
    int oldIndex = -1;
    /**
     * Rebuilds the child for the same tab with the latest keyword. It forces fragmentChanged even
     * though the tab is unchanged, because a new keyword changes the per-type counts.
     */
    Runnable reLoad = () -> {
        showFragment(oldIndex);
        fragmentChanged = true;
    };
    /**
     * Popup offsets from the right and top edges, converted from dp once per instance.
     */
    final int dpRight = DensityUtil.dp2px(30);
    final int dpTop = DensityUtil.dp2px(69);
    /**
     * Latest child instance; its type decides whether the count request asks for current or
     * history alarms.
     */
    Fragment fragment;
    FragmentManager fm;
    InputMethodManager imm;

    public AlarmFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_alarm, container, false);
        activity = (MainActivity) getActivity();
        activity.setStatusBarColor(Color.WHITE, true);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new tab starts unfiltered, so any signal chosen on the previous tab is
                // dropped.
                signalName = null;
                // The selected tab gets an inflated 18sp label; onTabUnselected removes it, so the
                // tab goes back to its default look.
                tab.setCustomView(getTextView(tab.getText()));
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Gives tab 0, which is shown first, the same styled label a selection would give it.
        TabLayout.Tab tabAt = binding.tabLayout.getTabAt(0);
        tabAt.setCustomView(getTextView(tabAt.getText()));
        binding.btnSearch.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        binding.btnClear.setOnClickListener(this);
        binding.btnOption.setOnClickListener(this);
        binding.txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending reload, so fast typing such as "abc" triggers one
                // rebuild with "abc", 300 ms after the last key.
                handler.removeCallbacks(reLoad);
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift as text appears.
                if (s.length() > 0) {
                    binding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    binding.btnClear.setVisibility(View.INVISIBLE);
                }
                keyword = s.toString();
                // debounce reloading while the user is typing
                handler.postDelayed(reLoad, 300);
            }
        });
        return binding.getRoot();
    }

    /**
     * Replaces the child with a fresh list for tab i, using the current signalName and keyword. It
     * returns early while no context is attached, for example when the debounced reLoad fires
     * after detach. fragmentChanged is set only when the position differs, so re-showing the same
     * tab after a popup pick keeps the cached popup.
     */
    private void showFragment(int i) {

        if (getContext() == null) return;
        if (oldIndex != i) {
            fragmentChanged = true;
        }
        oldIndex = i;
        if (i == 1) {
            fragment = AlarmTwoFragment.newInstance(signalName, keyword);
        } else {
            fragment = AlarmOneFragment.newInstance(signalName, keyword);
        }
        // replace removes the previous child, so the container holds exactly one list.
        fm.beginTransaction().replace(R.id.fragment_main_alarm_container, fragment).commit();
    }

    /**
     * Builds the custom label used for the selected tab.
     */
    private TextView getTextView(CharSequence charSequence) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_text_tab, null);
        textView.setText(charSequence);
        textView.setTextSize(18);
        return textView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fm has to be assigned before showFragment, which commits its transaction through it.
        fm = getChildFragmentManager();
        showFragment(0);
    }


    /**
     * Looks up the keyboard service on first use and reuses it afterward.
     */
    private InputMethodManager getSoftInput() {
        if (imm == null)
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm;
    }

    private void showSearch() {
        binding.lineKeyword.setVisibility(View.VISIBLE);
        binding.txtKeyword.requestFocus();
        // Focuses the field and then toggles the keyboard so it appears for typing.
        getSoftInput().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void hideSearch() {
        binding.lineKeyword.setVisibility(View.GONE);
        // Hiding the bar leaves keyword unchanged, so the list stays filtered by it.
        getSoftInput().hideSoftInputFromWindow(binding.txtKeyword.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                hideSearch();
                break;
            case R.id.btnClear:
                binding.txtKeyword.setText("");
                break;
            case R.id.btnOption:
                // Counts are fetched again only when the child may have changed.
                if (fragmentChanged) {
                    // The current tab sends empty dates. The history tab sends a range from
                    // MyDate.getMonthStr(-3) to MyDate.getNowStr().
                    String type = "current";
                    String startDate = "";
                    String endDate = "";
                    if (fragment instanceof AlarmTwoFragment) {
                        type = "history";
                        startDate = MyDate.getMonthStr(-3);
                        endDate = MyDate.getNowStr();
                    }
                    // The loading dialog is dismissed in both the success and the error callback.
                    LoaddingWithCancelDialog dialog = new LoaddingWithCancelDialog(activity);
                    dialog.show();
                    ApiQ.getInstance().getNumberOfAlarmType(type, startDate, endDate, keyword, new Callback() {
                        @Override
                        public void onResponse(String s) {
                            if (null != dialog) dialog.dismiss();
                            try {
                                Gson gson = new Gson();
                                AlarmTypeBean alarmTypeBean = gson.fromJson(s, AlarmTypeBean.class);
                                // Code 1 means success; any other code shows the server message in
                                // a toast.
                                if (alarmTypeBean.code == 1) {
                                    ScrollView mainView = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.dialog_alarm_type, null);
                                    int size = alarmTypeBean.data.size();
                                    int height;
                                    // Height is 48dp per row plus 20dp. For example, 5 types give
                                    // 48*5+20 = 260dp and 8 give 404dp. More than 8 types are
                                    // capped at 410dp, and the ScrollView scrolls.
                                    if (size > 8) {
                                        height = DensityUtil.dp2px(410);
                                    } else {
                                        height = DensityUtil.dp2px(48 * size + 20);
                                    }
                                    popWindow = new PopupWindow(mainView, DensityUtil.dp2px(180), height);
                                    // Dismissing the popup undoes the 0.4 background dimming
                                    // applied when it is shown.
                                    popWindow.setOnDismissListener(() -> activity.setBgAlpha(1f));
                                    popWindow.setTouchable(true);
                                    popWindow.setFocusable(true);
                                    // The transparent background, together with focus and
                                    // outside-touch, lets a tap outside close the popup.
                                    popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                                    popWindow.setOutsideTouchable(true);
                                    // current tracks the highlighted row; the rows are new, so no
                                    // row is highlighted yet.
                                    current = null;
                                    LinearLayout container = mainView.findViewById(R.id.container);
                                    container.removeAllViews();
                                    int index = 0;
                                    int count = alarmTypeBean.data.size();
                                    for (AlarmTypeBean.RowsEntity rows : alarmTypeBean.data
                                    ) {
                                        // index is 1-based so that the last row matches count.
                                        index++;
                                        LinearLayout itemView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_alarm_type, container, false);
                                        container.addView(itemView);
                                        // hide the divider of the last item
                                        if (index == count) {
                                            itemView.getChildAt(1).setVisibility(View.GONE);
                                        }
                                        // Each item is expected to hold a row at child 0, with
                                        // name and count texts, and a divider at child 1.
                                        LinearLayout item = (LinearLayout) itemView.getChildAt(0);
                                        TextView name = (TextView) item.getChildAt(0);
                                        name.setText(rows.signalName);
                                        TextView num = (TextView) item.getChildAt(1);
                                        num.setText(rows.alarmCount);
                                        // Picking a row moves the highlight to it, stores its
                                        // signal as the filter and rebuilds the same tab. oldIndex
                                        // is unchanged, so fragmentChanged stays false and the
                                        // highlight is still there when the popup is reopened.
                                        item.setOnClickListener(clicked -> {
                                            if (current != null)
                                                current.setBackgroundResource(R.drawable.selector_alart_type_bg);
                                            item.setBackgroundResource(R.color.EBEBEB);
                                            current = item;
                                            signalName = rows.signalName;
                                            if ("全部".equals(signalName)) {
                                                signalName = null;
                                            }
                                            showFragment(oldIndex);
                                            popWindow.dismiss();
                                        });
                                    }
                                    // The popup is anchored to the window's top-right corner using
                                    // the dp offsets, and the background is dimmed.
                                    popWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, dpRight, dpTop);
                                    activity.setBgAlpha(0.4f);
                                    // The popup is reused until a tab or keyword change rebuilds
                                    // the child.
                                    fragmentChanged = false;
                                } else {
                                    String msg = "发生错误，" + alarmTypeBean.message;
                                    MyToast.show(msg);
                                }
                            } catch (Exception e) {
                                // Parse or inflation failures show the exception message in a
                                // toast.
                                MyToast.show(e.getMessage());
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (null != dialog) dialog.dismiss();
                            String msg;
                            // The toast picks one of three messages: one for no network, one for a
                            // ClientError, and one for any other failure.
                            if (!NetUtils.isNetworkAvailable()) {
                                msg = "网络不给力，请稍后重试！";
                            } else {
                                if (volleyError instanceof ClientError) {
                                    msg = "加载失败，接口访问失败！";

                                } else {
                                    msg = "加载失败，网络连接异常或者超时！";
                                }
                            }
                            MyToast.show(msg);
                        }
                    });
                } else {
                    // fragmentChanged stays true after a failed request, so this path only reshows
                    // a popup that was built earlier.
                    if (null != popWindow) {
                        popWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, dpRight, dpTop);
                        activity.setBgAlpha(0.4f);
                    }
                }

                break;
            case R.id.btnSearch:
                // The search button toggles the keyword bar.
                if (binding.lineKeyword.getVisibility() == View.GONE) {
                    showSearch();
                } else {
                    hideSearch();
                }
                break;
        }
    }

    /**
     * Popup row currently highlighted, or null.
     */
    LinearLayout current;
    /**
     * Cached popup of signal-type counts, rebuilt only when fragmentChanged is true.
     */
    PopupWindow popWindow;
}
