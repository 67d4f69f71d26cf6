/*
 * Runs as a scheduled job that loads a book application by its applyId parameter and sends the
 * applicant an office-category system message whose text comes from the keyWord message key and
 * the book name. Both managers are set through the setters below and must be in place before
 * execute runs.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookUseTimeOutQuartz implements QuartzJob {

	private Log log = LogFactory.getLog(BookUseTimeOutQuartz.class);

	private static final String msgKeyNode = "message.link.office.bookN.view";

	private static final Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.open;

	private UserMessageManager userMessageManager;

	private BookApplyManager bookApplyManager;

	@Override
	public void execute(Map<String, String> paramMap) {

		// The job expects the keys keyWord (the message key) and applyId. Any failure, such as an
		// unknown apply id, is logged and not rethrown.
		try {
			String msgKey = paramMap.get("keyWord");
			BookApplyVO apply = bookApplyManager.getBookApplyById(TypeCastUtil.toLong(paramMap.get("applyId")));
			List<Long> receiverIds = new ArrayList<Long>();
			// The applicant is both the sender and the only receiver, and the message link carries
			// the apply id.
			Long memberId = apply.getBookApplyPO().getApplyUser();
			receiverIds.add(memberId);
			// The book name fills the message key's single argument, and the trailing array passes
			// the Book_Guihuan key from OfficeMessageEnum to the send call.
			userMessageManager.sendSystemMessage(MessageContent.get(msgKey, new Object[]{ apply.getBookName() }),
					ApplicationCategoryEnum.office, memberId,
					MessageReceiver.get(apply.getId(), receiverIds, "message.link.office.bookN.audit", new Object[]{apply.getId()}), new Object[]{OfficeMessageEnum.Book_Guihuan.key()});

		} catch (Exception e) {
			// Because every dereference sits inside the try, a null paramMap or an unset manager
			// is also only logged here.
			log.error("send message failed", e);
		}

	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setBookApplyManager(BookApplyManager bookApplyManager) {
		this.bookApplyManager = bookApplyManager;
	}

}
