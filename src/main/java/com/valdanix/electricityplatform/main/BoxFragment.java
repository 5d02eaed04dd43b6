/*
 * Lists the electric boxes under a chosen area, using a horizontal strip of sub-area chips, a
 * popup menu that mirrors the chips, a two-column box grid and a debounced keyword search.
 * initMenu fetches the sub-areas of locationId, fills the strip, picks a chip through
 * currentItemPos and hands that row to loadBoxData. loadBoxData fills the grid only when the reply
 * still matches currentArea and keyword. Chip taps, popup taps, typing, swipe refresh and screen
 * results all end in loadBoxData or reload. They share currentItemPos, current, menuPosition and
 * dataChanged so that the strip and the popup highlight the same row.
 */
package com.valdanix.electricityplatform.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.ClientError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.BoxHorizontalAdapter;
import com.valdanix.electricityplatform.adapter.BoxVerticalAdapter;
import com.valdanix.electricityplatform.bean.BoxDataBean;
import com.valdanix.electricityplatform.bean.BoxInfoBean;
import com.valdanix.electricityplatform.databinding.FragmentMainBoxBinding;
import com.valdanix.electricityplatform.me.SceneActivity;
import com.valdanix.electricityplatform.me.SceneAddActivity;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.CallbackWithId;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.List;

/**
 * The fragment is the click listener for all six views wired in initListener, and onClick
 * dispatches on the view id.
 */
public class BoxFragment extends Fragment implements View.OnClickListener {

    private FragmentMainBoxBinding binding;
    private BoxVerticalAdapter verticalAdapter;
    @SuppressLint("StaticFieldLeak")
    private MainActivity activity;
    private BoxHorizontalAdapter horizontalAdapter;
    /**
     * Add-screen results set this to -1 so that the next initMenu reselects the chip by pName, and
     * initMenu always brings it back into the range of the rows.
     */
    private int currentItemPos = 0;//当前导航选中的item位置
    private BoxInfoBean infoBean;
    private String pLocationName = Constant.LOCATION_NAME;//选择区域的名字
    /**
     * pLocationId is the area picked in the area picker. locationId is the id that initMenu
     * queries: it is reset to pLocationId on reload and set to a chip's id when a chip is chosen
     * or its boxes load.
     */
    private String pLocationId = Constant.LOCATION_ID;
    private String locationId = pLocationId;
    private String keyword;//查找关键字

    private String TAG = BoxFragment.class.getSimpleName();
    /**
     * currentPath and currentPathName are sent to the area picker and replaced by its result;
     * setPathInfo compares a box row's path against currentPath.
     */
    private String currentPath = "|1|";
    private String currentPathName = Constant.LOCATION_NAME;
    private String path;//当前box的path
    /**
     * setPathInfo fills pathName and pName, which are passed to the add screen; pName is also the
     * name initMenu matches when currentItemPos is -1.
     */
    private String pathName;
    private String pName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_box, container, false);
        activity = (MainActivity) getActivity();
        activity.setStatusBarColor(Color.WHITE, true);
        binding.tvAreaName.setText(pLocationName);
        initListener();
        initBoxNavAdapter();//横向热区adapter
        initBoxListAdapter();//listAdapter
        // The fragment's fields outlive its view, so locationId may still hold a chip's id; it is
        // reset here so that the first menu load queries the chosen area.
        locationId = pLocationId;
        initMenu();
        return binding.getRoot();
    }

    private void initListener() {
        binding.tvAreaName.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        binding.btnClear.setOnClickListener(this);
        binding.llSearch.setOnClickListener(this);
        binding.ivMore.setOnClickListener(this);
        binding.tvBoxAdd.setOnClickListener(this);

        binding.txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending task before posting a new one debounces the search: typing
                // "a" then "b" within 300 ms runs a single query with keyword "ab".
                handler.removeCallbacks(reLoad);
                if (s.length() > 0) {
                    binding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    binding.btnClear.setVisibility(View.INVISIBLE);
                }
                // The keyword follows the text even outside search mode, so the empty text written
                // by cancelSearch still clears the keyword that the next load sends.
                keyword = s.toString();
                //只要关键字有改变就触发查询，如果是加载数据的关键字变化就不查询
                if (searchMode) {
                    handler.postDelayed(reLoad, 300);
                }
            }
        });

        binding.swipeRefresh.setOnRefreshListener(() -> {
            // A pull while a keyword is set only stops the spinner, so a filtered list is never
            // replaced by an area reload.
            if (!TextUtils.isEmpty(keyword)) {
                binding.swipeRefresh.setRefreshing(false);
                return;
            }
            locationId = pLocationId;
            keyword = null;
            reload();
        });
    }

    private void initBoxNavAdapter() {
        horizontalAdapter = new BoxHorizontalAdapter();

        horizontalAdapter.setOnItemListener((pos, info) -> {

            // Tapping the chip that is already selected neither reloads nor re-highlights.
            if (pos == currentItemPos) return;
            if (current != null) {
                current.setBackgroundResource(R.drawable.selector_alart_type_bg);
            }
            // The popup scroll offset puts the row before the tapped one at the top: pos 3 gives 2
            // × itemHeight, and pos 0 gives -itemHeight, which is clamped to 0.
            menuPosition = (pos - 1) * itemHeight;
            if (menuPosition < 0) {
                menuPosition = 0;
            }

            if (listMenu != null) { //弹窗中对应的item背景色处理恢复
                LinearLayout root = listMenu.findViewById(R.id.container);
                // Child i of the container is row i because showPopWindow adds the rows in list
                // order. After scrolling, menuPosition is set to -1 so that showPopWindow does not
                // scroll again; without a popup the offset waits for showPopWindow.
                View view = root.getChildAt(pos);
                if (view != null) {
                    view.setBackgroundResource(R.color.EBEBEB);
                    current = view;
                }
                listMenu.scrollTo(0, menuPosition);
                menuPosition = -1;
            }

            // Leaving search first means the new area loads unfiltered, and because searchMode
            // becomes false, clearing the text posts no extra query.
            cancelSearch();
            locationId = info.locationId;
            binding.rvBoxHorizontal.smoothScrollToPosition(pos);
            currentItemPos = pos;
            loadBoxData(infoBean.rows.get(pos));
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvBoxHorizontal.setLayoutManager(linearLayoutManager);
        binding.rvBoxHorizontal.setAdapter(horizontalAdapter);
    }

    private void initBoxListAdapter() {
        // The adapter starts with no data, so the loading layout shows as its empty view until the
        // first reply replaces it.
        verticalAdapter = new BoxVerticalAdapter(this, R.layout.box_vertical_item, null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        binding.rv.setLayoutManager(gridLayoutManager);
        verticalAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        binding.rv.setAdapter(verticalAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        binding.rv.setItemAnimator(animator);
    }

    /**
     * listMenu and popWindow are built by showPopWindow. current is the highlighted popup row
     * view, shared with both tap handlers. currentArea is the row last passed to loadBoxData and
     * is used for the stale-reply checks. itemHeight is the px form of the 48 dp row height.
     */
    ScrollView listMenu;
    PopupWindow popWindow;
    View current;
    BoxInfoBean.BoxInfo currentArea;
    final int itemHeight = DensityUtil.dp2px(48);
    /**
     * When true, each text change posts a debounced reload of currentArea with the new keyword.
     */
    boolean searchMode = false;

    @SuppressLint("InflateParams")
    private void showPopWindow(View view) {

        if (infoBean == null) {
            return;
        }
        // The popup is rebuilt only after initMenu has delivered a new row list; otherwise the
        // existing popup is shown again with its rows and highlight kept.
        if (dataChanged) {
            listMenu = (ScrollView) LayoutInflater.from(activity).
                    inflate(R.layout.dialog_alarm_type, null);
            final int size = infoBean.rows.size();
            // Up to 8 rows the height fits them exactly (3 rows gives 3 × 48 + 20 = 164 dp). Above
            // 8 it stays at 410 dp and the ScrollView scrolls.
            int height = size > 8 ? 410 : size * 48 + 20;
            height = DensityUtil.dp2px(height);
            popWindow = new PopupWindow(listMenu, DensityUtil.dp2px(180), height);
            popWindow.setOnDismissListener(() -> activity.setBgAlpha(1f));
            popWindow.setTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setOutsideTouchable(true);
            LinearLayout root = listMenu.findViewById(R.id.container);
            // Emptying the container keeps child i equal to row i, which the chip handler relies
            // on when it looks a row up by position.
            root.removeAllViews();
            for (int i = 0; i < size; i++) {
                final int index = i;
                final BoxInfoBean.BoxInfo boxInfo = infoBean.rows.get(i);
                @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).
                        inflate(R.layout.item_alarm_type, root, false);
                root.addView(layout);
                if (i == size - 1) {//最后一项隐藏分隔线
                    // In the row layout, child 0 holds the name and count texts and child 1 is the
                    // divider line.
                    View lineView = layout.getChildAt(1);
                    lineView.setVisibility(View.GONE);
                }
                final LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
                ((TextView) linearLayout.getChildAt(0)).setText(boxInfo.locationName);
                ((TextView) linearLayout.getChildAt(1)).setText(boxInfo.totalNum);

                // The highlight is built from currentItemPos, so a rebuilt popup marks the chip
                // that is selected now.
                if (currentItemPos == i) {
                    current = linearLayout;
                    linearLayout.setBackgroundResource(R.color.EBEBEB);
                }
                // Unlike a chip tap, a popup tap must also push its index into the chip adapter
                // and refresh it, since the strip did not see the selection.
                linearLayout.setOnClickListener(v -> {
                    popWindow.dismiss();
                    if (index == currentItemPos) return;
                    if (current != null) {
                        current.setBackgroundResource(R.drawable.selector_alart_type_bg);
                    }
                    linearLayout.setBackgroundResource(R.color.EBEBEB);
                    current = linearLayout;
                    cancelSearch();
                    currentItemPos = index;
                    locationId = boxInfo.locationId;
                    horizontalAdapter.currPosition = index;
                    horizontalAdapter.notifyDataSetChanged();
                    binding.rvBoxHorizontal.smoothScrollToPosition(index);
                    loadBoxData(boxInfo);
                });
            }
            dataChanged = false;
        }

        // popWindow stays null until a build has run, so tapping "more" before any rows arrive
        // shows nothing.
        if (popWindow != null) {
            // The popup is anchored 23 dp from the right and 90 dp from the top. The screen is
            // dimmed to 0.4 alpha, and the dismiss listener sets it back to 1.
            popWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
                    DensityUtil.dp2px(23), DensityUtil.dp2px(90));
            activity.setBgAlpha(0.4f);
            if (menuPosition >= 0) {
                // The scroll is posted so that it runs after the newly shown popup has been laid
                // out.
                handler.post(() -> listMenu.smoothScrollTo(0, menuPosition));
            }
        }
    }

    /**
     * A value of -1 means no popup scroll is pending.
     */
    int menuPosition = -1;
    /**
     * Runs the debounced search and the posted popup scroll on the thread that created the
     * fragment.
     */
    Handler handler = new Handler();

    private void initMenu() {
        Api.getInstance().getElectricSubArea(locationId, new Callback() {
            @Override
            public void onResponse(String response) {
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
                // If parsing throws, infoBean keeps its earlier value, or null on the first load.
                try {
                    infoBean = new Gson().fromJson(response, BoxInfoBean.class);
                } catch (Exception e) {
                }
                // A code other than 1 only shows the server message as a toast; any rows in the
                // reply are still used.
                if (infoBean != null && infoBean.code != 1) {
                    MyToast.show(infoBean.message);
                }
                BoxInfoBean.BoxInfo boxInfo = null;
                if (infoBean != null && infoBean.rows != null) {
                    int size = infoBean.rows.size();
                    if (size > 0) {
                        // A negative position means an add flow just returned. The chip is
                        // reselected by matching locationName against pName. If nothing matches,
                        // the first chip is selected below.
                        if (currentItemPos <= -1) {
                            for (int i = 0; i < size; i++) {
                                BoxInfoBean.BoxInfo info = infoBean.rows.get(i);
                                if (!TextUtils.equals(info.locationName, pName)) continue;
                                boxInfo = info;
                                currentItemPos = i;
                                break;
                            }
                        } else if (size > currentItemPos) {
                            boxInfo = infoBean.rows.get(currentItemPos);
                        }
                        // Worked cases with 4 rows: currentItemPos 2 selects row 2; a stale 6
                        // matches no branch above and falls back to row 0; -1 with no name match
                        // stays -1 and is also set to row 0.
                        if (currentItemPos < 0 || currentItemPos >= size) {
                            currentItemPos = 0;
                            boxInfo = infoBean.rows.get(0);
                        }
                    }
                    // currPosition is set before the data goes in so the strip draws the right
                    // highlight, and dataChanged makes the next "more" tap rebuild the popup.
                    dataChanged = true;
                    horizontalAdapter.currPosition = currentItemPos;
                    horizontalAdapter.addWithClearDatas(infoBean.rows);
                    binding.rvBoxHorizontal.smoothScrollToPosition(currentItemPos);
                }
                if (boxInfo != null) {
                    loadBoxData(boxInfo);
                } else {
                    // With no rows there is nothing to load, so the grid is emptied and shows the
                    // no-data layout.
                    verticalAdapter.setNewData(null);
                    verticalAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onError(volleyError);
            }
        });
    }

    Boolean dataChanged = false; //菜单如果没有数据改动，则不需要每次去重新生产一个menu

    /**
     * Example: with currentPath "|1|" and a row path "|1|5|", the paths differ, so pathName
     * becomes the root name plus ">" and the row's pathName, and pName becomes the row's name.
     * With equal paths, a row named "全部" uses currentPathName; any other keeps the root name and
     * pName stays the chosen area's name.
     */
    private void setPathInfo(BoxInfoBean.BoxInfo boxInfo) {
        path = boxInfo.path;
        pName = pLocationName;
        pathName = Constant.LOCATION_NAME;
        if (!TextUtils.equals(currentPath, path)) {
            pathName += (">" + boxInfo.pathName);
            pName = boxInfo.locationName;
        } else if (TextUtils.equals(boxInfo.locationName, "全部")) {
            pathName = currentPathName;
        }
    }

    private void loadBoxData(BoxInfoBean.BoxInfo boxInfo) {
        if (boxInfo == null) return;
        currentArea = boxInfo;
        // The keyword is captured at request time so the callbacks can tell whether the user has
        // typed since.
        String reqKeyword = keyword;
        Api.getInstance().getElectricBox(boxInfo.locationId, keyword, boxInfo.isCommonlyArea, boxInfo.isParentArea,
                new CallbackWithId() {
                    @Override
                    public void onResponse(String response, String reqId) {
                        // currentArea always holds the area most recently passed to loadBoxData, so a
                        // response whose reqId differs from that area's locationId + isParentArea,
                        // or that was asked with another keyword than the current one, belongs to
                        // an older request and is dropped. Without this, a slow earlier reply could
                        // overwrite the list for the area or keyword now shown.
                        if (!TextUtils.equals(currentArea.locationId + currentArea.isParentArea, reqId) || !TextUtils.equals(keyword, reqKeyword)) return;
                        if (binding.swipeRefresh.isRefreshing()) {
                            binding.swipeRefresh.setRefreshing(false);
                        }
                        boolean hasData = false;
                        // This row has passed the stale-reply check, so the path info always
                        // describes the area now on screen.
                        setPathInfo(boxInfo);
                        try {
                            BoxDataBean boxDataBean = new Gson().fromJson(response, BoxDataBean.class);
                            if (boxDataBean != null) {
                                // locationId moves to the row's area only when the reply parses to
                                // a non-null bean.
                                locationId = boxInfo.locationId;
                                binding.tvBoxCount.setText(boxInfo.totalNum);
                                // The list is emptied first so that a reply with no rows leaves
                                // the grid empty and the empty view below shows.
                                verticalAdapter.setNewData(null);
                                if (isNotEmpty(boxDataBean.rows)) {
                                    hasData = true;
                                    verticalAdapter.setNewData(boxDataBean.rows);
                                }
                            }

                            int layoutResId;
                            if (!hasData) {//没有数据
                                // The count shows 0 here whatever the row's totalNum said.
                                binding.tvBoxCount.setText("0");
                                if (TextUtils.isEmpty(keyword)) {//默认加载没有数据页面
                                    layoutResId = R.layout.list_nodata;
                                } else {
                                    layoutResId = R.layout.list_search_nodata;
                                }
                                verticalAdapter.setEmptyView(getLayoutInflater().inflate(layoutResId, null));
                            }
                        } catch (Exception e) {
                            //序列化出错
                            binding.tvBoxCount.setText("");
                            onError(new ParseError(e));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError, String reqId) {
                        if (!TextUtils.equals(currentArea.locationId + currentArea.isParentArea, reqId) || !TextUtils.equals(keyword, reqKeyword)) return;
                        binding.tvBoxCount.setText("");
                        onError(volleyError);
                    }
                });
    }

    /**
     * Returns false for a null list as well as an empty one.
     */
    boolean isNotEmpty(List<BoxDataBean.BoxData> rows) {
        if (rows != null && rows.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the error view by cause. When offline, it shows the local error view and wires its
     * reload link. When online, a ClientError gets the client error view; any other error gets the
     * server error view, with the error code hidden for timeouts.
     */
    private void onError(VolleyError volleyError) {
        if (binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(false);
        }
        try {
            verticalAdapter.setNewData(null);
            boolean networkAvailable = NetUtils.isNetworkAvailable();
            View emptyView = getLayoutInflater().inflate(networkAvailable ? (volleyError instanceof ClientError ? R.layout.list_client_error : R.layout.list_server_error) : R.layout.list_local_error, null);
            verticalAdapter.setEmptyView(emptyView);
            if (!networkAvailable) {
                View reload = emptyView.findViewById(R.id.tv_reload);
                if (reload != null) {
                    reload.setOnClickListener(v -> reload());
                }
            } else {
                if (volleyError instanceof TimeoutError) {
                    View view = emptyView.findViewById(R.id.errorCode);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // If building the error view throws, a toast reports the same three cases instead.
            MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : (volleyError instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！"));
        }

        // A ServerError runs the token check whether or not the error view was shown.
        if (volleyError instanceof ServerError) {
            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // A cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 100) { //选择区域
            // The area picker returns its path, pathName, locationName and locationId. The new
            // area then starts from its first chip.
            currentPath = data.getStringExtra("path");
            currentPathName = data.getStringExtra("pathName");
            pLocationName = data.getStringExtra("locationName");
            binding.tvAreaName.setText(pLocationName);
            pLocationId = data.getStringExtra("locationId");
            currentItemPos = 0;
            reload();
        } else if (requestCode == 4) { //添加成功,刷新
            // -1 makes initMenu reselect the chip whose name equals pName, which was set when the
            // add screen opened.
            currentItemPos = -1;
            reload();
        } else if (requestCode == 5) {
            currentItemPos = -1;
            // RESULT_OK selects the first chip. Any other non-cancel result
            // reselects the chip by name.
            if (resultCode == Activity.RESULT_OK) {
                currentItemPos = 0;
            }
            reload();
        }
    }

    private void reload() {
        // An empty pLocationId makes reload do nothing. Otherwise the keyword is dropped and the
        // sub-area menu is fetched again, which then reloads the boxes.
        if (!TextUtils.isEmpty(pLocationId)) {
            locationId = pLocationId;
            keyword = null;
            initMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more: {
                showPopWindow(v);
                break;
            }
            case R.id.tv_area_name: {
                // The picker gets the current path so that it can show the area selected now; its
                // result comes back under request 100.
                cancelSearch();
                Intent intent = new Intent(activity, SceneActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("path", currentPath);
                intent.putExtra("pathName", currentPathName);
                startActivityForResult(intent, 100);
                break;
            }
            case R.id.btnClear: { //清空关键字
                // searchMode is set before clearing so that the empty text still posts a
                // debounced, unfiltered reload of the current area.
                searchMode = true;
                binding.txtKeyword.setText("");
                break;
            }
            case R.id.btnCancel: { //取消搜索
                // Passing true leaves searchMode on while the text is cleared, so a non-empty
                // keyword being cleared posts a debounced reload without the keyword; a cancel
                // with no keyword reloads nothing.
                cancelSearch(true);
                break;
            }
            case R.id.ll_search: { //搜索
                startSearch();
                break;
            }
            case R.id.tv_box_add: { //添加电箱
                // currentArea is set only after some area has been requested. Before that, the add
                // screen has no parent id.
                if (currentArea == null) {
                    MyToast.show("参数有误，无法添加电箱");
                    return;
                }
                cancelSearch();
                Intent intent = new Intent(App.getInstance(), SceneAddActivity.class);
                // These extras pass the add screen its breadcrumb and parent; the result arrives
                // under request 4, which triggers reselect by name.
                intent.putExtra("pathName", pathName);
                intent.putExtra("path", path);
                intent.putExtra("pName", pName);
                intent.putExtra("pid", currentArea.locationId);
                intent.putExtra("type", "2"); //电箱
                intent.putExtra("level", "1");
                intent.putExtra("name", "");
                intent.putExtra("id", "");
                intent.putExtra("canSelectParent", true);
                startActivityForResult(intent, 4);
                break;
            }
        }
    }

    private InputMethodManager getSoftInput() {
        // The input method service is fetched once and then reused.
        if (imm == null) {
            imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        return imm;
    }

    Runnable reLoad = new Runnable() {
        @Override
        public void run() {
            // Reloads the area last requested with whatever keyword is current; before any area is
            // set, loadBoxData returns at once.
            loadBoxData(currentArea);
        }
    };
    InputMethodManager imm;

    private void startSearch() {
        binding.lineSelect.setVisibility(View.GONE);
        binding.lineKeyword.setVisibility(View.VISIBLE);
        binding.txtKeyword.setFocusable(true);
        binding.txtKeyword.setFocusableInTouchMode(true);
        binding.txtKeyword.requestFocus();
        // Shows the soft keyboard for the keyword field just focused.
        getSoftInput().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Turned on last so that only text typed from now on triggers queries.
        searchMode = true;
    }

    private void cancelSearch() {
        // The default leaves search mode off, so clearing the text does not query again.
        cancelSearch(false);
    }

    private void cancelSearch(boolean refresh) {
        binding.txtKeyword.clearFocus();
        getSoftInput().hideSoftInputFromWindow(binding.txtKeyword.getWindowToken(), 0);
        // searchMode must be set before the text is cleared, because that clear runs the watcher
        // at once and the flag decides whether it posts a reload.
        searchMode = refresh;
        if (!TextUtils.isEmpty(keyword)) {
            binding.txtKeyword.setText("");
        }
        binding.lineSelect.setVisibility(View.VISIBLE);
        binding.lineKeyword.setVisibility(View.GONE);
    }

}
