/*
 * Holds one document row for activity listings: ids, name, scoring totals, creator and acting
 * user, counters, recommendation and favourite state, and path and library details. Most members
 * are plain accessors. A few getters derive display values instead: they escape or shorten the
 * name, compute the average score and its class through KnowledgeUtils, build avatar URLs and
 * replace null counters with zero. It implements DocCollection, with getId returning docResoureId.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.Date;

public class DocDynamicVO implements DocCollection {
    private Long docResoureId;
    private Long mimeTypeId;
    private String frName;
    /**
     * Together with scoreCount this is the only input to getAvgScore and getAvgScoreClass; both
     * start at zero.
     */
    private Double totalScore = 0.00d;
    private Integer scoreCount = 0;
    private String avgScore;
    private Potent potent;

    private String fileType;

    /**
     * 评分等级
     */
    private String avgScoreClass;
    /**
     * 创建人ID
     */
    private Long createUserId;
    /**
     * 创建人名称
     */
    private String createUserName;

    private Boolean createUserValid;

    private String description;

    /**
     * The acting user is held apart from createUserId; getUserImageSrc builds its avatar URL from
     * this id, and getCreateUserImageSrc builds its URL from the creator's id.
     */
    private Long actionUserId;

    private String actionUserName;

    private Boolean actionUserValid;

    private String pathString;

    private String rootPath;

    /**
     * The counters start at zero, but their setters accept null; the getters turn a null back into
     * 0.
     */
    private Integer commentCount = 0;

    private Integer recommendCount = 0;

    private Integer collectCount = 0;

    /**
     * Set and read through the DocCollection methods alongside isCollect; nothing in this class
     * ties the two values together.
     */
    private Long collectDocId;

    /**
     * Primitive, so it is false until setCollect is called; the bean property name is collect.
     */
    private boolean isCollect;

    private Integer downloadCount = 0;

    /**
     * Starts false, unlike link and hasAttachments, which stay null until they are set.
     */
    private Boolean recommendEnable = false;

    private String recommendeder;

    /**
     * Plain strings with no link to recommendCount; both are set from outside.
     */
    private String recommendederAll;

    private Integer actionType;

    /**
     * Held as a String, not a boolean, and passed through unchanged.
     */
    private String isFromAcl;

    private String alertOprType;

    private Date actionTime;

    /**
     * Plain values with no logic attached; the class never reads them itself.
     */
    private Integer sourceType;

    private Long favoriteSource;

    private Long frType;

    private Long docLibId;

    /**
     * Primitive, so it is false when never set; because the setter is named setPersonal, the bean
     * property name is personal.
     */
    private boolean isPersonal;

    private Boolean link;

    /**
     * Defaults to an empty string rather than null, so it prints blank when no organisation name
     * is set.
     */
    private String orgName = "";

    private Long orgId;

    private Long sourceId;

    /**
     * Primitive, so it defaults to false; setPig here takes a boolean, unlike the String setter in
     * DocCollectTopVO.
     */
    private boolean pig;

    private Boolean hasAttachments;

    /**
     * Kept apart from docResoureId, which getId returns; nothing in this class copies one into the
     * other.
     */
    private Long realDocResourceId;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Potent getPotent() {
        return potent;
    }

    public void setPotent(Potent potent) {
        this.potent = potent;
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
        // Escapes the stored name for HTML output on every call; the stored value itself stays
        // raw.
        return Functions.toHTML(this.frName);
    }

    /**
     * Returns the same name as getFrName, but without HTML escaping.
     */
    public String getFrName2() {
        return this.frName;
    }

    /**
     * Truncates the raw name to 40 with a ".." tail first and escapes afterwards, so entities
     * added by escaping do not count toward the limit.
     */
    public String getFrNameLimtLen() {
        return Functions.toHTML(Strings.getLimitLengthString(this.frName, 40, ".."));
    }

    public void setFrName(String frName) {
        this.frName = frName;
    }

    public Double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(Integer scoreCount) {
        this.scoreCount = scoreCount;
    }

    /**
     * There is no setter; the value is recomputed from totalScore and scoreCount on each call, so
     * changing either one changes the result.
     */
    public String getAvgScore() {
        return KnowledgeUtils.getAvgScore(totalScore, scoreCount);
    }

    /**
     * Uses the same two inputs as getAvgScore and is likewise recomputed on each call.
     */
    public String getAvgScoreClass() {
        return KnowledgeUtils.getAvgScoreClass(totalScore, scoreCount);
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getUserImageSrc() {
        return Functions.getAvatarImageUrl(this.actionUserId);
    }

    public String getCreateUserImageSrc() {
        return Functions.getAvatarImageUrl(this.createUserId);
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public void setActionUserName(String actionUserName) {
        this.actionUserName = actionUserName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(Long actionUserId) {
        this.actionUserId = actionUserId;
    }

    public String getPathString() {
        return pathString;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    public Integer getCommentCount() {
        // A null set through setCommentCount reads back as 0.
        return commentCount == null ? 0 : commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getRecommendCount() {
        return recommendCount == null ? 0 : recommendCount;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public Integer getCollectCount() {
        return collectCount == null ? 0 : collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getDownloadCount() {
        return downloadCount == null ? 0 : downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public Boolean getRecommendEnable() {
        return recommendEnable;
    }

    public void setRecommendEnable(Boolean recommendEnable) {
        this.recommendEnable = recommendEnable;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getIsFromAcl() {
        return isFromAcl;
    }

    public void setIsFromAcl(String isFromAcl) {
        this.isFromAcl = isFromAcl;
    }

    public String getAlertOprType() {
        return alertOprType;
    }

    public void setAlertOprType(String alertOprType) {
        this.alertOprType = alertOprType;
    }

    public Date getActionTime() {
        return actionTime;
    }

    public void setActionTime(Date actionTime) {
        this.actionTime = actionTime;
    }

    @Override
    public String toString() {
        // Includes only docResoureId and pathString; all other fields are left out.
        return "DocDynamicVO [docResoureId=" + this.docResoureId + ", pathString=" + this.pathString + "]";
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Long getFavoriteSource() {
        return favoriteSource;
    }

    public void setFavoriteSource(Long favoriteSource) {
        this.favoriteSource = favoriteSource;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isPig() {
        return pig;
    }

    /**
     * Takes a primitive boolean, so pig cannot receive a null here.
     */
    public void setPig(boolean pig) {
        this.pig = Boolean.valueOf(pig);
    }

    public Boolean getCreateUserValid() {
        return createUserValid;
    }

    public void setCreateUserValid(Boolean createUserValid) {
        this.createUserValid = createUserValid;
    }

    public Boolean getActionUserValid() {
        return actionUserValid;
    }

    public void setActionUserValid(Boolean actionUserValid) {
        this.actionUserValid = actionUserValid;
    }

    public Boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(Boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Long getDocLibId() {
        return docLibId;
    }

    public void setDocLibId(Long docLibId) {
        this.docLibId = docLibId;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public void setPersonal(boolean isPersonal) {
        this.isPersonal = isPersonal;
    }

    public String getRecommendeder() {
        return recommendeder;
    }

    public void setRecommendeder(String recommendeder) {
        this.recommendeder = recommendeder;
    }

    public String getRecommendederAll() {
        return recommendederAll;
    }

    public void setRecommendederAll(String recommendederAll) {
        this.recommendederAll = recommendederAll;
    }

    /**
     * Returns null until setLink is called, so unboxing the result without a check can throw.
     */
    public Boolean isLink() {
        return link;
    }

    public void setLink(Boolean link) {
        this.link = link;
    }

    public Long getCollectDocId() {
        return collectDocId;
    }

    public void setCollectDocId(Long collectDocId) {
        this.collectDocId = collectDocId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Satisfies DocCollection by returning docResoureId, so both ids are the same value.
     */
    public Long getId() {
        return this.docResoureId;
    }

    public Long getFrType() {
        return frType;
    }

    public void setFrType(Long frType) {
        this.frType = frType;
    }

    public Long getRealDocResourceId() {
        return realDocResourceId;
    }

    public void setRealDocResourceId(Long realDocResourceId) {
        this.realDocResourceId = realDocResourceId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
