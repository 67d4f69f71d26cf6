package com.rentedex.oainterface;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.oainterface.common.OAInterfaceException;

import java.util.Map;

/**
 * Entry of the outside interfaces: the provider of their managers is the IExternalUseProvider
 * that the program's application context holds.
 */
public class ExternalUse {

	private static IExternalUseProvider provider;

	private ExternalUse() {
	}

	public static synchronized IExternalUseProvider getInstance() throws OAInterfaceException {
		if (provider == null) {
			Map<String, IExternalUseProvider> providers = AppContext.getBeansOfType(IExternalUseProvider.class);
			if (providers.isEmpty()) {
				throw new OAInterfaceException(-1, "没有外部接口的实现");
			}
			provider = providers.values().iterator().next();
		}
		return provider;
	}
}
