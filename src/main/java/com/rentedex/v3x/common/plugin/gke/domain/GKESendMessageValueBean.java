/*
 * Holds one instant message for GKE and renders it with toXML as the XML request that
 * GKESendMessageImp sends; the caller fills the public fields before calling toXML.
 */
package com.rentedex.v3x.common.plugin.gke.domain;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 发往GKE的一条即时消息：接收人和发送人的登录名（GKE的账号），纯文本正文和带链接的正文。
 * 两种正文由调用方转义好，原样放进请求。
 */
public class GKESendMessageValueBean {
	public String receiverAccount;

	public String senderAccount;

	public String body;

	public String htmlBody;

	/** 发送消息的请求 */
	public String toXML() {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<request type=\"msg\" subtype=\"sendmsg\" msid=\"\">");
		sb.append("<message>");
		// The sender and receiver names are XML-escaped here because they sit inside quoted
		// attribute values.
		sb.append("<msg sender=\"" + StringEscapeUtils.escapeXml(senderAccount) + "\" receiver=\"" + StringEscapeUtils.escapeXml(receiverAccount) + "\">");
		sb.append("<body>" + body + "</body>");
		sb.append("<htmlbody>" + htmlBody + "</htmlbody>");
		sb.append("</msg>");
		sb.append("</message>");
		sb.append("</request>");
		return sb.toString();
	}
}
