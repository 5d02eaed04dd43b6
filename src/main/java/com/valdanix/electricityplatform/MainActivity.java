/*
 * Hosts the five-tab main screen and the background work tied to it. onCreate builds the tab bar,
 * whose listener drives showFragment to swap the container fragment, registers a connectivity
 * receiver that probes the server when the network returns, and starts a ten-minute re-login loop.
 * With fine-location permission it checks the location service, takes the best cached location or
 * waits up to ten seconds for a new one, and asks for current weather, repeating thirty minutes
 * after a success. Results are kept in public fields and pushed to the overview fragment only
 * while it is showing; onDestroy cancels the pending runnables, location updates and receiver.
 */
package com.valdanix.electricityplatform;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.main.AlarmFragment;
import com.valdanix.electricityplatform.main.BoxFragment;
import com.valdanix.electricityplatform.main.MainFragment;
import com.valdanix.electricityplatform.main.MeFragment;
import com.valdanix.electricityplatform.main.StatisticsFragment;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.valdanix.electricityplatform.utils.DisplayUtils;
import com.valdanix.electricityplatform.utils.LocationUtils;
import com.valdanix.electricityplatform.utils.MsgRunnable;
import com.valdanix.electricityplatform.utils.MyDate;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.PermissionPageManagement;
import com.valdanix.electricityplatform.utils.SPUtils;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab order fixes the index that showFragment receives, so index 0 is the overview the back
     * key returns to; the title 电箱 is also matched by text in onCreate to give that tab white
     * text.
     */
    String[] mTitles = {"总览", "告警", "电箱", "统计", "我的"};
    /**
     * Parallel to mTitles: same length and order, since the loop indexes icons with the title's
     * position.
     */
    int[] icons = {R.drawable.selector_tab_main, R.drawable.selector_tab_alarm, R.drawable.selector_box_alarm, R.drawable.selector_tab_statistics, R.drawable.selector_tab_me};

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * (re-login, location, timeout, error hint, exit reset) runs on the main thread and can touch
     * views and fields without locking.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NetUtils.reSetServerIP();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The first re-login runs ten minutes after creation; autoLogin then reposts itself at the
        // same interval until onDestroy removes it.
        handler.postDelayed(autoLogin, 10 * 60 * 1000);
        //初始化，为控件赋值
        tabLayout = findViewById(R.id.tab_layout);
        // Position of the current title, used to take the matching drawable from icons.
        int ii = 0;
        TabLayout.Tab tab;
        View layout;
        //给每个按钮赋值
        for (String item : mTitles) {
            tab = tabLayout.newTab();//建一个新的TabView,每次一个
            tab.setText(item);  //给TabView赋值
            layout = View.inflate(this, R.layout.item_main_tab, null);
            ((ImageView) layout.findViewById(R.id.img)).setBackgroundResource(icons[ii]);
            TextView txt = layout.findViewById(R.id.txt);
            txt.setText(item);

            if ("电箱".equals(item)) {
                txt.setTextColor(Color.WHITE);
            }

            tab.setCustomView(layout);//设置按钮
            ++ii;
            tabLayout.addTab(tab);//添加进去
        }
        // Only selection is handled; tapping the current tab again does nothing, so its fragment
        // is not rebuilt.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        //初始化以后加载布局
        showFragment(0);
        //注册广播接受者，检测网络状态
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        // Set before the receiver can run, since onReceive is dispatched on the main thread after
        // onCreate returns; it lets the receiver skip the first connected broadcast.
        isFirstGetNetState = true;

        // Without fine-location permission no location or weather work starts from onCreate.
        if (hasLocationPermissions()) {
            checkOpenLocalService();//检查定位服务是否开启
        }
    }

    /**
     * Confirming the dialog leads to the system permission prompt, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void showDialogAndRequestLocationPermission() {
        YesOrNoDialog yesOrNoDialog = new YesOrNoDialog(this, App.AppName + "APP需要您授权位置服务，用于获取位置信息和显示天气。", () -> {
            requestLocationPermission();
        });
        yesOrNoDialog.show();
    }

    /**
     * 判断是否获取定位权限
     */
    private boolean hasLocationPermissions() {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Marks when the prompt was requested so onRequestPermissionsResult can tell an instant
        // denial from one the user made.
        lastTime = MyDate.getNow();
        // The request code must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, Constant.REQUEST_FINE_LOCATION);
    }

    /**
     * A grant moves on to the location-service check. A denial returned within 500 ms of the
     * request is taken as the system refusing without showing the prompt, e.g. request at 10 000
     * ms and result at 10 120 ms gives 120 ≤ 500, so the user is offered the settings page; a
     * slower denial explains again and asks once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constant.REQUEST_FINE_LOCATION) {
            //允许了
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkOpenLocalService();//检查定位服务是否开启
            } else {
                //拒绝了
                if (MyDate.getNow() - lastTime <= 500) {
                    //自动拒绝了
                    YesOrNoDialog yesOrNoDialog = new YesOrNoDialog(this, "由于您的系统拒绝授权位置服务，请手动开启或者按取消按钮退出。", () -> {
                        PermissionPageManagement.goToSetting(getActivity());
                    });
                    yesOrNoDialog.show();
                } else {
                    showDialogAndRequestLocationPermission();
                }
            }
        }
    }

    /**
     * 检查定位服务是否开启
     */
    private void checkOpenLocalService() {
        // With the service on, the location runnable is posted rather than run inline. With it
        // off, both confirming (after opening settings) and dismissing refresh the overview, so it
        // does not keep waiting for weather.
        if (LocationUtils.isOpenLocService(this)) {
            handler.post(getLocation);
        } else {
            //如果没有开启 则提示未开启，并引导用户去开启
            YesOrNoDialog yesOrNoDialog = new YesOrNoDialog(this, App.AppName + "APP需要您开启位置服务，用于获取位置信息和显示天气。", () -> {
                LocationUtils.gotoLocServiceSettings(this);//去打开定位服务
                showWeatherOrHideLoadding();
            });
            yesOrNoDialog.setOnDismissListener(dialog -> {//强制检查
                showWeatherOrHideLoadding();
            });
            yesOrNoDialog.show();
        }
    }

    /**
     * Inside this method getLocation names the Runnable field, not the method. With permission it
     * drops any scheduled location run and rechecks the service, which posts a fresh one; without
     * it, it asks for permission and refreshes the overview with what is known so far.
     */
    public void getLocation() {
        if (hasLocationPermissions()) {
            handler.removeCallbacks(getLocation);
            checkOpenLocalService();//检查定位服务是否开启
        } else {
            showDialogAndRequestLocationPermission();
            showWeatherOrHideLoadding();
        }
    }

    /**
     * Runs ten seconds after updates are requested if no location arrived. It stops listening and
     * blanks the weather text, or, when the server address starts with 192.168, says weather needs
     * the public network.
     */
    Runnable getLocationTimeout = () -> {
        this.locationManager.removeUpdates(this.locationListener);
        weatherTxt = " ";
        if (Constant.URL().startsWith("http://192.168")) {
            weatherTxt = "请使用外网获取天气";
        }
        cityName = "获取定位超时";
        showWeatherOrHideLoadding();
    };

    /**
     * Starts as an unknown-location label, then holds the looked-up address or a status text for
     * timeout or missing permission.
     */
    public String cityName = "未知位置";
    /**
     * Lets only the first location after a request start a weather lookup; reset to false each
     * time updates are requested.
     */
    private boolean haveLocation = false;
    Runnable getLocation = new Runnable() {
        @Override
        public void run() {
            // On the else branch only cityName changes; no weather request is made and the
            // overview is not refreshed.
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {//检查权限(好像多余)
                //获取所有可用的位置提供器
                List<String> providers = locationManager.getAllProviders();
                // Keeps the cached location with the smallest accuracy radius across all
                // providers, e.g. GPS at 12 m beats network at 40 m; providers with nothing cached
                // are skipped.
                Location l = null;
                for (String provider : providers) {
                    //获取定位信息
                    @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        //获取位置中精度较高的一个
                        if (l == null || location.getAccuracy() < l.getAccuracy()) {
                            l = location;
                        }
                    }
                }
                // A cached location goes straight to the weather lookup, without live updates or
                // the timeout.
                if (l != null) {
                    //在获取到位置的时候，需要请求天气
                    getNameAndWeather(l);
                } else {
                    //如果没有定位信息，就进行定位
                    haveLocation = false;
                    //如果没有缓存的定位位置，就进行定位
                    //请求定位服务
                    /**
                     * public void requestLocationUpdates (String provider, long minTime, float minDistance,LocationListener listener)
                     * 参数一  表示使用的定位方式
                     * 参数二  表示 时间间隔  3毫秒
                     * 参数三 距离
                     * 参数四 回调内容
                     * 如果设置参数三为0   表示即使位置不发生移动 也进行请求的回调
                     */
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3, 0, locationListener);
                    // Both providers share one listener, so whichever reports first supplies the
                    // location.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 0, locationListener);
                    // The timeout is armed only on this path and removed by the listener's first
                    // callback, so a location within ten seconds cancels it.
                    handler.postDelayed(getLocationTimeout, 10000);
                }
            } else {
                cityName = "没有位置权限";
            }
        }
    };

    /**
     * 定位监听
     */
    LocationListener locationListener = new LocationListener() {
        // The timeout is removed on any callback, even a null location. After the first location
        // updates stop, and haveLocation drops anything already on its way from the other
        // provider.
        @Override
        public void onLocationChanged(Location location) {
            //在获取到位置的时候，把超时处理取消。
            handler.removeCallbacks(getLocationTimeout);
            if (location != null) {
                if (!haveLocation) {//获取一个后就不要重复获取了，否则会多次请求天气
                    haveLocation = true;
                    //重复定位 会比较耗电
                    locationManager.removeUpdates(locationListener);
                    //在获取到位置的时候，需要请求天气
                    getNameAndWeather(location);
                }
            }
        }

        //这三个函数是用来处理 用户设置里面的定位服务的（功能性设置开关界面）
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * True while a weather request is in flight; a location arriving meanwhile is dropped rather
     * than queued.
     */
    boolean isWeatherGetting = false;

    private void getNameAndWeather(Location location) {
        //如果有正在请求的天气，直接返回
        if (isWeatherGetting) {
            return;
        }
        isWeatherGetting = true;

        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        String address = LocationUtils.getAddress(latitude, longitude);
        cityName = address;
        // Longitude comes first and each value is rounded to two decimals with Locale.US so the
        // separator is a dot in any device locale, e.g. 116.40739 and 39.90421 give
        // "116.41,39.90".
        String lonLat = String.format(Locale.US, "%.2f", longitude) + "," + String.format(Locale.US, "%.2f", latitude);//经度、纬度
        //获取当前天气
        QWeather.getWeatherNow(getActivity(), lonLat, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                // On failure any scheduled location run is dropped and nothing is rescheduled, so
                // no further lookup happens until the location check is started again.
                isWeatherGetting = false;
                handler.removeCallbacks(getLocation);
                weatherTxt = "获取天气失败";
                showWeatherOrHideLoadding();
            }

            @Override
            public void onSuccess(WeatherNowBean weatherBean) {
                isWeatherGetting = false;
                handler.removeCallbacks(getLocation);
                // The 30-minute relocate is scheduled even when the returned code is not OK; then
                // the weather fields keep their previous values and the overview is not refreshed.
                handler.postDelayed(getLocation, 30 * 60 * 1000);//30分钟以后再次定位
                //先判断返回的status是否正确，当status正确时获取数据，若status不正确，可根据code值查询错误原因
                if (Code.OK == weatherBean.getCode()) {
                    WeatherNowBean.NowBaseBean now = weatherBean.getNow();
                    weatherIcon = now.getIcon();
                    weatherTxt = now.getText() + "  " + now.getTemp() + "℃";
                    showWeatherOrHideLoadding();
                }
            }
        });
    }

    /**
     * weatherIcon holds the icon code from the weather response; weatherTxt holds condition and
     * temperature, e.g. text 晴 and temp 25 give "晴  25℃".
     */
    public String weatherIcon;
    public String weatherTxt;

    /**
     * When another tab is showing nothing is pushed, but the fields still hold the latest values.
     */
    private void showWeatherOrHideLoadding() {
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).showWeather();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating re-login and location polls, and a wait for a location fix, so they
        // don't run after the activity is gone.
        handler.removeCallbacks(autoLogin);
        handler.removeCallbacks(getLocation);
        handler.removeCallbacks(getLocationTimeout);
        locationManager.removeUpdates(locationListener);
        unregisterReceiver(receiver);
    }

    /**
     * 自动登录
     */
    Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            //先获取本地存储的
            String name = SPUtils.getInstance().getString("account2");
            String psw = SPUtils.getInstance().getString("password2");
            if (!TextUtils.isEmpty(name)) {
                //请求
                Api.getInstance().login(name, psw, Constant.registrationID, new Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response without userToken or that is not JSON leaves the stored
                            // token unchanged; a network error is ignored the same way.
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.has("userToken")) {
                                return;
                            }
                            //并且缓存token
                            Constant.setToken(jsonObject.optString("userToken"));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
            //继续循环定时执行
            handler.removeCallbacks(autoLogin);
            // Preceded by a removal so only one re-login stays queued; it repeats every ten
            // minutes whatever the login result.
            handler.postDelayed(autoLogin, 10 * 60 * 1000);
        }
    };


    public TabLayout tabLayout;
    /**
     * Posted to the handler when the server probe fails after the network returns.
     */
    MsgRunnable errHint = new MsgRunnable("请注意：当前网络无法连接服务器！", 3, 2000);
    private BroadcastReceiver receiver = new IntentReceiver();

    /**
     * A connected broadcast is skipped the first time; later ones send a login with empty
     * credentials as a reachability probe, and isChecking drops any that arrive while a probe is
     * pending. Any non-empty reply counts as recovery, a network error posts errHint, and a
     * disconnected broadcast clears isFirstGetNetState so the next connected one is probed.
     */
    public class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //启动APP时已经检测，这里就不检测了
            if (NetUtils.isNetworkAvailable()) {
                if (isFirstGetNetState) {
                    isFirstGetNetState = false;
                } else {
                    if (isChecking) {
                        return;
                    }
                    isChecking = true;
                    Api.getInstance().login("", "", "", new Callback() {
                        @Override
                        public void onResponse(String response) {
                            isChecking = false;
                            if (response.length() > 0) {
                                MyToast.show("网络连接已恢复！");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isChecking = false;
                            handler.post(errHint);
                        }
                    });
                }
            } else {
                isFirstGetNetState = false;
                //网络连接断开的时候
                MyToast.show("当前网络已断开，请注意！");
            }
        }
    }

    /**
     * Index last requested, read by the back key to choose between returning to the overview and
     * exiting.
     */
    int tabIndex = 0;
    /**
     * Works in two passes: when the target tab is not selected, selecting it fires onTabSelected,
     * which calls back here with the tab selected and falls through to the replace. E.g. a back
     * press on tab 3 calls showFragment(0), selects tab 0 and returns; the listener's call then
     * swaps in a new MainFragment. An index outside 0 to 4 only updates tabIndex.
     */
    public void showFragment(int index) {
        tabIndex = index;
        if (index < tabLayout.getTabCount()) {
            //定位到指定的按钮
            TabLayout.Tab tabAt = tabLayout.getTabAt(index);
            if (tabAt != null && !tabAt.isSelected()) {
                //按钮被选中了就不在处理了，因为内部调用了回调 这个函数 又会被触发
                tabAt.select();//当点击Fragment 上面的按钮的时候 会进入这个回调
                return;//避免重复回调
            }
        }
        //添加布局
        if (index == 0) {
            // Each switch creates a new fragment instance, so a tab's state is not kept across
            // switches.
            fm.beginTransaction().replace(R.id.fragment_container, new MainFragment()).commit();
        } else if (index == 1) {
            fm.beginTransaction().replace(R.id.fragment_container, new AlarmFragment()).commit();
        } else if (index == 2) {
            fm.beginTransaction().replace(R.id.fragment_container, new BoxFragment()).commit();
        } else if (index == 3) {
            fm.beginTransaction().replace(R.id.fragment_container, new StatisticsFragment()).commit();
        } else if (index == 4) {
            fm.beginTransaction().replace(R.id.fragment_container, new MeFragment()).commit();
        }
    }


    /**
     * Shared by showFragment and showWeatherOrHideLoadding to reach the fragment in the container.
     */
    FragmentManager fm = getSupportFragmentManager();
    boolean isFirstGetNetState;
    boolean isChecking;
    LocationManager locationManager;
    long lastTime;


    // 双击退出应用
    boolean isExit = false;

    /**
     * Back is always consumed. Off the overview it switches to tab 0; on it, a first press arms
     * isExit for two seconds and a second press within that window finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 若不是首页，则返回首页
            if (tabIndex > 0) {
                showFragment(0);
            } else if (!isExit) {
                isExit = true;
                MyToast.show("再按一次退出程序");
                handler.postDelayed(() -> isExit = false, 2000);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 控制弹框背景虚化
     */
    public void setBgAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, 0 transparent to 1 opaque, e.g. 0.5f dims
        // it behind a popup and 1f restores it.
        Window window = getWindow();
        WindowManager.LayoutParams attrWindows = window.getAttributes();
        attrWindows.alpha = bgAlpha;
        window.setAttributes(attrWindows);
    }

    public int getScreenHeight() {
        // Returns the pixel value from DisplayUtils.rejectedNavHeight converted to dp.
        return DensityUtil.px2dp(DisplayUtils.INSTANCE.rejectedNavHeight(this));
    }
}
