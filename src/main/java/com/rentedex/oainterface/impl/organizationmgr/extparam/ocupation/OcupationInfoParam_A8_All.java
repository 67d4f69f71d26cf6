/*
 * Carries the full set of occupation details, adding a code, a resource type, an in-department
 * sort number and a list of department name paths to the inherited account id, name and
 * description. The data round-trips through a PropertyList. The constructor fixes the type name
 * and version that tag the stored form, save writes one key per field plus a departmentArray, and
 * load reads the same keys back.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_All;

import java.util.ArrayList;
import java.util.List;

/**
 * 岗位信息参数对象(用于接口方法调用),包含应用所需要的全部信息。
 *
 * <p>此类对象用于协同中应用所需要的全部信息（在接口中是不存在的）。
 *
 * @see com.rentedex.oainterface.organizationmgr.IOcupationInfoParam 岗位信息参数接口。
 */
public class OcupationInfoParam_A8_All extends OcupationInfoParam_All {
    /** 所属部门 */
    private List<String[]> departmentNames   = new ArrayList<String[]>(0);
    /** 岗位代码*/
    private String         code;
    /** 资源类型信息*/
    private long           type              = 1;
    /** 部门内岗位排序号*/
    private int            sortId            = 1;

    /**
     * 缺省构造器。
     * <p>构造的岗位信息参数对象，以XML形式进行
     * 序列化和反序列化时，均需要负责设置其版本号和类型，此项工作在构造器中完成。
     */
    public OcupationInfoParam_A8_All(){
        super();
        // Set after super() so that these values replace whatever the base constructor left, and
        // the serialized form is tagged with this subclass's name and version 1.
        fTypeName = "OcupationInfoParam_A8_All";
        fVersion = 1;
    }

    /**
     * 取得岗位代码。
     *
     * @return 岗位代码。
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置岗位代码。
     *
     * @param code 岗位代码。
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 取得部门内岗位排序号。
     *
     * @return 部门内岗位排序号。
     */
    public int getSortId() {
        return sortId;
    }

    /**
     * 设置部门内岗位排序号。
     *
     * @param sortId 部门内岗位排序号。
     */
    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * 取得资源类型信息。
     *
     * @return 资源类型信息。
     */
    public long getType() {
        return type;
    }

    /**
     * 设置资源类型信息。
     *
     * @param type 资源类型信息。
     */
    public void setType(long type) {
        this.type = type;
    }

    /**
     * 取得所属部门信息。
     *
     * @return 所属部门信息。
     */
    public List<String[]> getDepartmentName() {
        // Returns the live list rather than a copy, so changes made through it show up in this
        // object and in the next save.
        return departmentNames;
    }

    /**
     * 设置所属部门信息。
     *
     * @param departmentNames 所属部门信息。
     */
    public void setDepartmentName(List<String[]> departmentNames) {
        // The list must not be null, because save calls size() and iterates over it.
        this.departmentNames = departmentNames;
    }

    /**
     * 从一个属性表中加载信息。
     *
     * @param aPropertyList 属性表。
     * @exception OAInterfaceException 转换失败时发生。
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
    throws OAInterfaceException{
        // The keys read here have to match the ones written in saveToPropertyList_currentVersion,
        // or values are lost on the round trip.
        this.setAccountId(aPropertyList.getLong("accountId"));
        this.setOcupationName(aPropertyList.getString("ocupationName"));
        this.setDiscursion(aPropertyList.getString("discursion"));
        code = aPropertyList.getString("code");
        type = aPropertyList.getLong("type");
        sortId = aPropertyList.getInt("sortId");

        // When the table has no departmentArray, the department list is left exactly as it was.
        PropertyList[] departmentArray = aPropertyList.getArray("departmentArray");
        if(departmentArray != null){
            for(int i = 0;i < departmentArray.length;i++){
                String [] dept = departmentArray[i].getStringArray("departmentName");
                // Entries are appended rather than replacing the list, so loading into an object
                // that already holds departments keeps the old ones ahead of the loaded ones.
                departmentNames.add(dept);
            }
        }
    }

    /**
     * 保存信息到一个属性表中。
     *
     * @param aPropertyList 属性表。
     * @exception OAInterfaceException 转换失败时发生。
     */
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
    throws OAInterfaceException{
        aPropertyList.setLong("accountId", this.getAccountId());
        aPropertyList.setString("ocupationName", this.getOcupationName());
        aPropertyList.setString("discursion", this.getDiscursion());
        aPropertyList.setString("code", code);
        aPropertyList.setLong("type", type);
        aPropertyList.setInt("sortId", sortId);

        int i = 0;
        // The array has one slot per list entry, but null entries are skipped and i only advances
        // on non-null ones. For example, with [a, null, b], slots 0 and 1 hold a and b and slot 2
        // stays null.
        PropertyList[] departmentArray = new PropertyList[departmentNames.size()];
        for(String [] dept:departmentNames){
            if(dept != null){
                // Each department path is wrapped in its own PropertyList named "department",
                // version 1, under the key "departmentName", which is the shape load expects.
                departmentArray[i] = new PropertyList("department",1);
                departmentArray[i].setStringArray("departmentName",dept);
                i++;
            }
        }
        aPropertyList.setArray("departmentArray",departmentArray);
    }
}
