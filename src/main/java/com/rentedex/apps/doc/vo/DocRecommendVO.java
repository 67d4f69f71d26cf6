/*
 * Holds one recommendation of a document: who recommended it, the document's id, name, type and
 * creator, scores, counts, the time and description, and the person or group it applies to. The
 * fifteen-argument constructor fills everything except the display names and the set of other
 * recommenders' names, which callers add afterwards through setters. The no-argument constructor
 * leaves totalScore and all Integer counts at 0 and every other reference null. Getters and
 * setters pass values through unchanged.
 */
package com.rentedex.apps.doc.vo;

import java.util.Date;
import java.util.Set;

public class DocRecommendVO {

    /** 推荐人ID */
    private Long recommendUserId;

    /** 推荐人名称*/
    private String recommendUserName;

    /** 推荐文档ID */
    private Long docResourceId;

    /** 文档创建人ID */
    private Long docCreateUserId;

    /** 推荐评分 */
    private Double totalScore = 0D;

    private Integer scoreCount = 0;
    /** 文档名称 */
    private String frName;

    /** 类型 */
    private Long docMimeTypeId;

    /** 文档创建人 */
    private String docCreateUserName;

    /** 推荐时间 */
    private Date recommendTime;

    /** 推荐描述 */
    private String description;

    /** 评论总数 */
    private int commentCount;

    /** 推荐总数 */
    private Integer recommendCount = 0;

    /** 收藏总数 */
    private Integer collectCount = 0;

    /** 下载总数 */
    private Integer downloadCount = 0;

    /** 有效人员ID */
    private Long effectUserId;

    /** 有效人员类型 */
    private String effectUserType;

    /** 其它推荐人名称Set */
    private Set<String> otherRecommendUserNames;

    /**
     * Keeps the field initialisers, so totalScore is 0.0 and scoreCount, recommendCount,
     * collectCount and downloadCount are 0 until set.
     */
    public DocRecommendVO() {
        super();
    }

    /**
     * Arguments bind by position, so callers must pass them in declared order; scoreCount is the
     * fifth parameter though assigned last, and any null passed for a score or count replaces its
     * 0 default. commentCount is a primitive int, so passing a null Integer there throws on
     * unboxing before the body runs.
     */
    public DocRecommendVO(Long recommendUserId, Long docResourceId, Long docCreateUserId, Double totalScore, Integer scoreCount, String frName,
            Long docMimeTypeId, Date recommendTime, String description, int commentCount, Integer recommendCount, Integer collectCount,
            Integer downloadCount, Long effectUserId, String effectUserType) {
        super();
        this.recommendUserId = recommendUserId;
        this.docResourceId = docResourceId;
        this.docCreateUserId = docCreateUserId;
        this.totalScore = totalScore;
        this.frName = frName;
        this.docMimeTypeId = docMimeTypeId;
        this.recommendTime = recommendTime;
        this.description = description;
        this.commentCount = commentCount;
        this.recommendCount = recommendCount;
        this.collectCount = collectCount;
        this.downloadCount = downloadCount;
        this.effectUserId = effectUserId;
        this.effectUserType = effectUserType;
        this.scoreCount = scoreCount;
    }

    public Long getRecommendUserId() {
        return recommendUserId;
    }

    public void setRecommendUserId(Long recommendUserId) {
        this.recommendUserId = recommendUserId;
    }

    public String getRecommendUserName() {
        return recommendUserName;
    }

    public void setRecommendUserName(String recommendUserName) {
        this.recommendUserName = recommendUserName;
    }

    public Long getDocResourceId() {
        return docResourceId;
    }

    public void setDocResourceId(Long docResourceId) {
        this.docResourceId = docResourceId;
    }

    public Long getDocCreateUserId() {
        return docCreateUserId;
    }

    public void setDocCreateUserId(Long docCreateUserId) {
        this.docCreateUserId = docCreateUserId;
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

    public String getFrName() {
        return frName;
    }

    public void setFrName(String frName) {
        this.frName = frName;
    }

    public Long getDocMimeTypeId() {
        return docMimeTypeId;
    }

    public void setDocMimeTypeId(Long docMimeTypeId) {
        this.docMimeTypeId = docMimeTypeId;
    }

    public String getDocCreateUserName() {
        return docCreateUserName;
    }

    public void setDocCreateUserName(String docCreateUserName) {
        this.docCreateUserName = docCreateUserName;
    }

    public Date getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(Date recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public Long getEffectUserId() {
        return effectUserId;
    }

    public void setEffectUserId(Long effectUserId) {
        this.effectUserId = effectUserId;
    }

    public String getEffectUserType() {
        return effectUserType;
    }

    public void setEffectUserType(String effectUserType) {
        this.effectUserType = effectUserType;
    }

    /**
     * Returns the stored set itself, and the setter keeps the caller's reference, so changes made
     * to the set by either side show up in this object; it stays null unless set.
     */
    public Set<String> getOtherRecommendUserNames() {
        return otherRecommendUserNames;
    }

    public void setOtherRecommendUserNames(Set<String> otherRecommendUserNames) {
        this.otherRecommendUserNames = otherRecommendUserNames;
    }

}
