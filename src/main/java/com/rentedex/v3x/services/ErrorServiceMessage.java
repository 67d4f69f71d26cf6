/*
 * Error codes that the web services return, each a code paired with a message. The leading digits
 * group them: 12 for authentication, 21 to 23 for accounts, people and departments, 32 for
 * document export, and 33 for form import and export.
 */
package com.rentedex.v3x.services;

/** The errors that the web services answer with, each with its number and message. */
public enum ErrorServiceMessage {
	authorityservice(12001, "身份验证失败，请重新获取令牌"),
	orgAccountNameEmpty(21011, "单位名称不能为空"),
	orgPersonLoginNameEmpty(22011, "人员登录名不能为空"),
	orgPersonDepError(22129, "设置人员的所属部门出错"),
	orgDepExist(23025, "部门已经存在"),
	documentExportFlowExist(32014, "要导出的流程不存在"),
	formImportException(33001, "表单数据导入出错"),
	formImportXMLAnalyzeException(33002, "表单数据XML解析出错"),
	formImportServiceIsexit(33003, "表单不存在"),
	formImportServiceEnable(33004, "表单已停用"),
	formImportValid(33005, "只能导入基础信息或信息管理表单"),
	formImportServiceAuth(33006, "没有表单的导入权限"),
	formImportServiceMember(33007, "表单数据导入人员出错"),
	formExportService(33011, "表单字段不存在"),
	formExportServiceDateError(33012, "导出日期不正确"),
	formExportServiceDateInfoError(33013, "导出日期格式不正确"),
	formExportServiceMasterError(33014, "表单主表数据不存在");

	/**
	 * Passed with the message into ServiceException(long, String), as AuthorityServiceImpl does
	 * with authorityservice.
	 */
	private final long erroCode;
	private final String value;

	ErrorServiceMessage(long erroCode, String value) {
		this.erroCode = erroCode;
		this.value = value;
	}

	public long getErroCode() {
		return erroCode;
	}

	public String getValue() {
		return value;
	}
}
