/*
 * Adds no fields or methods of its own to OfficeAuditPO.
 */
package com.rentedex.apps.office.po;

/**
 * 车辆申请审核意见（表 zhbg_auto_audit）
 */
public class AutoAuditPO extends OfficeAuditPO {

	private static final long serialVersionUID = 1L;
}
