/*
 * Holds a pair of member ids, an agent and the member it stands in for, as a serializable value
 * that is compared by both ids.
 */
package com.rentedex.v3x.meeting.util;

import java.io.Serializable;

/**
 * An agent (agentId) standing in for a member (agentToId) in the meeting application.
 */
public class MeetingAgent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long agentId;
	private Long agentToId;

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public Long getAgentToId() {
		return agentToId;
	}

	public void setAgentToId(Long agentToId) {
		this.agentToId = agentToId;
	}

	public MeetingAgent() {
	}

	public MeetingAgent(Long agentId, Long agentToId) {
		this.agentId = agentId;
		this.agentToId = agentToId;
	}

	public boolean equals(Object o) {
		if (!(o instanceof MeetingAgent)) {
			return false;
		}
		MeetingAgent a = (MeetingAgent) o;
		// Ids are compared through their string forms, so two null ids match each other because
		// both become "null".
		return String.valueOf(agentId).equals(String.valueOf(a.agentId)) && String.valueOf(agentToId).equals(String.valueOf(a.agentToId));
	}

	public int hashCode() {
		// Uses the same string forms as equals, so pairs that are equal get the same hash.
		return String.valueOf(agentId).hashCode() * 31 + String.valueOf(agentToId).hashCode();
	}
}
