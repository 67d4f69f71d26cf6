package com.rentedex.v3x.organization.domain;

import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every organization entity (account, department, post, level, member, team, role,
 * relationship, property): id, name, owning account, state flags, sort order and times, with the
 * callbacks the organization manager runs when an entity is added, changed or deleted.
 */
public abstract class V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Account id that stands for "every account" in the lookups. */
	public static final Long VIRTUAL_ACCOUNT_ID = -1L;

	/** Serial numbers handed out by makeLiushuihao, one a entity id. */
	private static final Map<Long, Integer> LIUSHUIHAO = new ConcurrentHashMap<Long, Integer>();

	protected Long id = UUIDLong.longUUID();
	protected String name;
	protected Long orgAccountId;
	protected Boolean enabled = true;
	protected Boolean isDeleted = false;
	protected Integer sortId = 0;
	protected Integer status = 1;
	protected Date createTime = new Date();
	protected Date updateTime = new Date();
	protected String code = "";
	protected String description = "";

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	/** Gives the entity a new id when it has none. */
	public void setIdIfNew() { if (id == null || id == -1L) id = UUIDLong.longUUID(); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Long getOrgAccountId() { return orgAccountId; }
	public void setOrgAccountId(Long orgAccountId) { this.orgAccountId = orgAccountId; }
	public Boolean getEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }
	public Boolean getIsDeleted() { return isDeleted; }
	public void setIsDeleted(Boolean isDeleted) { this.isDeleted = isDeleted; }
	public Integer getSortId() { return sortId; }
	public void setSortId(Integer sortId) { this.sortId = sortId; }
	public void setSortId(Long sortId) { this.sortId = sortId == null ? null : sortId.intValue(); }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
	/** Marks the entity as changed now. */
	public void updateTime() { this.updateTime = new Date(); }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/** A small number standing for this entity in the select-people data, the same on every call. */
	public int makeLiushuihao() {
		Integer n = LIUSHUIHAO.get(id);
		if (n == null) {
			synchronized (LIUSHUIHAO) {
				n = LIUSHUIHAO.get(id);
				if (n == null) {
					n = LIUSHUIHAO.size() + 1;
					LIUSHUIHAO.put(id, n);
				}
			}
		}
		return n;
	}

	/** Type name: Account, Department, Post, Level, DutyLevel, Member, Team, Role, Relation. */
	public abstract String getEntityType();

	public abstract boolean isValid();

	public abstract void deleteMyself(CallbackDeleteElement callback) throws BusinessException;

	public abstract void updateMyself(CallbackUpdateElement callback) throws BusinessException;

	public abstract void addInitialData(CallbackAddInitialData callback) throws BusinessException;

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null || other.getClass() != getClass() || id == null) return false;
		return id.equals(((V3xOrgEntity) other).getId());
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
