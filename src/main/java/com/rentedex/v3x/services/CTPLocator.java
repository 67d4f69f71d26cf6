package com.rentedex.v3x.services;

import com.rentedex.ctp.common.AppContext;

import java.util.Map;

/** Finds the service (the Spring bean) of a type, for the services that call one another. */
public final class CTPLocator {

	private static final CTPLocator INSTANCE = new CTPLocator();

	private CTPLocator() {
	}

	public static CTPLocator getInstance() {
		return INSTANCE;
	}

	public Object lookup(Class<?> clazz) throws ServiceException {
		Map<String, ?> beans = AppContext.getBeansOfType(clazz);
		if (beans == null || beans.isEmpty()) {
			throw new ServiceException(-1L, "Service not found: " + clazz.getName());
		}
		return beans.values().iterator().next();
	}
}
