/*
 * Holds fixed display labels for APN dial mode, IP assignment mode, network type and transport
 * protocol as shared public string constants, with no behaviour.
 */
package com.valdanix.electricityplatform.device.data;

public class DConstant {
    public static final String apn自动 = "自动拨号";
    public static final String apn手动 = "手动拨号";
    public static final String ip自动 = "自动IP";
    public static final String ip手动 = "手动IP";

    public static final String net_自动 = "自动";
    public static final String net_4g = "4G";
    public static final String net_有线 = "有线网络";
    public static final String net_wifi = "WIFI";

    public static final String mqtt = "MQTT";
    public static final String tcp = "TCP MODBUS";
}
