/*
 * Plain bean holding one relation: a member, the member it is related to, and the kind of relation
 * as an Integer code.
 */
package com.rentedex.v3x.peoplerelate.domain;

/** A member related to another one (RelationType: leader, assistant, junior, confrere). */
public class PeopleRelate {

	private Long memberId;
	private Long relatedMemberId;
	/**
	 * Boxed, so an unset relation type reads as null rather than 0.
	 */
	private Integer relateType;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getRelatedMemberId() {
		return relatedMemberId;
	}

	public void setRelatedMemberId(Long relatedMemberId) {
		this.relatedMemberId = relatedMemberId;
	}

	public Integer getRelateType() {
		return relateType;
	}

	public void setRelateType(Integer relateType) {
		this.relateType = relateType;
	}
}
