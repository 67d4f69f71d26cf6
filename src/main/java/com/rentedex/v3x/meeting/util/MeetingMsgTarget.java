package com.rentedex.v3x.meeting.util;

import java.util.List;

/**
 * The receivers of one meeting message: the members, whether they get it as agents (then
 * meetingAgents tells for whom), and the kind of message, whose key in the meeting bundle
 * (MeetingResources) is its msgKey.
 */
public class MeetingMsgTarget {

	public enum MessageType {
		mtsummarysend("mt.summary.send"),
		mtsummaryedit("mt.summary.edit"),
		mtsummaryedit2("mt.summary.edit2"),
		mtsummaryaudit("mt.summary.audit"),
		mtsummaryagainaudit("mt.summary.again.audit"),
		mtsummarycancel("mt.summary.cancel"),
		mrlabelpleaseperm("mr.label.pleaseperm");

		private final String msgKey;

		private MessageType(String msgKey) {
			this.msgKey = msgKey;
		}

		public String getMsgKey() {
			return msgKey;
		}
	}

	private List<Long> msgReceivers;
	private boolean agent;
	private MessageType messageType;
	private List<MeetingAgent> meetingAgents;

	public MeetingMsgTarget(List<Long> msgReceivers, boolean agent, MessageType messageType, List<MeetingAgent> meetingAgents) {
		this.msgReceivers = msgReceivers;
		this.agent = agent;
		this.messageType = messageType;
		this.meetingAgents = meetingAgents;
	}

	public List<Long> getMsgReceivers() {
		return msgReceivers;
	}

	public boolean isAgent() {
		return agent;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public List<MeetingAgent> getMeetingAgents() {
		return meetingAgents;
	}
}
