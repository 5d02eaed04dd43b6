/*
 * Shows one device, named by the "deviceId" intent extra, and lets the user operate its switch.
 * The getData runnable polls the device every 15 seconds and stores the result in entity. setData,
 * setStatus and getElectricCurve read from entity to fill the labels, the switch button and the
 * curve chart. The static caches oldDeviceInfo and oldElectricCurve hold the last response texts,
 * so an unchanged response is not redrawn; onDestroy clears them. The switch toggle, clock sync
 * and delete commands set needUpdate where they change state, and myFinish then returns RESULT_OK
 * to the caller.
 */
package com.valdanix.electricityplatform.box;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.AirDeviceRealBean;
import com.valdanix.electricityplatform.bean.DeviceBean;
import com.valdanix.electricityplatform.bean.ElectricCurveBean;
import com.valdanix.electricityplatform.box.Airswitch.DeviceActivity;
import com.valdanix.electricityplatform.box.Airswitch.ElectricManagerActivity;
import com.valdanix.electricityplatform.box.Airswitch.LogActivity;
import com.valdanix.electricityplatform.box.Airswitch.RealtimeActivity;
import com.valdanix.electricityplatform.box.Airswitch.SettingActivity;
import com.valdanix.electricityplatform.box.Airswitch.TimingActivity;
import com.valdanix.electricityplatform.databinding.ActivityAirswitchBinding;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.NumberUtils;
import com.valdanix.electricityplatform.widget.CustomChartMarkerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AirswitchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status codes for setStatus. STATUS_OFFLINE is also used when the device is online but its
     * switch status is empty or "null".
     */
    final static int STATUS_OFFLINE = 0;
    final static int STATUS_OFF = 1;
    final static int STATUS_ON = 2;
    /**
     * Pixel offsets for the popup menu from the top-right corner, worked out once from dp when the
     * class loads.
     */
    final static int dpTop = DensityUtil.dp2px(45);
    final static int dpLeft = DensityUtil.dp2px(3.33f);

    ActivityAirswitchBinding binding;
    PopupWindow popWindow;
    public AirDeviceRealBean bean;
    LoaddingDialog loadding;
    String deviceId;
    DeviceBean.DataEntity.RowsEntity entity;
    /**
     * Both start true. The clock command is refused until the first poll clears isOffline, and the
     * switch button gets no listener until setData runs.
     */
    boolean isOffline = true, switchOn = true;
    Handler handler = new Handler();
    /**
     * Set after a successful toggle or delete. myFinish then hands the original intent back with
     * RESULT_OK.
     */
    boolean needUpdate = false;
    /**
     * Upper limit in pixels for the auto-sized energy and current labels.
     */
    final float textSize = DensityUtil.dp2px(20.67f);

    /**
     * Static, so the caches are shared by every instance. Each is compared against the full
     * response text.
     */
    static String oldElectricCurve;
    static String oldDeviceInfo;

    /**
     * The runnable is posted from onCreate, from pull-to-refresh and from onActivityResult.
     * Removing any pending post before rescheduling keeps a single 15-second timer. Rescheduling
     * before the request means network errors do not stop the polling.
     */
    Runnable getData = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(getData);
            handler.postDelayed(getData, 15000);
            getNextTimedTask();

            // Each poll also refreshes the next-task label through getNextTimedTask.
            Api.getInstance().getDeviceById(deviceId, new Callback() {
                @Override
                public void onResponse(String response) {
                    if (binding.swipeRefresh.isRefreshing())
                        binding.swipeRefresh.setRefreshing(false);

                    try {
                        JSONObject jb = new JSONObject(response);
                        // If the code is not "1", polling stops, because the post made above is
                        // removed. A message with the token text goes to the app's token check;
                        // any other message is shown.
                        if (!"1".equals(jb.optString("code"))) {
                            String message = jb.optString("message");
                            if (message.contains("token已失效")) {
                                App.getInstance().checkTokenAndShowLoseDialog(getActivity());

                            } else
                                MyToast.showLong(message);
                            handler.removeCallbacks(getData);
                            return;
                        }
                        // A fresh bean is built on every successful response. myStartActivity
                        // passes it to sub-pages.
                        AirswitchActivity.this.bean = new AirDeviceRealBean();
                        entity = new Gson().fromJson(jb.optString("data"), DeviceBean.DataEntity.RowsEntity.class);
                        if (entity != null) {
                            bean.rowsEntity = entity;

                            // The curve is requested before the duplicate check, so the chart can
                            // update even when the device text is unchanged. Its own cache decides
                            // whether to redraw.
                            getElectricCurve();

                            // An identical device response skips setData, so the labels keep their
                            // current state.
                            if (TextUtils.equals(oldDeviceInfo, response))
                                return;
                            oldDeviceInfo = response;

                            setData();

                        } else {
                            // A null data object clears the chart and shows the no-data text.
                            setElectricCurveNoData("暂无数据");
                        }
                    } catch (Exception e) {
                        MyToast.show(e.getMessage());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The message is chosen in order: no network, then ClientError, then a generic
                    // timeout text. The next poll is already scheduled.
                    MyToast.show(
                            !NetUtils.isNetworkAvailable() ? "网络不给力，请稍后重试！" :
                                    error instanceof ClientError ? "加载失败，接口访问失败！" :
                                            "加载失败，网络连接异常或者超时！");
                    if (binding.swipeRefresh.isRefreshing())
                        binding.swipeRefresh.setRefreshing(false);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_airswitch);

        setStatusBarColor(Constant.colorBlue, false);
        binding.bar.ivMore.setVisibility(View.VISIBLE);
        binding.bar.ivMore.setOnClickListener(this);
        binding.bar.bar.setBackgroundColor(Color.TRANSPARENT);
        binding.bar.divider.setBackgroundColor(0x33FFFFFF);
        binding.bar.ivBack.setOnClickListener(this);
        binding.bar.ivBack.setImageResource(R.drawable.vector_toolbar_left_arrow_white);
        binding.bar.ivMore.setImageResource(R.drawable.vector_toolbar_more_white);
        binding.bar.tvTitle.setTextColor(Color.WHITE);
        // Opens TimingActivity through myStartActivity, which uses request code 4 so a RESULT_OK
        // return triggers a refresh.
        binding.imgMoreTask.setOnClickListener((v) -> myStartActivity(TimingActivity.class));

        // A pull posts getData at once, and the 15-second timer restarts from that poll.
        binding.swipeRefresh.setOnRefreshListener(() -> handler.post(getData));

        Intent intent = getIntent();
        if (intent != null) {
            // deviceId may still be null if the extra is absent. The requests then run with a null
            // id.
            deviceId = intent.getStringExtra("deviceId");
            handler.post(getData);
            // getData also calls getNextTimedTask, so the next-task request goes out twice on
            // creation.
            getNextTimedTask();

        } else {
            MyToast.showLong("参数有误！");
            finish();
        }
        // getData was only posted, so this placeholder is set before any response can arrive.
        setElectricCurveNoData("加载中，请稍后…");
    }

    /**
     * Drops the drawn curve and its cached response, sets the chart's placeholder text and hides
     * the legend form. The chart is then hidden and shown again within the same call.
     */
    private void setElectricCurveNoData(String str) {
        LineChart lineChart = binding.linechartElectricCurve;
        lineChart.setData(null);
        oldElectricCurve = null;
        lineChart.setNoDataText(str);
        lineChart.getLegend().setForm(Legend.LegendForm.NONE);
        lineChart.setNoDataTextColor(Constant.colorBlack);
        lineChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        myFinish();
        super.onBackPressed();
    }

    final void myFinish() {
        // finish runs in both cases. The result is set only when a command changed the device.
        if (needUpdate)
            setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling. Clearing the static caches makes the next instance draw its first
        // responses instead of skipping them as duplicates.
        handler.removeCallbacks(getData);
        oldDeviceInfo = null;
        oldElectricCurve = null;
    }

    private void getElectricCurve() {
        // Reads entity fields, so it is only called after entity was checked non-null.
        ApiQ.getInstance().getElectricCurve(entity.deviceCode, entity.switchType,
                entity.electricChannelName, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        // The cache is written before parsing. A response that fails is not
                        // processed again until the server text changes; one without rows clears
                        // the chart and the cache, so the next response is drawn whatever it is.
                        if (TextUtils.equals(oldElectricCurve, response)) {
                            return;
                        }
                        oldElectricCurve = response;

                        try {
                            // If "data" is missing, optJSONObject gives null and the following
                            // optString throws. The catch shows that exception's message.
                            JSONObject jsonObject = new JSONObject(response);
                            if (!"1".equals(jsonObject.optString("code"))) {
                                MyToast.show(jsonObject.optString("message"));
                                return;
                            }
                            final List<ElectricCurveBean> curveBeanList = new Gson().fromJson(
                                    jsonObject.optJSONObject("data").optString("rows"),
                                    new TypeToken<List<ElectricCurveBean>>() {
                                    }.getType());
                            if (curveBeanList == null || curveBeanList.size() <= 0) {
                                setElectricCurveNoData("暂无数据");
                                return;
                            }

                            electricCurveChart(curveBeanList);

                        } catch (Exception e) {
                            MyToast.show(e.getMessage());
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a ClientError replaces the chart. Other errors leave the last drawn
                        // curve in place.
                        if (error instanceof ClientError) {
                            setElectricCurveNoData("加载失败，接口访问失败！");
                        }
                    }
                });
    }

    /**
     * Configures the chart in full on every draw, then sets new data and animates it.
     */
    private void electricCurveChart(List<ElectricCurveBean> curveBeanList) {
        final LineChart lineChart = binding.linechartElectricCurve;
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextColor(Constant.colorGrey);
        // Indices run from 0 to size-1, and the axis ends at size+1. For example, 10 points sit at
        // x 0..9 on an axis drawn to 11, leaving room at the right edge.
        xAxis.setAxisMaximum(curveBeanList.size() + 1);

        final int size = curveBeanList.size();

        // The label comes from the point at that index. Positions outside the list, such as size
        // or size+1, get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= 0 && index < size) {
                    String date = curveBeanList.get(index).signalTime;
                    // For a 19-character "yyyy-MM-dd HH:mm:ss" value, characters 11 to 15 are the
                    // hour and minute. Values of any other length are shown whole.
                    if (date != null && date.length() == 19) {
                        date = date.substring(11, 16);
                    }
                    return date;
                }
                return "";
            }
        });

        // The left axis is hidden, but its minimum of 0 still fixes the baseline, so the curve is
        // drawn from zero.
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.disableGridDashedLine();
        leftAxis.setEnabled(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // The marker gets the x-axis formatter, so the popup for a touched point shows the same
        // time label as the axis.
        CustomChartMarkerView mv = new CustomChartMarkerView(this, xAxis.getValueFormatter(), 5);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        lineChart.setData(getElectricCurveDataLine(curveBeanList));
        lineChart.animateX(500);
    }

    /**
     * Each point uses its list index as x and signalValue, parsed by NumberUtils.FloatValueOf, as
     * y.
     */
    private LineData getElectricCurveDataLine(List<ElectricCurveBean> list) {
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            values.add(new Entry(i, NumberUtils.FloatValueOf(list.get(i).signalValue)));
        }
        LineDataSet set = new LineDataSet(values, "");
        set.setLineWidth(2.5f);
        set.setDrawCircles(false);
        set.setHighLightColor(Constant.colorChartLineGreen);
        set.setHighlightLineWidth(0.5f);
        set.setColor(Constant.colorChartLineGreen);
        // Smoothed horizontal bezier with a green fill drawable beneath the line. Value text and
        // circles are turned off.
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawValues(false);

        set.setDrawFilled(true);
        set.setFillDrawable(getDrawable(R.drawable.chart_fill_green));

        return new LineData(set);
    }

    /**
     * Writes only the next-task label: a server message, a placeholder when there is no task, or
     * the formatted time and action.
     */
    private void getNextTimedTask() {
        ApiQ.getInstance().getNextTimedTask(deviceId, new Callback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jb = new JSONObject(s);
                    if (!"1".equals(jb.optString("code"))) {
                        binding.lbNextTask.setText(jb.optString("message"));
                        return;
                    }
                    s = jb.optString("data");
                    // optString gives the text "null" for a JSON null, which is why that literal
                    // is checked too.
                    if (TextUtils.isEmpty(s) || "null".equals(s)) {
                        binding.lbNextTask.setText("   无");
                        return;
                    }
                    jb = jb.getJSONObject("data");
                    // switchType 1 selects the first action word. Any other value, including a
                    // missing one read as 0, selects the second.
                    String action = jb.optInt("switchType") == 1 ? "分闸" : "合闸";
                    String time = jb.optString("time");
                    // The time and action are colored with MyTextUtils.addHtmlColor and joined
                    // with non-breaking spaces. fromHtml turns the result into styled text.
                    Spanned ss = Html.fromHtml("将在&nbsp; " + MyTextUtils.addHtmlColor(time)
                            + "&nbsp; 进行 &nbsp;" + MyTextUtils.addHtmlColor(action));
                    binding.lbNextTask.setText(ss);
                } catch (Exception e) {
                    MyToast.show(e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the chart, only a ClientError overwrites the label.
                if (error instanceof ClientError) {
                    binding.lbNextTask.setText("加载失败，接口访问失败！");
                }
            }
        });
    }

    final void setStatus(int status) {
        // The offline case starts from the server's device status text and adds a suffix when the
        // switch status is unknown. The on and off cases replace that text.
        String str = entity.deviceStatus;
        switch (status) {
            case STATUS_OFFLINE:
                if (TextUtils.isEmpty(entity.switchStatus) || entity.switchStatus.equals("null"))
                    str += "，开关状态未知";
                break;
            case STATUS_OFF:
                binding.tbDevice.setBackgroundResource(R.drawable.vector_air_switch_off);
                str = "已分闸";
                break;
            case STATUS_ON:
                binding.tbDevice.setBackgroundResource(R.drawable.vector_air_switch_on);
                str = "已合闸";
                break;
        }
        binding.lbStatus.setText(str);
        // The size is set only for on and off. An offline display keeps whatever size the label
        // already has.
        if (status != STATUS_OFFLINE)
            binding.lbStatus.setTextSize(18);
        binding.lbStatus.setTextColor(status == STATUS_ON ? Constant.colorBlue : Constant.colorGrey);
        binding.tbDevice.setVisibility(status == STATUS_OFFLINE ? View.GONE : View.VISIBLE);
    }

    private void setData() {
        // Offline means an exact match on the device status text. The switch counts as on only
        // when the device is online and switchStatus is "1".
        isOffline = TextUtils.equals(entity.deviceStatus, "离线");
        switchOn = !isOffline && TextUtils.equals(entity.switchStatus, "1");
        binding.ivAir.setImageResource(ByteUtils.getBigResourceFromType(entity.switchType, switchOn));
        binding.bar.tvTitle.setText(entity.deviceName);

        // An unknown switch status shows the offline state even for an online device. Otherwise an
        // online device shows on or off, and an offline one shows offline.
        if (TextUtils.isEmpty(entity.switchStatus) || entity.switchStatus.equals("null")) {
            setStatus(STATUS_OFFLINE);

        } else if (!isOffline) {
            if (!isOffline && TextUtils.equals(entity.switchStatus, "1"))
                setStatus(STATUS_ON);
            else
                setStatus(STATUS_OFF);

        } else {
            setStatus(STATUS_OFFLINE);
        }
        // The toggle listener is attached only once data exists, so the button cannot send
        // commands with a null entity.
        binding.tbDevice.setOnClickListener(this);
        {
            String str = (entity.voltage);
            binding.lbVoltage.setText(str);
            binding.lbTemperature.setText(entity.temperature);

            binding.lbActivePower.setText(entity.activePower);

            updateDianliang(entity.activeElectricEnergy);

            // A unit is appended unless the value is empty, already ends in "A", or is "--". For
            // example, "12.5" becomes "12.5A".
            str = entity.electric;
            if (!TextUtils.isEmpty(str) && !str.endsWith("A") && !str.equals("--"))
                str += "A";

            updateElectric(str);
        }
    }

    /**
     * Label widths are only known after layout. Until focus first arrives they stay 0, and the
     * update methods wait for them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        dianLiangWidth = binding.lbDianliang.getWidth();
        electricWidth = binding.lbElectric.getWidth();
    }

    int dianLiangWidth = 0;
    int electricWidth = 0;

    /**
     * Sets the text at once. The size is width * 1.7 / length, capped at textSize. While the width
     * is 0, it retries every 500 ms. For example, a 200 px label holding 10 characters gives 34
     * px, unless the cap is smaller.
     */
    private void updateDianliang(String cap) {
        binding.lbDianliang.setText(cap);
        if (!TextUtils.isEmpty(cap)) {
            if (dianLiangWidth == 0) {
                handler.postDelayed(() -> updateDianliang(cap), 500);
                return;
            }
            float dianliangTextSize = dianLiangWidth * 1.7f / cap.length();
            if (dianliangTextSize > textSize)
                dianliangTextSize = textSize;
            binding.lbDianliang.setTextSize(TypedValue.COMPLEX_UNIT_PX, dianliangTextSize);
        }
    }

    /**
     * Works like updateDianliang with a factor of 1.6. The local textSize shadows the field, which
     * serves as the cap.
     */
    private void updateElectric(String electric) {
        binding.lbElectric.setText(electric);
        if (!TextUtils.isEmpty(electric)) {
            if (electricWidth == 0) {
                handler.postDelayed(() -> updateElectric(electric), 500);
                return;
            }
            float textSize = electricWidth * 1.6f / electric.length();
            if (textSize > this.textSize)
                textSize = this.textSize;
            binding.lbElectric.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * A dialog that is already showing is reused, so repeated commands do not stack dialogs.
     */
    private void showLoaddingDialog() {
        if (loadding != null && loadding.isShowing())
            return;
        loadding = new LoaddingDialog(this, "指令正在下发中");
        loadding.show();
    }

    final void hideLoaddingDialog() {
        if (loadding != null)
            loadding.dismiss();
    }


    /**
     * Sends deviceId and the current bean, which is null before the first successful poll. Only
     * TimingActivity is started for a result, with code 4. Any open popup is closed afterwards.
     */
    private void myStartActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("bean", bean);

        if (cls == TimingActivity.class) {
            startActivityForResult(intent, 4);
        } else {
            startActivity(intent);
        }

        if (popWindow != null)
            popWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 is the TimingActivity request. A RESULT_OK return triggers an immediate poll.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            handler.post(getData);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                myFinish();
                break;
            case R.id.iv_more:

                // The popup and its listeners are built on the first tap only. Later taps show the
                // same window again.
                if (popWindow == null) {
                    LinearLayout popView = (LinearLayout) LayoutInflater.from(this)
                            .inflate(R.layout.dialog_menu_airswitch, null);
                    popWindow = new PopupWindow(popView,
                            DensityUtil.dp2px(146.67f), DensityUtil.dp2px(395));
                    popWindow.setTouchable(true);
                    // Focusable and outside-touchable, with a background set, so a touch outside
                    // the window closes it.
                    popWindow.setFocusable(true);
                    popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popWindow.setOutsideTouchable(true);

                    popView.findViewById(R.id.device).setOnClickListener((v) -> myStartActivity(DeviceActivity.class));
                    popView.findViewById(R.id.realtime).setOnClickListener((v) -> myStartActivity(RealtimeActivity.class));
                    popView.findViewById(R.id.timing).setOnClickListener((v) -> myStartActivity(TimingActivity.class));
                    popView.findViewById(R.id.electricity).setOnClickListener((v) -> {
                        myStartActivity(ElectricManagerActivity.class);
                    });
                    popView.findViewById(R.id.log).setOnClickListener((v) -> myStartActivity(LogActivity.class));
                    popView.findViewById(R.id.setting).setOnClickListener((v) -> myStartActivity(SettingActivity.class));

                    // Closes the menu and asks for confirmation first. A successful delete sets
                    // needUpdate and finishes, so the caller receives RESULT_OK.
                    popView.findViewById(R.id.delete).setOnClickListener((v) -> {
                        popWindow.dismiss();
                        new YesOrNoDialog(this, "是否确认删除“" + binding.bar.tvTitle.getText() + "”？", () -> {
                            ApiQ.getInstance().deviceDelete(deviceId, new Callback() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jb = new JSONObject(response);
                                        // getBoolean throws when "success" is missing or not a
                                        // boolean. The catch then reports the failure.
                                        if (jb.getBoolean("success")) {
                                            needUpdate = true;
                                            myFinish();

                                        } else {
                                            MyToast.show("删除失败，" + jb.optString("message"));
                                        }
                                    } catch (Exception e) {
                                        MyToast.show("删除失败，" + e.getMessage());
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    MyToast.show("删除失败，" + error);
                                }
                            });
                        }).show();

                    });

                    // Refused while offline. Otherwise it sends command "1" with the sync label as
                    // both names and shows any message the server returns.
                    popView.findViewById(R.id.clock).setOnClickListener((v) -> {
                        if (isOffline) {
                            MyToast.show("设备离线，不能进行时钟校准！");
                            return;
                        }
                        showLoaddingDialog();
                        Api.getInstance().remoteControll(entity.deviceCode, deviceId, "1",
                                "时钟同步", "时钟同步", entity.deviceFeature, new Callback() {
                                    @Override
                                    public void onResponse(String s) {
                                        hideLoaddingDialog();
                                        try {
                                            JSONObject jb = new JSONObject(s);
                                            s = jb.optString("message");
                                            if (!TextUtils.isEmpty(s)) {
                                                MyToast.show(s);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideLoaddingDialog();
                                        MyToast.show("指令下发失败");
                                    }
                                });
                        popWindow.dismiss();
                    });
                }
                // Placed at the window's top-right corner, shifted by the dp offsets computed at
                // class load.
                popWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, dpLeft, dpTop);
                break;
            case R.id.tb_device:
                if (isOffline) {
                    MyToast.show("设备离线，不能下发指令！");
                    return;
                }
                // str is both the dialog verb and the command name. The command value is "1" when
                // the switch is off and "0" when it is on.
                String str = !switchOn ? "合闸" : "分闸";
                new YesOrNoDialog(this, "是否确认要进行“" + str + "”操作？", () -> {
                    showLoaddingDialog();
                    Api.getInstance().remoteControll(entity.deviceCode, entity.deviceId,
                            (!switchOn ? "1" : "0"), str, str, entity.deviceFeature, new Callback() {
                                @Override
                                public void onResponse(String s) {
                                    hideLoaddingDialog();

                                    try {
                                        JSONObject jb = new JSONObject(s);
                                        // On success, the switch state is flipped locally and the
                                        // status and image are redrawn without waiting for a poll.
                                        // A poll whose text matches the cached response skips
                                        // setData, so this local state holds until the server text
                                        // changes.
                                        if (jb.optBoolean("success")) {
                                            switchOn = !switchOn;
                                            if (switchOn) {
                                                setStatus(STATUS_ON);
                                            } else {
                                                setStatus(STATUS_OFF);
                                            }
                                            binding.ivAir.setImageResource(
                                                    ByteUtils.getBigResourceFromType(entity.switchType, switchOn));
                                            needUpdate = true;

                                        } else {
                                            MyToast.showLong(jb.optString("message"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The toast is shown first, then the loading dialog is hidden,
                                    // as in the success path.
                                    MyToast.showLong("指令下发失败");
                                    hideLoaddingDialog();
                                }
                            });
                }).show();
                break;
        }
    }
}
