/*
 * Pairs a position with an AlarmAdapter.Bean; both are set at construction but stay publicly
 * mutable.
 */
package com.valdanix.electricityplatform.bean;

import com.valdanix.electricityplatform.adapter.AlarmAdapter;

public class Message {

    public int pos;

    public AlarmAdapter.Bean bean;

    public Message(int pos, AlarmAdapter.Bean bean) {
        this.pos = pos;
        this.bean = bean;
    }
}
