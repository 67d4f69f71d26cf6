/*
 * Persistent record of one ranking entry: which user rated which document, the ranking type, the
 * unit, the score and when it was created.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：文档常用评分表.
 *
 */
public class DocRankingUsePO extends BasePO implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * 用户id.
     */
    private Long userId;
    /**
     * 创建时间.
     */
    private Date createTime;
    /**
     * 文档id.
     */
    private Long docResourcesId;
    /**
     * 评分类型.
     */
    private String rankingType;
    /**
     * 单位id.
     */
    private Long unitId;
    
    /**
     * 评分.
     */
    private Double rankingScore;
    
    /**
     * All fields use wrapper types, so each getter returns null until its setter has been called.
     */
    public Long getUserId() {
        return userId;
    }
    
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    
    /**
     * The given Date reference is stored as is, and nothing here fills in the time automatically.
     */
    public Date getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public Long getDocResourcesId() {
        return docResourcesId;
    }
    
    public void setDocResourcesId(Long docResourcesId) {
        this.docResourcesId = docResourcesId;
    }
    
    public String getRankingType() {
        return rankingType;
    }
    
    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }
    
    public Double getRankingScore() {
        return rankingScore;
    }
    
    public void setRankingScore(Double rankingScore) {
        this.rankingScore = rankingScore;
    }
    
    /**
     * Static accessor for the serialization id constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public Long getUnitId() {
        return unitId;
    }
    
    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }
    
}
