/*
 * Page of tasks: a total and a list of RowsEntity rows. Each new row starts with three empty ID
 * lists, an empty onceDate and week, and taskType, taskState and switchType set to 1, so those
 * fields need no null checks.
 */
package com.valdanix.electricityplatform.bean;

import java.util.ArrayList;
import java.util.List;

public class TaskBean {

    public int total;
    public List<RowsEntity> rows;

    /**
     * Static nested class, so rows can be built without a TaskBean instance.
     */
    public static class RowsEntity {

        public List<String> locationIds = new ArrayList<>();

        /**
         * 设备id集合
         */
        public List<String> deviceIds = new ArrayList<>();

        /**
         * 任务id集合
         */
        public List<String> taskIds = new ArrayList<>();

        /**
         * 任务名称
         */
        public String taskName;
        public String id;
        public String deviceId;
        public String deviceName;
        public String time;

        public int taskBottomNumber;

        /**
         * 任务类型
         */
        public int taskType = 1;

        /**
         * 任务状态
         */
        public int taskState = 1;

        /**
         * switch操作类型
         */
        public int switchType = 1;

        /**
         * 单次任务日期
         */
        public String onceDate = "";

        /**
         * 计划任务星期
         */
        public String week = "";
    }
}
