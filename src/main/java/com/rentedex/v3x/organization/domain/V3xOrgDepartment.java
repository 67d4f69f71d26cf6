package com.rentedex.v3x.organization.domain;

import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Department of an account. The path places it in the tree: the account's top departments are
 * "0.0001", "0.0002", their children "0.0001.0001" and so on; superior holds the parent's id (the
 * account id for a top department). Its posts and roles become Department_Post and
 * Department_Role relationships.
 */
public class V3xOrgDepartment extends V3xOrgUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private Long superior;
	private String secondName = "";
	private String shortName = "";
	private Boolean isInternal = true;
	private Boolean isGroup = false;
	private Integer type = 0;
	private int levelScope = -1;
	private transient String fullPathName;
	private List<Long> posts = new CopyOnWriteArrayList<Long>();
	private List<Long> roles = new CopyOnWriteArrayList<Long>();

	public V3xOrgDepartment() {
	}

	/** Copy with the same id; the post and role lists are copied. */
	public V3xOrgDepartment(V3xOrgDepartment dept) {
		this.id = dept.id;
		this.name = dept.name;
		this.orgAccountId = dept.orgAccountId;
		this.enabled = dept.enabled;
		this.isDeleted = dept.isDeleted;
		this.sortId = dept.sortId;
		this.status = dept.status;
		this.createTime = dept.createTime;
		this.updateTime = dept.updateTime;
		this.code = dept.code;
		this.description = dept.description;
		this.path = dept.path;
		this.superior = dept.superior;
		this.secondName = dept.secondName;
		this.shortName = dept.shortName;
		this.isInternal = dept.isInternal;
		this.isGroup = dept.isGroup;
		this.type = dept.type;
		this.levelScope = dept.levelScope;
		this.fullPathName = dept.fullPathName;
		this.posts = new CopyOnWriteArrayList<Long>(dept.posts);
		this.roles = new CopyOnWriteArrayList<Long>(dept.roles);
	}

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	/** The path of the parent department, or "0" for a top department. */
	public String getParentPath() {
		if (path == null || path.lastIndexOf('.') < 0) return null;
		return path.substring(0, path.lastIndexOf('.'));
	}
	/** True when this department lies under the department of the given path. */
	public boolean isParentDepartment(String parentPath) {
		return path != null && parentPath != null && path.startsWith(parentPath + ".");
	}
	/** True when the path lies under this department; with firstLayer, only directly under it. */
	public boolean isChildDepartment(String childPath, boolean firstLayer) {
		if (path == null || childPath == null || !childPath.startsWith(path + "."))
			return false;
		return !firstLayer || childPath.indexOf('.', path.length() + 1) < 0;
	}
	public Long getSuperior() { return superior; }
	public void setSuperior(Long superior) { this.superior = superior; }
	public Long getParentDeptId() { return superior; }
	public void setParentDeptId(Long parentDeptId) { this.superior = parentDeptId; }
	public String getSecondName() { return secondName; }
	public void setSecondName(String secondName) { this.secondName = secondName; }
	public String getShortName() { return shortName; }
	public void setShortName(String shortName) { this.shortName = shortName; }
	public Boolean getIsInternal() { return isInternal; }
	public void setIsInternal(Boolean isInternal) { this.isInternal = isInternal; }
	public Boolean getIsGroup() { return isGroup; }
	public void setIsGroup(Boolean isGroup) { this.isGroup = isGroup; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public int getLevelScope() { return levelScope; }
	public void setLevelScope(int levelScope) { this.levelScope = levelScope; }
	/** Names from the top department down to this one, as the organization manager fills them. */
	public String getFullPathName() { return fullPathName == null ? name : fullPathName; }
	public void setFullPathName(String fullPathName) { this.fullPathName = fullPathName; }

	public List<Long> getPosts() { return posts; }
	public void setPosts(List<Long> posts) { this.posts = new CopyOnWriteArrayList<Long>(posts); }
	public void addDepPost(Long postId) { if (!posts.contains(postId)) posts.add(postId); }
	public List<Long> getRoles() { return roles; }
	public void setRoles(List<Long> roles) { this.roles = new CopyOnWriteArrayList<Long>(roles); }
	public void addDepRole(Long roleId) { if (!roles.contains(roleId)) roles.add(roleId); }

	@Override
	public String getEntityType() { return "Department"; }

	@Override
	public boolean isValid() { return enabled && !isDeleted; }

	@Override
	public void deleteMyself(CallbackDeleteElement callback) throws BusinessException {
		callback.deleteSubDepartment(this);
		callback.deleteDepartmentFromMember(this);
		callback.deleteRelationships(this);
	}

	@Override
	public void updateMyself(CallbackUpdateElement callback) throws BusinessException {
		callback.updateDepartmentPost(this);
		callback.updateDepartmentRole(this);
	}

	@Override
	public void addInitialData(CallbackAddInitialData callback) throws BusinessException {
		callback.addDepartmentInitialRole(this);
	}

	@Override
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(getClass()));
		sb.append(ObjectToXMLUtil.makeProperties("id", getId()));
		sb.append(ObjectToXMLUtil.makeProperties("ET", "D"));
		sb.append(ObjectToXMLUtil.makeProperties("N", getName()));
		sb.append(ObjectToXMLUtil.makeProperties("P", getPath()));
		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		return sb.toString();
	}

}
