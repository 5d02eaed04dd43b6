/*
 * Int code and message around a list of location entries, each with a name, path text, a string
 * total and two area flags.
 */
package com.valdanix.electricityplatform.bean;

import java.util.List;

public class BoxInfoBean {

    public int code;
    public String message;
    public List<BoxInfo> rows;

    public static class BoxInfo{

        public String locationId;
        public String locationName;
        public String pathName;
        public String totalNum;
        public boolean isParentArea;
        public String path;
        public boolean isCommonlyArea;
    }
}
