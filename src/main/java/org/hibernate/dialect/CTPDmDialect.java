/*
 * Extends the DM dialect with a column-altering SQL fragment, " modify <quoted name> ", and a text
 * limit fixed at -1.
 */
package org.hibernate.dialect;

import org.hibernate.mapping.Column;

public class CTPDmDialect extends DmDialect implements CTPDBDialect {

	public String getModifyColumnString(String columnName) {
		StringBuilder ret = new StringBuilder();
		ret.append(" modify ");
		ret.append(new Column(columnName).getQuotedName(this));
		ret.append(" ");
		return ret.toString();
	}

	public int getTextLimit() {
		return -1;
	}
}
