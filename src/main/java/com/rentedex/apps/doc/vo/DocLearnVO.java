/*
 * Holds one row of the document learning page: id, escaped title, recommender name, recommendation
 * date, mime type id and creator, along with an attachment flag.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;

import java.util.Date;

/**
 * 文档学习页面数据VO
 *
 */
public class DocLearnVO {

    private Long docResourceId;
    /**
     * 文档标题
     */
    private String frName;
    /**
     * 推荐人
     */
    private String recommendUserName;
    /**
     * 推荐时间
     */
    private Date recommendTime;
    /**
     * 文档格式
     */
    private Long docMimeTypeId;
    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * Not set by the constructor, so it stays false until setHasAttachments is called.
     */
    private boolean hasAttachments;

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    /**
     * The learnTime argument is stored as recommendTime, so getRecommendTime returns that time,
     * and recommendUserName is left null. No no-arg constructor is declared, so every instance
     * needs all five values.
     */
    public DocLearnVO(Long docResourceId, String frName, Date learnTime, Long docMimeTypeId, Long createUserId) {
        this.docResourceId = docResourceId;
        this.createUserId = createUserId;
        this.frName = frName;
        this.recommendTime = learnTime;
        this.docMimeTypeId = docMimeTypeId;
    }

    public Long getDocResourceId() {
        return docResourceId;
    }

    public void setDocResourceId(Long docResourceId) {
        this.docResourceId = docResourceId;
    }

    public String getFrName() {
        // Escapes the stored title for HTML on each call.
        return Functions.toHTML(frName);
    }

    public void setFrName(String frName) {
        this.frName = frName;
    }

    public String getRecommendUserName() {
        return recommendUserName;
    }

    public void setRecommendUserName(String recommendUserName) {
        this.recommendUserName = recommendUserName;
    }

    public String getRecommendTime() {
        // A null gives an empty string; otherwise it returns the first ten characters of
        // toString(), which for a java.sql.Timestamp are the yyyy-mm-dd part.
        return recommendTime == null ? "" : recommendTime.toString().substring(0, 10);
    }

    public void setRecommendTime(Date recommendTime) {
        this.recommendTime = recommendTime;
    }

    public Long getDocMimeTypeId() {
        return docMimeTypeId;
    }

    public void setDocMimeTypeId(Long docMimeTypeId) {
        this.docMimeTypeId = docMimeTypeId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

}
