/* Stand-in for SAP JCo (com.sap.conn.jco), which no registry serves: only the members the DEE engine calls. */
package com.sap.conn.jco;

public interface JCoRecordMetaData {
	int getFieldCount();

	String getName(int index);

	String getDescription(int index);

	int getByteLength(int index);
}
