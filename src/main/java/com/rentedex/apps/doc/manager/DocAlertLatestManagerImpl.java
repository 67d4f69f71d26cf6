/*
 * Records and announces a change to a document. It gathers the members subscribed (DocAlertPO) to
 * the document or any folder above it and drops the member who made the change. It keeps one
 * DocAlertLatestPO per document and subscriber, holding the last change. It then sends one system
 * message to the subscribers not already told. Rows go through DocDao and the message through
 * UserMessageManager; a failed message is only logged.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocAlertPO;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocAlertLatestManagerImpl implements DocAlertLatestManager {

	private static final Log log = LogFactory.getLog(DocAlertLatestManagerImpl.class);

	private DocDao docDao;
	private UserMessageManager userMessageManager;

	public void addAlertLatest(DocResourcePO doc, byte changeType, Long userId, Date time, String messageKey, Object messageArg) {
		// The plain form has no forum entry, names the changer as the forum member and excludes
		// nobody from the message.
		addAlertLatest(doc, changeType, userId, time, messageKey, messageArg, null, userId, Collections.<Long> emptySet());
	}

	public void addAlertLatest(DocResourcePO doc, byte changeType, Long userId, Date time, String messageKey, Object messageArg,
			DocForumPO forum, Long forumUserId, Set<Long> noSendUserIds) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Ancestor ids come from logicalPath ("1.5.9" gives 1, 5, 9), so a subscription on any
		// folder above reaches the document.
		params.put("docResourceId", CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\."));
		// The linked set drops a member subscribed at several levels and keeps query order for the
		// message.
		Set<Long> subscribers = new LinkedHashSet<Long>();
		for (DocAlertPO alert : docDao.findBy(DocAlertPO.class, params)) {
			subscribers.add(alert.getAlertUserId());
		}
		// The changer is not told of his own change.
		subscribers.remove(userId);
		// With no subscriber left, no latest-change row is written and no message is sent.
		if (subscribers.isEmpty()) {
			return;
		}
		for (Long alertUserId : subscribers) {
			Map<String, Object> key = new HashMap<String, Object>();
			key.put("docResourceId", doc.getId());
			key.put("alertUserId", alertUserId);
			List<DocAlertLatestPO> latest = docDao.findBy(DocAlertLatestPO.class, key);
			// An existing row for this document and subscriber is overwritten rather than a new
			// one added.
			DocAlertLatestPO alert = latest.isEmpty() ? new DocAlertLatestPO() : latest.get(0);
			// Gives an id only to a new row; a reused row keeps its own.
			alert.setIdIfNew();
			alert.setDocResourceId(doc.getId());
			alert.setAlertUserId(alertUserId);
			alert.setLastUserId(userId);
			alert.setLastUpdate(time);
			alert.setChangeType(changeType);
			alert.setStatus(Constants.DOC_ALERT_STATUS_OTHER);
			docDao.saveOrUpdate(alert);
		}
		// Members in noSendUserIds already got their latest-change row above; they are only left
		// out of the message.
		subscribers.removeAll(noSendUserIds);
		if (!subscribers.isEmpty()) {
			// A failing message is logged and swallowed, and the rows saved above stay.
			try {
				MessageContent content = MessageContent.get(messageKey, doc.getFrName(), AppContext.currentUserName());
				userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.doc, userId,
						MessageReceiver.get(doc.getId(), subscribers, "message.link.doc.open.only", doc.getId()));
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
}
