/*
 * Stores each message in a batch as an Ent_UserMessage row, then marks each receiver as having
 * messages. The fields are copied one to one, and all rows are written in a single savePatchAll
 * call.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.usermessage.MessageState;
import com.rentedex.v3x.common.usermessage.domain.Ent_UserMessage;

import java.util.ArrayList;
import java.util.List;

public class PCMessagePipeline extends BaseHibernateDao<Ent_UserMessage> implements MessagePipeline {

	public void invoke(Message[] messages) {
		List<Ent_UserMessage> ent_UserMessages = new ArrayList<Ent_UserMessage>(messages.length);
		
		for (Message message : messages) {
			Ent_UserMessage messageInstance = new Ent_UserMessage();
			messageInstance.setIdIfNew();
			// The sender id is -1 when the message has no sender.
			messageInstance.setSenderId(message.getSenderMemberId());
			messageInstance.setMessageCategory(message.getCategory());
			messageInstance.setMessageType(message.getType());
			messageInstance.setCreationDate(message.getCreateDate());
			messageInstance.setUserId(message.getReceiverMember().getId());
			messageInstance.setReferenceId(message.getReferenceId());
			messageInstance.setOpenType(message.getOpenType());
			messageInstance.setMessageContent(message.getContent());

			messageInstance.setUserHistoryMessageId(message.getUserHistoryMessageId());
			messageInstance.setImportantLevel(message.getImportmentLevel());
			
			String linkType = message.getLinkType();
			String[] linkParams = message.getLinkParams();
			// Link params are stored only together with a non-empty link type.
			if (linkType != null && !"".equals(linkType)) {
				messageInstance.setLinkType(linkType);
				if (linkParams != null) {
					messageInstance.setLinkParam(linkParams);
				}
			}
			ent_UserMessages.add(messageInstance);
		}
		// An empty batch skips both the save and the state update.
		if(!ent_UserMessages.isEmpty()) {
			super.savePatchAll(ent_UserMessages);
			
			for(Ent_UserMessage message : ent_UserMessages) {
				// This runs only after the save. If savePatchAll throws, no receiver is flagged,
				// and the pool thread logs the error. A receiver with several rows is flagged once
				// per row.
				MessageState.getInstance().setHasMessageState(message.getUserId(), 1);
			}
		}
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

	@Override
	public String getName() {
		return "pc";
	}

	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}

	@Override
	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	@Override
	public String getShowName() {
		return ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "message.setting.type.pc");
	}

	@Override
	public int getSortId() {
		// Sort id 0 puts this pipeline first in the manager's lists.
		return 0;
	}
	
	public boolean isDefaultSend() {
		return true;
	}

	public boolean isShowSetting() {
		return true;
	}

}
