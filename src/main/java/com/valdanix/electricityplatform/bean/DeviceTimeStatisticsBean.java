/*
 * One time-bucket count: a time label and its count, both strings with plain getters and setters.
 */
package com.valdanix.electricityplatform.bean;

public class DeviceTimeStatisticsBean {

    private String time;
    private String countNum;

    public String getTime() {
        return time;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }
}
