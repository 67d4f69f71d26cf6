/*
 * Contract for meeting replies: a generic property lookup, a lookup by meeting and user, recording
 * a reply with a result string and an int recall value, and saving a reply model.
 */
package com.rentedex.cap.meeting.manager;

import com.rentedex.cap.meeting.domain.MtReplyCAP;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 会议回复接口
 *
 */
public interface MtReplyManagerCAP {

    public abstract List<MtReplyCAP> findByPropertyNoInit(String propertyName, Object value);
    
	public List<MtReplyCAP> findByMeetingIdAndUserId(Long meetingId,Long userId);
	
	public void reply(long meetingId,Long userId,String result,int recall) throws BusinessException;
	
	public MtReplyCAP save(MtReplyCAP model)throws BusinessException;
}
