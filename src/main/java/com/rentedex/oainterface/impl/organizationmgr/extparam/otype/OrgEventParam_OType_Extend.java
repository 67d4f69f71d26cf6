/*
 * Adds a code and an ordering number, which starts at 1, to the inherited organization-event
 * parameter. toString renders these together with the inherited account id, name, description and
 * enabled flag as labelled lines, each ending in CRLF.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.otype;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_OType_Base;

public class OrgEventParam_OType_Extend extends OrgEventParam_OType_Base {
    private String code = null;
    /**
     * Stays 1 unless setLevelId is called, so a caller that never sets it still gets an order of
     * 1.
     */
    private int    levelId = 1;
    
    public OrgEventParam_OType_Extend() {
    }
    /**
     * 职务代码
     * @return String
     */
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * 排序号
     * @return int
     */
    public int getLevelId() {
        return levelId;
    }
    
    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }
    
    @Override
    public String toString(){
        // 500 is only the starting capacity. The builder grows when the six labelled lines are
        // longer.
        StringBuilder sb = new StringBuilder(500);
        sb.append("  单位ID：" + getAccountId() + "\r\n");
        sb.append("  职务名称:" + getOTypeName() + "\r\n");
        sb.append("  职务代码:" + getCode() + "\r\n");
        sb.append("  职务排序号:" + getLevelId() + "\r\n");
        sb.append("  职务描述:" + getDiscursion() + "\r\n");
        sb.append("  启用标志:" + getIsAway() + "\r\n");
        return sb.toString();
    }
    
}
