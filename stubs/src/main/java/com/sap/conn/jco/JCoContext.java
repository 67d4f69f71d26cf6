/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

/** Stateful sessions: nothing to hold without a SAP connection. */
public class JCoContext {

	public static void begin(JCoDestination destination) {
	}

	public static void end(JCoDestination destination) throws JCoException {
	}
}
