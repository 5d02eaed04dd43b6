/*
 * Serializable holder pairing a code and a message with a DataEntity, which holds an acquisition
 * time and a list of signal entries, plus a device row of DeviceBean's nested row type.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;
import java.util.List;

public class AirDeviceRealBean implements Serializable {

    public String code;
    public String message;
    public DataEntity data;
    /**
     * Typed as DeviceBean's nested row class, so changes to that class change what this field
     * holds.
     */
    public DeviceBean.DataEntity.RowsEntity rowsEntity;

    public static class DataEntity implements Serializable {

        public String acquisitionTime;
        public List<RealTimeSignalVoListEntity> realTimeSignalVoList;

        public static class RealTimeSignalVoListEntity implements Serializable {

            public String signalName;
            public String displayName;
            public String unit;
            public int isAlarmNow;
        }
    }
}
