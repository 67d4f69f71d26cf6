/*
 * Serializable holder for one agent setting: its id, the two member ids, the option string, the
 * validity dates and a list of detail models. Getters return the field as stored and setters
 * overwrite it without any check, so every field is null until set.
 */
package com.rentedex.apps.agent.bo;

import com.rentedex.v3x.common.authenticate.domain.V3xAgentDetailModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 一条代理设置：被代理人 agentToId 在起止时间内把 agentOption 所列应用（用 &amp; 分隔的应用 key）交给代理人 agentId。
 */
public class AgentModel implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -1385730245409716427L;

	private Long id;
	private Long agentId;
	private Long agentToId;
	private String agentOption;
	/**
	 * The Date objects and the detail list are kept by reference, so later changes made by the
	 * caller show through here.
	 */
	private Date startDate;
	private Date endDate;
	private List<V3xAgentDetailModel> agentDetail;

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

	public Long getAgentToId() {
		return agentToId;
	}

	public void setAgentToId(Long agentToId) {
		this.agentToId = agentToId;
	}

	public String getAgentOption() {
		return agentOption;
	}

	public void setAgentOption(String agentOption) {
		this.agentOption = agentOption;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<V3xAgentDetailModel> getAgentDetail() {
		return agentDetail;
	}

	public void setAgentDetail(List<V3xAgentDetailModel> agentDetail) {
		this.agentDetail = agentDetail;
	}
}
