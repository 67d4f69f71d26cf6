/*
 * Binds the shared house fields and the manager parsing to the supply-house table and adds no
 * members.
 */
package com.rentedex.apps.office.po;

/**
 * 用品库（表 zhbg_stock_house）
 */
public class StockHousePO extends OfficeHousePO {

	private static final long serialVersionUID = 1L;
}
