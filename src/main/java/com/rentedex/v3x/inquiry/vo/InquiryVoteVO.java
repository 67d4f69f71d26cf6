package com.rentedex.v3x.inquiry.vo;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A member as a survey's scope or its votes name him: his id with the account, department and post
 * he voted or was reached in. Two are the same member when all four ids agree; the vote date is not
 * compared.
 */
public class InquiryVoteVO {
	private Long memberId;
	private Long acountId;
	private Long departmentId;
	private Long postId;
	private Date voteDate;

	public InquiryVoteVO(Long memberId, Long acountId, Long departmentId, Long postId) {
		this.memberId = memberId;
		this.acountId = acountId;
		this.departmentId = departmentId;
		this.postId = postId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public Long getAcountId() {
		return acountId;
	}

	public Long getDepartmentId() {
		return departmentId;
	}

	public Long getPostId() {
		return postId;
	}

	public Date getVoteDate() {
		return voteDate;
	}

	public void setVoteDate(Date voteDate) {
		this.voteDate = voteDate;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InquiryVoteVO)) {
			return false;
		}
		InquiryVoteVO other = (InquiryVoteVO) o;
		return new EqualsBuilder().append(memberId, other.memberId).append(acountId, other.acountId)
				.append(departmentId, other.departmentId).append(postId, other.postId).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(memberId).append(acountId).append(departmentId).append(postId).toHashCode();
	}
}
