/*
 * List of alarm records, each with person, device, signal and location text, string statuses, and
 * long alarm, recovery, creation and confirmation times.
 */
package com.valdanix.electricityplatform.bean;

import java.util.List;

public class AlarmBean {

    public List<ResultEntity> result;

    /**
     * Non-static inner class, so each ResultEntity holds a reference to an AlarmBean and can only
     * be created through one.
     */
    public class ResultEntity {


        public String personName;


        public String deviceId;


        public String deviceName;


        public String signalName;

        public long alarmTime;


        public String alarmData;


        public String alarmId;


        public long recoverTime;


        public String alarmContent;


        public String locationName;


        public long createTime;


        public String removeStatus;


        public String messageId;


        public String locationId;


        public long confirmTime;


        public String pathName;


        public String alarmLevelName;


        public String messageType;


        /**
         * confirmStatus is an int, while removeStatus and isRead are strings, so each needs its
         * own kind of comparison.
         */
        public int confirmStatus;


        public String isRead;

    }
}
