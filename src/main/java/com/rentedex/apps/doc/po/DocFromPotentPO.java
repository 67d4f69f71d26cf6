/*
 * Ties a filed affair and its document entry to the form and operation through which it may be
 * opened.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A form view (form and operation) through which a filed affair may be opened. */
public class DocFromPotentPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/**
	 * Read together with operationid: the pair names one form view.
	 */
	private Long formid;
	private Long operationid;
	/**
	 * The document entry of the filed affair, while affairid names the affair itself.
	 */
	private Long docresid;
	private Long affairid;

	public Long getFormid() {
		return formid;
	}

	public void setFormid(Long formid) {
		this.formid = formid;
	}

	public Long getOperationid() {
		return operationid;
	}

	public void setOperationid(Long operationid) {
		this.operationid = operationid;
	}

	public Long getDocresid() {
		return docresid;
	}

	public void setDocresid(Long docresid) {
		this.docresid = docresid;
	}

	public Long getAffairid() {
		return affairid;
	}

	public void setAffairid(Long affairid) {
		this.affairid = affairid;
	}
}
