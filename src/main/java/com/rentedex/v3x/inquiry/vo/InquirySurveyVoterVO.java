/*
 * Describes one member's voting status on a survey: the member object, a voted flag and its text
 * form, the vote time, and the department and post names and IDs, each set independently.
 * Instances compare by vote time, so a list of voters sorts from the earliest vote to the latest.
 */
package com.rentedex.v3x.inquiry.vo;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import java.util.Date;

public class InquirySurveyVoterVO implements Comparable{
	private V3xOrgMember v3xOrgMember;
	private boolean hadVoted;
	private String hadVotedStr;
	private Date voteDate;
	private String deptStr;
	private Long deptId;
	private String postStr;
	private Long postId;
	
	
	public Long getPostId() {
		return postId;
	}
	public void setPostId(Long postId) {
		this.postId = postId;
	}
	public String getPostStr() {
		return postStr;
	}
	public void setPostStr(String postStr) {
		this.postStr = postStr;
	}
	public Long getDeptId() {
		return deptId;
	}
	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
	public V3xOrgMember getV3xOrgMember() {
		return v3xOrgMember;
	}
	public void setV3xOrgMember(V3xOrgMember v3xOrgMember) {
		this.v3xOrgMember = v3xOrgMember;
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
	

	@Override
	public int compareTo(Object o) {
		// The argument must be another InquirySurveyVoterVO, or the cast throws
		// ClassCastException.
		InquirySurveyVoterVO target = (InquirySurveyVoterVO)o;
		Date targetVoteDate = target.getVoteDate();
		// A missing vote date on either side counts as the moment of comparison, so voters without
		// a date sort after those who voted earlier.
		if(targetVoteDate==null){
			targetVoteDate = new Date();
		}
		Date myVoteDate = this.voteDate;
		if(this.voteDate==null){
			myVoteDate = new Date();
		}
		
		long mTime = myVoteDate.getTime();
		long targetTime = targetVoteDate.getTime();
		// Returns 1, -1 or 0 by comparing the millisecond values directly, which gives ascending
		// order by time.
		if(mTime>targetTime){
			return 1;
		}else if(mTime<targetTime){
			return -1;
		}else{
			return 0;
		}
		
	}
}
