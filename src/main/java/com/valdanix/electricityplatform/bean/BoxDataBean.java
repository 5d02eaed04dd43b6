package com.valdanix.electricityplatform.bean;

import java.util.List;

/**
 * Success flag plus rows of box summaries. Each row keeps alarm, box and device counts as strings
 * and its state as three booleans.
 */
public class BoxDataBean {

    public boolean success;
    public List<BoxData> rows;

    public static class BoxData {

        public String locationId;
        public String boxName;
        /**
         * The counts are strings, so parse them before doing arithmetic.
         */
        public String alarmNum;
        public String boxTotalNum;
        public String deviceCount;
        public String deviceTotalNum;
        public String parentLocationId;
        public String parentLocationName;
        public String connectType;
        public boolean isCommonly;
        public String pathName;
        public boolean isOnline;
        public boolean isAlarm;
    }
}
