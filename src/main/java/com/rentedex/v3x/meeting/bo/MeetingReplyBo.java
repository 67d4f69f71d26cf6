/*
 * Wraps a meeting reply as an XML root business object that adds a list of comments to the reply's
 * own fields.
 */
package com.rentedex.v3x.meeting.bo;

import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MeetingReplyBo extends MtReply{

	private static final long serialVersionUID = -3194871502282090024L;
	
	/**
	 * Stays null until setComments is called, because the copy constructor does not fill it.
	 */
	private List<MtComment> comments;

	/**
	 * Copies the source reply field by field through its getters and setters, so any MtReply field
	 * not set here keeps its default, and a null mr throws NullPointerException on the first
	 * getter.
	 */
	public MeetingReplyBo(MtReply mr) {
		this.setId(mr.getId());
		this.setExt1(mr.getExt1());
		this.setExt2(mr.getExt2());
		this.setFeedback(mr.getFeedback());
		this.setFeedbackFlag(mr.getFeedbackFlag());
		this.setLookState(mr.getLookState());
		this.setLookTime(mr.getLookTime());
		this.setMeetingId(mr.getMeetingId());
		this.setReadDate(mr.getReadDate());
		this.setType(mr.getType());
		this.setUserAccountName(mr.getUserAccountName());
		this.setUserId(mr.getUserId());
		this.setUserName(mr.getUserName());
		this.setValidByUser(mr.isValidByUser());
	}

	public List<MtComment> getComments() {
		return comments;
	}

	public void setComments(List<MtComment> comments) {
		this.comments = comments;
	}
	
}
