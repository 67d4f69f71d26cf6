/*
 * Carries one row of a top-favourites listing: document id, mime type, name, average score and
 * creator details. Its getters HTML-escape the name and format the creation time for display.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

public class DocCollectTopVO {

    private Long docResoureId;
    private Long mimeTypeId;
    private String frName;
    /**
     * Starts at 0.0, but the five-argument constructor copies its argument over it, so a null
     * passed there stays null.
     */
    private Double avgScore = 0.00d;
    private Long createUserId;
    private String createUserName;
    private Boolean createUserValid;
    private Date createTime;
    /**
     * Stays false unless setPig is called.
     */
    private boolean pig;
    private Boolean hasAttachments;

    public DocCollectTopVO() {
    }

    public DocCollectTopVO(Long docResoureId, Long mimeTypeId, String frName, Double avgScore, Long createUserId) {
        this.docResoureId = docResoureId;
        this.mimeTypeId = mimeTypeId;
        this.frName = frName;
        this.avgScore = avgScore;
        this.createUserId = createUserId;
    }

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
     * Cuts the raw name to 40 through Strings.getLimitLengthString with a ".." tail before
     * escaping, so the limit counts unescaped characters.
     */
    public String getFrNameLimtLen() {
        return Functions.toHTML(Strings.getLimitLengthString(this.frName, 40, ".."));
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

    public String getCreateTime() {
        // Returns the first ten characters of toString(), or an empty string for null; for a
        // java.sql.Timestamp those ten characters are the yyyy-mm-dd part.
        return createTime == null ? "" : createTime.toString().substring(0, 10);
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isPig() {
        return pig;
    }

    /**
     * Boolean.valueOf yields true only for the text "true" in any letter case; null or any other
     * text gives false.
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
