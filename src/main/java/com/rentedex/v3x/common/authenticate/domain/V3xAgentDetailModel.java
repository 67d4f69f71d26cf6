/*
 * Serializable bean that links a detail row to an agent id and an entityId. The entityId codes are
 * stored as given and are not checked here.
 */
package com.rentedex.v3x.common.authenticate.domain;

import java.io.Serializable;

/**
 * 协同代理的明细：代理的是哪一类（entityId 1 为全部，2 为不限模板，其他为模板 id）。
 */
public class V3xAgentDetailModel implements Serializable {
	private static final long serialVersionUID = 2520930226493357062L;

	private Long id;
	private Long agentId;
	private Long entityId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
}
