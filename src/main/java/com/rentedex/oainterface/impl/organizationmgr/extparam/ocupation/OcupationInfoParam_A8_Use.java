/*
 * Holds occupation data for use inside the application, adding a resource type, an in-department
 * sort number and department name paths to the inherited account id and name. Unlike the full
 * parameter class, it carries no code and never stores the description. The constructor sets the
 * type name and version, and load and save move the same keys between the object and a
 * PropertyList.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.organizationmgr.infoParamImpl.OcupationInfoParam_Use;

import java.util.ArrayList;
import java.util.List;

/**
 * 岗位信息参数对象(用于内容管理),为应用的使用提供便利。
 *
 * <p>此类对象用于应用程序内部，提供岗位信息的处理便利。
 *
 * @see com.rentedex.oainterface.organizationmgr.IOcupationInfoParam 岗位信息参数接口。
 */
public class OcupationInfoParam_A8_Use extends OcupationInfoParam_Use {
    /** 所属部门 */
    private List<String[]> departmentNames   = new ArrayList<String[]>(0);
    /** 资源类型信息*/
    private long           type              = 1;
    /** 部门内岗位排序号*/
    private int            sortId            = 1;

    /**
     * 缺省构造器。
     * <p>构造的岗位信息参数对象，以XML形式进行
     * 序列化和反序列化时，均需要负责设置其版本号和类型，此项工作在构造器中完成。
     */
    public OcupationInfoParam_A8_Use(){
        super();
        // Overrides the base type name and version after super() so the stored form is tagged as
        // this class, version 1.
        fTypeName = "OcupationInfoParam_A8_Use";
        fVersion = 1;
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
        // The returned list is the object's own, so callers edit it directly.
        return departmentNames;
    }

    /**
     * 设置所属部门信息。
     *
     * @param departmentNames 所属部门信息。
     */
    public void setDepartmentName(List<String[]> departmentNames) {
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
        // Only the account id, name, type, sort number and departments are read; unlike the full
        // variant, no description or code key is looked up.
        this.setAccountId(aPropertyList.getLong("accountId"));
        this.setOcupationName(aPropertyList.getString("ocupationName"));
        type = aPropertyList.getLong("type");
        sortId = aPropertyList.getInt("sortId");

        // A missing departmentArray leaves the list untouched instead of clearing it.
        PropertyList[] departmentArray = aPropertyList.getArray("departmentArray");
        if(departmentArray != null){
            for(int i = 0;i < departmentArray.length;i++){
                String [] dept = departmentArray[i].getStringArray("departmentName");
                // Appends to any entries already present, so repeated loads into one object add to
                // the list.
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
        aPropertyList.setLong("type", type);
        aPropertyList.setInt("sortId", sortId);

        int i = 0;
        // Sized by the whole list, while i counts only non-null paths, so each null entry leaves
        // one trailing slot of the array null.
        PropertyList[] departmentArray = new PropertyList[departmentNames.size()];
        for(String [] dept:departmentNames){
            if(dept != null){
                departmentArray[i] = new PropertyList("department",1);
                departmentArray[i].setStringArray("departmentName",dept);
                i++;
            }
        }
        // The array is written even when the list is empty, giving an empty departmentArray.
        aPropertyList.setArray("departmentArray",departmentArray);
    }
}
