/*
 * Carries one user message to the delivery pipelines: sender, receiver, category, type, content,
 * an optional body document and a link type with parameters. Two getters derive values lazily and
 * cache them on the instance. getBodyContent turns a non-HTML body into text once. getRemoteURL
 * builds an external access URL from a site-wide prefix that is computed once for the class.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.parser.StrExtractor;
import com.rentedex.v3x.common.usermessage.UserMessageManagerImpl;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.dbpool.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;

import java.net.URLEncoder;
import java.util.Date;

public class Message {
	
	private V3xOrgMember senderMember;
	private V3xOrgMember receiverMember;
	private int category;
	private int type;
	private int openType;
	private String content;
	private String bodyFinalContent;
	private String bodyContent;
	private String bodyType;
	private Date bodyCreateDate;
	private Long referenceId;
	private Date createDate;
	private String linkType;
	private String[] linkParams;

	/**
	 * By default the receiver counts as online and the message as unread.
	 */
	private boolean receiverOnline = true;
	
	private Boolean isRead = false; 
	
	private Long userHistoryMessageId;
	
	private Integer importmentLevel; 
	
	public Message () {
		
	}
	
	/**
	 * Returns "" unless body type, content and date are all set. An "HTML" body is returned as is.
	 * Any other type is run through StrExtractor on the first call, and that result, or "" if
	 * extraction throws, is reused on later calls.
	 */
	public String getBodyContent() {
		if(Strings.isBlank(bodyType) || Strings.isBlank(bodyContent) || bodyCreateDate == null) {
			return "";
		}
		
		if("HTML".equals(bodyType)) {
			return bodyContent;
		}else {
			if(bodyFinalContent == null) {
				try {
					bodyFinalContent = StrExtractor.getText(bodyType, bodyContent, bodyCreateDate);
				}catch (Exception e) {
					bodyFinalContent = "";
				}
			}
			return bodyFinalContent;
		}
	}

	public void setBody(String bodyContent, String bodyType, Date bodyCreateDate) {
		this.bodyContent = bodyContent;
		this.bodyType = bodyType;
		this.bodyCreateDate = bodyCreateDate;
	}
	
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String[] getLinkParams() {
		return linkParams;
	}

	public void setLinkParams(String ... linkParams) {
		this.linkParams = linkParams;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public V3xOrgMember getReceiverMember() {
		return receiverMember;
	}

	public void setReceiverMember(V3xOrgMember receiverMember) {
		this.receiverMember = receiverMember;
	}

	public Long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

	public V3xOrgMember getSenderMember() {
		return senderMember;
	}
	
	/**
	 * Yields -1 when there is no sender; the PC pipeline stores this as the sender id.
	 */
	public long getSenderMemberId() {
		return senderMember == null ?-1:senderMember.getId();
	}
	
	public void setSenderMember(V3xOrgMember senderMember) {
		this.senderMember = senderMember;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Computed on first use and then shared by every Message. A blank site URL is stored as "",
	 * which makes getRemoteURL return null for all messages.
	 */
	private static String URLPrefix = null;
	
	private static String getURLPrefix() {
		if(URLPrefix == null) {
			String a8InternetSiteURL = SystemEnvironment.getA8InternetSiteURL();
			if(Strings.isBlank(a8InternetSiteURL)) {
				URLPrefix = "";
			}else {
				// With site URL S and context path C, the prefix is S + C +
				// "/thirdparty.do?method=access".
				URLPrefix = a8InternetSiteURL + SystemEnvironment.getA8ContextPath() + "/thirdparty.do?method=access";
			}
		}
		return URLPrefix;
	}
	private String remoteURL;
	/**
	 * 获得平台外访问地址
	 */
	public String getRemoteURL() {
		if(remoteURL != null) {
			return remoteURL;
		}
		
		// Returns null when the link type maps to no link, maps to a "javascript:" link in any
		// case, or no prefix exists. Null results are not cached. receiverMember and createDate
		// must be set.
		String urlPrefix = getURLPrefix();
		String link = (String) UserMessageManagerImpl.getMessageLinkType().get(linkType);
		if(Strings.isBlank(link) || link.toLowerCase().startsWith("javascript:") || Strings.isBlank(urlPrefix)) {
			return null;
		}

		StringBuffer url = new StringBuffer();
		url.append(urlPrefix);
		// For receiver id 5, link type "x" and create time 1000 ms, the encoded text comes from
		// "M=5&L=x&T=1000"; params "a" and "b" then add "&P=a&P=b".
		String enc = LightWeightEncoder.encodeString("M=" + getReceiverMember().getId() + "&L=" +
				linkType + "&T=" + createDate.getTime());
		url.append("&enc=" + URLEncoder.encode(enc));
		if(linkParams != null) {
			for(String string : linkParams) {
				url.append("&P=" + string);
			}
		}
		remoteURL = url.toString();
		return remoteURL;
	}

	public boolean isReceiverOnline() {
		return receiverOnline;
	}

	public void setReceiverOnline(boolean receiverOnline) {
		this.receiverOnline = receiverOnline;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public Long getUserHistoryMessageId() {
		return userHistoryMessageId;
	}

	public void setUserHistoryMessageId(Long userHistoryMessageId) {
		this.userHistoryMessageId = userHistoryMessageId;
	}

	public Integer getImportmentLevel() {
		return importmentLevel;
	}

	public void setImportmentLevel(Integer importmentLevel) {
		this.importmentLevel = importmentLevel;
	}

}
