/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco.ext;

public class Environment {
	private static DestinationDataProvider provider;

	public static void registerDestinationDataProvider(DestinationDataProvider p) {
		if (provider != null) {
			throw new IllegalStateException("DestinationDataProvider already registered");
		}
		provider = p;
	}

	public static DestinationDataProvider getProvider() {
		return provider;
	}
}
