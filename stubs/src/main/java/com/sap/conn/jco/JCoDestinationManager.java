/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

/** Destinations come from the registered DestinationDataProvider. */
public class JCoDestinationManager {

	public static JCoDestination getDestination(String name) throws JCoException {
		if (Environment.getProvider() == null) {
			throw new JCoException("No DestinationDataProvider registered");
		}
		final Properties properties = Environment.getProvider().getDestinationProperties(name);
		return new JCoDestination() {
			public JCoRepository getRepository() throws JCoException {
				throw new JCoException("SAP system " + properties.getProperty("jco.client.ashost")
						+ " is not reachable: this build has no SAP connector");
			}
		};
	}
}
