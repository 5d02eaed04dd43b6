/*
 * Int code and message wrapping per-signal alarm counts, each count stored as a string.
 */
package com.valdanix.electricityplatform.bean;

import java.util.List;

public class AlarmTypeBean {

    public int code;
    public String message;
    public List<RowsEntity> data;

    public static class RowsEntity {
        public String alarmCount;
        public String signalName;
    }
}
