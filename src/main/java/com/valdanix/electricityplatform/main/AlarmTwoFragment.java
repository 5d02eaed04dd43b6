/*
 * Shows a pageable list of historical alarm records fetched through Api.alarmReport, filtered by
 * the signal name and keyword passed in through newInstance. onCreate reads the arguments and
 * starts the first-page request, and onCreateView builds the RecyclerView, the adapter and the
 * load-more listener; pull-to-refresh reruns loadData. loadData resets page to 1 and replaces the
 * list, while the load-more listener asks for page + 1 and appends, so both paths share the page
 * counter and the adapter. Empty and failed results swap the adapter's empty view for a layout
 * matched to the case.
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
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.HistoryAlarmAdapter;
import com.valdanix.electricityplatform.bean.HistoryAlarmBean;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

public class AlarmTwoFragment extends Fragment {
    HistoryAlarmAdapter adapter;
    /**
     * The last page number that was loaded; loadData resets it to 1 and load-more raises it only
     * after non-empty rows are appended.
     */
    int page = 1;
    /**
     * A response with fewer rows than this is taken as the last page; for example, 12 rows out of
     * 20 ends load-more.
     */
    private int pageSize = 20;
    String signalName;
    String keyword;

    public AlarmTwoFragment() {
        // Required empty public constructor
    }

    /**
     * The filters go into the arguments bundle because Android recreates fragments through the
     * empty constructor, and onCreate reads them back from there.
     */
    public static AlarmTwoFragment newInstance(String signalName, String keyword) {
        Bundle args = new Bundle();
        args.putString("signalName", signalName);
        args.putString("keyword", keyword);
        AlarmTwoFragment fragment = new AlarmTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_item, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        SwipeRefreshLayout swipe_refresh = view.findViewById(R.id.swipe_refresh);
        // The refresh layout is passed so that loadData can stop its spinner when either the
        // response or the error arrives.
        swipe_refresh.setOnRefreshListener(() -> loadData(swipe_refresh));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // Starts with no rows; loadData supplies the first page through setNewData.
        adapter = new HistoryAlarmAdapter(R.layout.item_alarm, null);
        //加载更多
        adapter.getLoadMoreModule().setLoadMoreView(new MyBaseLoadMoreView());
        // Requests page + 1 without changing page first, so an empty, failed or unparsable
        // response leaves page as it was and the next attempt asks for the same page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> Api.getInstance().alarmReport(page + 1, pageSize, keyword, signalName, new Callback() {
            @Override
            public void onResponse(String string) {
                try {
                    HistoryAlarmBean beans = new Gson().fromJson(string, HistoryAlarmBean.class);
                    if (beans != null && beans.data != null && beans.data.rows != null && beans.data.rows.size() > 0) {
                        adapter.addData(beans.data.rows);
                        page += 1;
                        if (beans.data.rows.size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                        } else {
                            //成功：显示结果 和 加载更多按钮，然后关闭动画
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else {
                        //加载完毕，显示结果 和 "加载完毕"的提示
                        adapter.getLoadMoreModule().loadMoreEnd(page == 1);
                    }

                } catch (Exception e) {
                    // Any exception while parsing or appending marks this load-more attempt as
                    // failed rather than ended.
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.getLoadMoreModule().loadMoreFail();
                // A ServerError goes to the app's token check instead of a toast; for other errors
                // the message depends first on network availability, then on whether the error is
                // a ClientError.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                } else {
                    MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : error instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                }
            }
        }));
        // The loading placeholder is shown until the first response fills the list or replaces
        // this empty view.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding, null));
        rv.setAdapter(adapter);//给RecyclerView设置适配器
        rv.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            signalName = getArguments().getString("signalName");
            keyword = getArguments().getString("keyword");
        }
        // The first page is requested as soon as the filters are known, without waiting for the
        // pull-to-refresh gesture.
        loadData(null);
    }

    private void loadData(SwipeRefreshLayout swipe_refresh) {
        // Resetting here means a refresh after several load-mores starts again from page 1, and
        // the next load-more asks for page 2.
        page = 1;
        Api.getInstance().alarmReport(page, pageSize, keyword, signalName, new Callback() {
            @Override
            public void onResponse(String string) {
                if (swipe_refresh != null)
                    swipe_refresh.setRefreshing(false);
                try {
                    HistoryAlarmBean beans = new Gson().fromJson(string, HistoryAlarmBean.class);
                    if (beans != null && beans.data != null && beans.data.rows != null && beans.data.rows.size() > 0) {
                        // This replaces every row, dropping any pages that load-more appended
                        // earlier.
                        adapter.setNewData(beans.data.rows);
                        if (beans.data.rows.size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                        } else {
                            //成功：显示结果 和 加载更多按钮，然后关闭动画
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else {
                        adapter.setNewData(null);
                        // With both filters empty the plain no-data layout is used; if either is
                        // set, the search no-data layout is used.
                        adapter.setEmptyView(getLayoutInflater().inflate(TextUtils.isEmpty(keyword) && TextUtils.isEmpty(signalName) ? R.layout.list_nodata : R.layout.list_search_nodata, null));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the list keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe_refresh != null)
                    swipe_refresh.setRefreshing(false);
                try {
                    adapter.setNewData(null);
                    boolean isNetworkAvailable = NetUtils.isNetworkAvailable();
                    // With no network the local error layout is chosen; with network, a
                    // ClientError gets the client error layout and anything else, timeouts
                    // included, gets the server error layout.
                    View view = getLayoutInflater().inflate(
                            isNetworkAvailable ? error instanceof ClientError ? R.layout.list_client_error : R.layout.list_server_error : R.layout.list_local_error, null);
                    adapter.setEmptyView(view);
                    // Only the local error layout gets a reload handler, which reruns loadData
                    // with the same refresh layout.
                    if (!isNetworkAvailable) {
                        View tv_reload = view.findViewById(R.id.tv_reload);
                        if (tv_reload != null)
                            tv_reload.setOnClickListener(v -> loadData(swipe_refresh));
                    } else {
                        // A timeout reuses the server error layout but hides its errorCode view.
                        if (error instanceof TimeoutError) {
                            View errorCode = view.findViewById(R.id.errorCode);
                            if (errorCode != null)
                                errorCode.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // If building or wiring the error view throws, a toast is shown instead, using
                    // the same message rules as load-more failures.
                    MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : error instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                }
                // The token check runs for every ServerError, whether or not the error view was
                // set up successfully.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }


    /**
     * Supplies the custom load-more footer: getRootView inflates the footer layout, and each other
     * getter returns the child view for one load-more state, looked up by id through the holder.
     */
    class MyBaseLoadMoreView extends BaseLoadMoreView {
        @Override
        public View getRootView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.my_brvah_quick_view_load_more, parent, false);
        }

        @Override
        public View getLoadingView(BaseViewHolder holder) {
            return holder.getView(R.id.load_more_loading_view);
        }

        @Override
        public View getLoadComplete(BaseViewHolder holder) {
            return holder.getView(R.id.load_more_load_complete_view);
        }

        @Override
        public View getLoadEndView(BaseViewHolder holder) {
            return holder.getView(R.id.load_more_load_end_view);
        }

        @Override
        public View getLoadFailView(BaseViewHolder holder) {
            return holder.getView(R.id.load_more_load_fail_view);
        }
    }
}
