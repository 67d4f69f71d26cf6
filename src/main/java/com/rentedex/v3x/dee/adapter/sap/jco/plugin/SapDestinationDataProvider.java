/*
 * Supplies JCo with connection properties held in memory, keyed by a comma-joined string of host,
 * system number, client, user, password and language. Callers register a set with
 * addDestinationProperties and then ask JCo for a destination by that same key, which leads JCo to
 * call getDestinationProperties.
 */
package com.rentedex.v3x.dee.adapter.sap.jco.plugin;

import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SapDestinationDataProvider implements DestinationDataProvider {
	private Map<String,Properties> providers = new HashMap<String,Properties>();

	public void addDestinationProperties(String host, String sysnr, String client, String userName, String password) {
		 // Language defaults to ZH when it is not given.
		 addDestinationProperties(host,sysnr,client,userName,password,"ZH");
	}
	
	public void addDestinationProperties(String host, String sysnr, String client, String userName, String password,String lang) {
		String key = host+","+sysnr+","+client+","+userName+","+password+","+lang;
		Properties properties = new Properties();
		properties.setProperty("jco.client.ashost", host);
		properties.setProperty("jco.client.sysnr", sysnr);
		properties.setProperty(DestinationDataProvider.JCO_CLIENT, client);
		properties.setProperty(DestinationDataProvider.JCO_USER, userName);
		properties.setProperty(DestinationDataProvider.JCO_PASSWD, password);
		properties.setProperty("jco.client.lang", lang);
		// The first registration of a key wins; later calls with the same values leave the stored
		// Properties untouched.
		if (!providers.containsKey(key)) {
			providers.put(key, properties);
		}
	}
	
	@Override
	public Properties getDestinationProperties(String destName) {
		// A null name, an empty registry or an unregistered key each raises an exception instead
		// of returning null.
		if (destName == null) {
			throw new NullPointerException("Destinantion name is empty.");
		}
		if (providers.size() == 0) {
			throw new IllegalStateException("Destinantion provider is empty.");
		}
		if (!providers.containsKey(destName)) {
			throw new IllegalStateException("Destinantion provider ["+destName+"] is not exist.");
		}
		return providers.get(destName);
	}

	@Override
	public void setDestinationDataEventListener(DestinationDataEventListener listener) {
		
	}

	/**
	 * Change events are not supported, and the listener passed to setDestinationDataEventListener
	 * is ignored.
	 */
	@Override
	public boolean supportsEvents() {
		return false;
	}
}
