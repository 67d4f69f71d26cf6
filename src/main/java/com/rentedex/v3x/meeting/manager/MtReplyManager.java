package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;
import java.util.Map;

/** The replies of the conferees to a meeting. */
public interface MtReplyManager {

	/** The replies whose property (e.g. "meetingId") has the value. */
	public List<MtReply> findByPropertyNoInit(String propertyName, Long value);

	/** The replies to the meeting by the member who gave them. */
	public Map<Long, MtReply> findAllByMeetingId(Long meetingId);
}
