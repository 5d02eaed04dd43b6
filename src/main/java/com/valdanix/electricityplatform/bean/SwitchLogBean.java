/*
 * Total plus rows of operation logs, each with time, cause, type, task, device and location names.
 */
package com.valdanix.electricityplatform.bean;

import java.util.List;

public class SwitchLogBean {


    public int total;

    public List<RowsEntity> rows;

    /**
     * Non-static inner class, so each row is tied to a SwitchLogBean instance.
     */
    public class RowsEntity {

        public String operateTime;

        public String operateCause;

        public String areaName;

        public String deviceName;

        public String locationName;

        public String operateType;

        public String taskName;

        public String deviceTypeName;
    }
}
