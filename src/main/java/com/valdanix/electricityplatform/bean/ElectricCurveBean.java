/*
 * One signal sample: signal, channel, device and location identifiers plus signalValue and
 * signalTime, all kept as strings, so values must be parsed before any math.
 */
package com.valdanix.electricityplatform.bean;

public class ElectricCurveBean {

    public String signalCode;
    public String dataId;
    public String nmAlarmId;
    public String signalTime;
    public String channelCode;
    public String signalName;
    public String deviceCode;
    public String signalType;
    public String typeSort;
    public String deviceId;
    public String unit;
    public String updateTime;
    public String monitoredDeviceId;
    public String channelName;
    public String signalValue;
    public String locationName;
    public String locationId;
    public String deviceName;
}
