/*
 * Extends the full info parameter with a code and an ordering number, and exposes the inherited
 * OType name through getName and setName. The constructor sets the inherited fTypeName and
 * fVersion fields. The two *_currentVersion methods move six fields to and from a PropertyList
 * under matching keys, so a list written by save reads back into the same fields.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.otype;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OtypeInfoParam_All;

public class OtypeInfoParam_A8_All extends OtypeInfoParam_All {
    private String code = null;
    private int    levelId = 1;
    
    public OtypeInfoParam_A8_All() {
        super();
        // The type name and version 1 are set here in the constructor, after super(), so they
        // replace whatever the base constructor assigned.
        fTypeName = "OtypeInfoParam_A8_All";
        fVersion = 1;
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
    
    /**
     * 职务名称
     * @return String    
     */
    public String getName() {
        // Only an alias. getName and getOTypeName read the same inherited value, and setName
        // writes it.
        return getOTypeName();
    }
    
    public void setName(String aName) {
        this.setOTypeName(aName);
    }
    
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
        throws OAInterfaceException {
        // Every field is overwritten from the list, so levelId keeps its default of 1 only until
        // the first load. The key strings here must stay identical to those in
        // saveToPropertyList_currentVersion.
        this.code = aPropertyList.getString("code");
        this.levelId = aPropertyList.getInt("levelId");
        this.setAccountId(aPropertyList.getLong("accountId"));
        this.setOTypeName(aPropertyList.getString("OTypeName"));
        this.setDiscursion(aPropertyList.getString("discursion"));
        this.setParentName(aPropertyList.getString("parentName"));
    }  
    
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
        throws OAInterfaceException {
        // Writes the same six keys that loadFromPropertyList_currentVersion reads. Renaming a key
        // on only one side breaks the round trip.
        aPropertyList.setString("code", code);
        aPropertyList.setInt("levelId", levelId);
        aPropertyList.setLong("accountId", this.getAccountId());
        aPropertyList.setString("OTypeName", this.getOTypeName());
        aPropertyList.setString("discursion", this.getDiscursion());
        aPropertyList.setString("parentName", this.getParentName());
    }
}
