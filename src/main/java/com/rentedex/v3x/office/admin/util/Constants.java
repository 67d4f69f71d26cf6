/*
 * Shared constants for the office admin code: soft-delete flag values, the pagination total-count
 * field name, search condition codes and an i18n resource bundle name.
 */
package com.rentedex.v3x.office.admin.util;

/**
 * 常量类
 *
 */
public class Constants {

    /**
     * Soft-delete markers: 0 marks a live record and 1 a deleted one, so the two must stay
     * distinct.
     */
    public static final int Del_Flag_Normal = 0;

    public static final int Del_Flag_Delete = 1;

    //pagination中，每条记录的总数
    public static final String Total_Count_Field = "myTotalCount";
    
	/**
	 * 操作：按类型查询
	 */
	public static final int Search_Condition_Model = 1;
	
	/**
	 * 操作：按保管员查询
	 */
	public static final int Search_Condition_Admin = 2;

	/**
	 * 操作：按管理部门查询
	 */
	public static final int Search_Condition_Depart = 3;
    public static final String ADMIN_RESOURCE_NAME = "com.rentedex.v3x.office.admin.resources.i18n.AdminResources";

}
