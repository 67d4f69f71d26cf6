package com.rentedex.v3x.guestbook;

/**
 * 留言板常量类
 * 
 *
 */
public class Constants {

    /**
     * 留言模版类型枚举
     * 1、departmentSpace: 部门空间
     * 2、project: 项目空间
     *
     */
    public enum GuestbookType {
        /**
         * Add new types at the end; reordering changes each constant's ordinal().
         */
        departmentSpace,
        project
    }
}
