// Stand-in for the QWeather Android SDK 4.x (com.qweather.sdk), a vendor jar no registry serves:
// the "weather now" reply ({"code":"200","now":{"icon":..,"text":..,"temp":..,...}}), filled by Gson.
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

public class WeatherNowBean {
    private Code code;
    private NowBaseBean now;

    public Code getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    public static class NowBaseBean {
        private String icon;
        private String text;
        private String temp;

        /** Weather icon code, e.g. "101". */
        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        /** Temperature in degrees Celsius. */
        public String getTemp() {
            return temp;
        }
    }
}
