/*
 * Mutable sub-device record; addr starts at -1 and isNew at true.
 */
package com.valdanix.electricityplatform.device.data;

public class SubDevice {
    public int addr = -1;
    public String name = "";
    public String type = "";
    public boolean isOn = false;
    public String device_id = "";
    public boolean isNew = true;
}
