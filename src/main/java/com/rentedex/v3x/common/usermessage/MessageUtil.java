/*
 * Shortens an approval comment for a message to the length from
 * UserMessageManagerImpl.getCommentZishu, shifted by deviation.
 */
package com.rentedex.v3x.common.usermessage;

import com.rentedex.ctp.util.Strings;

public final class MessageUtil {

	public static String getComment4Message(String comment){
		return getComment4Message(comment, 0);
	}
	
	/**
	 * 得到发送消息的审批意见,参数表示离默认长度的偏差
	 * @param comment
	 * @param deviation
	 * @return
	 */
	public static String getComment4Message(String comment, int deviation) {
		// A blank comment yields an empty string rather than "..".
		if(Strings.isBlank(comment))
			return "";
		
		int zishu = UserMessageManagerImpl.getCommentZishu();
		// A configured value of 20 with deviation -5 limits the converted text to 15.
		zishu = zishu + deviation;
		return Strings.getLimitLengthString(Strings.toText(comment), zishu, "..");
	}
	
}
