/*
 * Serializable question-and-reply record; handleState is the only int, and the ids, times, phone,
 * picture URL and texts are all strings.
 */
package com.valdanix.electricityplatform.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    public String replyUserId;
    public String pictureUrl;
    public String phone;
    public String createTime;
    public String id;
    public String replyTime;
    public int handleState;
    public String askUserId;
    public String reply;
    public String question;
}
