package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocResourcePO;

import java.util.Date;
import java.util.Set;

/**
 * The latest changes of the documents that members are told of: a change is recorded for the
 * members subscribed to the document or a folder above it (DocAlertPO), but the member who made it,
 * and they get a message.
 */
public interface DocAlertLatestManager {

	void addAlertLatest(DocResourcePO doc, byte changeType, Long userId, Date time, String messageKey, Object messageArg);

	/** A comment (or an answer to forum) on the document; the members of noSendUserIds already had a message of it. */
	void addAlertLatest(DocResourcePO doc, byte changeType, Long userId, Date time, String messageKey, Object messageArg,
			DocForumPO forum, Long forumUserId, Set<Long> noSendUserIds);
}
