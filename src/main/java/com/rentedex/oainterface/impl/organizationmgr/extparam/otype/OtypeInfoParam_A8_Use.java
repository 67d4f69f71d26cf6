/*
 * A reduced variant of the OType info parameter. It adds only an ordering number, which defaults
 * to 1, and the constructor sets the inherited fTypeName and fVersion. Load and save move four
 * fields through a PropertyList under matching keys: levelId, accountId, OTypeName and parentName.
 * Neither code nor description is carried.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.otype;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OtypeInfoParam_Use;

public class OtypeInfoParam_A8_Use extends OtypeInfoParam_Use {
    private int    levelId = 1;
    
    public OtypeInfoParam_A8_Use() {
        super();
        fTypeName = "OtypeInfoParam_A8_Use";
        fVersion = 1;
    }
    
    /**
     * 排序号<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;默认值 1
     * 
     * @return int
     */
    public int getLevelId() {
        return levelId;
    }
    
    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }
    
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
        throws OAInterfaceException {
        // Replaces the default ordering number with the stored value, then fills the three
        // inherited fields. The keys must match those written in
        // saveToPropertyList_currentVersion.
        this.levelId = aPropertyList.getInt("levelId");
        this.setAccountId(aPropertyList.getLong("accountId"));
        this.setOTypeName(aPropertyList.getString("OTypeName"));
        this.setParentName(aPropertyList.getString("parentName"));
    }  
    
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
        throws OAInterfaceException {
        // Writes the same four keys that loadFromPropertyList_currentVersion reads, with no code
        // or description.
        aPropertyList.setInt("levelId", levelId);
        aPropertyList.setLong("accountId", this.getAccountId());
        aPropertyList.setString("OTypeName", this.getOTypeName());
        aPropertyList.setString("parentName", this.getParentName());
    }

}
