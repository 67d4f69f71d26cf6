/*
 * Binds the shared review-opinion fields to the supply-application review table and adds nothing
 * of its own.
 */
package com.rentedex.apps.office.po;

/**
 * 用品申请审核意见（表 zhbg_stock_audit）
 */
public class StockAuditPO extends OfficeAuditPO {

	private static final long serialVersionUID = 1L;
}
