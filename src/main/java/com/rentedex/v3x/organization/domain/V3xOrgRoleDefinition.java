package com.rentedex.v3x.organization.domain;

/**
 * Definition of a role, declared as a Spring bean. Its id is the role name; the organization
 * manager makes a role of it in every account (bindType 1) or department (bindType 2).
 */
public class V3xOrgRoleDefinition {
	private String id;
	private Integer sortId = 0;
	private int type = 1;
	private int bindType = 1;
	private String pluginId;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public Integer getSortId() { return sortId; }
	public void setSortId(Integer sortId) { this.sortId = sortId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getBindType() { return bindType; }
	public void setBindType(int bindType) { this.bindType = bindType; }
	/** The plug-in the role belongs to, or null for a role of the platform. */
	public String getPluginId() { return pluginId; }
	public void setPluginId(String pluginId) { this.pluginId = pluginId; }

	/** A new role named by this definition, with its type, bind type and sort order. */
	public V3xOrgRole toRole() {
		V3xOrgRole role = new V3xOrgRole();
		role.setName(id);
		role.setType(type);
		role.setBond(bindType);
		role.setSortId(sortId);
		return role;
	}
}
