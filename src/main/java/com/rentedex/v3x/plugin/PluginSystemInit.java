/*
 * Singleton that scans a Spring XML of PluginDefintion beans at web application startup and
 * gathers what each enabled plugin contributes. init filters every definition, then appends its
 * Spring config locations, Hibernate mappings, property resources, menus, URL mappings,
 * initializer class names, no-session URLs and application category into the instance's
 * collections, which the getters later return directly. Menu ids come from a static counter plus
 * the plugin's category and are kept distinct by usedMenuIds.
 */
package com.rentedex.v3x.plugin;

import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.v3x.common.CustomOrgRole;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheObject;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.product.ProductInfo;
import com.rentedex.v3x.util.PropertyHolderConfigurer;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.Resource;

/**
 * A8系统插件初始化
 */
public final class PluginSystemInit {
	/** 日志 */
	private static final Log log = LogFactory.getLog(PluginSystemInit.class);

	/** 系统插件定义文件路径 */
	private static final String SystemPluginDefintionPath = "SystemPluginDefintion.Path";

	/** 唯一静态实例变量 */
	private static PluginSystemInit instance = null;

	/** 系统启动的所有插件 */
	private final List<String> pluginIds = new ArrayList<String>();

	/** Spring 资源 */
	private final List<String> contextConfigLocation = new ArrayList<String>();

	/** Hibernate 映射资源 */
	private final List<String> hbmResources = new ArrayList<String>();

	/** 资源绑定 */
	private final List<Resource> properties = new ArrayList<Resource>();

	/** 菜单 */
	private final EnumMap<MenuLocation, List<PluginMainMenu>> menus = new EnumMap<MenuLocation, List<PluginMainMenu>>(
			MenuLocation.class);

	/** 已分配的菜单ID */
	private final Set<Integer> usedMenuIds = new HashSet<Integer>();

	/** 插件URLMapping配置 */
	private final Properties urlMapping = new Properties();

	/** 插件初始化类列表 */
	private final List<String> pluginInitializtions = new ArrayList<String>();

	/** applicationCategory与PluginDefintion对象的对照关系 */
	private final Map<Integer, PluginDefintion> applicationCategory2PluginDefintion = new HashMap<Integer, PluginDefintion>();

	/** 不需要验证session的url列表 */
	private final Map<String, List<String>> NoCheckSessionURL = new HashMap<String, List<String>>();

	/** 插件定义文件的Spring上下文对象 */
	private ClassPathXmlApplicationContext context;

	/**
	 * 获取单例变量
	 */
	public static PluginSystemInit getInstance() {
		// Lazily creates the single instance on the first call; later calls return the same object
		// with its accumulated state.
		if (instance == null) {
			instance = new PluginSystemInit();
		}

		return instance;
	}

	/** 单例模式，私有化构造函数 */
	private PluginSystemInit() {
		// do nothing.
	}

	/** 初始化插件 */
	public void init(ServletContextEvent event) {
		long startTime = System.currentTimeMillis();

		// The definition file location comes from a servlet context init parameter; when it is
		// blank, init returns without loading any plugin and every collection stays empty.
		String SystemPluginDefintion = event.getServletContext().getInitParameter(SystemPluginDefintionPath);
		log.debug("系统插件定义文件路径：" + SystemPluginDefintion);
		if (Strings.isBlank(SystemPluginDefintion)) {
			return;
		}

		final boolean isCluster = ClusterConfigBean.getInstance().isClusterEnabled();
		final Properties masterProperties;
		final CacheAccessable factory = CacheFactory.getInstance(SystemProperties.class);
		final String cacheName = "masterProperties";
		// A node counts as a cluster slave when the masterProperties cache entry already exists.
		// Its values then override matching plugin property keys below, while other nodes start
		// from an empty Properties.
		final boolean isClusterSlave = factory.isExist(cacheName);
		if (isClusterSlave) {
			// 集群环境下的集群从结点
			final CacheObject<Properties> cache = factory.getObject(cacheName);
			masterProperties = cache.get();
		}
		else {
			masterProperties = new Properties();
		}

		context = new ClassPathXmlApplicationContext(SystemPluginDefintion);
		String[] pluginBeanNames = context.getBeanNamesForType(PluginDefintion.class);
		if (pluginBeanNames != null) {
			for (String defintion : pluginBeanNames) {
				Object obj = context.getBean(defintion);
				if (obj != null) {
					PluginDefintion d = (PluginDefintion) obj;
					// Properties are read as UTF-8 and overrides from config.custom.path are
					// merged in; this and setPluginProperties run before the enable checks, so
					// even a plugin that is later skipped carries its properties.
					Properties props = PropertyHolderConfigurer.loadProps(d.getProperties(), "UTF-8");
					if (!props.isEmpty()) {
						final String customFile = SystemProperties.getInstance().getProperty("config.custom.path");
						PropertyHolderConfigurer.mergeCustomProperties(props, customFile, "UTF-8");
						if (isClusterSlave) {
							for (Object o : props.keySet()) {
								final String key = (String) o;
								if (masterProperties.containsKey(key)) {
									props.put(key, masterProperties.get(key));
								}
							}
						}
						d.setPluginProperties(props);
					}

					// 判断插件ID是否已经打开
					if (ProductInfo.hasPlugin(d.getId())) {
						// 判断插件是否支持集群
						if (isCluster && !d.isAllowCluster()) {
							log.info("插件不支持集群环境，未启用 : " + d + "");
							// 判断插件状态是否可以启动
						}
						else if (!d.isAllowStartup(event.getServletContext())) {
							log.info("插件未启用 : " + d + "");
							// 判断插件ID是否重复
						}
						else if (pluginIds.contains(d.getId())) {
							log.warn("插件[" + d + "]已经存在");
						}
						else {
							// Reached only when ProductInfo.hasPlugin knows the id, the cluster
							// rule and isAllowStartup pass, and the id is new. A category of -1
							// means none; any other must be at least 100 and unused, or the plugin
							// is skipped via continue before anything is registered.
							final int applicationCategory = d.getApplicationCategory();
							if (applicationCategory != -1) {
								if (applicationCategory < 100) {
									log.warn("插件[" + d + "]的applicationCategory属性值不能小于100；插件将不被启动.");
									continue;
								}

								PluginDefintion existing = null;
								if ((existing = applicationCategory2PluginDefintion.get(applicationCategory)) != null) {
									log.warn("插件[" + d + "]的applicationCategory已经被[" + existing + "]使用,插件将不被启动.");
									continue;
								}
								applicationCategory2PluginDefintion.put(d.getApplicationCategory(), d);
							}

							// From here the plugin is registered: its properties also go into
							// SystemProperties, and its array contributions are appended, with
							// null arrays ignored by addAll.
							pluginIds.add(d.getId());
							SystemProperties.getInstance().init(props);
							addAll(contextConfigLocation, d.getContextConfigLocation());
							addAll(hbmResources, d.getHbmResources());
							addAll(properties, d.getProperties());

							mergeMenu(d);

							if (d.getUrlMapping() != null) {
								urlMapping.putAll(d.getUrlMapping());
							}

							if (d.getPluginInitializtion() != null) {
								pluginInitializtions.add(d.getPluginInitializtion());
							}

							Map<String, List<String>> noCheckSessionUrls = d.getNoCheckSessionURL();
							if (noCheckSessionUrls != null) {
								Set<String> enities = noCheckSessionUrls.keySet();
								for (String key : enities) {
									// The first plugin that declares a URL key has its own list
									// stored; later plugins append into that same list object, so
									// it must be mutable.
									if (NoCheckSessionURL.containsKey(key)) {
										NoCheckSessionURL.get(key).addAll(noCheckSessionUrls.get(key));
									}
									else {
										NoCheckSessionURL.put(key, noCheckSessionUrls.get(key));
									}
								}
							}

							CustomOrgRole.getInstance().addAll(d.getId(), d.getPluginOrgRoles());
							log.info("发现插件 : " + d);
						}
					}
				}
			}
			// 保存所有插件ID
			SystemEnvironment.initPluginIds(pluginIds);
		}
		// The definition context is only used for reading beans, so it is closed once scanning
		// ends; the PluginDefintion objects kept in the category map stay in use afterwards.
		context.destroy();
		log.info("扫描A8插件定义文件完毕. 耗时：" + (System.currentTimeMillis() - startTime) + " MS");
	}

	private void mergeMenu(PluginDefintion d) {
		// Called only for accepted plugins; an empty menu map returns early, and locations whose
		// array is null or empty are skipped.
		if (d.getMenus().isEmpty()) {
			return;
		}

		EnumMap<MenuLocation, PluginMainMenu[]> menuMap = d.getMenus();

		Iterator<MenuLocation> iter = menuMap.keySet().iterator();

		while (iter.hasNext()) {
			MenuLocation l = iter.next();
			PluginMainMenu[] m = menuMap.get(l);
			if (m == null || m.length == 0) {
				continue;
			}
			if (!menus.containsKey(l)) {
				menus.put(l, new ArrayList<PluginMainMenu>());
			}

			for (PluginMainMenu menu : m) {
				int menuId;
				do {
					// Each id is the shared counter plus the plugin's applicationCategory, retried
					// until usedMenuIds accepts it. With the counter starting at 2000, a first
					// menu of category 101 gets 2001+101 = 2102, and one of category -1 gets 2000.
					// The id then goes to setMenuId.
					menuId = nextPluginMenuIdIndex() + d.getApplicationCategory();
				} while (!usedMenuIds.add(menuId));
				menu.setMenuId(menuId);
				menu.setMenuI18NResource(d.getMenuI18NResource());
				menu.setPluginName(d.getId());
			}

			// Menus are appended per location in plugin scan order, after their ids and plugin
			// data are set.
			addAll(menus.get(l), m);
		}
	}

	/**
	 * 获取 SpringXML配置文件资源路径
	 */
	public List<String> getContextConfigLocation() {
		// Returns the internal list itself, so callers share and can alter the accumulated state;
		// the other getters behave the same way.
		return contextConfigLocation;
	}

	/**
	 * 返回 Hibernate 的映射列表
	 */
	public List<String> getHbmResources() {
		return hbmResources;
	}

	/**
	 * 获取绑定的资源
	 */
	public List<Resource> getProperties() {
		return properties;
	}

	public Properties getUrlMapping() {
		return urlMapping;
	}

	/**
	 * 获取系统启动的插件
	 */
	public List<String> getPluginIds() {
		return pluginIds;
	}
	
	public Map<String, List<String>> getNoCheckSessionURL() {
	    return NoCheckSessionURL;
	}
	
	/**
	 * Returns null for a location to which no accepted plugin contributed.
	 */
	public List<PluginMainMenu> getMenus(MenuLocation l) {
		return menus.get(l);
	}

	public List<String> getPluginInitializtions() {
		return pluginInitializtions;
	}

	/**
	 * For category 101 this builds the key application.101.label in the plugin's i18n bundle; if
	 * the lookup gives null or returns the key unchanged, the plugin name is used instead. Unknown
	 * categories return null.
	 */
	public String getPluginApplicationCategoryName(int applicationCategory) {
		PluginDefintion p = applicationCategory2PluginDefintion.get(applicationCategory);
		if (p == null) {
			return null;
		}

		String key = "application." + p.getApplicationCategory() + ".label";
		String label = ResourceBundleUtil.getString(p.getMenuI18NResource(), key);
		if (label == null || key.equals(label)) {
			label = p.getName(); // 取不到国际化值时使用插件名称
		}
		return label;
	}

	/**
	 * 取得PluginDefintion 映射关系对象
	 */
	public Map<Integer, PluginDefintion> getPluginDefintionMap() {
		return applicationCategory2PluginDefintion;
	}

	/**
	 * 根据插件ID获得国际化资源路径
	 * 
	 * @param pluginId
	 */
	public String getPluginI18NResource(String pluginId) {
		// Only plugins with a registered applicationCategory are in this map, so a plugin with
		// category -1 yields null here even when it is enabled.
		final Collection<PluginDefintion> defintions = applicationCategory2PluginDefintion.values();
		for (final PluginDefintion d : defintions) {
			if (d.getId().equals(pluginId)) {
				return d.getMenuI18NResource();
			}
		}
		return null;
	}

	/**
	 * 数组版本的Collection.addAll方法
	 * 
	 * @param <T>
	 * @param list
	 *            将数组加入这个list
	 * @param ts
	 *            需要加入list的数组
	 */
	private static <T> void addAll(List<T> list, T... ts) {
		if (ts != null) {
			for (T t : ts) {
				list.add(t);
			}
		}
	}

	/**
	 * Static counter behind menu ids, shared by all calls and advanced under the class lock; the
	 * first value handed out is 2001.
	 */
	private static int pluginMenuIdIndex = 2000;

	private static synchronized int nextPluginMenuIdIndex() {
		return ++pluginMenuIdIndex;
	}

}
