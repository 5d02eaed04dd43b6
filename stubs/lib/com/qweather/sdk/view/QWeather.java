// Stand-in for the QWeather Android SDK 4.x (com.qweather.sdk), a vendor jar no registry serves:
// asks GET <host>/v7/weather/now?location=<lon,lat>&key=<key> on a worker thread, <host> being the
// system property "qweather.host" (unset: onError), and hands the parsed reply or the failure to
// the listener on the main thread.
package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class QWeather {

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherBean);
    }

    /** location is "longitude,latitude". */
    public static void getWeatherNow(Context context, final String location, final OnResultWeatherNowListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // This stub asks the host named by the system property "qweather.host" and ignores
        // HeConfig.devService, unlike the real SDK, which calls QWeather's own servers and picks
        // the development host after HeConfig.switchToDevService().
        final String host = System.getProperty("qweather.host");
        if (host == null || host.isEmpty()) {
            main.post(() -> listener.onError(new IllegalStateException("qweather.host is not set")));
            return;
        }
        new Thread(() -> {
            try {
                WeatherNowBean bean = fetchNow(host, location);
                main.post(() -> listener.onSuccess(bean));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "qweather-now").start();
    }

    private static WeatherNowBean fetchNow(String host, String location) throws IOException {
        String key = HeConfig.key == null ? "" : HeConfig.key;
        URL url = new URL(host + "/v7/weather/now?location=" + location + "&key=" + URLEncoder.encode(key, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("weather now: HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            WeatherNowBean bean = new Gson().fromJson(new String(body.toByteArray(), StandardCharsets.UTF_8), WeatherNowBean.class);
            if (bean == null) {
                throw new IOException("weather now: empty reply");
            }
            return bean;
        } finally {
            conn.disconnect();
        }
    }
}
