/*
 * Model name and model count pair, both strings with plain getters and setters; parse the count
 * before any numeric use.
 */
package com.valdanix.electricityplatform.bean;

public class DeviceTypeStatisticsBean {

    private String modelName;
    private String modelCount;

    public String getModelName() {
        return modelName;
    }

    public String getModelCount() {
        return modelCount;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelCount(String modelCount) {
        this.modelCount = modelCount;
    }
}
