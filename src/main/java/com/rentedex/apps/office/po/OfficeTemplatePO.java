/*
 * Holds an office template record extending BasePO: its subject, an application-type code, the id
 * of the workflow template it belongs to and the owning unit, with plain accessors and no
 * validation.
 */
package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;

public class OfficeTemplatePO extends BasePO{

	private static final long serialVersionUID = 1L;
	/**
	 * 模板标题
	 */
	private String subject;
	/**
	 * 应用类型
	 */
	private Integer subApp;
	/**
	 * 所属流程模板ID
	 */
	private Long workflowId;

	/**
	 * Id of the unit the template belongs to, stored without any check.
	 */
	private Long accountId;

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Integer getSubApp() {
		return subApp;
	}
	public void setSubApp(Integer subApp) {
		this.subApp = subApp;
	}
	public Long getWorkflowId() {
		return workflowId;
	}
	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
