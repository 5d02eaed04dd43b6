/*
 * Location record with a parent link, coordinates and level; isParent is the only boolean, while
 * latitude, longitude, level and flags such as isCompany are strings.
 */
package com.valdanix.electricityplatform.bean;

public class SceneBean {

    public String existPlan;
    public String path;
    public boolean isParent;
    public String isCompany;
    public String securityLevel;
    public String latitude;
    public String id;
    public String name;
    public String parentId;
    public String type;
    public String longitude;
    public String locationCode;
    public String level;
    public String parentName;
}
