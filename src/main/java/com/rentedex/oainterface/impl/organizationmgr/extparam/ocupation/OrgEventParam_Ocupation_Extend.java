/*
 * Combines an occupation event parameter with extra occupation details: a code, a resource type,
 * an in-department sort number and department name paths. Getters and setters expose those fields
 * directly. toString renders all fields as indented CRLF-separated lines, using getDeptName to
 * print each department path on its own line.
 */
package com.rentedex.oainterface.impl.organizationmgr.extparam.ocupation;

import com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Ocupation_Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 岗位信息组织机构事件参数对象。
 *
 * <p>部分组织机构事件，用于传递岗位的相关信息。为便于使用者的使用，
 * 本对象将组织机构事件参数对象的信息与岗位信息参数对象的信息合二为一。
 *
 * @see com.rentedex.oainterface.organizationevent.orgevent.OrgEventParam_Ocupation_Base 岗位信息组织机构事件参数对象。
 */
public class OrgEventParam_Ocupation_Extend extends OrgEventParam_Ocupation_Base {
    /** 所属部门 */
    private List<String[]> departmentNames   = new ArrayList<String[]>(0);
    /** 岗位代码*/
    private String         code;
    /** 资源类型信息*/
    private long           type              = 1;
    /** 部门内岗位排序号*/
    private int            sortId            = 1;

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
        // Returns the list itself, so additions through it appear in later getDeptName and
        // toString output.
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

    public String toString(){
        // The capacity of 500 is only a starting size, and the builder grows if the text runs
        // longer.
        StringBuilder sb = new StringBuilder(500);
        sb.append("  单位ID：" + this.getAccountId() + "\r\n");
        sb.append("  岗位名称:" + this.getOcupationName() + "\r\n");
        sb.append("  岗位代码:" + this.getCode() + "\r\n");
        sb.append("  岗位类别:" + this.getType() + "\r\n");
        sb.append("  岗位排序号:" + this.getSortId() + "\r\n");
        sb.append("  岗位描述:" + this.getDiscursion() + "\r\n");
        sb.append("  启用标志:" + this.getIsAway() + "\r\n");
        // The department block comes last and already ends each path with CRLF, so nothing is
        // appended after it.
        sb.append("  关联部门:\r\n" + this.getDeptName());
        return sb.toString();
    }

    public String getDeptName(){
        StringBuilder deptName = new StringBuilder(0);
        // Every list entry must be non-null, because its length is read inside the loop.
        for(String [] dept:departmentNames){
            deptName.append("    ");
            for(int i = 0;i < dept.length;i++){
                // Each name gets a leading slash, so {"Head","Sales"} renders as "
                // /Head/Sales", and an empty array yields just the four-space indent.
                deptName.append("/" + dept[i]);
            }
            deptName.append("\r\n");
        }
        return deptName.toString();
    }
}
