/*
 * Minimal device reference: id, code and name, all strings.
 */
package com.valdanix.electricityplatform.bean;

public class StatisticsDeviceBean {

    public String deviceId;
    public String deviceCode;
    public String deviceName;
}
