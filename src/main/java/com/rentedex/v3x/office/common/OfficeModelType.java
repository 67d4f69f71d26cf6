/*
 * Integer codes for five office model types plus the base name of their i18n resource bundle; each
 * code is distinct, from 1 to 5.
 */
package com.rentedex.v3x.office.common;

public class OfficeModelType {

    /**
     * auto_type:汽车管理
     */
    public static final int auto_type = 1;

    /**
     * asset_type:固定资产管理
     */
    public static final int asset_type = 2;

    /**
     * book_type:图书管理
     */
    public static final int book_type = 3;

    /**
     * stock_type:办公用品库存管理
     */
    public static final int stock_type = 4;

    /**
     * meeting_type:会议室管理
     */
    public static final int meeting_type = 5;

    public static final String OFFICE_TYPE_RESOURCE_NAME = "com.rentedex.v3x.office.common.resources.i18n.TypeResources";
}
