// Stand-in for the QWeather Android SDK 4.x (com.qweather.sdk), a vendor jar no registry serves:
// the reply status. Only "200" (OK) is known here; another reply code reads as no Code (null).
package com.qweather.sdk.bean.base;

import com.google.gson.annotations.SerializedName;

public enum Code {
    @SerializedName("200")
    OK
}
