/*
 * Holds a plugin's settings as bean properties filled by setters, plus isAllowStartup, which
 * decides whether the plugin may start. Menus live in one EnumMap keyed by MenuLocation. Each of
 * the four menu setters writes one key, so a location is present only after its setter has run.
 * The startup check loads the class named by pluginInitializer by reflection and asks it, while
 * the similarly named pluginInitializtion is only stored and returned.
 */
package com.rentedex.v3x.plugin;

import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.v3x.organization.domain.V3xOrgRole;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;

/**
 * 一个插件的定义，作为 Spring bean 写在插件定义文件（context-param SystemPluginDefintion.Path）里：
 * 插件 ID、应用分类、Spring 与 Hibernate 资源、菜单、URL 映射、初始化类、免 session 检查的 URL 和自定义角色。
 * 子类可覆盖 getId 与 isAllowStartup。
 */
public class PluginDefintion {
	private String id;
	private String name;
	/**
	 * Starts at -1, so a definition that sets no category has none.
	 */
	private int applicationCategory = -1;
	/**
	 * Defaults to true and stays so unless the definition sets false.
	 */
	private boolean allowCluster = true;
	private String[] contextConfigLocation;
	private String[] hbmResources;
	private Resource[] properties;
	/**
	 * Starts empty, so getPluginProperty answers null for any key until setPluginProperties
	 * replaces it.
	 */
	private Properties pluginProperties = new Properties();
	/**
	 * Final and created empty. The menu setters put into it and getMenus returns it as is, so
	 * changes made through the getter affect this definition.
	 */
	private final EnumMap<MenuLocation, PluginMainMenu[]> menus = new EnumMap<MenuLocation, PluginMainMenu[]>(MenuLocation.class);
	private String menuI18NResource;
	private Properties urlMapping;
	private String pluginInitializtion;
	private Map<String, List<String>> noCheckSessionURL;
	private List<V3xOrgRole> pluginOrgRoles;
	private String pluginInitializer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** -1 表示没有应用分类，否则须不小于 100 */
	public int getApplicationCategory() {
		return applicationCategory;
	}

	public void setApplicationCategory(int applicationCategory) {
		this.applicationCategory = applicationCategory;
	}

	public boolean isAllowCluster() {
		return allowCluster;
	}

	public void setAllowCluster(boolean allowCluster) {
		this.allowCluster = allowCluster;
	}

	/** 插件自己判断能否启动：有检查类（ctp PluginInitializer）时由它判断，默认可以 */
	public boolean isAllowStartup(ServletContext servletContext) {
		// With no checker class configured, the plugin may always start.
		if (pluginInitializer == null) {
			return true;
		}
		try {
			// The checker is created anew on every call through its no-argument constructor and
			// must implement PluginInitializer, or the cast fails.
			PluginInitializer check = (PluginInitializer) Class.forName(pluginInitializer).newInstance();
			return check.isAllowStartup(this, Logger.getLogger(PluginDefintion.class));
		} catch (Exception e) {
			Logger.getLogger(PluginDefintion.class).error("插件检查类[" + pluginInitializer + "]", e);
			return false;
		}
	}

	public String getPluginInitializer() {
		return pluginInitializer;
	}

	public void setPluginInitializer(String pluginInitializer) {
		this.pluginInitializer = pluginInitializer;
	}

	public String[] getContextConfigLocation() {
		return contextConfigLocation;
	}

	public void setContextConfigLocation(String[] contextConfigLocation) {
		this.contextConfigLocation = contextConfigLocation;
	}

	public String[] getHbmResources() {
		return hbmResources;
	}

	public void setHbmResources(String[] hbmResources) {
		this.hbmResources = hbmResources;
	}

	/** 插件的参数文件 */
	public Resource[] getProperties() {
		return properties;
	}

	public void setProperties(Resource[] properties) {
		this.properties = properties;
	}

	public void setPluginProperties(Properties pluginProperties) {
		this.pluginProperties = pluginProperties;
	}

	public String getPluginProperty(String key) {
		return pluginProperties.getProperty(key);
	}

	public EnumMap<MenuLocation, PluginMainMenu[]> getMenus() {
		return menus;
	}

	public void setUserMenus(PluginMainMenu[] m) {
		// Calling a menu setter again for the same location replaces the earlier array.
		menus.put(MenuLocation.user, m);
	}

	public void setAccountMenus(PluginMainMenu[] m) {
		menus.put(MenuLocation.account, m);
	}

	public void setGroupMenus(PluginMainMenu[] m) {
		menus.put(MenuLocation.group, m);
	}

	public void setSystemMenus(PluginMainMenu[] m) {
		menus.put(MenuLocation.system, m);
	}

	public String getMenuI18NResource() {
		return menuI18NResource;
	}

	public void setMenuI18NResource(String menuI18NResource) {
		this.menuI18NResource = menuI18NResource;
	}

	public Properties getUrlMapping() {
		return urlMapping;
	}

	public void setUrlMapping(Properties urlMapping) {
		this.urlMapping = urlMapping;
	}

	/** 实现 PluginInitializtion 的类名 */
	public String getPluginInitializtion() {
		return pluginInitializtion;
	}

	public void setPluginInitializtion(String pluginInitializtion) {
		this.pluginInitializtion = pluginInitializtion;
	}

	public Map<String, List<String>> getNoCheckSessionURL() {
		return noCheckSessionURL;
	}

	public void setNoCheckSessionURL(Map<String, List<String>> noCheckSessionURL) {
		this.noCheckSessionURL = noCheckSessionURL;
	}

	public List<V3xOrgRole> getPluginOrgRoles() {
		return pluginOrgRoles;
	}

	public void setPluginOrgRoles(List<V3xOrgRole> pluginOrgRoles) {
		this.pluginOrgRoles = pluginOrgRoles;
	}

	@Override
	public String toString() {
		// Uses getId() rather than the field, so a subclass override of getId shows up here.
		return getId() + "(" + name + ")";
	}
}
