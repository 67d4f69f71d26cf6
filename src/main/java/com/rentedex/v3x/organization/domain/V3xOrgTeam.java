package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Team (group) of members. Type 1 is a private team of its owner; the others are public teams of
 * an account or a department. Its members, leaders, supervisors and relatives are kept as
 * Team_Member, Team_Leader, Team_SuperVisor and Team_Relative relationships.
 */
public class V3xOrgTeam extends V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String TEAM_MEMBER = "Team_Member";
	public static final String TEAM_LEADER = "Team_Leader";
	public static final String TEAM_SUPERVISOR = "Team_SuperVisor";
	public static final String TEAM_RELATIVE = "Team_Relative";

	private int type = 2;
	private Long depId = -1L;
	private Long ownerId = -1L;
	private Boolean isPrivate = false;

	private List<Long> members = new CopyOnWriteArrayList<Long>();
	private List<Long> leaders = new CopyOnWriteArrayList<Long>();
	private List<Long> supervisors = new CopyOnWriteArrayList<Long>();
	private List<Long> relatives = new CopyOnWriteArrayList<Long>();

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public Long getDepId() { return depId; }
	public void setDepId(Long depId) { this.depId = depId; }
	public Long getOwnerId() { return ownerId; }
	public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
	public Boolean getIsPrivate() { return isPrivate; }
	public void setIsPrivate(Boolean isPrivate) { this.isPrivate = isPrivate; }

	public List<Long> getMembers() { return members; }
	public void setMembers(List<Long> members) { this.members = new CopyOnWriteArrayList<Long>(members); }
	public List<Long> getLeaders() { return leaders; }
	public void setLeaders(List<Long> leaders) { this.leaders = new CopyOnWriteArrayList<Long>(leaders); }
	public List<Long> getSupervisors() { return supervisors; }
	public void setSupervisors(List<Long> supervisors) { this.supervisors = new CopyOnWriteArrayList<Long>(supervisors); }
	public List<Long> getRelatives() { return relatives; }
	public void setRelatives(List<Long> relatives) { this.relatives = new CopyOnWriteArrayList<Long>(relatives); }

	/** The live list of the given relationship type; an unknown type gives an empty list. */
	public List<Long> getMemberList(String type) {
		if (TEAM_MEMBER.equals(type)) return members;
		if (TEAM_LEADER.equals(type)) return leaders;
		if (TEAM_SUPERVISOR.equals(type)) return supervisors;
		if (TEAM_RELATIVE.equals(type)) return relatives;
		return new ArrayList<Long>(0);
	}

	/** Adds the ids to the list of the given type, each once. */
	public void addTeamMember(List<Long> ids, String type) {
		List<Long> list = getMemberList(type);
		for (Long id : ids) {
			if (!list.contains(id)) list.add(id);
		}
	}

	/** A new list of members, leaders and supervisors (relatives not included). */
	public List<Long> getAllMembers() {
		List<Long> all = new ArrayList<Long>(members);
		for (Long id : leaders) if (!all.contains(id)) all.add(id);
		for (Long id : supervisors) if (!all.contains(id)) all.add(id);
		return all;
	}

	/** A new list of the relatives. */
	public List<Long> getAllRelatives() {
		return new ArrayList<Long>(relatives);
	}

	public boolean contains(V3xOrgMember member) {
		return member != null && (getAllMembers().contains(member.getId()) || relatives.contains(member.getId()));
	}

	@Override
	public String getEntityType() { return "Team"; }

	@Override
	public boolean isValid() { return enabled && !isDeleted; }

	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {
		callback.deleteRelationships(this);
	}

	@Override
	public void updateMyself(CallbackUpdateElement callback) throws BusinessException {
		callback.updateTeamMember(this);
	}

	@Override
	public void addInitialData(CallbackAddInitialData callback) throws BusinessException {
	}

	@Override
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		sb.append(ObjectToXMLUtil.makeProperties("ET", "T"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}
}
