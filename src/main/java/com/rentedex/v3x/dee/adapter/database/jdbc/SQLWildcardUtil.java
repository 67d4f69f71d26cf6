/*
 * Maps a database name string to an escaper dialect, then forwards LIKE escaping, escape-clause,
 * case-folding and Chinese-ordering requests to the shared SQLWildcardEscaper for that dialect.
 */
package com.rentedex.v3x.dee.adapter.database.jdbc;

/**
 * 
 * <p>
 * Title:	SQL通配符工具类
 * <p>
 * 
 */
public class SQLWildcardUtil {
	
	private SQLWildcardEscaper escaper = null;
	
	public SQLWildcardUtil(String dbms) {
		if (this.escaper == null) {
			SQLWildcardEscaper.ProviderType provider;
			// Matching ignores case; the three SQL Server names share one dialect, and any other
			// name, including null, falls back to MySQL.
			if ("mysql".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.MySQL;
			else if ("server2000".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.SqlServer;
			else if ("server2005".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.SqlServer;
			else if ("server2012".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.SqlServer;
			else if ("oracle".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.Oracle;
			else if ("postgresql".equalsIgnoreCase(dbms))
				provider = SQLWildcardEscaper.ProviderType.PostgreSQL;
			else
				provider = SQLWildcardEscaper.ProviderType.MySQL;
			this.escaper = SQLWildcardEscaper.getInstance(provider);
		}
	}
	
	/**
	 * Null is returned unchanged rather than passed to the escaper, which would throw on it.
	 */
	public String escape(String s) {
		if (s == null)
			return s;
		return this.escaper.escape(s);
	}
	
	public String setEscapeCharacter() {
		return this.escaper.setEscapeCharacter();
	}
	
	public String likeLowerCase(String s) {
		return this.escaper.likeLowerCase(s);
	}
	
	public String chineseOrderBy(String s) {
		return this.escaper.chineseOrderBy(s);
	}
	
}
