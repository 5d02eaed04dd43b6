/*
 * Shows the realtime signal readings of one device, fetched by the id passed in the launching
 * intent, as a list with a keyword filter. onCreate wires the toolbar, list, pull-to-refresh and
 * search bar, then calls loadData; a successful response is parsed into bean and handed to
 * setData, which rebuilds the shared data list from bean, filtered by keyword. Typing in the
 * search box updates keyword and reruns setData over the cached bean without a new request. Failed
 * requests clear the list and install an empty view chosen by network availability and error type.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.AirDeviceRealBean;
import com.valdanix.electricityplatform.databinding.ActivityRealtimeBinding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RealtimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "deviceId" intent extra before the first loadData and passed unchanged to
     * every request.
     */
    String deviceId;
    private ActivityRealtimeBinding binding;
    /**
     * Last parsed response, kept so the keyword filter can re-run against it without refetching;
     * null until the first response parses.
     */
    private AirDeviceRealBean bean;
    /**
     * Handed to the adapter in its constructor, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<AirDeviceRealBean.DataEntity.RealTimeSignalVoListEntity> data = new ArrayList<>();
    NormalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_realtime, null);
        binding.bar.tvTitle.setText("实时数据");
        binding.bar.ivBack.setOnClickListener(v -> finish());
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_search);
        binding.bar.ivMore.setOnClickListener(this);
        RecyclerView recyclerView = binding.rv;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MyItemDecoration myItemDecoration = new MyItemDecoration(this, LinearLayoutManager.VERTICAL);
        myItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_line32));
        recyclerView.addItemDecoration(myItemDecoration);
        // The refresh gesture passes the layout so the callbacks can stop its spinner; the initial
        // load below passes null because no spinner is running.
        binding.swipeRefresh.setOnRefreshListener(() -> loadData(binding.swipeRefresh));
        recyclerView.setAdapter(adapter = new NormalAdapter(R.layout.item_realtime, data));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        deviceId = getIntent().getStringExtra("deviceId");
        // Runs after the adapter is attached and deviceId is read, since both callbacks touch
        // adapter and the request needs the id.
        loadData(null);
        binding.btnCancel.setOnClickListener(this);
        binding.btnClear.setOnClickListener(this);
        binding.txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0) {
                    binding.btnClear.setVisibility(View.VISIBLE);
                } else {
                    binding.btnClear.setVisibility(View.GONE);
                }
                // Every edit re-filters the cached bean; no network request is made.
                RealtimeActivity.this.keyword=s.toString();
                setData();
            }
        });
    }

    /**
     * Fetched lazily by getSoftInput and cached for reuse.
     */
    InputMethodManager imm;
    String keyword;
    private InputMethodManager getSoftInput(){
        if(imm==null){
            imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
       return imm;
    }
    private void showSearch() {
        binding.lineKeyword.setVisibility(View.VISIBLE);
        binding.txtKeyword.requestFocus();
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        getSoftInput().toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSearch() {

        // Clearing the text fires afterTextChanged, which resets keyword and refills the
        // unfiltered list; it is skipped when keyword is already empty or still null before any
        // typing.
        if(!TextUtils.isEmpty(keyword)){
            binding.txtKeyword.setText("");
        }
        binding.lineKeyword.setVisibility(View.GONE);
        getSoftInput().hideSoftInputFromWindow(binding.txtKeyword.getWindowToken(),0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_more:
                // The same toolbar icon opens or closes the search bar, depending on its current
                // visibility.
                if(binding.lineKeyword.getVisibility()==View.GONE){
                    showSearch();
                }else{
                    hideSearch();
                }
                break;
            case R.id.btnCancel:
                hideSearch();
                break;

            case R.id.btnClear:
                // The emptied text reaches the watcher, which hides this button and restores the
                // full list.
                binding.txtKeyword.setText("");
                break;
        }
    }

    private void loadData(SwipeRefreshLayout swipe_refresh) {
        Api.getInstance().getRealtimeInfoByDeviceId(deviceId, new Callback() {
            @Override
            public void onResponse(String response) {
                // Null on the initial load, so there is no spinner to stop.
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }
                try {

                    // Malformed JSON, or a response that parses to null, throws here and falls to
                    // the catch, which shows the no-data view.
                    bean = new Gson().fromJson(response, AirDeviceRealBean.class);
                    // Code "1" is the success value; anything else shows the server message and
                    // the no-data view.
                    if ("1".equals(bean.code)) {
                        setData();
                    } else {
                        String msg = bean.message;
                        // A message containing the token-invalid text routes to the app's token
                        // check instead of a toast; a null message throws and lands in the catch,
                        // which still shows the no-data view.
                        if (msg.contains("token已失效")) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            MyToast.showLong(msg);
                        }
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                    }
                } catch (Exception e) {
                    adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                }
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                if (swipe_refresh != null) {
                    swipe_refresh.setRefreshing(false);
                }

                try {
                    // Emptying the list lets the adapter show the error view set below.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    boolean isNetworkAvailable=NetUtils.isNetworkAvailable();
                    int resId;
                    // Offline gives the local-error layout; online, a ClientError gives the
                    // client-error layout and every other error the server-error layout. For
                    // example, a TimeoutError while online gets the server-error layout with its
                    // errorCode view hidden below.
                    if(isNetworkAvailable){
                        resId=err instanceof ClientError ?R.layout.list_client_error:R.layout.list_server_error;
                    }else {
                        resId=R.layout.list_local_error;
                    }
                    View inflate = getLayoutInflater().inflate(resId, null);
                    adapter.setEmptyView(inflate);
                    // Only the offline layout gets a reload action, which retries with the same
                    // swipe layout.
                    if(!isNetworkAvailable){
                        View view=inflate.findViewById(R.id.tv_reload);
                        if(view!=null){
                            view.setOnClickListener(v -> loadData(swipe_refresh));
                        }
                    }else {
                        if(err instanceof TimeoutError ){
                            View view =inflate.findViewById(R.id.errorCode);
                            if(view!=null){
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Fallback toast if inflating or wiring the error view throws, worded by the
                    // same offline, ClientError or other split.
                    MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" : err instanceof ClientError ? "加载失败，接口访问失败！" : "加载失败，网络连接异常或者超时！");
                }
                // Runs whether or not the block above threw, so every ServerError also triggers
                // the token check.
                if(err instanceof ServerError){
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }

            }
        });
    }

    private void setData() {
        // nothing loaded yet
        if (bean == null || bean.data == null) {
            return;
        }

        // Updated only when a time is present; otherwise the previous label text stays.
        if (!TextUtils.isEmpty(bean.data.acquisitionTime)) {
            binding.lbTime.setText("采集时间：" + bean.data.acquisitionTime);
        }
        // The list is cleared before refilling, so a filter that matches nothing leaves it empty.
        data.clear();
        adapter.notifyDataSetChanged();
        if (bean.data.realTimeSignalVoList != null && bean.data.realTimeSignalVoList.size() > 0) {
            if(TextUtils.isEmpty(keyword)){
                data.addAll(bean.data.realTimeSignalVoList);
            }else {
                // The match is a case-insensitive substring test: keyword "cur" becomes "CUR",
                // which is found in "CURRENT A".
                String upperKeyword=keyword.toUpperCase();
                for(AirDeviceRealBean.DataEntity.RealTimeSignalVoListEntity signal:bean.data.realTimeSignalVoList){
                    if(signal.signalName.toUpperCase().contains(upperKeyword)){
                        data.add(signal);
                    }
                }
            }

            adapter.notifyDataSetChanged();

        }
        // An empty list shows the plain no-data view with no keyword, or the search-specific one
        // while filtering.
        if(data.size()<=0 ){
            adapter.setEmptyView(getLayoutInflater().inflate(TextUtils.isEmpty(keyword)?R.layout.list_nodata:R.layout.list_search_nodata,null));
        }
    }

    public class NormalAdapter extends BaseQuickAdapter<AirDeviceRealBean.DataEntity.RealTimeSignalVoListEntity, BaseViewHolder> {
        public NormalAdapter(int layoutResId, List<AirDeviceRealBean.DataEntity.RealTimeSignalVoListEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AirDeviceRealBean.DataEntity.RealTimeSignalVoListEntity bean) {
            helper.setText(R.id.title, bean.signalName);
            // Value and unit are joined with no separator, e.g. "220" and "V" give "220V".
            helper.setText(R.id.value, bean.displayName + bean.unit);
            // Only isAlarmNow == 1 gets the alarm color; any other value is shown in grey.
            if (bean.isAlarmNow == 1) {
                helper.setTextColor(R.id.value, Constant.colorAlarm);
            } else {
                helper.setTextColor(R.id.value, Constant.colorGreyDeep);
            }
        }
    }

}
