/*
 * Loads and draws a statistics screen with five charts for one location or one device: device
 * models, alarms, trips, electricity and power. Tabs, the custom date picker and the area chooser
 * set the shared fields dateType, start/end, customStartTime/customEndTime, type, locationId and
 * deviceId, then call initChartData, which sends the requests through Api. Each Volley callback
 * parses its JSON with Gson, shows either the chart or its empty view, and passes the list to an
 * init*Chart method that styles the axes and builds its data through a get*Data* helper. The
 * alarm, electricity and power axis labels go through formatTimeString, which reads dateType when
 * a label is drawn. Replies that are not a success go to checkToken, which opens the login-lost
 * dialog at most once per 5000 units of MyDate.getNow().
 */
package com.valdanix.electricityplatform.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.BaseResultBean;
import com.valdanix.electricityplatform.bean.DeviceTimeStatisticsBean;
import com.valdanix.electricityplatform.bean.DeviceTripStatisticsBean;
import com.valdanix.electricityplatform.bean.DeviceTypeStatisticsBean;
import com.valdanix.electricityplatform.databinding.FragmentMainStatisticsBinding;
import com.valdanix.electricityplatform.dialog.DatePickerDialog;
import com.valdanix.electricityplatform.me.SceneDeviceActivity;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.Check;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.NumberUtils;
import com.valdanix.electricityplatform.widget.CustomChartMarkerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the filter state in instance fields rather than in the view, so the values outlive
 * onDestroyView and are written back into the new views by onCreateView.
 */
public class StatisticsFragment extends Fragment implements View.OnClickListener {
    private String TAG = StatisticsFragment.class.getSimpleName();
    /**
     * Replaced on each onCreateView; every chart, empty view and date label is reached through
     * this binding.
     */
    private FragmentMainStatisticsBinding binding;
    private MainActivity activity;
    private long end = MyDate.getToday();//结束日期，默认今日
    private long start = MyDate.addDay(end,-6);//开始日期，默认今日-6,七天
    /**
     * currentPath and currentPathName only make a round trip: they come back from
     * SceneDeviceActivity in onActivityResult and are sent to it again on the next area click.
     */
    private String currentPath;
    private String currentPathName;
    /**
     * Sent with every request; initChartData blanks it while type is "3", so only deviceId
     * identifies the target in that case.
     */
    private String locationId = Constant.LOCATION_ID;
    /**
     * Holds the MyDate.getNow() value from the last time checkToken opened the login-lost dialog;
     * it is package-private and only checkToken reads or writes it.
     */
    long lastCheckToken;
    private String locationName = Constant.LOCATION_NAME;
    private int dateType = 1;//日期类型（1.日 2.周 3.月 ，4.年，5.选择日期）
    private static final int TYPE_DAY_SEARCH = 1;
    private static final int TYPE_WEEK_SEARCH = 2;
    private static final int TYPE_MONTH_SEARCH = 3;
    private static final int TYPE_YEAR_SEARCH = 4;
    private static final int TYPE_CUSTOM_SEARCH = 5;
    /**
     * These two strings, not start/end, go into the four time-based requests, and they are sent
     * with every dateType, not only the custom one; they change only when the custom tab resets
     * the range or the date picker accepts a range.
     */
    private String customStartTime = MyDate.daySdf.format(start);
    private String customEndTime = MyDate.daySdf.format(end);
    /**
     * True while oneHourRefresh is posted for the day tab, so a second day selection does not
     * queue a second copy.
     */
    private boolean isDaySearch = false;
    /**
     * Compared only against "3" in this class: "3" keeps deviceId and blanks locationId, any other
     * value blanks deviceId; the chooser result sets it.
     */
    private String type = "1";
    private String deviceId = "";
    private String deviceName;

    /**
     * Runs oneHourRefresh; tabSelectHandle and onDestroyView remove the pending post, so no
     * refresh fires into a destroyed view.
     */
    Handler handler = new Handler();
    /**
     * Reloads only the date-based charts; the device model chart and the spinner are left
     * untouched. Then it posts itself again an hour later.
     */
    Runnable oneHourRefresh = () -> {
        initChartData(false);
        // The delay is 3600000 ms, which is 60 × 60 × 1000, one hour.
        handler.postDelayed(this.oneHourRefresh, 3600000L);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is replaced here on every new view, so callbacks that arrive later write
        // into whichever view is current.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_statistics, container, false);
        activity = (MainActivity) getActivity();
        activity.setStatusBarColor(Constant.colorBlue,false);
        // Copies the kept field values back into the new labels, so a rebuilt view shows the last
        // area and date range.
        binding.tvAreaChoose.setText(locationName);
        binding.tvStartDate.setText(customStartTime);
        binding.tvEndDate.setText(customEndTime);

        // initListener runs first and calls tabSelectHandle(0); since dateType already starts at
        // 1, that call only schedules the hourly refresh and returns, so the initChartData(true)
        // below is the only initial load.
        initListener();
        initChartView();
        // Passes true so the device model chart is loaded too; it has no date parameters and is
        // skipped on date-only changes.
        initChartData(true);
        return binding.getRoot();
    }

    private void initChartView() {
        // An empty no-data text keeps a chart blank before or without data; the llEmpty* layouts
        // toggled in the callbacks show the empty state instead.
        binding.barChartDevice.setNoDataText("");
        binding.barChartDevice.getLegend().setForm(Legend.LegendForm.NONE);

        binding.barChartAlarm.setNoDataText("");
        binding.barChartAlarm.getLegend().setForm(Legend.LegendForm.NONE);

        binding.barChartTrip.setNoDataText("");
        binding.barChartTrip.getLegend().setForm(Legend.LegendForm.NONE);

        binding.lineChartElectric.setNoDataText("");
        binding.lineChartElectric.getLegend().setForm(Legend.LegendForm.NONE);

        binding.lineChartPower.setNoDataText("");
        binding.lineChartPower.getLegend().setForm(Legend.LegendForm.NONE);
    }

    private void initListener() {
        binding.tvAreaChoose.setOnClickListener(this);
        binding.tvStartDate.setOnClickListener(this);
        binding.tvEndDate.setOnClickListener(this);
        // Only onTabSelected does work; reselecting the current tab does nothing, so it neither
        // reloads nor restarts the timer.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelectHandle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Called directly for the default day tab to start the hourly refresh; each recreated view
        // runs it again, which is why onDestroyView resets isDaySearch.
        tabSelectHandle(0);
        // Pull to refresh reloads all five charts; only the device model callbacks call
        // setRefreshing(false), so the spinner depends on that request being sent with true.
        binding.swipeRefresh.setOnRefreshListener(() -> initChartData(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending hourly post so it cannot touch views of a destroyed layout;
        // resetting isDaySearch lets tabSelectHandle(0) on the next view post it again.
        handler.removeCallbacks(oneHourRefresh);
        isDaySearch = false;
    }

    /**
     * Maps tab positions 0..4 to dateType 1..5. Selecting the day tab posts oneHourRefresh
     * 3600000 ms (60 minutes) later, and it repeats hourly. isDaySearch keeps a repeated day
     * selection from posting it twice, and leaving the day tab cancels it.
     */
    private void tabSelectHandle(int i) {
        // Tab position 0 is day (1), 1 is week (2), 2 is month (3), 3 is year (4), 4 is custom
        // (5).
        int tabType = i + 1;
        if (tabType == TYPE_DAY_SEARCH) {//每60分钟刷新一次
            if (!isDaySearch){
                handler.removeCallbacks(oneHourRefresh);
                handler.postDelayed(oneHourRefresh, 3600000L);
                isDaySearch = true;
            }
        } else  {
            if (isDaySearch){
                handler.removeCallbacks(oneHourRefresh);
                isDaySearch = false;
            }
        }
        // The timer handling runs before this return, so selecting an already active type still
        // starts or stops the refresh but sends no requests.
        if (dateType == tabType) {
            return;
        }
        // Entering the custom tab resets the range to today minus 6 through today, so a range
        // picked earlier is not kept; for example, with today as day D the labels show D-6 and D.
        if (tabType == TYPE_CUSTOM_SEARCH) {
            binding.llSearch.setVisibility(View.VISIBLE);
            start = MyDate.addDay(MyDate.getToday(), -6);
            end = MyDate.getToday();
            customStartTime = MyDate.daySdf.format(start);
            customEndTime = MyDate.daySdf.format(end);

            binding.tvStartDate.setText(customStartTime);
            binding.tvEndDate.setText(customEndTime);
        } else {
            binding.llSearch.setVisibility(View.GONE);
        }
        // dateType must be set before initChartData, because each request sends
        // String.valueOf(dateType) and formatTimeString reads it when labels are drawn.
        dateType = tabType;
        initChartData(false);
    }

    private void initChartData(boolean needCheckToken) {
        Log.d("qwf", "initChartData "+needCheckToken);
        // Only one identifier is sent at a time: type "3" blanks locationId and keeps deviceId,
        // any other type blanks deviceId and keeps the location.
        if (type.equals("3")) {
            locationId = "";
        } else {
            deviceId = "";
        }
        // Callers pass true from onCreateView, pull to refresh and onActivityResult, where the
        // target may have changed; tab and date changes pass false because the device model
        // request takes no dates.
        if (needCheckToken) {
            requestCountDeviceModel();
        }
        // The four time-based requests go out together; each callback touches only its own chart
        // and empty view, so the order in which they finish does not matter.
        requestCountDeviceAlarm();
        requestCountAmmeterData();
        requestCountTrippingRecord();
        requestCountElectricPower();
    }

    private void checkToken(BaseResultBean result) {
        // A null result, such as an empty response parsed by Gson, shows nothing.
        if (result != null) {
            // The two messages that mean the user is not logged in or the token has expired open
            // the dialog; any other message is toasted as it is.
            if (result.message.equals("用户未登录")
                    || result.message.equals("token已失效")) {
                // Throttles the dialog: when several of the parallel requests fail together within
                // 5000 of these units, only the first opens it.
                long now = MyDate.getNow();
                // lastCheckToken starts at 0, so the first expired response always opens the
                // dialog.
                if (now - lastCheckToken > 5000) {
                    lastCheckToken = now;
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
                // Returns so the login message is not also toasted on top of the dialog.
                return;
            }
            MyToast.show(result.message);
        }

    }

    private void requestCountDeviceModel() {
        // Sends only locationId and deviceId; this count does not depend on dateType or the date
        // range.
        Api.getInstance().countDeviceModel(locationId, deviceId, new Callback() {
            @Override
            public void onResponse(String response) {
                // Stops the pull-to-refresh spinner before parsing, so the spinner stops whether
                // the reply is good, empty or malformed.
                binding.swipeRefresh.setRefreshing(false);
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                    // builds DeviceTypeStatisticsBean items rather than maps.
                    BaseResultBean<List<DeviceTypeStatisticsBean>> result = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<DeviceTypeStatisticsBean>>>() {
                    }.getType());
                    // A success with a non-empty list shows the chart; a success with a null or
                    // empty list, or any other code, shows the empty view, and only the other
                    // codes go through checkToken.
                    if (result != null && result.code.equals("success")) {
                        if (result.data == null || result.data.size() == 0) {
                            binding.barChartDevice.setVisibility(View.GONE);
                            binding.llEmptyDevice.main.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.barChartDevice.setVisibility(View.VISIBLE);
                        binding.llEmptyDevice.main.setVisibility(View.GONE);
                        initDeviceChart(result.data);
                    } else {
                        binding.barChartDevice.setVisibility(View.GONE);
                        binding.llEmptyDevice.main.setVisibility(View.VISIBLE);
                        checkToken(result);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                binding.swipeRefresh.setRefreshing(false);
                binding.barChartDevice.setVisibility(View.GONE);
                binding.llEmptyDevice.main.setVisibility(View.VISIBLE);
                // Chooses the toast in order: no network first, then ClientError (a 4xx status in
                // Volley), then a generic load or timeout message for anything else.
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                        error instanceof ClientError ? "加载失败，接口访问失败！" :
                                "加载失败，网络连接异常或者超时！");
                // A ServerError (5xx in Volley) calls the login-lost check directly, without the
                // 5000 throttle that checkToken applies.
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    private void requestCountDeviceAlarm() {
        // Follows the same pattern as the device model request, but also sends dateType and the
        // custom date strings; it does not touch the refresh spinner.
        Api.getInstance().countDeviceAlarm(locationId, deviceId, String.valueOf(dateType), customStartTime, customEndTime, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<DeviceTimeStatisticsBean>> result = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<DeviceTimeStatisticsBean>>>() {
                    }.getType());
                    // The alarm chart and its empty view are swapped by the same rule as the
                    // device model chart.
                    if (result != null && result.code.equals("success")) {//更新数据统计
                        if (result.data == null || result.data.size() == 0) {
                            binding.barChartAlarm.setVisibility(View.GONE);
                            binding.llEmptyAlarm.main.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.barChartAlarm.setVisibility(View.VISIBLE);
                        binding.llEmptyAlarm.main.setVisibility(View.GONE);
                        initAlarmChart(result.data);
                    } else {
                        binding.barChartAlarm.setVisibility(View.GONE);
                        binding.llEmptyAlarm.main.setVisibility(View.VISIBLE);
                        checkToken(result);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                binding.barChartAlarm.setVisibility(View.GONE);
                binding.llEmptyAlarm.main.setVisibility(View.VISIBLE);
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                        error instanceof ClientError ? "加载失败，接口访问失败！" :
                                "加载失败，网络连接异常或者超时！");
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    private void requestCountAmmeterData() {
        // Feeds the electricity line chart; it parses the same DeviceTimeStatisticsBean list type
        // as the alarm and power requests.
        Api.getInstance().countAmmeterData(locationId, deviceId, String.valueOf(dateType), customStartTime, customEndTime, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<DeviceTimeStatisticsBean>> result = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<DeviceTimeStatisticsBean>>>() {
                    }.getType());
                    if (result != null && result.code.equals("success")) {//更新数据统计
                        if (result.data == null || result.data.size() == 0) {
                            binding.lineChartElectric.setVisibility(View.GONE);
                            binding.llEmptyElectric.main.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.lineChartElectric.setVisibility(View.VISIBLE);
                        binding.llEmptyElectric.main.setVisibility(View.GONE);
                        initElectricChart(result.data);
                    } else {
                        binding.lineChartElectric.setVisibility(View.GONE);
                        binding.llEmptyElectric.main.setVisibility(View.VISIBLE);
                        checkToken(result);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                binding.lineChartElectric.setVisibility(View.GONE);
                binding.llEmptyElectric.main.setVisibility(View.VISIBLE);
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                        error instanceof ClientError ? "加载失败，接口访问失败！" :
                                "加载失败，网络连接异常或者超时！");
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    private void requestCountTrippingRecord() {
        // Feeds the trip bar chart; its items are DeviceTripStatisticsBean, labelled by getType
        // instead of by time.
        Api.getInstance().countTrippingRecord(locationId, deviceId, String.valueOf(dateType), customStartTime, customEndTime, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<DeviceTripStatisticsBean>> result = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<DeviceTripStatisticsBean>>>() {
                    }.getType());
                    if (result != null && result.code.equals("success")) {//更新数据统计
                        if (result.data == null || result.data.size() == 0) {
                            binding.barChartTrip.setVisibility(View.GONE);
                            binding.llEmptyTrip.main.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.barChartTrip.setVisibility(View.VISIBLE);
                        binding.llEmptyTrip.main.setVisibility(View.GONE);
                        initTripChart(result.data);
                    } else {
                        binding.barChartTrip.setVisibility(View.GONE);
                        binding.llEmptyTrip.main.setVisibility(View.VISIBLE);
                        checkToken(result);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                binding.barChartTrip.setVisibility(View.GONE);
                binding.llEmptyTrip.main.setVisibility(View.VISIBLE);
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                        error instanceof ClientError ? "加载失败，接口访问失败！" :
                                "加载失败，网络连接异常或者超时！");
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    private void requestCountElectricPower() {
        // Feeds the power line chart with the same request and display flow as the electricity
        // request.
        Api.getInstance().countElectricPower(locationId, deviceId, String.valueOf(dateType), customStartTime, customEndTime, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseResultBean<List<DeviceTimeStatisticsBean>> result = new Gson().fromJson(response, new TypeToken<BaseResultBean<List<DeviceTimeStatisticsBean>>>() {
                    }.getType());
                    if (result != null && result.code.equals("success")) {//更新数据统计
                        if (result.data == null || result.data.size() == 0) {
                            binding.lineChartPower.setVisibility(View.GONE);
                            binding.llEmptyPower.main.setVisibility(View.VISIBLE);
                            return;
                        }
                        binding.lineChartPower.setVisibility(View.VISIBLE);
                        binding.llEmptyPower.main.setVisibility(View.GONE);
                        initPowerChart(result.data);
                    } else {
                        binding.lineChartPower.setVisibility(View.GONE);
                        binding.llEmptyPower.main.setVisibility(View.VISIBLE);
                        checkToken(result);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                binding.lineChartPower.setVisibility(View.GONE);
                binding.llEmptyPower.main.setVisibility(View.VISIBLE);
                MyToast.show(!NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                        error instanceof ClientError ? "加载失败，接口访问失败！" :
                                "加载失败，网络连接异常或者超时！");
                if (error instanceof ServerError) {
                    App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                }
            }
        });
    }

    /**
     * Styles the device model bar chart each time data arrives and then sets new data; the same
     * chart object is set up again on every reply.
     */
    private void initDeviceChart(final List<DeviceTypeStatisticsBean> list) {
        binding.barChartDevice.getDescription().setEnabled(false);
        binding.barChartDevice.setDrawGridBackground(false);
        binding.barChartDevice.setDrawBarShadow(false);

        //X轴设置显示位置在底部
        XAxis xAxis = binding.barChartDevice.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        //显示轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisLineWidth(0.8f);
        // Bars sit at x = 0..n-1, so a maximum of n leaves room for the last bar; with 3 models
        // the axis runs to 3 and the bars sit at 0, 1 and 2.
        xAxis.setAxisMaximum(list.size());

        xAxis.setTextColor(Constant.colorGrey);
        xAxis.setAxisLineColor(Constant.colorD7D8DF);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The cast truncates the axis value to an index; values outside the list, such as
                // the end value n, get an empty label.
                int index = (int) value;
                if (index >= 0 && index < list.size()) {
                    DeviceTypeStatisticsBean bean = list.get(index);
                    return bean.getModelName();
                }
                return "";
            }
        });

        //Y轴样式
        YAxis axisLeft = binding.barChartDevice.getAxisLeft();
        // Asks for about five labels without forcing the count, and the minimum of 0 keeps every
        // bar starting at the baseline.
        axisLeft.setLabelCount(5, false);
        axisLeft.setSpaceTop(10f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.8f);
        axisLeft.enableGridDashedLine(3f, 3f, 0f);

        axisLeft.setGridColor(Constant.colorD7D8DF);
        axisLeft.setTextColor(Constant.colorGrey);
        axisLeft.setAxisLineColor(Constant.colorD7D8DF);
        // Shows counts as whole numbers by truncation, so a label at 2.5 reads "2".
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });
        YAxis axisRight = binding.barChartDevice.getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = binding.barChartDevice.getLegend();
        legend.setEnabled(false);

        // The marker gets the same formatter as the axis, so a highlighted bar's popup title
        // matches its label.
        CustomChartMarkerView markerView = new CustomChartMarkerView(App.getInstance(), xAxis.getValueFormatter(), 0);
        markerView.setChartView(binding.barChartDevice);
        binding.barChartDevice.setMarker(markerView);

        // setFitBars after setData adds half a bar width at each end so the outer bars are not
        // clipped.
        binding.barChartDevice.setData(getDeviceDataBar(list));
        binding.barChartDevice.setFitBars(true);
        binding.barChartDevice.animateY(500);
    }

    /**
     * Builds one bar per list item at x = i, with the height from getModelCount converted by
     * NumberUtils.FloatValueOf.
     */
    private BarData getDeviceDataBar(List<DeviceTypeStatisticsBean> list) {
        ArrayList<BarEntry> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DeviceTypeStatisticsBean bean = list.get(i);
            float val = NumberUtils.FloatValueOf(bean.getModelCount());
            valueList.add(new BarEntry(i, val));
        }

        // The empty label does not show, because the legend is disabled in initDeviceChart.
        BarDataSet barDataSet = new BarDataSet(valueList, "");
        // 设置高亮显示颜色
        barDataSet.setHighLightColor(activity.getColor(R.color.bar_chart_end_blue));
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);//不显示数值
        // Bars are filled with a gradient between the start and end colours, and a highlighted bar
        // uses the end colour at full alpha (255).
        barDataSet.setGradientColor(activity.getColor(R.color.bar_chart_start_blue), activity.getColor(R.color.bar_chart_end_blue));// 渐变色

        BarData data = new BarData(barDataSet);
        // Width is in x-axis units, so each bar fills half of its one-unit slot.
        data.setBarWidth(0.5f); // 设置自定义柱宽度
        return data;
    }

    /**
     * Configured like the device model chart, plus two-line labels drawn by CustomXAxisRenderer.
     */
    private void initTripChart(final List<DeviceTripStatisticsBean> list) {
        binding.barChartTrip.getDescription().setEnabled(false);
        binding.barChartTrip.setDrawGridBackground(false);
        binding.barChartTrip.setDrawBarShadow(false);

        //X轴设置显示位置在底部
        XAxis xAxis = binding.barChartTrip.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        //显示轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisLineWidth(0.8f);
        xAxis.setAxisMaximum(list.size());

        xAxis.setTextColor(Constant.colorGrey);
        xAxis.setAxisLineColor(Constant.colorD7D8DF);
        // The extra 20 of bottom offset makes room for the second line of the axis labels.
        binding.barChartTrip.setExtraBottomOffset(20f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= 0 && index < list.size()) {
                    DeviceTripStatisticsBean bean = list.get(index);
                    // Each label is built from the item's getType text rather than a time.
                    String time = bean.getType();
                    // 最多取前4个字，超过两个字时换行显示
                    if (time.length() >= 4) {
                        time = time.substring(0,4);
                    }

                    // Worked cases: "ABCDE" is cut to "ABCD" and becomes "AB\nCD", "ABC" becomes
                    // "AB\nC", and "AB" stays on one line.
                    return time.length() > 2 ? time.substring(0,2) +"\n"+time.substring(2) : time;
                }
                return "";
            }
        });
        // The default renderer draws a label as one line, so this renderer is what turns the "\n"
        // into two stacked lines.
        XAxisRenderer rendererXAxis = new CustomXAxisRenderer(binding.barChartTrip.getViewPortHandler(), xAxis, binding.barChartTrip.getTransformer(YAxis.AxisDependency.LEFT));
        binding.barChartTrip.setXAxisRenderer(rendererXAxis);

        //Y轴样式
        YAxis axisLeft = binding.barChartTrip.getAxisLeft();
        axisLeft.setLabelCount(5, false);
        axisLeft.setSpaceTop(10f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.8f);
        axisLeft.enableGridDashedLine(3f, 3f, 0f);

        axisLeft.setGridColor(Constant.colorD7D8DF);
        axisLeft.setTextColor(Constant.colorGrey);
        axisLeft.setAxisLineColor(Constant.colorD7D8DF);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });
        YAxis axisRight = binding.barChartTrip.getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = binding.barChartTrip.getLegend();
        legend.setEnabled(false);

        // This marker gets the whole trip list, so its popup can read item fields beyond the axis
        // label.
        CustomChartMarkerView markerView = new CustomChartMarkerView(App.getInstance(), xAxis.getValueFormatter(),list);
        markerView.setChartView(binding.barChartTrip);
        binding.barChartTrip.setMarker(markerView);

        binding.barChartTrip.setData(getTripDataBar(list));
        binding.barChartTrip.setFitBars(true);
        binding.barChartTrip.animateY(500);
    }

    private BarData getTripDataBar(List<DeviceTripStatisticsBean> list) {
        ArrayList<BarEntry> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DeviceTripStatisticsBean bean = list.get(i);
            // Bar heights come from getCountNum, and the deep blue colours below set this chart
            // apart from the others.
            float val = NumberUtils.FloatValueOf(bean.getCountNum());
            valueList.add(new BarEntry(i, val));
        }

        BarDataSet barDataSet = new BarDataSet(valueList, "");
        // 设置高亮显示颜色
        barDataSet.setHighLightColor(activity.getColor(R.color.bar_chart_end_deep_blue));
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);//不显示数值
        barDataSet.setGradientColor(activity.getColor(R.color.bar_chart_start_deep_blue), activity.getColor(R.color.bar_chart_end_deep_blue));// 渐变色

        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.5f); // 设置自定义柱宽度
        return data;
    }

    /**
     * Configured like the device model chart, but its labels are times passed through
     * formatTimeString.
     */
    private void initAlarmChart(final List<DeviceTimeStatisticsBean> list) {
        binding.barChartAlarm.getDescription().setEnabled(false);
        binding.barChartAlarm.setDrawGridBackground(false);
        binding.barChartAlarm.setDrawBarShadow(false);

        //X轴设置显示位置在底部
        XAxis xAxis = binding.barChartAlarm.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        //显示轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisLineWidth(0.8f);
        xAxis.setAxisMaximum(list.size());

        xAxis.setTextColor(Constant.colorGrey);
        xAxis.setAxisLineColor(Constant.colorD7D8DF);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= 0 && index < list.size()) {
                    DeviceTimeStatisticsBean bean = list.get(index);
                    // The label is worked out on each draw from the current dateType, so a label
                    // already on screen follows the type that is active at draw time.
                    String time = bean.getTime();
                    return formatTimeString(time);
                }
                return "";
            }
        });

        //Y轴样式
        YAxis axisLeft = binding.barChartAlarm.getAxisLeft();
        axisLeft.setLabelCount(5, false);
        axisLeft.setSpaceTop(10f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.8f);
        axisLeft.enableGridDashedLine(3f, 3f, 0f);

        axisLeft.setGridColor(Constant.colorD7D8DF);
        axisLeft.setTextColor(Constant.colorGrey);
        axisLeft.setAxisLineColor(Constant.colorD7D8DF);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });
        YAxis axisRight = binding.barChartAlarm.getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = binding.barChartAlarm.getLegend();
        legend.setEnabled(false);

        // The marker also receives the list and the dateType value at the moment the chart is
        // built.
        CustomChartMarkerView markerView = new CustomChartMarkerView(App.getInstance(), xAxis.getValueFormatter(),list,2,dateType);
        markerView.setChartView(binding.barChartAlarm);
        binding.barChartAlarm.setMarker(markerView);

        binding.barChartAlarm.setData(getAlarmDataBar(list));
        binding.barChartAlarm.setFitBars(true);
        binding.barChartAlarm.animateY(500);
    }

    private BarData getAlarmDataBar(List<DeviceTimeStatisticsBean> list) {
        ArrayList<BarEntry> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DeviceTimeStatisticsBean bean = list.get(i);
            // Each alarm count becomes a bar at x = i, drawn with the yellow gradient.
            float val = NumberUtils.FloatValueOf(bean.getCountNum());
            valueList.add(new BarEntry(i, val));
        }

        BarDataSet barDataSet = new BarDataSet(valueList, "");
        // 设置高亮显示颜色
        barDataSet.setHighLightColor(activity.getColor(R.color.bar_chart_end_yellow));
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);//不显示数值
        barDataSet.setGradientColor(activity.getColor(R.color.bar_chart_start_yellow), activity.getColor(R.color.bar_chart_end_yellow));// 渐变色

        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.5f); // 设置自定义柱宽度
        return data;
    }

    /**
     * Line charts shift points to x = 1..n so the first and last points are not drawn against the
     * axis edges.
     */
    private void initElectricChart(final List<DeviceTimeStatisticsBean> list) {
        binding.lineChartElectric.getDescription().setEnabled(false);
        binding.lineChartElectric.setDrawGridBackground(false);

        //X轴设置显示位置在底部
        XAxis xAxis = binding.lineChartElectric.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        //显示轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisLineWidth(0.8f);
        // 数据点从1开始，两端各留一格
        xAxis.setAxisMinimum(0f);
        // With 7 points the data runs from x = 1 to 7 and the axis from 0 to 8, leaving one empty
        // unit on each side.
        xAxis.setAxisMaximum(list.size()+1);

        xAxis.setTextColor(Constant.colorGrey);
        xAxis.setAxisLineColor(Constant.colorD7D8DF);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Subtracting 1 undoes the shift; the axis ends at 0 and n+1 map outside the list
                // and get empty labels.
                int index = (int) value - 1;
                if (index >= 0 && index < list.size()) {
                    DeviceTimeStatisticsBean bean = list.get(index);
                    String time = bean.getTime();
                    return formatTimeString(time);
                }
                return "";
            }
        });

        //Y轴样式
        YAxis axisLeft = binding.lineChartElectric.getAxisLeft();
        axisLeft.setLabelCount(5, false);
        axisLeft.setSpaceTop(10f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.8f);
        axisLeft.enableGridDashedLine(3f, 3f, 0f);

        axisLeft.setGridColor(Constant.colorD7D8DF);
        axisLeft.setTextColor(Constant.colorGrey);
        axisLeft.setAxisLineColor(Constant.colorD7D8DF);
        // Unlike the bar charts, no integer formatter is set on the left axis, so fractional
        // values can appear as labels.
        YAxis axisRight = binding.lineChartElectric.getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = binding.lineChartElectric.getLegend();
        legend.setEnabled(false);

        // The marker shares the axis formatter, so its popup names the same time as the label
        // under the point.
        CustomChartMarkerView markerView = new CustomChartMarkerView(App.getInstance(), xAxis.getValueFormatter(),3);
        markerView.setChartView(binding.lineChartElectric);
        binding.lineChartElectric.setMarker(markerView);

        binding.lineChartElectric.setData(getElectricDataLine(list));
        // animateX draws the line from left to right over 500 ms, while the bar charts grow upward
        // with animateY.
        binding.lineChartElectric.animateX(500);
    }

    private LineData getElectricDataLine(List<DeviceTimeStatisticsBean> list) {
        // This colour is used for both the line and the circle settings.
        int color = activity.getColor(R.color.chart_line_red);
        List<Entry> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DeviceTimeStatisticsBean bean = list.get(i);
            float val = NumberUtils.FloatValueOf(bean.getCountNum());
            // The x value i + 1 must match the offset in initElectricChart's formatter, or labels
            // would sit under the wrong points.
            valueList.add(new Entry(i +1, val));
        }

        LineDataSet lineDataSet = new LineDataSet(valueList, "");
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setDrawCircleHole(true);

        lineDataSet.setCircleHoleColor(Color.WHITE);
        lineDataSet.setCircleColor(color);
        // Circles are turned off, so the radius, hole and circle colour set above have no effect
        // unless this is turned back on.
        lineDataSet.setDrawCircles(false);

        lineDataSet.setHighLightColor(activity.getColor(R.color.chart_line_red_60));
        lineDataSet.setHighlightLineWidth(0.8f);

        lineDataSet.setColor(color);
        // HORIZONTAL_BEZIER smooths the line between points; values are not shown on it.
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);

        // The area under the line is filled with a drawable rather than a flat colour.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(App.getInstance(), R.drawable.shape_linechart_bg_red));

        return new LineData(lineDataSet);
    }

    private void initPowerChart(final List<DeviceTimeStatisticsBean> list) {
        binding.lineChartPower.getDescription().setEnabled(false);
        binding.lineChartPower.setDrawGridBackground(false);

        //X轴设置显示位置在底部
        XAxis xAxis = binding.lineChartPower.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制网格线
        xAxis.setDrawGridLines(false);
        //显示轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);

        xAxis.setAxisLineWidth(0.8f);
        // 数据点从1开始，两端各留一格
        xAxis.setAxisMinimum(0f);
        // Uses the same 0..n+1 range and one-based points as the electricity chart.
        xAxis.setAxisMaximum(list.size()+1);

        xAxis.setTextColor(Constant.colorGrey);
        xAxis.setAxisLineColor(Constant.colorD7D8DF);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Uses the same minus-one index shift as initElectricChart's labels.
                int index = (int) value - 1;
                if (index >= 0 && index < list.size()) {
                    DeviceTimeStatisticsBean bean = list.get(index);
                    String time = bean.getTime();
                    return formatTimeString(time);
                }
                return "";
            }
        });

        //Y轴样式
        YAxis axisLeft = binding.lineChartPower.getAxisLeft();
        axisLeft.setLabelCount(5, false);
        axisLeft.setSpaceTop(10f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.8f);
        axisLeft.enableGridDashedLine(3f, 3f, 0f);

        axisLeft.setGridColor(Constant.colorD7D8DF);
        axisLeft.setTextColor(Constant.colorGrey);
        axisLeft.setAxisLineColor(Constant.colorD7D8DF);
        YAxis axisRight = binding.lineChartPower.getAxisRight();
        axisRight.setEnabled(false);
        Legend legend = binding.lineChartPower.getLegend();
        legend.setEnabled(false);

        // Shares the axis formatter with the marker, as the other charts do.
        CustomChartMarkerView markerView = new CustomChartMarkerView(App.getInstance(), xAxis.getValueFormatter(),4);
        markerView.setChartView(binding.lineChartPower);
        binding.lineChartPower.setMarker(markerView);

        binding.lineChartPower.setData(getPowerDataLine(list));
        binding.lineChartPower.animateX(500);
    }

    private LineData getPowerDataLine(List<DeviceTimeStatisticsBean> list) {
        List<Entry> valueList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DeviceTimeStatisticsBean bean = list.get(i);
            float val = NumberUtils.FloatValueOf(bean.getCountNum());
            // Points sit at i + 1 to match the shifted power axis.
            valueList.add(new Entry(i +1, val));
        }

        LineDataSet lineDataSet = new LineDataSet(valueList, "");
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setDrawCircleHole(true);

        lineDataSet.setCircleHoleColor(Color.WHITE);
        // The line colour comes from Constant.colorChartLineGreen, while the highlight colour is a
        // resource.
        lineDataSet.setCircleColor(Constant.colorChartLineGreen);
        lineDataSet.setDrawCircles(false);

        lineDataSet.setHighLightColor(activity.getColor(R.color.chart_line_green_60));
        lineDataSet.setHighlightLineWidth(0.8f);

        lineDataSet.setColor(Constant.colorChartLineGreen);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(App.getInstance(), R.drawable.shape_linechart_bg_green));

        return new LineData(lineDataSet);
    }

    private String formatTimeString(String time) {
        // Null or empty text is returned as given, without a suffix.
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // 按日统计时取空格后的小时，其余取最后一个分隔前缀之后的部分
        int index = time.indexOf(dateType == TYPE_DAY_SEARCH ? ' ':'-');
        // index > 0 also skips a separator at position 0; when it is not found (-1) the whole
        // string is kept.
        if (index > 0 && index < time.length()) {
            time = time.substring(index+1);
        }
        // Day labels get ":00" appended, so "x 08" becomes "08:00".
        if (dateType == TYPE_DAY_SEARCH) {
            return time + ":00";
        } else if (dateType == TYPE_YEAR_SEARCH) {
            if (time.startsWith("0")) {
                time = time.substring(1);
            }
            return time + "月";
        } else {
            // Week, month and custom labels keep everything after the first '-', so "a-b-c"
            // becomes "b-c".
            return time;
        }
    }

    /**
     * Receives the choice from SceneDeviceActivity, started in onClick with request code 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only resultCode 101 is handled; the request code is logged but not checked.
        if (resultCode == 101) {//传递参数
            // Every field here is replaced from the extras, so a reply without an extra leaves
            // that field null.
            currentPath = data.getStringExtra("path");
            currentPathName = data.getStringExtra("pathName");
            String name = data.getStringExtra("locationName");
            locationId = data.getStringExtra("locationId");
            binding.tvAreaChoose.setText(name);
            type = data.getStringExtra("type");
            deviceId = data.getStringExtra("deviceId");
            // When a device is returned, its name takes the place of the location name on the area
            // label.
            if (!TextUtils.isEmpty(deviceId)) {
                deviceName = data.getStringExtra("deviceName");
                binding.tvAreaChoose.setText(deviceName);
            }
            // Reloads all five charts, including the device model chart, for the new target.
            initChartData(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the area label and the two date labels; the tabs have their own listener.
        switch (v.getId()) {
            case R.id.tv_area_choose:
                // A type of "3" is sent to the chooser as "2"; any other type is passed on
                // unchanged.
                if (type.equals("3")) {
                    type = "2";
                }
                Intent intent = new Intent(activity, SceneDeviceActivity.class);
                intent.putExtra("path", currentPath);
                intent.putExtra("pathName", currentPathName);
                intent.putExtra("type", type);
                // The result comes back in onActivityResult above.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_start_date:
            case R.id.tv_end_date:
                startChoose(v);
                break;
        }

    }

    /**
     * Highlights the tapped date label and opens one picker that returns both dates.
     */
    private void startChoose(View view) {
        boolean currentStartChoose;
        // The flag tells the dialog which of the two dates is being edited.
        if (view.getId() == R.id.tv_start_date) {
            binding.tvStartDate.setBackgroundResource(R.drawable.shape_radius_blue7);
            binding.tvEndDate.setBackgroundResource(R.drawable.shape_radius_white7);
            binding.tvStartDate.setTextColor(Constant.colorBlue);
            binding.tvEndDate.setTextColor(Constant.colorBlack);
            currentStartChoose = true;
        } else {
            binding.tvStartDate.setBackgroundResource(R.drawable.shape_radius_white7);
            binding.tvEndDate.setBackgroundResource(R.drawable.shape_radius_blue7);
            binding.tvStartDate.setTextColor(Constant.colorBlack);
            binding.tvEndDate.setTextColor(Constant.colorBlue);
            currentStartChoose = false;
        }
        // The picker is seeded from start and end, the accepted range, not from the strings sent
        // with the requests.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), "自定义时间段", 1,
                MyDate.daySdf.format(start), MyDate.daySdf.format(end), currentStartChoose,(dialog, startTime, endTime) -> {
            // The 0 values are replaced by the parsed dates before use; a ParseException returns
            // before anything is stored.
            long startMillis = 0;
            long endMillis = 0;
            try {
                startMillis = MyDate.daySdf.parse(startTime).getTime();
                endMillis = MyDate.daySdf.parse(endTime).getTime();
                // Rejects a start after the end, and an end on or after start plus three months by
                // MyDate.addMonth; a toast explains each case, and the return leaves the dialog
                // open.
                if (startMillis > endMillis) {
                    MyToast.show("开始日期不能大于结束日期！");
                    return;
                } else if (endMillis >= MyDate.addMonth(startMillis,3)) {
                    MyToast.show("时间范围不能超过三个月！");
                    return;
                }
                // start and end change only after both checks pass, so a rejected pick leaves the
                // previous range in place.
                start = startMillis;
                end = endMillis;
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            // The dialog closes only after a valid range has been stored.
            dialog.dismiss();
            if (Check.isFastClick()) {
                customStartTime  = MyDate.daySdf.format(start);
                customEndTime = MyDate.daySdf.format(end);

            }
            binding.tvStartDate.setText(customStartTime);
            binding.tvEndDate.setText(customEndTime);
            // The date labels can only be tapped in the custom tab, so the range always applies as
            // the custom type.
            dateType = TYPE_CUSTOM_SEARCH;
            // Passes false: the new dates do not affect the device model chart.
            initChartData(false);
        });
        // Nothing reloads until the user confirms a range in the dialog.
        datePickerDialog.show();
    }

    // 按换行符将X轴标签分多行绘制
    private static class CustomXAxisRenderer extends XAxisRenderer {

        /**
         * Takes the trip chart's viewport, axis and left-axis transformer, the same inputs the
         * default renderer gets.
         */
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // A label without "\n" gives one line and is drawn as the default renderer would draw
            // it.
            String[] lines = formattedLabel.split("\n");

            for (int i = 0; i < lines.length; i++) {
                // Each line is drawn one text size lower; for "AB\nCD" "AB" sits at y and "CD" at
                // y plus the text size.
                float vOffset = i * mAxisLabelPaint.getTextSize();
                // Each line keeps the same x, anchor and angle, so the lines stay centred under
                // the same bar.
                Utils.drawXAxisValue(c, lines[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
