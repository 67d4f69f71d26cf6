package com.rentedex.ctp.workflow.vo;

import com.rentedex.ctp.organization.OrgConstants;

/** An organization entity that a node's party resolves to: its id and type. */
public class WorkflowOrgnazitionVO {

	private Long id;

	private OrgConstants.ORGENT_TYPE type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public OrgConstants.ORGENT_TYPE getType() {
		return type;
	}

	public void setType(OrgConstants.ORGENT_TYPE type) {
		this.type = type;
	}
}
