/*
 * Records that a document was sent to an org entity to learn, with who sent it and when.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A document sent to an org entity (orgType, orgId) to learn. */
public class DocLearningPO extends BasePO {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the document object itself rather than its id, unlike the other records here, which
	 * keep a docResourceId.
	 */
	private DocResourcePO docResource;
	private Long createUserId;
	private Date createTime;
	private Long orgId;
	/**
	 * Says what kind of org entity orgId names, so the two are read together.
	 */
	private String orgType;

	public DocResourcePO getDocResource() {
		return docResource;
	}

	public void setDocResource(DocResourcePO docResource) {
		this.docResource = docResource;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}
}
