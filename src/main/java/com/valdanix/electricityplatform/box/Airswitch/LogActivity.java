/*
 * Shows a paged list of switch open/close log records for the device named by the intent's
 * "deviceId" extra, limited to the startTime–endTime window. loadData fetches page 1 and replaces
 * the list, both on first open and on pull-to-refresh. The load-more listener fetches the
 * following pages and appends them. Both paths share the page counter and pageSize, and each
 * treats a page shorter than pageSize as the last one. On a failed first-page request, the list's
 * empty view is replaced with an error layout that matches the failure.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.LogAdapter;
import com.valdanix.electricityplatform.bean.BaseResultBean;
import com.valdanix.electricityplatform.bean.SwitchLogBean;
import com.valdanix.electricityplatform.databinding.ActivitySwitchLogBinding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

public class LogActivity extends BaseActivity {
    private ActivitySwitchLogBinding binding;
    private String TAG = LogActivity.class.getSimpleName();

    LogAdapter adapter;

    /**
     * page is 1-based. loadData resets it to 1, load-more raises it before each request, and a
     * failed load-more lowers it again.
     */
    int page = 1, pageSize = 20;
    /**
     * Both bounds are computed once, when the activity is constructed, so every later refresh and
     * load-more queries the same window.
     */
    String startTime = MyDate.getMonthStr(-3);
    String endTime = MyDate.getNowStr();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_log);
        // This call sets the content view last, so the views held by binding are the ones on
        // screen.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_switch_log, null);
        binding.bar.tvTitle.setText("分合闸日志");
        binding.bar.ivBack.setOnClickListener(v -> {
            finish();
        });
        String deviceId = getIntent().getStringExtra("deviceId");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rv.setLayoutManager(manager);
        // The adapter starts with no rows, so the loading layout set as its empty view is what
        // shows until the first response arrives.
        adapter = new LogAdapter(R.layout.item_log, null);
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        // Each load-more request asks for the page after the last one loaded, with the same window
        // and pageSize as loadData.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            page++;
            Log.d(TAG, "onLoadMoreRequested: " + page);
            Api.getInstance().findPageByCondition(deviceId, page, pageSize, startTime, endTime, new Callback() {
                @Override
                public void onResponse(String res) {
                    try {
                        BaseResultBean<SwitchLogBean> bean = new Gson().fromJson(res, new TypeToken<BaseResultBean<SwitchLogBean>>() {
                        }.getType());
                        // A full page means more may follow: 20 rows with pageSize 20 calls
                        // loadMoreComplete, while 7 rows calls loadMoreEnd. A page with no rows
                        // also ends loading, passing true only when page equals 1.
                        if (bean != null && bean.data != null && bean.data.rows != null && bean.data.rows.size() > 0) {
                            adapter.addData(bean.data.rows);
                            if (bean.data.rows.size() < pageSize) {
                                adapter.getLoadMoreModule().loadMoreEnd(false);
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd(page == 1);
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Undoing the increment makes the next load-more attempt request the same page
                    // again.
                    page--;
                    adapter.getLoadMoreModule().loadMoreFail();
                    MyToast.show(volleyError.toString());
                }
            });
        });
        binding.rv.setAdapter(adapter);
        binding.rv.setItemAnimator(new DefaultItemAnimator());
        binding.swipeRefresh.setOnRefreshListener(() -> {
            loadData(binding.swipeRefresh, deviceId);
        });
        loadData(null, deviceId);
    }

    /**
     * swipe_refresh is null on the first load, when no refresh spinner is showing. Pull-to-refresh
     * passes the layout so its spinner can be stopped on either outcome.
     */
    private void loadData(SwipeRefreshLayout swipe_refresh, String deviceId) {
        page = 1;
        Api.getInstance().findPageByCondition(deviceId, page, pageSize, startTime, endTime, new Callback() {
            @Override
            public void onResponse(String res) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                try {
                    BaseResultBean<SwitchLogBean> bean = new Gson().fromJson(res, new TypeToken<BaseResultBean<SwitchLogBean>>() {
                    }.getType());
                    // The prompt text is visible only while there are rows to show.
                    if (bean != null && bean.data != null && bean.data.rows != null && bean.data.rows.size() > 0) {
                        binding.tvPrompt.setVisibility(View.VISIBLE);
                        // setNewData replaces all rows, dropping any pages appended by earlier
                        // load-more calls.
                        adapter.setNewData(bean.data.rows);
                        if (bean.data.rows.size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else {
                        binding.tvPrompt.setVisibility(View.GONE);
                        // An empty first page swaps the loading view for the no-data layout.
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                // Clearing the rows makes the error empty view set below visible.
                adapter.setNewData(null);
                try {
                    boolean net = NetUtils.isNetworkAvailable();
                    // With no network the local-error layout is used. With a network, a
                    // ClientError gets the client-error layout and any other error gets the
                    // server-error layout. For example, a TimeoutError while online shows the
                    // server-error layout with its errorCode view hidden.
                    View error = getLayoutInflater().inflate(net ? volleyError instanceof ClientError ? R.layout.list_client_error : R.layout.list_server_error : R.layout.list_local_error, null);
                    adapter.setEmptyView(error);
                    if (!net) {
                        // Only the local-error layout gets a reload handler, which reruns loadData
                        // with the same refresh layout and device.
                        View reload = error.findViewById(R.id.tv_reload);
                        if (reload != null) {
                            reload.setOnClickListener(v -> {
                                loadData(swipe_refresh, deviceId);
                            });
                        }
                    } else if (volleyError instanceof TimeoutError) {
                        View errorCode = error.findViewById(R.id.errorCode);
                        if (errorCode != null) {
                            errorCode.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // This fallback toast picks its text by the same network and ClientError test,
                    // in case building the error view fails.
                    MyToast.show(NetUtils.isNetworkAvailable() ? volleyError instanceof ClientError ?
                            "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！" : "网络不给力，请稍后重试！");
                }
                // A ServerError also triggers the app-wide token check, which may show the
                // login-lost dialog.
                if (volleyError instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }
}
