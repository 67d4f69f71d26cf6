/*
 * Mutable top-level plugin menu holding an id, display name, i18n bundle, owning plugin id, sort
 * order and an array of child PluginMenu entries. Apart from plain accessors, setMenuId is called
 * by the plugin loader in this package to give the menu, and any children without one, an id.
 */
package com.rentedex.v3x.plugin;

/**
 * 菜单对象，包含了菜单的结构信息
 * 
 * 主菜单模型
 */
public class PluginMainMenu {
	private Long id;
	private String name;
	private Long refA8MenuId;
	private String menuI18NResource;
	/**
	 * 插件Id
	 */
	private String pluginName;
	/**
	 * 排列顺序
	 */
	private Integer sortId;
	
	/**
	 * 子菜单
	 */
	private PluginMenu[] children;
	public Integer getSortId() {
		return sortId;
	}
	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}
	public String getPluginName() {
		return pluginName;
	}
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
	public PluginMainMenu() {}
	
	public PluginMainMenu(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * 获取子菜单
	 */
	public PluginMenu[] getChildren() {
		return children;
	}
	public void setChildren(PluginMenu[] children) {
		this.children = children;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMenuI18NResource() {
		return menuI18NResource;
	}
	public void setMenuI18NResource(String menuI18NResource) {
		this.menuI18NResource = menuI18NResource;
	}
	public String toString() {
		return name;
	}
	public Long getId() {
		return id;
	}
	public Long getRefA8MenuId() {
		return refA8MenuId;
	}
	public void setRefA8MenuId(Long refA8MenuId) {
		this.refA8MenuId = refA8MenuId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * Keeps an id that is already set; otherwise it uses refA8MenuId if present, else the given
	 * number. Children without an id get given*100 plus a running count of such children, so 2101
	 * yields 210101 and 210102. The children array must be non-null.
	 */
	protected void setMenuId(int id) {
		if(this.id == null) {
			if(refA8MenuId == null)
				this.id = new Long(id);
			else
				this.id = refA8MenuId;
		}
		int i = 0;
		for(PluginMenu menu : this.children) {
			if(menu.getId() == null)
				menu.setId(new Long(id * 100 + (++i)));
		}
	}	
}
