/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public interface JCoParameterList {
	void setValue(String name, Object value);

	Object getValue(String name);

	String getString(String name);

	JCoStructure getStructure(String name);

	JCoTable getTable(String name);

	JCoListMetaData getListMetaData();
}
