/*
 * Pairs a person id with that person's RelationshipEntity records. The listeners collect lists of
 * these from getSynchronousUserPost and pass them to SynchronousUserPost.
 */
package com.rentedex.apps.uc.entity;

import java.util.List;

public class UserPostEntity {
	/**
	 * 人员ID
	 */
	private String member_id;
	/**
	 * 关系实体集合
	 */
	private List<RelationshipEntity> ListRelationshipEntity;

	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public List<RelationshipEntity> getListRelationshipEntity() {
		return ListRelationshipEntity;
	}
	public void setListRelationshipEntity(
			List<RelationshipEntity> listRelationshipEntity) {
		// The parameter differs from the capitalized field only in case, so this assigns the field
		// without needing this.
		ListRelationshipEntity = listRelationshipEntity;
	}
}
