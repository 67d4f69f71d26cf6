/*
 * Carries one row of asset statistics for a member and department, together with descriptive asset
 * fields and a map of counts. It has no logic of its own: each getter returns exactly what the
 * matching setter stored, or null when it was never set. All asset fields other than the map are
 * kept as strings, so any formatting or parsing of counts and dates happens in the code that fills
 * or reads the object.
 */
package com.rentedex.apps.office.vo;

import java.util.Map;

public class AssetStcInfoVO {


    private Long memberId;
    private Long departMentId;
    private String memberName;
    private String departMentName;
    /**
     * Held as a String, not a number, so callers must convert it themselves before doing
     * arithmetic.
     */
    private String assetCount;
    private String assetNum;
    private String assetName;
    private String assetPP;
    private String assetXH;
    private String assetDesc;
    private String applyDate;
    /**
     * Free-form map of counts keyed by string; the setter stores the caller's map reference
     * directly and the getter returns that same reference, so later changes by either side are
     * visible through this object.
     */
    private Map<String,Object> assetCountMap;

    public Map<String, Object> getAssetCountMap() {
        return assetCountMap;
    }

    public void setAssetCountMap(Map<String, Object> assetCountMap) {
        this.assetCountMap = assetCountMap;
    }

    public String getAssetNum() {
        return assetNum;
    }

    public void setAssetNum(String assetNum) {
        this.assetNum = assetNum;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetPP() {
        return assetPP;
    }

    public void setAssetPP(String assetPP) {
        this.assetPP = assetPP;
    }

    public String getAssetXH() {
        return assetXH;
    }

    public void setAssetXH(String assetXH) {
        this.assetXH = assetXH;
    }

    public String getAssetDesc() {
        return assetDesc;
    }

    public void setAssetDesc(String assetDesc) {
        this.assetDesc = assetDesc;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(Long departMentId) {
        this.departMentId = departMentId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public String getAssetCount() {
        return assetCount;
    }

    public void setAssetCount(String assetCount) {
        this.assetCount = assetCount;
    }
}
