/*
 * Carries one search hit as a serializable bean of string fields. Each field is read and written
 * through a plain getter and setter with no checks or conversion, so any field stays null until it
 * is set.
 */
package com.rentedex.apps.index.vo;

import java.io.Serializable;

public class SearchResultTable implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay compatible after changes to the
     * class; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -1126581782939206319L;
    private String title;
    private String content;
    private String createDate;
    private String startMember;
    private String docPath;
    private String appType;

    private String linkId;

    /**
     * Kept as a String rather than a boolean, so the setter stores whatever text it is given and
     * null means not set.
     */
    private String isHasAttachment;

    public String getIsHasAttachment() {
        return isHasAttachment;
    }

    public void setIsHasAttachment(String isHasAttachment) {
        this.isHasAttachment = isHasAttachment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public String getStartMember() {
        return startMember;
    }

    public void setStartMember(String startMember) {
        this.startMember = startMember;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }
}
