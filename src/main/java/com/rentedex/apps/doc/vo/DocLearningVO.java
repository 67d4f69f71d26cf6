/*
 * Wraps a DocLearningPO for the recommended-documents view. The constructor copies the document
 * name, creation time, creator id, and organisation id and type out of the record. The
 * recommender, creator name, organisation name, icon, send-to text and reminder fields are filled
 * in afterwards through setters. A few getters format values for display: the recommend time goes
 * through DateUtil, and the recommender name is shortened.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;

public class DocLearningVO {

//推荐文档
    private DocLearningPO docLearning;

//文档名称
    private String docName;
//推荐人
    private String createrUserName;

    private Long createrUserId;
    //推荐人
    private String recommender;

    //组织单位ID
    private Long orgId;

    //组织单位类型
    private String orgType;

    //组织单位名称
    private String orgName;

    //推荐时间
    private Date recommendTime;

    private String icon;

    /**
     * sendOthersStr and sendOthersStrAll are plain strings set from outside; nothing in this class
     * keeps them in step.
     */
    private String sendOthersStr;

    private String sendOthersStrAll;

    private String checkRemined;

    private String remindInfo;

    /**
     * Not read from the record; it stays false until setHasAttachments is called.
     */
    private boolean hasAttachments;

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Formats recommendTime with DateUtil.format; getRecommendTime below returns the raw Date
     * instead.
     */
    public String getRecommendTimeStr(){
        return DateUtil.format(this.recommendTime);
    }

    /**
     * This is the only constructor. It reads docLearning.getDocResource() directly, so the record
     * and its resource must both be non-null or a NullPointerException is thrown.
     */
    public DocLearningVO(DocLearningPO docLearning) {
        this.docLearning = docLearning;
        this.docName = docLearning.getDocResource().getFrName();
        // The record's creation time serves as the recommendation time.
        this.recommendTime = docLearning.getCreateTime();
        // Only the creator id is copied; createrUserName stays null until its setter is called.
        this.createrUserId = docLearning.getCreateUserId();
        this.orgId = docLearning.getOrgId();
        this.orgType=docLearning.getOrgType();
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public DocLearningPO getDocLearning() {
        return docLearning;
    }

    public void setDocLearning(DocLearningPO docLearning) {
        this.docLearning = docLearning;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getRecommender() {
        return recommender;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public String getRecommenderShort() {
        // A name longer than six characters keeps its first five and gains "..", so the
        // seven-letter "abcdefg" becomes "abcde..". A six-letter name is returned whole, and null
        // returns null.
        if (null != this.recommender && this.recommender.length() > 6) {
            return this.recommender.substring(0, 5) + "..";
        } else {
            return this.recommender;
        }
    }

    public Date getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(Date recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getCreaterUserName() {
        return createrUserName;
    }

    public void setCreaterUserName(String createrUserName) {
        this.createrUserName = createrUserName;
    }

    public Long getCreaterUserId() {
        return createrUserId;
    }

    public void setCreaterUserId(Long createrUserId) {
        this.createrUserId = createrUserId;
    }

    public String getSendOthersStr() {
        return sendOthersStr;
    }

    public void setSendOthersStr(String sendOthersStr) {
        this.sendOthersStr = sendOthersStr;
    }

    public String getSendOthersStrAll() {
        return sendOthersStrAll;
    }

    public void setSendOthersStrAll(String sendOthersStrAll) {
        this.sendOthersStrAll = sendOthersStrAll;
    }

    public String getCheckRemined() {
        return checkRemined;
    }

    public void setCheckRemined(String checkRemined) {
        this.checkRemined = checkRemined;
    }

    public String getRemindInfo() {
        return remindInfo;
    }

    public void setRemindInfo(String remindInfo) {
        this.remindInfo = remindInfo;
    }
}
