/*
 * Shows the user's message list, one page at a time. Pull-to-refresh and the first load call
 * loadData, which requests page 1 and replaces the adapter's data. The adapter's load-more module
 * asks for page+1 and appends the rows it gets. The shared field page records the last page
 * appended. Tapping a row opens one of two detail screens chosen by messageType, then reports the
 * message as read. EventBus events, registered in onCreate and unregistered in onDestroy, update
 * the confirmation fields of one row.
 */
package com.valdanix.electricityplatform.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.adapter.InfoAdapter;
import com.valdanix.electricityplatform.alarm.AlarmDetail3Activity;
import com.valdanix.electricityplatform.alarm.AlarmDetailActivity;
import com.valdanix.electricityplatform.bean.AlarmBean;
import com.valdanix.electricityplatform.bean.Message;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {
    /**
     * Single list model; initial loads replace its data, load-more appends to it, and click and
     * event handlers edit its rows in place.
     */
    private InfoAdapter adapter;
    /**
     * 1-based index of the last page already in the adapter; loadData resets it and load-more only
     * moves it forward on a non-empty page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Needed for onMessage to receive events; onDestroy must unregister this or the bus keeps
        // a reference to the finished activity.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("消息记录");
        // Final so the refresh listener can hand it to loadData, which stops the spinner when the
        // request finishes.
        final SwipeRefreshLayout swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(swipe_refresh);
            }
        });
        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        // Starts with no items; the empty view set below shows until loadData returns.
        adapter = new InfoAdapter(R.layout.item_info,null);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("InfoActivity", "onLoadMoreRequested: "+(page+1));
                // Example: after the first load page is 1, so page 2 is requested, and page only
                // becomes 2 if that response holds rows.
                Api.getInstance().getUseMessageList(page+1, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            AlarmBean bean = new Gson().fromJson(response,AlarmBean.class);
                            if(null != bean && null != bean.result && bean.result.size()>0){
                                adapter.addData(bean.result);
                                page++;
                                // A page with fewer than 20 rows is taken as the last one: 7 rows
                                // ends loading, exactly 20 lets another request follow.
                                if(bean.result.size()<20){
                                    adapter.getLoadMoreModule().loadMoreEnd(false);
                                }else{
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                }
                            }else{
                                // No rows came back; the argument to loadMoreEnd is true only
                                // while page is still 1.
                                adapter.getLoadMoreModule().loadMoreEnd(page==1);
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Reads the adapter passed to the listener, so position indexes the list as
                // currently shown, including appended pages.
                final List<AlarmBean.ResultEntity> datas = adapter.getData();
                AlarmBean.ResultEntity entity = datas.get(position);
                AlarmAdapter.Bean bean = MyTextUtils.AlarmBean_ResultEntity2AlarmAdapter_Bean(entity);
                Intent intent = new Intent();
                // Alert-type messages open AlarmDetailActivity with the converted bean and the row
                // position; every other type opens AlarmDetail3Activity.
                if("告警消息".equals(datas.get(position).messageType)){//告警
                    intent.setClass(getActivity(), AlarmDetailActivity.class);
                    intent.putExtra("bean",bean);
                    intent.putExtra("pos", position);
                }else{
                    intent.putExtra("alarmId",bean.alarmId);
                    // Detail text joins path name, the ">>" separator, device name and alarm
                    // content with no space before the content.
                    intent.putExtra("content",entity.pathName+">>"+entity.deviceName+entity.alarmContent);
                    intent.setClass(getActivity(), AlarmDetail3Activity.class);
                }
                startActivity(intent);
                // The read report is sent after the detail screen starts, whatever its outcome.
                Api.getInstance().updateUserMessage(datas.get(position).messageId, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject object = new JSONObject(response);
                            // Only a string code of "1" counts as success; the row is then marked
                            // read locally and redrawn without reloading the list.
                            if(object.optString("code").equals("1")){
                                ((AlarmBean.ResultEntity) adapter.getData().get(position)).isRead = "1";
                                adapter.notifyItemChanged(position);
                            }
                        }catch (Exception e){}
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Three-way message: no network, a ClientError, or anything else treated
                        // as a connection or timeout failure.
                        MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！"
                                : (error instanceof ClientError) ? "加载失败，接口访问失败！"
                                : "加载失败，网络连接异常或者超时！");
                    }
                });
            }
        });
        // Loading placeholder; replaced by a no-data or error view depending on the first
        // response.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_loadding,null));
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());
        loadData(null);
    }

    private void loadData(final SwipeRefreshLayout swipe_refresh) {
        // Reset before the request, so a load-more after a refresh asks for page 2.
        page = 1;
        Api.getInstance().getUseMessageList(1, new Callback() {
            @Override
            public void onResponse(String response) {
                // Null when called from onCreate or a reload tap that had none; the spinner stops
                // on both success and error.
                if(null != swipe_refresh){
                    swipe_refresh.setRefreshing(false);
                }
                try{
                    AlarmBean bean = new Gson().fromJson(response,AlarmBean.class);
                    if(null != bean && null != bean.result && bean.result.size()>0){
                        // Replaces the whole list, dropping any pages added by load-more.
                        adapter.setNewData(bean.result);
                        if(bean.result.size()<20){
                            adapter.getLoadMoreModule().loadMoreEnd(false);
                        }else{
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }else{
                        // Only swaps the empty view; rows already shown are not cleared here.
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata,null));
                    }
                }catch (Exception e){}
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if(null != swipe_refresh){
                    swipe_refresh.setRefreshing(false);
                }
                try{
                    // Clears the list so the error empty view becomes visible.
                    adapter.setNewData(null);
                    boolean isNetWorkAvailable = NetUtils.isNetworkAvailable();
                    // No network gives the local error view; with network, a ClientError gives the
                    // client error view and any other error the server error view.
                    View view = getLayoutInflater().inflate(isNetWorkAvailable ? (error instanceof ClientError) ? R.layout.list_client_error : R.layout.list_server_error : R.layout.list_local_error,null);
                    adapter.setEmptyView(view);
                    if(!isNetWorkAvailable){
                        // Only the offline view gets a retry action, which reruns loadData with
                        // the same refresh layout.
                        View reload = view.findViewById(R.id.tv_reload);
                        if(null != reload){
                            reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(swipe_refresh);
                                }
                            });
                        }
                    }else{
                        // On a timeout the errorCode view, if the layout has one, is hidden.
                        if(error instanceof TimeoutError){
                            View errorCode = view.findViewById(R.id.errorCode);
                            if(null != errorCode){
                                errorCode.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Exception e){
                    // Fallback if building the error view throws: the same three-way message as a
                    // toast.
                    MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！"
                            : (error instanceof ClientError) ? "加载失败，接口访问失败！"
                            : "加载失败，网络连接异常或者超时！");
                }
                // A ServerError also asks App to check the token and possibly show its dialog,
                // after the error view is already in place.
                if(error instanceof ServerError){//token过期
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message message) {
        List<AlarmBean.ResultEntity> datas = adapter.getData();
        AlarmAdapter.Bean bean = message.bean;
        AlarmBean.ResultEntity entity = datas.get(message.pos);
        entity.confirmStatus = bean.confirmStatus;
        entity.personName = bean.personName;
        entity.confirmTime = bean.confirmTimeLong;
        adapter.notifyItemChanged(message.pos);
    }
}
