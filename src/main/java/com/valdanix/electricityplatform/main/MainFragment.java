/*
 * Home dashboard fragment. It inflates one of three layouts by screen height, fills in placeholder
 * weather, then calls showWeather and loadData. loadData takes the site name from static Constant
 * fields, or fetches it and caches it there. It also sends three statistics requests that all
 * report to the shared dataCallback, which picks the widgets to fill by the keys in each reply's
 * data object. A pull-to-refresh repeats loadData and asks the host for a new location. The host
 * must be MainActivity, since onCreateView casts to it.
 */
package com.valdanix.electricityplatform.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.widget.MyCircleProgress;

import org.json.JSONObject;

/**
 * Widgets are bound once in onCreateView, and every later method writes to these fields, so none
 * of them may run before it.
 */
public class MainFragment extends Fragment {

    MainActivity activity;
    Handler handler = new Handler();
    TextView tvSite, tvDevices, tvAlarmDevices, txt_weather, txtCityName, txt_name, txt_name_sub;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout line_location;
    ImageView img_weather;
    /**
     * The unit labels stay hidden until a power and energy reply arrives, so a bare unit never
     * shows next to an empty value.
     */
    TextView txtTurnOffCount, txtTurnOnCount, txtActiveElectricEnergyCount, txtActivePowerCount, txtUnit1, txtUnit2;
    MyCircleProgress cpTurnOn, cpTurnOff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        int height = activity.getScreenHeight();
        View rootView;
        Log.d("qwf", "height=" + height);
        // 根据屏幕高度选择布局
        if (height <= 640) {
            rootView = inflater.inflate(R.layout.fragment_main_640, container, false);
        } else if (height <= 718) {
            rootView = inflater.inflate(R.layout.fragment_main_718, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }
        activity.setStatusBarColor(Constant.colorBlue,false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        txtCityName = rootView.findViewById(R.id.txtCityName);
        tvSite = rootView.findViewById(R.id.tv_site);
        txt_name = rootView.findViewById(R.id.txt_name);
        txt_name_sub = rootView.findViewById(R.id.txt_name_sub);
        tvDevices = rootView.findViewById(R.id.tv_devices);
        tvAlarmDevices = rootView.findViewById(R.id.tv_alarm_devices);
        txt_weather = rootView.findViewById(R.id.txt_weather);
        img_weather = (ImageView) rootView.findViewById(R.id.img_weather);
        txtTurnOffCount = rootView.findViewById(R.id.txtTurnOffCount);
        txtTurnOnCount = rootView.findViewById(R.id.txtTurnOnCount);
        txtActiveElectricEnergyCount = rootView.findViewById(R.id.txtActiveElectricEnergyCount);
        txtActivePowerCount = rootView.findViewById(R.id.txtActivePowerCount);
        cpTurnOn = rootView.findViewById(R.id.cpTurnOn);
        cpTurnOff = rootView.findViewById(R.id.cpTurnOff);
        txtUnit1 = rootView.findViewById(R.id.txtUnit1);
        txtUnit2 = rootView.findViewById(R.id.txtUnit2);
        line_location = (LinearLayout) rootView.findViewById(R.id.line_location);
        line_location.setOnClickListener(v -> activity.getLocation());
        txtUnit1.setVisibility(View.GONE);
        txtUnit2.setVisibility(View.GONE);
        // The gesture passes the layout itself, which is how loadData tells a user refresh from
        // the first load.
        swipeRefresh.setOnRefreshListener(() -> loadData(swipeRefresh));
        txtCityName.setText(activity.cityName);
        txt_weather.setVisibility(View.VISIBLE);
        // This placeholder text and the icon for code "100" stay until showWeather finds weather
        // text on the activity.
        txt_weather.setText("--");
        img_weather.setVisibility(View.VISIBLE);
        img_weather.setImageResource(ByteUtils.getResourceFromWeatherCode(activity, "100"));
        cpTurnOn.setColor(0xFF1AD193, 0xFFD2F5E2);
        cpTurnOff.setColor(0xFFFC6B6A, 0xFFFFE4E7);
        // showWeather runs before loadData, so weather the activity already holds replaces the
        // placeholders at once.
        showWeather();
        loadData(null);
        return rootView;
    }

    /**
     * Copies the weather text, city name and icon from the host. With empty text nothing changes.
     * The icon is swapped only when an icon code is also present.
     */
    public void showWeather() {
        String weather = activity.weatherTxt;
        // 显示天气
        if (!TextUtils.isEmpty(weather)) {
            txt_weather.setVisibility(View.VISIBLE);
            txt_weather.setText(weather);
            txtCityName.setText(activity.cityName);
            if (!TextUtils.isEmpty(activity.weatherIcon)) {
                img_weather.setVisibility(View.VISIBLE);
                img_weather.setImageResource(ByteUtils.getResourceFromWeatherCode(activity, activity.weatherIcon));
            }
        }
        // 关闭刷新进度
        if (swipeRefresh.isRefreshing())//判断是否在刷新
            swipeRefresh.setRefreshing(false);
    }

    /**
     * A non-null argument marks a user refresh, and only then is a new location requested. The
     * first load keeps whatever location the activity already has.
     */
    private void loadData(SwipeRefreshLayout swipeRefresh) {
        if (swipeRefresh != null) {
            activity.getLocation();
        }

        // 获取系统名称
        if (TextUtils.isEmpty(Constant.LOCATION_NAME) || TextUtils.isEmpty(Constant.LOCATION_ID)) {
            Api.getInstance().getRootNode(new Callback() {
                @Override
                public void onResponse(String response) {
                    // Set first, so the label reads "未知" whenever the reply has no data object or
                    // fails to parse.
                    txt_name.setText("未知");
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String locationName = data.optString("locationName");
                            Constant.LOCATION_NAME = locationName;
                            String wisdomSwitchAdvertisement = data.optString("wisdomSwitchAdvertisement");
                            Constant.wisdomSwitchAdvertisement = wisdomSwitchAdvertisement;
                            txt_name.setText(locationName);
                            txt_name_sub.setText(wisdomSwitchAdvertisement);
                            Constant.LOCATION_ID = data.optString("locationId");
                        }
                    } catch (Exception e) {
//				万一解析异常,不会让用户看到
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
//				不处理
                }
            });
        } else {
            txt_name.setText(Constant.LOCATION_NAME);
            txt_name_sub.setText(Constant.wisdomSwitchAdvertisement);
        }


        // All three requests share dataCallback and may answer in any order. Each reply fills only
        // its own widgets.
        Api.getInstance().overallStatistics(dataCallback);
        ApiQ.getInstance().getTurnOnAndOffCount(dataCallback);
        ApiQ.getInstance().getActivePowerAndEnergyCount(dataCallback);
    }

    Callback dataCallback = new Callback() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // Any code other than "1" shows the server message and has the app check whether
                // the login token is still valid.
                if ("1".equals(json.optString("code"))) {
                    JSONObject data = json.optJSONObject("data");
                    // The first key found, in this order, picks the branch, so a reply holding
                    // several of these keys fills only the first group. A missing data object
                    // throws and ends in the catch block.
                    if (data.has("siteCount")) {
                        tvSite.setText(data.optString("siteCount"));
                        tvDevices.setText(data.optString("deviceCount"));
                        tvAlarmDevices.setText(data.optString("alarmCount"));
                    } else if (data.has("turnOnCount")) {
                        int turnOnCount = data.optInt("turnOnCount");
                        int turnOffCount = data.optInt("turnOffCount");
                        int totalCount = turnOnCount + turnOffCount;
                        txtTurnOffCount.setText(String.valueOf(turnOffCount));
                        txtTurnOnCount.setText(String.valueOf(turnOnCount));
                        // With both counts zero, the rings keep their earlier max and value rather
                        // than getting a max of zero. For example, 3 on and 1 off set both maxima
                        // to 4, with currents 3 and 1.
                        if (totalCount > 0) {
                            cpTurnOn.setMax(totalCount);
                            cpTurnOn.setCurrent(turnOnCount);
                            cpTurnOff.setMax(totalCount);
                            cpTurnOff.setCurrent(turnOffCount);
                        }
                    } else if (data.has("activePowerCount")) {
                        updateText(txtActiveElectricEnergyCount, (data.optString("activeElectricEnergyCount")));
                        updateText(txtActivePowerCount, (data.optString("activePowerCount")));
                        txtUnit1.setVisibility(View.VISIBLE);
                        txtUnit2.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyToast.showLong(json.getString("message"));
                    App.getInstance().checkTokenAndShowLoseDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only server errors lead to the token check; other Volley errors are dropped
            // silently.
            if (error instanceof ServerError) {
                App.getInstance().checkTokenAndShowLoseDialog(activity);
            }
        }
    };

    /**
     * Sets the text only when the view exists, since findViewById returns null for an id absent
     * from the inflated layout.
     */
    private void updateText(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        textView.setText(value);
    }
}
