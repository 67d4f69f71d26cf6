/*
 * Carries one document's reading-list row: ids, name, average score, creator details, creation
 * time and two flags. Getters shape the values for display instead of returning them raw: the name
 * is run through Functions.toHTML, optionally shortened first, and the creation time is cut to a
 * fixed-length text prefix. pig is set from text and read back as a Boolean.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

public class DocReadVO {
    private Long docResoureId;
    private Long mimeTypeId;
    private String frName;
    private Double avgScore = 0D;
    private Long createUserId;
    private String createUserName;
    private Boolean createUserValid;
    private Date createTime;
    private Boolean pig;
    private Boolean hasAttachments;

    public Long getDocResoureId() {
        return docResoureId;
    }

    public void setDocResoureId(Long docResoureId) {
        this.docResoureId = docResoureId;
    }

    public Long getMimeTypeId() {
        return mimeTypeId;
    }

    public void setMimeTypeId(Long mimeTypeId) {
        this.mimeTypeId = mimeTypeId;
    }

    public String getFrName() {
        return Functions.toHTML(frName);
    }

    /**
     * Truncating to 40 with ".." before escaping means the limit applies to the raw text, and the
     * cut cannot land inside an entity produced by toHTML.
     */
    public String getFrNameLimtLen() {// 截断后再转义
        return Functions.toHTML(Strings.getLimitLengthString(frName, 40, ".."));
    }

    public void setFrName(String frName) {
        this.frName = frName;
    }

    public Double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(Double avgScore) {
        this.avgScore = avgScore;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Returns "" for a null time, otherwise the first 10 characters of toString; for a
     * java.sql.Timestamp that prefix is the yyyy-mm-dd date part, while a plain java.util.Date
     * begins with weekday, month and day instead.
     */
    public String getCreateTime() {
        return createTime == null ? "" : createTime.toString().substring(0, 10);
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Unboxes pig, so calling this before setPig throws a NullPointerException.
     */
    public Boolean isPig() {
        return pig.booleanValue();
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
     * false, so pig is never null after this call.
     */
    public void setPig(String pig) {
        this.pig = Boolean.valueOf(pig);
    }

    public Boolean getCreateUserValid() {
        return createUserValid;
    }

    public void setCreateUserValid(Boolean createUserValid) {
        this.createUserValid = createUserValid;
    }

    public Boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(Boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
}
