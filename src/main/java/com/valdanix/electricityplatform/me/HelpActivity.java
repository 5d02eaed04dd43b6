/*
 * Lists feedback records filtered by the selected tab, one page at a time. loadData resets to page
 * 1 and replaces the list, while the adapter's load-more module fetches page + 1 and appends to
 * it. Both requests send the shared handleState, so switching tabs reloads from page 1 with the
 * new filter. Pull-to-refresh, and returning from HelpAddActivity with RESULT_OK, also call
 * loadData. A page with fewer than 20 rows ends load-more.
 */
package com.valdanix.electricityplatform.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.HelpAdapter;
import com.valdanix.electricityplatform.bean.QuestionBean;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpBinding;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    ActivityMeHelpBinding binding;
    HelpAdapter adapter;
    /**
     * 1-based number of the last page loaded into the adapter.
     */
    private int page = 1;
    /**
     * Initial backing list for the adapter; loadData reassigns it to the parsed rows before
     * handing it to setNewInstance.
     */
    private List<QuestionBean> datas = new ArrayList<>();
    /**
     * Filter sent with every request, equal to the selected tab position plus one, so the first
     * tab gives 1.
     */
    int handleState = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 matches the request code used when opening HelpAddActivity; a cancelled add leaves the
        // list untouched.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            loadData(null);
        }
    }
    /**
     * Inflates item_text_tab as the selected tab's custom view; unselecting sets null, which
     * restores the default tab look.
     */
    private TextView getTextView(CharSequence text) {
        TextView tab = (TextView)getLayoutInflater().inflate(R.layout.item_text_tab, null);
        tab.setText(text);
        return tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_me_help);

        binding.bar.tvTitle.setText("反馈记录");
        binding.bar.ivBack.setOnClickListener(v -> finish());
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_add);
        binding.bar.ivMore.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, HelpAddActivity.class), 4);
        });

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The third tab (position 2) gives handleState 3. null is passed because there is
                // no swipe spinner to stop.
                handleState = tab.getPosition() + 1;
                loadData(null);
                tab.setCustomView(getTextView(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener does not fire for the tab that is already selected at start, so tab 0 gets
        // its custom view here.
        TabLayout.Tab tab = binding.tabLayout.getTabAt(0);
        tab.setCustomView(getTextView(tab.getText()));

        RecyclerView rv = binding.rv;
        SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefresh;
        // The layout is passed through so the callbacks can stop its spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadData(swipeRefreshLayout);
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new HelpAdapter(R.layout.item_help, datas);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                ApiQ.getInstance().getQuestionsList((page + 1), handleState, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        // 有数据则追加；不足一页时结束加载更多
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike loadData, the code field is not checked here; a missing data
                            // object throws and is only printed.
                            List<QuestionBean> data = new Gson().fromJson(jsonObject.getJSONObject("data").optString("rows"), new TypeToken<List<QuestionBean>>() {
                            }.getType());
                            if (data != null && data.size() > 0) {
                                adapter.addData(data);
                                page++;
                                // 20 is the page size: a full page of 20 rows marks loading
                                // complete so more may follow, while 7 rows ends load-more.
                                if (data.size() < 20) {
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                } else {
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            } else {
                                // Passes true only while nothing beyond the first page has been
                                // appended.
                                adapter.getLoadMoreModule().loadMoreEnd(page == 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Uses the same error mapping as the version check in the About screen,
                        // but only as a toast; the list is left as it was.
                        if (error instanceof ServerError) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            String msg = "";
                            if (!NetUtils.isNetworkAvailable()) {
                                msg = "网络不给力，请稍后重试！";
                            } else if (error instanceof ClientError) {
                                msg = "加载失败，接口访问失败！";
                            } else {
                                msg = "加载失败，网络连接异常或者超时！";
                            }
                            MyToast.show(msg);
                        }
                    }
                });
            }
        });

        // Loading placeholder until the first response replaces it.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());
        loadData(null);
    }

    private void loadData(SwipeRefreshLayout swipe_refresh) {
        // Resetting first means a load-more after any reload continues from page 2.
        page = 1;
        ApiQ.getInstance().getQuestionsList(page, handleState, new Callback() {
            @Override
            public void onResponse(String response) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                // Once any response arrives, the placeholder gives way to the no-data view, which
                // only appears while the list is empty.
                adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint signals success with the string "success", not a number.
                    if ("success".equals(jsonObject.optString("code"))) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        datas = new Gson().fromJson(object.optString("rows"), new TypeToken<List<QuestionBean>>() {
                        }.getType());
                        if (datas != null && datas.size() > 0) {
                            // Replaces the adapter's data with the freshly parsed list, dropping
                            // any appended pages.
                            adapter.setNewInstance(datas);
                            if (datas.size() < 20) {
                                adapter.getLoadMoreModule().loadMoreEnd(false);
                            } else {
                                adapter.getLoadMoreModule().loadMoreComplete();
                            }
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                        }
                    } else {
                        String msg = jsonObject.optString("message");
                        // This one specific server message is treated as a lost session and opens
                        // the token check dialog.
                        if (TextUtils.equals(msg, "问题反馈接口-查询数据出错")) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            MyToast.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                try {
                    // Clearing the list lets the error layout appear as the empty view.
                    adapter.setNewData(null);

                    boolean networkAvailable = NetUtils.isNetworkAvailable();
                    // No network gives list_local_error; with a network, a ClientError gives
                    // list_client_error and anything else list_server_error.
                    View inflate = getLayoutInflater().inflate(networkAvailable ? error instanceof ClientError ? R.layout.list_client_error : R.layout.list_server_error : R.layout.list_local_error, null);
                    adapter.setEmptyView(inflate);
                    // Only the offline layout gets a reload action, which retries with the same
                    // swipe layout.
                    if (!networkAvailable) {
                        View tv_reload = inflate.findViewById(R.id.tv_reload);
                        if (tv_reload != null) {
                            tv_reload.setOnClickListener(v -> {
                                loadData(swipe_refresh);
                            });
                        }
                    } else if (error instanceof TimeoutError) {
                        // 网络连接超时，不显示错误码
                        View errorCode = inflate.findViewById(R.id.errorCode);
                        if (errorCode != null) {
                            errorCode.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    String msg = "";
                    if (!NetUtils.isNetworkAvailable()) {
                        msg = "网络不给力，请稍后重试！";
                    } else if (error instanceof ClientError) {
                        msg = "加载失败，接口访问失败！";
                    } else {
                        msg = "加载失败，网络连接异常或者超时！";
                    }
                    MyToast.show(msg);
                }
                // A ServerError also opens the token check, after the error layout is already in
                // place.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }
}
