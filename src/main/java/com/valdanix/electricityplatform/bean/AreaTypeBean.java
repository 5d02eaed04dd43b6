/*
 * Creation sets only content and contentCode; the other five fields stay null until they are
 * assigned directly.
 */
package com.valdanix.electricityplatform.bean;

public class AreaTypeBean {

    public String contentLevel;
    public String contentRk;
    public String content;
    public String contentCode;
    public String dictId;
    public String parentContentId;
    public String typeId;

    public AreaTypeBean(String content, String contentCode) {
        this.content = content;
        this.contentCode = contentCode;
    }
}
