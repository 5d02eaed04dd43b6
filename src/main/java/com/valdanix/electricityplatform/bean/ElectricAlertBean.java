/*
 * Alert record in which only batteryType and level are ints; amounts, the usage rate and the
 * start, end and creation times are all strings.
 */
package com.valdanix.electricityplatform.bean;

public class ElectricAlertBean {

    public int batteryType;
    public int level;

    public String createTime;
    public String setBattery;
    public String startTime;
    public String pathName;
    public String deviceName;
    public String usedBattery;
    public String usedRate;
    public String endTime;
    public String id;
    public String deviceId;
    public String locationId;
    public String locationName;
    public String electricType;
}
