/*
 * Adds nothing to OfficeAuditPO; it only gives those fields a type of their own.
 */
package com.rentedex.apps.office.po;

/**
 * 设备申请审核意见（表 zhbg_asset_audit）
 */
public class AssetAuditPO extends OfficeAuditPO {

	private static final long serialVersionUID = 1L;
}
