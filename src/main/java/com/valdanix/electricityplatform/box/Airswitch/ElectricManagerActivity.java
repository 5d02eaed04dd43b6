/*
 * Shows the electricity usage of one device as four rows (month, quarter, year, total), each
 * tagged with a warning level. loadData fetches the usage record, and only when that succeeds does
 * getWarningConfig fetch the warning thresholds. The two results meet in getElectricAdapterBean,
 * whose list feeds the adapter and is also kept in electricAdapterBean. The toolbar setting button
 * opens ElectricSettingActivity with that bean under request code 4, and a RESULT_OK return
 * reloads the whole chain. Errors from either request go through onErrorHandle, which swaps in an
 * empty-state view and may trigger the app's token check.
 */
package com.valdanix.electricityplatform.box.Airswitch;

import android.content.Intent;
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
import com.valdanix.electricityplatform.adapter.ElectricMgrAdapter;
import com.valdanix.electricityplatform.bean.AirSwitchElectricBean;
import com.valdanix.electricityplatform.bean.AirSwitchElectricConfigBean;
import com.valdanix.electricityplatform.bean.BaseResultBean;
import com.valdanix.electricityplatform.bean.ElectricAdapterBean;
import com.valdanix.electricityplatform.databinding.ActivityTimingBinding;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectricManagerActivity extends BaseActivity {

    private String TAG = ElectricManagerActivity.class.getSimpleName();
    private ActivityTimingBinding binding;

    String deviceId;
    private ElectricMgrAdapter adapter;
    /**
     * Null until the first full load succeeds, so the settings screen can be opened without a
     * bean; it is replaced after every successful reload.
     */
    private ElectricAdapterBean electricAdapterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_timing, null);

        deviceId = getIntent().getStringExtra("deviceId");
        binding.bar.tvTitle.setText("电量管理");
        binding.bar.ivBack.setOnClickListener((view) -> finish());
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_setting);
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        // Request code 4 must match the check in onActivityResult, or a save in the settings
        // screen will not refresh this list.
        binding.bar.ivMore.setOnClickListener((view) -> {
            Intent intent = new Intent(ElectricManagerActivity.this, ElectricSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("ElectricAdapterBean", electricAdapterBean);
            startActivityForResult(intent, 4);
        });
        binding.swipeRefresh.setOnRefreshListener(() -> loadData(binding.swipeRefresh));


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rv.setLayoutManager(llm);
        // Starts with no data; rows appear only after both requests succeed, and every empty-state
        // view is set on this adapter.
        adapter = new ElectricMgrAdapter(R.layout.item_electric_manager, null);
        binding.rv.setAdapter(adapter);
        binding.rv.setItemAnimator(new DefaultItemAnimator());

        loadData(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out without saving, leaves the list as it is.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            loadData(null);
        }
    }


    /**
     * swipe_refresh is null for the first load and after the settings screen returns, and is the
     * refresh layout for a pull. Its spinner stops when the first response arrives, before the
     * threshold request runs.
     */
    private void loadData(SwipeRefreshLayout swipe_refresh) {
        Api.getInstance().electricFindOne(deviceId, new Callback() {
            @Override
            public void onResponse(String json) {
                if (swipe_refresh != null) swipe_refresh.setRefreshing(false);
                try {
                    BaseResultBean<AirSwitchElectricBean> bean = new Gson().fromJson(json, new TypeToken<BaseResultBean<AirSwitchElectricBean>>() {
                    }.getType());
                    // A missing data object or an unparseable body shows the no-data view instead
                    // of requesting thresholds; rows already shown are not cleared here.
                    if (bean.data != null) {
                        getWarningConfig(bean.data);
                    } else {
                        View staticView = getLayoutInflater().inflate(R.layout.list_nodata, null);
                        adapter.setEmptyView(staticView);
                    }
                } catch (Exception e) {
                    adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (swipe_refresh != null) swipe_refresh.setRefreshing(false);
                onErrorHandle(error);
            }
        });
    }


    /**
     * Runs only after a usage record was parsed, so electricBean is never null here.
     */
    private void getWarningConfig(AirSwitchElectricBean electricBean) {
        Api.getInstance().electricGetWarningConfigure(new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<AirSwitchElectricConfigBean>> bean = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<AirSwitchElectricConfigBean>>>() {
                    }.getType());
                    if (bean.data != null && bean.data.size() > 0) {
                        // A period whose percentage falls in no valid range keeps level 0.
                        int total = 0, year = 0, quarter = 0, month = 0;


                        // Each percentage is used divided by limit, scaled by 100, so it can be
                        // compared directly with the thresholds' low and high values.
                        double monthPercent = (electricBean.getUsedMonthBattery() / electricBean.getMonthBattery() * 100);
                        double quarterPercent = (electricBean.getUsedQuarterBattery() / electricBean.getQuarterBattery() * 100);
                        double yearPercent = (electricBean.getUsedYearBattery() / electricBean.getYearBattery() * 100);
                        double totalPercent = (electricBean.getUsedTotalBattery() / electricBean.getTotalBattery() * 100);
                        Log.i(TAG, "Percent =" + monthPercent + ", " + quarterPercent + ", " + yearPercent + ", " + totalPercent);

                        for (AirSwitchElectricConfigBean configBean : bean.data) {
                            // Entries that fail isValid are skipped entirely, whatever their type.
                            if (!configBean.isValid()) continue;

                            double high = configBean.getHigh();
                            double low = configBean.getLow();
                            int level = configBean.level;
                            // Ranges are half-open: with low 30 and high 60, a percentage of 30
                            // matches and 60 does not. When several valid entries of one type
                            // match, the last one in the list sets the level, and an unknown
                            // batteryType is ignored.
                            switch (configBean.batteryType) {
                                case ElectricAdapterBean.ELECTRIC_TOTAL:
                                    if (totalPercent >= low && totalPercent < high) {
                                        total = level;
                                    }
                                    break;

                                case ElectricAdapterBean.ELECTRIC_YEAR:
                                    if (yearPercent >= low && yearPercent < high) {
                                        year = level;
                                    }
                                    break;

                                case ElectricAdapterBean.ELECTRIC_QUARTER:
                                    if (quarterPercent >= low && quarterPercent < high) {
                                        quarter = level;
                                    }
                                    break;

                                case ElectricAdapterBean.ELECTRIC_MONTH:
                                    if (monthPercent >= low && monthPercent < high) {
                                        month = level;
                                    }
                                    break;
                            }
                        }
                        Log.i(TAG, "Level =" + month + ", " + quarter + ", " + year + ", " + total);

                        // The adapter gets the new list before the field is replaced, so the
                        // settings button always carries the rows currently on screen.
                        ElectricAdapterBean electricAdapterBeans = getElectricAdapterBean(electricBean, month, quarter, year, total);
                        adapter.setNewData(electricAdapterBeans.getElectricBeanList());
                        electricAdapterBean = electricAdapterBeans;
                    } else {
                        // An empty or missing threshold list shows the no-data view and leaves
                        // electricAdapterBean unchanged.
                        View staticView = getLayoutInflater().inflate(R.layout.list_nodata, null);
                        adapter.setEmptyView(staticView);
                    }
                } catch (Exception e) {
                    adapter.setEmptyView(getLayoutInflater().inflate(R.layout.list_nodata, null));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorHandle(error);
            }
        });
    }


    /**
     * Shared by both requests. It clears the list, then chooses an empty view: the local-error
     * layout when offline, otherwise the client-error layout for a ClientError and the
     * server-error layout for everything else.
     */
    private void onErrorHandle(VolleyError volleyError) {
        try {
            adapter.setNewData(null);

            View staticView;
            boolean availableNetwork = NetUtils.isNetworkAvailable();
            if (availableNetwork) {
                boolean isClientError = volleyError instanceof ClientError;
                staticView = getLayoutInflater().inflate(isClientError ? R.layout.list_client_error : R.layout.list_server_error, null);
            } else {
                staticView = getLayoutInflater().inflate(R.layout.list_local_error, null);
            }
            adapter.setEmptyView(staticView);

            // Only the offline view gets a reload action, and only if its layout contains
            // tv_reload; an online timeout hides the errorCode view instead.
            if (!availableNetwork) {
                View tv_reload = staticView.findViewById(R.id.tv_reload);
                if (tv_reload != null)
                    tv_reload.setOnClickListener((view) -> loadData(null));
            } else {
                if (volleyError instanceof TimeoutError) {
                    View errorCode = staticView.findViewById(R.id.errorCode);
                    if (errorCode != null) errorCode.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // If building the empty view throws, a toast with the same connectivity-based wording
            // as the other screens is shown in its place.
            String msg;
            if (!NetUtils.isNetworkAvailable()) msg = "网络不给力，请稍后重试！";
            else if (volleyError instanceof ClientError) msg = "加载失败，接口访问失败！";
            else msg = "加载失败，网络连接异常或者超时！";
            MyToast.show(msg);
        }
        // The token check runs for every ServerError, whether or not the empty view was built.
        if (volleyError instanceof ServerError) {
            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
        }
    }


    /**
     * Always returns four rows in the fixed order month, quarter, year, total, each carrying its
     * limit, its usage and the level passed in; the settings screen matches rows by type, not by
     * position.
     */
    public ElectricAdapterBean getElectricAdapterBean(AirSwitchElectricBean electricBean, int month, int quarter, int year, int total) {
        ArrayList<ElectricAdapterBean.ElectricBean> electricBeans = new ArrayList<>();
        ElectricAdapterBean.ElectricBean monthItem = new ElectricAdapterBean.ElectricBean();
        monthItem.setElectricType(ElectricAdapterBean.ELECTRIC_MONTH);
        monthItem.setElectricLimit(electricBean.getMonthBattery());
        monthItem.setElectricUsed(electricBean.getUsedMonthBattery());
        monthItem.setLevel(month);
        electricBeans.add(monthItem);
        ElectricAdapterBean.ElectricBean quarterItem = new ElectricAdapterBean.ElectricBean();
        quarterItem.setElectricType(ElectricAdapterBean.ELECTRIC_QUARTER);
        quarterItem.setElectricLimit(electricBean.getQuarterBattery());
        quarterItem.setElectricUsed(electricBean.getUsedQuarterBattery());
        quarterItem.setLevel(quarter);
        electricBeans.add(quarterItem);
        ElectricAdapterBean.ElectricBean yearItem = new ElectricAdapterBean.ElectricBean();
        yearItem.setElectricType(ElectricAdapterBean.ELECTRIC_YEAR);
        yearItem.setElectricLimit(electricBean.getYearBattery());
        yearItem.setElectricUsed(electricBean.getUsedYearBattery());
        yearItem.setLevel(year);
        electricBeans.add(yearItem);
        ElectricAdapterBean.ElectricBean totalItem = new ElectricAdapterBean.ElectricBean();
        totalItem.setElectricType(ElectricAdapterBean.ELECTRIC_TOTAL);
        totalItem.setElectricLimit(electricBean.getTotalBattery());
        totalItem.setElectricUsed(electricBean.getUsedTotalBattery());
        totalItem.setLevel(total);
        electricBeans.add(totalItem);

        ElectricAdapterBean adapterBeans = new ElectricAdapterBean();
        adapterBeans.setElectricBeanList(electricBeans);
        return adapterBeans;
    }
}
