/*
 * Implements the pipeline named "pc", which stores each message as an Ent_UserMessage row and then
 * flags the receiver as having messages. invoke copies each Message's fields into a new entity,
 * then saves the whole batch through the inherited savePatchAll. Only after that save does it mark
 * each receiver in MessageState. It reports itself as available, shown in settings and sent by
 * default, with sort id 0, so the manager always builds it a pool.
 */
package com.rentedex.ctp.common.usermessage.pipeline;

import com.rentedex.v3x.common.usermessage.pipeline.Message;

import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.usermessage.MessageState;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PCMessagePipeline extends BaseHibernateDao<Ent_UserMessage> implements MessagePipeline {

	public void invoke(Message[] messages) {
		List<Ent_UserMessage> ent_UserMessages = new ArrayList<Ent_UserMessage>(
				messages.length);

		for (Message message : messages) {
			Ent_UserMessage messageInstance = new Ent_UserMessage();

			// The entity id and userHistoryMessageId both take the message's history id, so the
			// two fields always hold the same value.
			messageInstance.setId(message.getUserHistoryMessageId());
			messageInstance.setSenderId(message.getSenderMemberId());
			messageInstance.setMessageCategory(message.getCategory());
			messageInstance.setMessageType(message.getType());
			messageInstance.setCreationDate(message.getCreateDate());
			// The receiver member must be non-null; its id becomes the owner of the stored row
			// and, later, the key for the message-state flag.
			messageInstance.setUserId(message.getReceiverMember().getId());
			messageInstance.setReferenceId(message.getReferenceId());
			messageInstance.setOpenType(message.getOpenType());
			messageInstance.setMessageContent(message.getContent());
			messageInstance.setUserHistoryMessageId(message
					.getUserHistoryMessageId());
			messageInstance.setImportantLevel(message.getImportmentLevel());
			messageInstance.setIsAt(message.getIsAt());
			messageInstance.setIsReply(message.getIsReply());
			messageInstance.setIsTrack(message.getIsTrack());
			messageInstance.setIsTemplate(message.getIsTemplate());
			messageInstance.setTemplateId(message.getTemplateId());
	            messageInstance.setSourceType(message.getSourceType());
			String linkType = message.getLinkType();
			String[] linkParams = message.getLinkParams();
			// Link parameters are kept only when the link type is not blank; a blank type drops
			// both.
			if (Strings.isNotBlank(linkType)) {
				messageInstance.setLinkType(linkType);
				if (linkParams != null) {
					messageInstance.setLinkParam(linkParams);
				}
			}

			ent_UserMessages.add(messageInstance);
		}

		// An empty input array saves nothing and sets no state.
		if (!ent_UserMessages.isEmpty()) {
			super.savePatchAll(ent_UserMessages);

			for (Ent_UserMessage message : ent_UserMessages) {
				// This runs once for each saved entity, so a user who gets three messages is set
				// to 1 three times.
				MessageState.getInstance().setHasMessageState(message.getUserId(), 1);
			}
		}
	}

	@Override
	public int getSortId() {
		return 0;
	}

	@Override
	public String getName() {
		return "pc";
	}

	public String getShowName() {
		return ResourceUtil.getString("message.setting.type.pc");
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

	@Override
	public boolean isShowSetting() {
		return true;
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
	public boolean isDefaultSend() {
		return true;
	}

}
