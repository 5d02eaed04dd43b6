/*
 * Lists current alarms for one signalName and keyword filter, fetched page by page from
 * Api.getCurrentAlarm and shown through AlarmAdapter. loadData resets page to 1 and replaces the
 * whole list. It is started from onCreate and from pull-to-refresh. The load-more listener
 * requests page + 1 and advances page only when rows arrive; a page shorter than 20 rows marks the
 * end of the data. Empty results and request errors swap the adapter's empty view for a no-data,
 * search-no-data or error layout. EventBus Message events rewrite one row in place.
 */
package com.valdanix.electricityplatform.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.bean.Message;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmOneFragment extends Fragment {

    AlarmAdapter adapter;
    /**
     * Initial empty list handed to the adapter. loadData later points this field at the parsed
     * list.
     */
    private List<AlarmAdapter.Bean> datas = new ArrayList<>();
    /**
     * Number of the last page loaded, 1-based.
     */
    int page = 1;
    String signalName;
    String keyword;
    /**
     * Set in onDestroy; callbacks check it before inflating empty views with getLayoutInflater.
     */
    boolean isDestroy = false;


    /**
     * The filters travel in the arguments Bundle and are read back in onCreate; null means no
     * filter.
     */
    public static AlarmOneFragment newInstance(String signalName, String keyword) {
        Bundle args = new Bundle();
        args.putString("signalName", signalName);
        args.putString("keyword", keyword);
        AlarmOneFragment fragment = new AlarmOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_item, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        SwipeRefreshLayout swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // Passing the refresh layout lets loadData stop its spinner when the response arrives.
        swipe_refresh.setOnRefreshListener(() -> loadData(swipe_refresh));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置垂直布局
        rv.setLayoutManager(mLayoutManager);
        adapter = new AlarmAdapter(getActivity(), R.layout.item_alarm, datas);
        // page is incremented only after rows arrive, so a failed load-more asks for the same page
        // number again.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() ->
                Api.getInstance().getCurrentAlarm(page + 1, keyword, signalName, new Callback() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            JSONArray rows = object.optJSONArray("rows");
                            List<AlarmAdapter.Bean> newData = new Gson().fromJson(rows.toString(), new TypeToken<List<AlarmAdapter.Bean>>() {
                            }.getType());
                            // An empty page ends loading; loadMoreEnd gets true only while no page
                            // beyond the first has been loaded.
                            if (null == newData || newData.size() <= 0) {
                                adapter.getLoadMoreModule().loadMoreEnd(page == 1);
                            } else {
                                adapter.addData(newData);
                                page++;
                                // A full page of 20 rows may have more after it, while a shorter
                                // page is the last one. For example, 20 rows lead to
                                // loadMoreComplete and 7 rows lead to loadMoreEnd.
                                if (newData.size() < 20) {
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                } else {
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure marks the load-more as failed, leaving it open to
                            // retry.
                            adapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        adapter.getLoadMoreModule().loadMoreFail();
                        // A ServerError goes to App's token check instead of a toast.
                        if (volleyError instanceof ServerError) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            String msg;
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
                    }
                }));
        // Loading placeholder shown until loadData sets a no-data or error view or fills the list.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());// 设置默认动画
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            signalName = getArguments().getString("signalName");
            keyword = getArguments().getString("keyword");
        }
        // Registered here and unregistered in onDestroy, so Message events arrive for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        // First load for page 1; there is no refresh spinner to stop yet.
        loadData(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * message.pos indexes the adapter's data. MyTextUtils.updateAlarmById applies message.bean to
     * that row, and then only that item is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message message) {
        AlarmAdapter.Bean bean = adapter.getData().get(message.pos);
        MyTextUtils.updateAlarmById(bean, message.bean);
        adapter.notifyItemChanged(message.pos);
    }

    /**
     * Reloads from page 1 and replaces the adapter data instead of appending to it.
     */
    private void loadData(SwipeRefreshLayout swipe_refresh) {
        page = 1;
        Api.getInstance().getCurrentAlarm(page, keyword, signalName, new Callback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray rows = object.optJSONArray("rows");
                    // A missing "rows" array makes rows null; the resulting exception is caught
                    // below and the list is left as it was.
                    datas = new Gson().fromJson(rows.toString(), new TypeToken<List<AlarmAdapter.Bean>>() {
                    }.getType());
                    // No rows clears the list. The search-no-data layout is used when keyword or
                    // signalName is non-empty, and the plain no-data layout otherwise.
                    if (null == datas || datas.size() <= 0) {
                        adapter.setNewData(null);
                        int id = R.layout.list_nodata;
                        if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(signalName))
                            id = R.layout.list_search_nodata;
                        if (!isDestroy)
                            adapter.setEmptyView(getLayoutInflater().inflate(id, null));
                    } else {
                        adapter.setNewData(datas);
                        // Same 20-row page rule as in load-more.
                        if (datas.size() < 20) {
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                    if (null != swipe_refresh) {
                        swipe_refresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The spinner is stopped first, so it does not stay on if the layout work below
                // throws.
                if (null != swipe_refresh) {
                    swipe_refresh.setRefreshing(false);
                }
                try {
                    adapter.setNewData(null);
                    boolean available = NetUtils.isNetworkAvailable();

                    if (!isDestroy) {
                        // The layout is chosen as follows: no network gives list_local_error, a
                        // ClientError with network gives list_client_error, and anything else
                        // gives list_server_error.
                        View view = getLayoutInflater().inflate(available ? volleyError instanceof ClientError ? R.layout.list_client_error : R.layout.list_server_error : R.layout.list_local_error, null);
                        adapter.setEmptyView(view);
                        if (!available) {
                            // Only the offline layout gets a reload link, which retries loadData
                            // with the same refresh layout.
                            View reload = view.findViewById(R.id.tv_reload);
                            if (null != reload) reload.setOnClickListener(v -> loadData(swipe_refresh));
                        } else {
                            // A timeout has no status code, so the errorCode view is hidden.
                            if (volleyError instanceof TimeoutError) {
                                View errorCode = view.findViewById(R.id.errorCode);
                                if (null != errorCode) errorCode.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the error view cannot be shown, the same three-way message appears as a
                    // toast instead.
                    String msg;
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
                // A ServerError also starts App's token check, whether or not the error view was
                // shown.
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });

    }
}
