package com.rentedex.v3x.services;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.security.ServiceManager;

/** The token check of the web services: a token must have been handed out and still be alive. */
public final class ServiceTokenCheck {

	private ServiceTokenCheck() {
	}

	public static void active(String token) throws OAInterfaceException {
		ServiceManager.getInstance().activeToken(token);
	}
}
