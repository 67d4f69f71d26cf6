/*
 * Reads meeting replies through DBAgent by one property, ordered by read date, and turns a
 * meeting's replies into a map keyed by the replying user's id.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The replies to meetings, read through DBAgent (entity MtReply). */
public class MtReplyManagerImpl implements MtReplyManager {

	@SuppressWarnings("unchecked")
	public List<MtReply> findByPropertyNoInit(String propertyName, Long value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", value);
		return DBAgent.find("from MtReply r where r." + propertyName + "=:value order by r.readDate", params);
	}

	public Map<Long, MtReply> findAllByMeetingId(Long meetingId) {
		Map<Long, MtReply> replies = new LinkedHashMap<Long, MtReply>();
		for (MtReply reply : findByPropertyNoInit("meetingId", meetingId)) {
			// A LinkedHashMap keeps the query's readDate order, and a user with several replies
			// keeps only the one that comes last in that order.
			replies.put(reply.getUserId(), reply);
		}
		return replies;
	}
}
