package com.rentedex.v3x.menu.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A menu item: a top-level menu (no parent) or one under it. Its children are not stored with it;
 * MenuManagerImpl attaches them when it loads the menus.
 */
public class Menu extends BaseModel implements Comparable<Menu> {

	private static final long serialVersionUID = -1658233904468473219L;

	/** What a menu comes from; stored as the ordinal. */
	public enum TYPE {
		system, innerPlugin, customPlugin, formBizConfig, formAppBindBizConfig
	}

	private String name;

	private int type;

	private Long parentId;

	private String pluginId;

	private String action;

	private String target;

	private String icon;

	private int sortId;

	private List<Menu> children = new ArrayList<Menu>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public List<Menu> getChildren() {
		return children;
	}

	public void setChildren(List<Menu> children) {
		this.children = children;
	}

	public void addChild(Menu child) {
		children.add(child);
	}

	/**
	 * Shown to a user who may access these menu ids: its own id is among them, or one of its
	 * children is shown.
	 */
	public boolean isShow(Set<Long> accessMenus) {
		if (accessMenus == null) {
			return false;
		}
		if (accessMenus.contains(getId())) {
			return true;
		}
		for (Menu child : children) {
			if (child.isShow(accessMenus)) {
				return true;
			}
		}
		return false;
	}

	/** By sortId. */
	public int compareTo(Menu o) {
		return sortId < o.sortId ? -1 : (sortId == o.sortId ? 0 : 1);
	}
}
