/*
 * Threshold config whose getters fill in missing bounds instead of returning null.
 */
package com.valdanix.electricityplatform.bean;

public class AirSwitchElectricConfigBean {
    public int batteryType;

    private Double high;

    private Double low;

    public int level;

    public String id;

    public Double getHigh() {
        return high == null ? Double.MAX_VALUE : high;
    }

    public Double getLow() {
        return low == null ? 0 : low;
    }

    /**
     * True when at least one bound is set; with both null the getters would give the range 0.0 to
     * Double.MAX_VALUE.
     */
    public boolean isValid() {
        return high != null || low != null;
    }
}
