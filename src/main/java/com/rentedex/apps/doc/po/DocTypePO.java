package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A content type of the documents (DocResourcePO.frType): its name is an i18n key. */
public class DocTypePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
