/*
 * Plugs meetings into document filing. It reports the meeting application key, checks whether a
 * meeting id exists, and wraps a meeting with its title for filing. It also listens for document
 * events tagged with the meeting key. Every lookup goes through the injected MtMeetingManager.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.doc.event.DocDeleteEvent;
import com.rentedex.apps.doc.event.DocFiledEvent;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.meeting.domain.MtMeeting;

public class MeetingFilingEnableImpl extends DocFilingEnable {
	private MtMeetingManager mtMeetingManager;
	
	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.meeting.getKey();
	}

	public Boolean isExistPigeonholeSource(Long sourceId) {
		if(mtMeetingManager.getById(sourceId)==null)
			return false;
		else return true;
	}

	/**
	 * Returns null, not an empty VO, when no meeting has the given id.
	 */
	public DocPigeonholeVO getDocPigeonholeVO(Long sourceId) {
		DocPigeonholeVO pigeonholeVO = new DocPigeonholeVO();
		MtMeeting meeting = mtMeetingManager.getById(sourceId);
		if(meeting != null){
			pigeonholeVO.setObject(meeting);
			pigeonholeVO.setName(meeting.getTitle());
			return pigeonholeVO;
		}else{
			return null;
		}
	}
	
	@ListenEvent(event=DocDeleteEvent.class)
	public void MeetingFiledDelete(DocDeleteEvent evt) throws Exception{
		// Matches delete events for meetings but takes no action on them.
		if(evt.getAppKey().equals(ApplicationCategoryEnum.meeting.key())){
			//暂不处理
		}
	}
	
	@ListenEvent(event=DocFiledEvent.class)
	public void MeetingFiledInsert(DocFiledEvent evt) throws Exception{
		if(evt.getAppKey().equals(ApplicationCategoryEnum.meeting.key())){
			MtMeeting meeting = mtMeetingManager.getById(evt.getSourcesID());
			// Once a meeting is filed, its state is overwritten with -10 and saved. The meeting
			// for the event's source id must exist for this step.
			meeting.setState(-10);
			mtMeetingManager.update(meeting);
		}
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

}
