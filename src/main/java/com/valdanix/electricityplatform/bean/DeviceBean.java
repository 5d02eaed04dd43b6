/*
 * Code and message around a page of device rows, with a total and separate counts for gateways,
 * switches and other devices kept alongside the rows.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceBean {


    public String code;
    public String message;
    public DataEntity data;

    /**
     * DataEntity and RowsEntity are non-static inner classes, so a row holds a hidden reference to
     * its DataEntity, which in turn holds one to its DeviceBean.
     */
    public class DataEntity {

        public int total;
        public int gatewayCount;
        public int switchCount;
        public int otherDeviceCount;
        public List<RowsEntity> rows;

        /**
         * AirDeviceRealBean keeps this type as its rowsEntity. Every reading here, including
         * power, the three voltages and currents, energy and temperature, is a string and must be
         * parsed before use.
         */
        public class RowsEntity implements Serializable {

            public String deviceCode;
            public boolean isGateway;
            public String deviceId;
            public String version;
            public String deviceFeature;
            public String alarmCount;
            public String deviceName;
            public String deviceStatus;
            public String electricChannelName;
            public String switchType;
            public String switchStatus;
            public String activePower;
            public String voltageA;
            public String electricA;
            public String activeElectricEnergy;
            public String voltageB;
            public String temperature;
            public String electric;
            public String electricB;
            public String voltageC;
            public String electricC;
            public String voltage;
        }
    }



}
