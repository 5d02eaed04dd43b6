/*
 * Per-device energy figures: four limits (month, quarter, year, total) and the four matching used
 * amounts. The class declares only getters and no constructor, so the private fields can only be
 * filled by reflection; an unfilled double reads 0.0 and an unfilled ID reads null.
 */
package com.valdanix.electricityplatform.bean;

public class AirSwitchElectricBean {
    private String deviceId;
    private String[] deviceIds;

    private double monthBattery;

    private double quarterBattery;

    private double yearBattery;

    private double totalBattery;

    private double usedMonthBattery;

    private double usedQuarterBattery;

    private double usedYearBattery;

    private double usedTotalBattery;


    public String getDeviceId() {
        return deviceId;
    }

    public String[] getDeviceIds() {
        // Returns the stored array itself, so a caller that changes its elements changes this
        // bean.
        return deviceIds;
    }

    public double getMonthBattery() {
        return monthBattery;
    }

    public double getQuarterBattery() {
        return quarterBattery;
    }

    public double getYearBattery() {
        return yearBattery;
    }

    public double getTotalBattery() {
        return totalBattery;
    }

    public double getUsedMonthBattery() {
        return usedMonthBattery;
    }

    public double getUsedQuarterBattery() {
        return usedQuarterBattery;
    }

    public double getUsedYearBattery() {
        return usedYearBattery;
    }

    public double getUsedTotalBattery() {
        return usedTotalBattery;
    }
}
