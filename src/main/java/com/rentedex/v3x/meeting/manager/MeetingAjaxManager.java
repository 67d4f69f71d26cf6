package com.rentedex.v3x.meeting.manager;

/**
 * Callers get only a yes or no; the meeting itself is never returned.
 */
public interface MeetingAjaxManager {
	/**
	 * 通过会议的id判断一个会议是否是可以编辑的 
	 * 如果状态大于10则表明不可以编辑
	 * @param id
	 * @return
	 */
	public boolean canEditMeeting(Long id);
}
