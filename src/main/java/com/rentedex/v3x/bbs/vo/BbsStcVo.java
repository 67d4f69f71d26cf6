/*
 * Holds one row of forum statistics, a count for one period together with account, department and
 * member ids and names. Several rows for the same person can be folded into one map with one
 * column per period, then completed with the name columns by valueOfMap. equals and hashCode use
 * only the three ids, so rows for different periods of one person match each other when grouped.
 */
package com.rentedex.v3x.bbs.vo;

import java.util.HashMap;
import java.util.Map;

/***
 * 论坛统计结果封装
 *
 */
public class BbsStcVo {
    /**
     * 论坛名称
     */
    private String stcTitle;
    /**
     * 主题数量
     */
    private Integer stcNum;
    private String stcState;
    /**
     * 时间
     */
    private String stcTime;
    /*
     * 单位Id
     */
    private Long accId;
    
    /*
     * 部门Id
     */
    private Long deptId;
    
    /*
     * 人员Id
     */
    private Long memberId;
    
    /*
     * 单位名称
     */
    private String accName;
    /*
     * 部门名称
     */
    private String deptName;
    
    /*
     * 人员名称
     */
    private String memberName;
    private Byte state;
    
    /**
     * 统计结果需要经过综合的Map压缩，
     * 统计结果根据部门到人员，压缩成一条记录，年月由之前的每条记录对应每月变为每一列对应每一个月
     */
    private Map<String,Object> stcNumByMonth2Year; 

    public BbsStcVo() {
      super();
    }
    
    public void setStcTitle(String stcTitle) {
        this.stcTitle = stcTitle;
    }

    public void setStcNum(Integer stcNum) {
        this.stcNum = stcNum;
    }

    public void setStcState(String stcState) {
        this.stcState = stcState;
    }

    public void setStcTime(String stcTime) {
        this.stcTime = stcTime;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
    /**
     * Sets only the period and count, the two values that mergeToMap reads.
     */
    public BbsStcVo(String stcTime,Integer stcNum){
        this.stcNum = stcNum;
        this.stcTime = stcTime;
    }

    public String getStcTitle() {
        return stcTitle;
    }

    public Long getAccId() {
        return accId;
    }

    public void setAccId(Long accId) {
        this.accId = accId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Integer getStcNum() {
        return stcNum;
    }

    public String getStcState() {
        return stcState;
    }

    public String getStcTime() {
        return stcTime;
    }

    public String getAccName() {
        return accName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }
    /**
     * 将正常年月中的连接符移除
     * 
     * @return
     */
    public String getTimeNumber(){
      if(this.stcTime==null){
        return "";      
      }
      // Strips every hyphen so the period can form a map key, giving 'stcNum' followed by the
      // period without hyphens.
      return stcTime.replaceAll("-", "");
    }
    
    /**
     * 组合起来的多个月份的统计
     * 
     * @param stc
     */
    public void mergeToMap(BbsStcVo stc){
      // Nothing is recorded when this row has no stcTime, whatever stc holds.
      if(this.stcTime!=null){
        // The first call seeds the map with this row's own count and never reads stc, so the count
        // of the row passed on that first call is not stored; later calls add stc's count.
        if(this.stcNumByMonth2Year == null){
          this.stcNumByMonth2Year = new HashMap<String,Object>();
          this.stcNumByMonth2Year.put("stcNum"+getTimeNumber(), this.stcNum);
        }else{
          // A second row with the same period overwrites the earlier count under the same key.
          this.stcNumByMonth2Year.put("stcNum"+stc.getTimeNumber(), stc.getStcNum());
        }
      }
    }
    
    /**
     * 综合Map 的类型
     * 直接获取字段和值就可以
     * 
     * @return
     */
    public Map<String,Object> valueOfMap(){
      // If this runs before any mergeToMap, later merges find the map present and skip straight to
      // the else branch, so this row's own count is never added.
      if(this.stcNumByMonth2Year == null){
        this.stcNumByMonth2Year = new HashMap<String,Object>();
      }
      this.stcNumByMonth2Year.put("accName", this.accName);
      this.stcNumByMonth2Year.put("deptName", this.deptName);
      this.stcNumByMonth2Year.put("memberName", this.memberName);
      // Returns the field itself, so changes the caller makes to the map show up in this object.
      return this.stcNumByMonth2Year;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      BbsStcVo other = (BbsStcVo) obj;
      if (accId == null) {
        if (other.accId != null) return false;
      } else if (!accId.equals(other.accId)) return false;
      if (deptId == null) {
        if (other.deptId != null) return false;
      } else if (!deptId.equals(other.deptId)) return false;
      if (memberId == null) {
        if (other.memberId != null) return false;
      } else if (!memberId.equals(other.memberId)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((accId == null) ? 0 : accId.hashCode());
      result = prime * result + ((deptId == null) ? 0 : deptId.hashCode());
      result = prime * result + ((memberId == null) ? 0 : memberId.hashCode());
      return result;
    }
    
    
}
