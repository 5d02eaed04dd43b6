/*
 * One page of alarm history: a total and a list of RowsEntity records describing each alarm's
 * source, device, location, level, timing and confirmation. Every record field is a string,
 * including times, levels and flags such as isEnd and confirmStatus, so callers must parse them
 * before comparing or sorting.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryAlarmBean {

    public DataEntity data;


    /**
     * Non-static inner classes: a DataEntity needs a HistoryAlarmBean instance, and a RowsEntity
     * needs a DataEntity instance.
     */
    public class DataEntity {

        /**
         * Stored apart from rows, so it can differ from rows.size().
         */
        public int total;

        public List<RowsEntity> rows;


        public class RowsEntity implements Serializable {

            public String userId;
            public String alarmSource;
            public String deviceId;
            public String eventName;
            public String alarmLevel;
            public String personName;
            public String alarmCode;
            public String deptName;
            public String deviceName;
            public String isEnd;
            public String locationName;
            public String userAccount;
            public String projectType;
            public String alarmContent;
            public String alarmId;
            public String locationLevel;
            public String parentLocationName;
            public String signalSource;
            public String deviceModelCode;
            public String alarmData;
            public String recoverTime;
            public String locationId;
            public String alarmCodeName;
            public String alarmScreen;

            public String areaId;
            public String deviceCode;
            public String deviceModuleName;
            public String deviceTypeId;
            public String deviceTypeName;
            public String intervaler;
            public String signalName;
            public String alarmTime;
            public String confirmStatus;
            public String confirmTime;
            public String rowNo;


        }
    }
}
