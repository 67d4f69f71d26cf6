/*
 * Adds nothing to OfficeHousePO; it only gives those fields a type of their own.
 */
package com.rentedex.apps.office.po;

/**
 * 设备库（表 zhbg_asset_house）
 */
public class AssetHousePO extends OfficeHousePO {

	private static final long serialVersionUID = 1L;
}
