/*
 * Serializable wrapper for a list of ElectricBean entries, each giving an energy type, a limit, a
 * used amount and an alarm level. The constants name level values 0 to 5 and electricType codes 1
 * to 4 (total, year, quarter, month). The setters take any int and do not check it against these
 * constants.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;
import java.util.List;

public class ElectricAdapterBean implements Serializable {
    public static final int ALARM_LEVEL_0 = 0;
    public static final int ALARM_LEVEL_1 = 1;
    public static final int ALARM_LEVEL_2 = 2;
    public static final int ALARM_LEVEL_3 = 3;
    public static final int ALARM_LEVEL_4 = 4;
    public static final int ALARM_LEVEL_5 = 5;
    /**
     * The values 1 to 4 also match ALARM_LEVEL_1 to 4, so a bare number cannot tell which set it
     * comes from; keep each set to its own field.
     */
    public static final int ELECTRIC_TOTAL = 1;
    public static final int ELECTRIC_YEAR = 2;
    public static final int ELECTRIC_QUARTER = 3;
    public static final int ELECTRIC_MONTH = 4;

    private List<ElectricBean> electricBeanList;

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setElectricBeanList(List<ElectricBean> electricBeanList) {
        this.electricBeanList = electricBeanList;
    }


    public List<ElectricBean> getElectricBeanList() {
        return electricBeanList;
    }

    /**
     * Static nested class, so entries can be created without an ElectricAdapterBean instance.
     */
    public static class ElectricBean implements Serializable {
        public int getElectricType() {
            return electricType;
        }

        public double getElectricLimit() {
            return electricLimit;
        }

        public double getElectricUsed() {
            return electricUsed;
        }

        private int electricType;

        private double electricLimit;

        private double electricUsed;

        private int level;

        public int getLevel() {
            return level;
        }

        public void setElectricType(int electricType) {
            this.electricType = electricType;
        }

        public void setElectricLimit(double electricLimit) {
            this.electricLimit = electricLimit;
        }

        public void setElectricUsed(double electricUsed) {
            this.electricUsed = electricUsed;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
