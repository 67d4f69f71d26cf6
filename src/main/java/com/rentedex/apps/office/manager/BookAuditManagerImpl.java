package com.rentedex.apps.office.manager;

/**
 * 图书审核接口实现类
 * 
 */
public class BookAuditManagerImpl implements BookAuditManager {

}
