/*
 * Type/count pair; getType turns a null type into an empty string, while countNum is returned
 * exactly as stored.
 */
package com.valdanix.electricityplatform.bean;

public class DeviceTripStatisticsBean {

    private String type;
    private String countNum;

    public String getType() {
        return type == null ? "" : type;
    }

    public String getCountNum() {
        return countNum;
    }

}
