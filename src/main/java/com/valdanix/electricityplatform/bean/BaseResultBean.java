/*
 * Generic envelope: string code and message around a payload of type T.
 */
package com.valdanix.electricityplatform.bean;

public class BaseResultBean<T> {
    public String code;
    public String message;
    public T data;
}
