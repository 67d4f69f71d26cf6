/*
 * Carries the outcome of importing one item: the filedName it concerns, a result string and an
 * error message, all free-form strings with no fixed values here, in a plain class that does not
 * extend BasePO.
 */
package com.rentedex.apps.office.po;

/**
 * 保存导入信息
 *
 */
public class ImportInfoPO {
	private String filedName;
	private String importResult;
	private String errorInfo;

	public String getImportResult() {
		return importResult;
	}
	public void setImportResult(String importResult) {
		this.importResult = importResult;
	}
	public String getFiledName() {
		return filedName;
	}
	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
