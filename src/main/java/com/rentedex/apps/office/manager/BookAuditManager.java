package com.rentedex.apps.office.manager;

/**
 * 
 * 图书管理信息接口
 * 
 */
public interface BookAuditManager {
	
}
