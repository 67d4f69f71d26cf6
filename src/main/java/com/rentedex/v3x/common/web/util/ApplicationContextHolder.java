/*
 * Stores the Spring context in a static field when the context creates this bean, so static
 * callers can reach beans by name.
 */
package com.rentedex.v3x.common.web.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有启动时装载的 Spring 上下文，按名字取 bean。本类在 Spring XML 里声明为 bean，由上下文注入自己。
 */
public class ApplicationContextHolder implements ApplicationContextAware {
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/** 上下文还没装载或没有这个 bean 时为 null */
	public static Object getBean(String name) {
		// Checking containsBean first turns an unknown name into null instead of the exception
		// that getBean throws.
		if (applicationContext == null || !applicationContext.containsBean(name)) {
			return null;
		}
		return applicationContext.getBean(name);
	}
}
