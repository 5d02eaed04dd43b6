/*
 * Serializable record of a device's identity and placement: code, name, model, type, maker,
 * version, status and location, all strings.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;

public class GateDeviceBean implements Serializable{

    public String status;
    public String manufacturer;
    public String deviceId;
    public String pathName;
    public String deviceName;
    public String version;
    public String locationId;
    public String typeName;
    public String modelName;
    public String deviceCode;
}
