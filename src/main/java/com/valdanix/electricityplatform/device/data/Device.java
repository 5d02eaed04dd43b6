package com.valdanix.electricityplatform.device.data;

/**
 * Settings of the device being added. Every field starts as an empty string, never null, so they
 * can be read or shown before any step fills them.
 */
public class Device {
    public String name = "";//设备名称
    public String SN = "";//设备SN
    public String protect = "";
    public String networkType = "";//网络类型
    public String mqttIP = "";//MQTT IP
    public String mqttPort = "" ;//MQTT Port
    public String mqttName = "" ;//MQTT Name
    public String mqttPW = "" ;//MQTT PW
    public String ipType = ""; // IP类型
    public String ip = ""; // IP
    public String mask = ""; // MASK
    public String gateway = ""; // Gateway
    public String wifi = ""; // WIFI
    public String wifiPW = ""; // WIFI PW
    public String apnType = ""; // APN类型
    public String apn = "";
    public String apnName = "";
    public String apnPW = "";
    public String version = "";
    public String platformLogin = "";
    public String mac = "";
}
