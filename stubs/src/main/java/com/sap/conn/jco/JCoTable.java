/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public interface JCoTable extends JCoStructure {
	void appendRow();
}
