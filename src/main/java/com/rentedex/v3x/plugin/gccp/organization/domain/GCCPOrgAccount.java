/*
 * Holds one organization's data as a serializable bundle. It carries the account itself; lists of
 * accounts, departments, posts, levels, members, security members, relationships, principals,
 * credentials and view enums; a department-to-post id map; an id mapping map; a system id; an
 * update date as text; and a base-sync flag. Every setter stores the given reference as is, and
 * every getter returns the field directly, so callers share the same list and map objects with
 * this holder. List fields stay null until they are set.
 */
package com.rentedex.v3x.plugin.gccp.organization.domain;

import com.rentedex.v3x.login.principal.domain.JetspeedCredential;
import com.rentedex.v3x.login.principal.domain.JetspeedPrincipal;
import com.rentedex.v3x.login.principal.domain.PrincipalBean;
import com.rentedex.v3x.menu.domain.SecurityMember;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.plugin.gccp.accountview.domain.GCCPViewEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCCPOrgAccount implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable after changes that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = -636170688976243555L;
	private V3xOrgAccount account;
	private List<V3xOrgAccount> accountList;
	private List<V3xOrgDepartment> deptList;
	/**
	 * Created eagerly so putDeptPost works on a new instance without setup.
	 */
	private Map<Long,List<Long>> dpost = new HashMap<Long,List<Long>>();
	
	/**
	 * Putting the same department id again replaces its earlier list.
	 */
	public void putDeptPost(Long deptId,List<Long> list){
		this.dpost.put(deptId, list);
	}
	/**
	 * Returns null for a department id that was never put.
	 */
	public List<Long> getDeptPost(Long deptId){
		return this.dpost.get(deptId);
	}
	/**
	 * Returns the aEnum list declared further down, which is null until setaEnum is called.
	 */
	public List<GCCPViewEnum> getaEnum() {
		return aEnum;
	}

	public void setaEnum(List<GCCPViewEnum> aEnum) {
		this.aEnum = aEnum;
	}

	private List<V3xOrgPost> postList;
	private List<V3xOrgLevel> levelList;
	private List<SecurityMember> secmList;
	private List<V3xOrgRelationship> rpList;
	private List<V3xOrgMember> memberList;
	private List<JetspeedPrincipal> jPList;
	private List<JetspeedCredential> jcList;
	private List<GCCPViewEnum> aEnum;
	
	/**
	 * Created empty on construction, but setMappingMap may replace it, including with null.
	 */
	private Map<Long,Long> mappingMap = new HashMap<Long,Long>();
	private List<PrincipalBean> principalBeans;
	/**
	 * A primitive, so it reads 0 until setSystemId is called.
	 */
	private long systemId;
	 
	public List<PrincipalBean> getPrincipalBeans() {
		return principalBeans;
	}
	public void setPrincipalBeans(List<PrincipalBean> principalBeans) {
		this.principalBeans = principalBeans;
	}
	public Map<Long, Long> getMappingMap() {
		return mappingMap;
	}
	public void setMappingMap(Map<Long, Long> mappingMap) {
		this.mappingMap = mappingMap;
	}
	public GCCPOrgAccount() {
		super();
	}
	public List<V3xOrgAccount> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<V3xOrgAccount> accountList) {
		this.accountList = accountList;
	}

	public List<V3xOrgDepartment> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<V3xOrgDepartment> deptList) {
		this.deptList = deptList;
	}

	public List<V3xOrgMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<V3xOrgMember> memberList) {
		this.memberList = memberList;
	}

	/**
	 * Kept as plain text; no date format is checked here.
	 */
	private String updateDate;

	public V3xOrgAccount getAccount() {
		return account;
	}

	public void setAccount(V3xOrgAccount account) {
		this.account = account;
	}

	public List<V3xOrgPost> getPostList() {
		return postList;
	}

	public void setPostList(List<V3xOrgPost> postList) {
		this.postList = postList;
	}

	public List<V3xOrgLevel> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<V3xOrgLevel> levelList) {
		this.levelList = levelList;
	}

	public List<SecurityMember> getSecmList() {
		return secmList;
	}

	public void setSecmList(List<SecurityMember> secmList) {
		this.secmList = secmList;
	}

	public List<V3xOrgRelationship> getRpList() {
		return rpList;
	}

	public void setRpList(List<V3xOrgRelationship> rpList) {
		this.rpList = rpList;
	}

	public List<JetspeedPrincipal> getjPList() {
		return jPList;
	}

	public void setjPList(List<JetspeedPrincipal> jPList) {
		this.jPList = jPList;
	}

	public List<JetspeedCredential> getJcList() {
		return jcList;
	}

	public void setJcList(List<JetspeedCredential> jcList) {
		this.jcList = jcList;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}
	 
	public long getSystemId() {
		return systemId;
	}
	public void setSystemId(long systemId) {
		this.systemId = systemId;
	}
	/**
	 * Starts false on every new instance and changes only through setIsbasesyn.
	 */
	private boolean isbasesyn = false;
	
	public boolean isIsbasesyn() {
		return isbasesyn;
	}
	public void setIsbasesyn(boolean isbasesyn) {
		this.isbasesyn = isbasesyn;
	}
}
