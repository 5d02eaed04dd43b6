/*
 * Wraps one timed task from a findOne reply; getData returns null until data is set.
 */
package com.valdanix.electricityplatform.bean;

/**
 * Reply of timed-task/findOne: {"data": {one timed task}}.
 */
public class FindTaskBean {

    private TaskBean.RowsEntity data;

    public TaskBean.RowsEntity getData() {
        return data;
    }
}
