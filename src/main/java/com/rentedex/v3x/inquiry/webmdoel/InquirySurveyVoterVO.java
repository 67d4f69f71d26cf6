/*
 * Carries one member's voting status for a survey view: the member, a voted flag with a separate
 * display string, the vote date and a department string. Each field is set on its own, so this
 * class does not keep hadVoted and hadVotedStr in step.
 */
package com.rentedex.v3x.inquiry.webmdoel;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Date;

/**
 * 调查Vo转换类
 */
public class InquirySurveyVoterVO {

	private V3xOrgMember v3xOrgMember;
	private boolean hadVoted;
	private String hadVotedStr;
	private Date voteDate;
	private String deptStr;

	public V3xOrgMember getV3xOrgMember() {
		return v3xOrgMember;
	}

	public void setV3xOrgMember(V3xOrgMember orgMember) {
		v3xOrgMember = orgMember;
	}

	public boolean isHadVoted() {
		return hadVoted;
	}

	public void setHadVoted(boolean hadVoted) {
		this.hadVoted = hadVoted;
	}

	public String getHadVotedStr() {
		return hadVotedStr;
	}

	public void setHadVotedStr(String hadVotedStr) {
		this.hadVotedStr = hadVotedStr;
	}

	public Date getVoteDate() {
		return voteDate;
	}

	public void setVoteDate(Date voteDate) {
		this.voteDate = voteDate;
	}

	public String getDeptStr() {
		return deptStr;
	}

	public void setDeptStr(String deptStr) {
		this.deptStr = deptStr;
	}

}
