/*
 * Five public strings set by the single constructor in the order id, pid, name, type, path;
 * because all arguments share one type, a misordered call still compiles.
 */
package com.valdanix.electricityplatform.bean;

public class Node {
    public String id;
    public String pid;
    public String name;
    public String type;
    public String path;

    public Node(String id, String pid, String name, String type, String path) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.type = type;
        this.path = path;
    }
}
