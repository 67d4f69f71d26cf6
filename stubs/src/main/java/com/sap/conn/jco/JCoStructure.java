/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public interface JCoStructure {
	void setValue(String name, Object value);

	String toXML();
}
