/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public interface JCoListMetaData {
	int getFieldCount();

	String getName(int index);

	boolean isTable(int index);

	boolean isStructure(int index);

	boolean isImport(int index);

	boolean isExport(int index);

	JCoRecordMetaData getRecordMetaData(int index);
}
