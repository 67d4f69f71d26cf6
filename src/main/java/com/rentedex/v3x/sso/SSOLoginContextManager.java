package com.rentedex.v3x.sso;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 单点登录配置的管理，单实例。
 */
public class SSOLoginContextManager {
	private static final Log log = LogFactory.getLog(SSOLoginContextManager.class);
	private ClassPathXmlApplicationContext context;
	/**
	 * Keyed by getName(); the first bean with a given name is kept and any later bean with the
	 * same name is logged as a conflict and skipped.
	 */
	private Map<String, SSOLoginContext> SSOLoginContexts = new HashMap<String, SSOLoginContext>();
	private static SSOLoginContextManager instance = null;

	private SSOLoginContextManager() {
	}

	/**
	 * The class-level lock means that when first calls run at the same time, only one of them
	 * constructs and loads the registry and the others wait for it.
	 */
	public synchronized static SSOLoginContextManager getInstance() {
		if (instance == null) {
			instance = new SSOLoginContextManager();
			instance.init();
		}
		return instance;
	}

	private synchronized void init() {
        // SSO单点登录的配置。
        this.initSSOLoginConf("./conf/sso/*.xml");

		log.info("初始化外部平台的SSO信息: " + SSOLoginContexts.keySet());
	}

	/**
   	 * 从单点登录的配置文件里面加载对应的单点登录配置。
   	 * 
   	 * @param path
   	 *            配置文件的路径。
   	 */
	private void initSSOLoginConf(String path) {
		try {
			// Any exception while loading the XML is caught and logged below, so the manager still
			// exists with an empty or partly filled map.
			context = new ClassPathXmlApplicationContext(path);
			if (context != null) {
				String[] SSOLoginContextBeanNames = context.getBeanNamesForType(SSOLoginContext.class);
				if (SSOLoginContextBeanNames != null) {
					for (String beanName : SSOLoginContextBeanNames) {
						SSOLoginContext loginContext = (SSOLoginContext) context.getBean(beanName);
						if (loginContext != null) {
							// For example, if two beans are both named "nc", the one returned
							// first by getBeanNamesForType is stored and the second only produces
							// an error log.
							if (SSOLoginContexts.get(loginContext.getName()) != null) {
								log.error("SSO单点登录配置冲突，" + loginContext.getName() + "已经存在。");
							} else {
								// 加入到单点登录的配置项上。
								SSOLoginContexts.put(loginContext.getName(), loginContext);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("加载SSO单点登录错误", e);
		}
	}

	/**
	 * 获得指定名称的SSOLoginContext实例
	 * 
	 * @param SSOLoginContextName
	 * @return 找不到返回null
	 */
	public SSOLoginContext getSSOLoginContext(String SSOLoginContextName) {
		// Returns null for an unknown name, and for every name if loading failed.
		return SSOLoginContexts.get(SSOLoginContextName);
	}

}
