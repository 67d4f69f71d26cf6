/*
 * Holds the department data carried by an organization-event parameter and renders it as indented
 * text for logging or display. The fields are the account ID, department code, name path,
 * description, sort string and a status integer. toString reads every field through its getter and
 * joins the name array with getFullName, so a null name array prints as an empty name rather than
 * failing.
 */
package com.rentedex.oainterface.organizationevent.orgevent;

import com.rentedex.oainterface.organizationevent.IOrgEvent;

public class OrgEventParam_Department_Base  implements IOrgEvent.IOrgEventParam {
    // 单位帐户ID
    private long accountId = 0L;

    // 部门编码 用户编码
    private String departmentNumber = null;
    //部门名称
    private String[] departmentName = null;
    // 部门描述
    private String discursion = null;
    // 部门排序号
    private String dep_sort = null;
    /**
     * Has no initializer, so it stays 0 until setIsAway is called; toString prints the raw integer
     * as the status line.
     */
    private int isAway;
    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getDep_sort() {
        return dep_sort;
    }

    public void setDep_sort(String dep_sort) {
        this.dep_sort = dep_sort;
    }

    /**
     * Returns the stored array reference itself, so element changes made by a caller are visible
     * in this object and in toString.
     */
    public String[] getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String[] departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(String departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getDiscursion() {
        return discursion;
    }

    public void setDiscursion(String discursion) {
        this.discursion = discursion;
    }

    public int getIsAway() {
        return isAway;
    }

    public void setIsAway(int isAway) {
        this.isAway = isAway;
    }

    public String toString() {
        // Every line is indented two spaces and ends with CRLF; 300 is only the starting capacity,
        // and the builder grows if the text is longer.
        StringBuilder eventInfo = new StringBuilder(300);
        eventInfo.append("  单位ID：" + getAccountId() + "\r\n");
        eventInfo.append("  部门名称：" + getFullName(getDepartmentName()) + "\r\n");
        eventInfo.append("  部门排序号: " + getDep_sort() + "\r\n");
        eventInfo.append("  部门编号: " + getDepartmentNumber() + "\r\n");


        eventInfo.append("  部门描述: " + getDiscursion() + "\r\n");
        eventInfo.append("  部门状态: " + getIsAway() + "\r\n");
        return eventInfo.toString();
    }

    /**
     * 根据数组的所有字符串构造字符串，以"-"连接
     */
    public static String getFullName(String[] name)
    {
        // A null array yields "" so that toString prints a blank department name instead of
        // throwing.
        if (name == null)
        {
            return "";
        }
        String fullName = "";
        for (int i = 0; i < name.length; i++)
        {
            // Each element gets a trailing "-": {"Head","Sales"} builds "Head-Sales-", and a null
            // element appends "null-".
            fullName += name[i] + "-";
        }
        // Removes the one trailing separator, so "Head-Sales-" becomes "Head-Sales"; an empty
        // array leaves "" unchanged because nothing was appended.
        fullName = fullName.endsWith("-") ? fullName.substring(0, fullName.length() - 1) : fullName;
        return fullName;
    }
}
