/*
 * Holds a post's type id and hooks the post into the organization manager's callbacks: deletion
 * clears it from members, then removes its relationships, while updates and initial data do
 * nothing; toXML writes its id, the type code P and its name.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

/**
 * Post (job title) of an account; members hold one main post and may hold second posts.
 */
public class V3xOrgPost extends V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Post type (a metadata item id). */
	private Long typeId = 0L;

	/**
	 * A new post has type id 0 until one is set.
	 */
	public Long getTypeId() { return typeId; }
	public void setTypeId(Long typeId) { this.typeId = typeId; }
	/** Old spelling kept by some callers. */
	public String getDesciption() { return description; }
	/**
	 * Writes the same inherited description field that getDescription reads, so either spelling
	 * changes one value.
	 */
	public void setDesciption(String desciption) { this.description = desciption; }

	@Override
	public String getEntityType() { return "Post"; }

	@Override
	public boolean isValid() { return enabled && !isDeleted; }

	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {
		callback.deletePostFromMember(this);
		callback.deleteRelationships(this);
	}

	@Override
	public void updateMyself(CallbackUpdateElement callback) throws BusinessException {
	}

	@Override
	public void addInitialData(CallbackAddInitialData callback) throws BusinessException {
	}

	@Override
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		sb.append(ObjectToXMLUtil.makeProperties("ET", "P"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}
}
