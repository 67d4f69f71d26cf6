/*
 * Decides whether a meeting is editable by loading it through MtMeetingManager and checking its
 * numeric state.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtMeeting;

public class MeetingAjaxManagerImpl implements MeetingAjaxManager{
	private MtMeetingManager mtMeetingManager;

	public boolean canEditMeeting(Long id) {
		MtMeeting meeting = mtMeetingManager.getById(id);		
		// A null meeting or a null state gives false; state 10 gives true and state 11 gives
		// false.
		if(meeting!=null && meeting.getState()!=null && meeting.getState()<=10)
		{
			return true;
		}	
		return false;
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}
	
}
