/*
 * Wraps one Agent record as an event for the collaboration cube. The target user of the agent
 * record is the current user, the agent user is the related user, and the record's creation date
 * is the time. The cube getters read the agent stored through setAgent, so it must be set before
 * the event is consumed.
 */
package com.rentedex.apps.agent.event;

import com.rentedex.apps.agent.po.Agent;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentEvent extends Event implements IColCubeEvent {
	private static final long serialVersionUID = -5382775674969384117L;
	private Agent agent;
	private ColCubeEventBean colCubeEventBean;

	public AgentEvent(Object source) {
		super(source);
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	@Override
	public List<Long> getCubeCurrentUserId() {
		// Returns null, not an empty list, when no agent is set; otherwise a one-element list
		// holding the agent's target user ID.
		List<Long> creatorIds = null;
		if(agent != null) {
			creatorIds = new ArrayList<Long>();
			creatorIds.add(agent.getAgentToId());
		}
		return creatorIds;
	}

	@Override
	public Date getCubeDateTime() {
		if(agent != null) {
			return agent.getCreateDate();
		}
		return null;
	}

	/**
	 * No count is supplied for this event type; the result is always null.
	 */
	@Override
	public Integer getCubeEventCount() {
		return null;
	}

	@Override
	public Object getCubeObject() {
		return this.colCubeEventBean;
	}

	@Override
	public List<Long> getCubeRelatedUserId() {
		List<Long> relUsersId = null;
		if(agent != null) {
			relUsersId = new ArrayList<Long>();
			relUsersId.add(agent.getAgentId());
		}
		return relUsersId;
	}

	@Override
	public CollaborationCubeEnums getCubeType() {
		return CollaborationCubeEnums.agent;
	}

	public ColCubeEventBean getColCubeEventBean() {
		return colCubeEventBean;
	}

	public void setColCubeEventBean(ColCubeEventBean colCubeEventBean) {
		this.colCubeEventBean = colCubeEventBean;
	}

}
