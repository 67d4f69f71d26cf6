/*
 * Carries a meeting, the acting user and a timestamp as a framework event, and turns them into a
 * collaboration-cube record through the IColCubeEvent getters. The cube type must be set through
 * setCollaborationCubeEnums, and a meeting must be supplied by constructor or setMeeting, before
 * getCubeObject is called, because that method dereferences both.
 */
package com.rentedex.v3x.meeting.event;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Description: 会议事件
 * </p>
 */
public class MeetingEvent extends Event implements IColCubeEvent {
	
    /**
     * Cube type, null until setCollaborationCubeEnums is called; it decides which meeting dates
     * getCubeObject copies.
     */
    private CollaborationCubeEnums collaborationCubeEnums;
	
    private MtMeeting meeting;

    private Long currentUserId;
    
    private Date createTime;

    /**
     * Leaves the meeting null, so getCubeRelatedUserId returns an empty list until setMeeting is
     * called.
     */
    public MeetingEvent(Object source,Long currentUserId,Date createTime) {
        super(source);
        this.currentUserId = currentUserId;
        this.createTime = createTime;
    }

    public MeetingEvent(Object source,MtMeeting meeting,Long currentUserId,Date createTime) {
        super(source);
        this.meeting = meeting;
        this.currentUserId = currentUserId;
        this.createTime = createTime;
    }
	
    /**
     * Builds a fresh one-element list on each call, so a null user id yields a list holding null
     * rather than an empty list.
     */
    public List<Long> getCubeCurrentUserId(){
    	List<Long> userIds = new ArrayList<Long>();
    	userIds.add(this.currentUserId);
		return userIds;
	}

	public Date getCubeDateTime(){
		return this.createTime;
	}

	public Integer getCubeEventCount(){
		return null;
	}

	public Object getCubeObject(){
		ColCubeEventBean cube = new ColCubeEventBean();
		cube.setId(this.meeting.getId());
		cube.setCreateDateTime(this.meeting.getCreateDate());

		// Sent meetings take their event time from the creation date. Every other type uses the
		// update date for both event and process time and names the meeting creator as the related
		// user.
		if(this.collaborationCubeEnums.equals(CollaborationCubeEnums.meeting_sent)){
			cube.setEventDateTime(this.meeting.getCreateDate());
		}else{
			cube.setEventDateTime(this.meeting.getUpdateDate());
			cube.setProcessTime(this.meeting.getUpdateDate());
			cube.setRelatedUserId(this.getCubeRelatedUserId());
		}
		
		cube.setCubeType(this.collaborationCubeEnums);
		cube.setCurrentUserId(this.getCubeCurrentUserId());
		cube.setTitle(this.meeting.getTitle());
		
		return cube;	
	}

	public List<Long> getCubeRelatedUserId(){
		List<Long> userIds = new ArrayList<Long>();
    	if(this.meeting!=null){
    		userIds.add(this.meeting.getCreateUser());
    	}
    	return userIds;
	}

	public CollaborationCubeEnums getCubeType(){
		return this.collaborationCubeEnums;
	}

	public void setCollaborationCubeEnums(
			CollaborationCubeEnums collaborationCubeEnums) {
		this.collaborationCubeEnums = collaborationCubeEnums;
	}

	public MtMeeting getMeeting() {
		return meeting;
	}

	public Long getCurrentUserId() {
		return currentUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setMeeting(MtMeeting meeting) {
		this.meeting = meeting;
	}

}
