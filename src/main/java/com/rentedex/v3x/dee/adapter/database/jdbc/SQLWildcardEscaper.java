/*
 * Escapes LIKE wildcard characters in user input for one of several database dialects, and
 * supplies the matching ESCAPE clause, case-folding wrapper and Chinese sort expression. A
 * per-dialect JDBCProvider holds the set of characters to escape plus the prefix and suffix that
 * wrap each one, and escape() walks the input wrapping every such character. Instances are cached
 * one per ProviderType in a shared static map, so callers obtain them only through getInstance and
 * every caller of the same type shares one escaper. Escaped text is meant to be followed by
 * setEscapeCharacter(), because Oracle and SQLite need an explicit ESCAPE clause.
 */
package com.rentedex.v3x.dee.adapter.database.jdbc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * Title: 用于处理敏感单词，比如 bug体现于如：select * from
 * table1_[input]这样，当input输入为[int]因为涉及到通配符问题， 导致程序结果会出现问题 只需要改写成： select *
 * from table1_[[input]]这样就确定是"[int]"
 * Description:处理原则只关心各数据库的通配字符，如'[]','_','%'
 * <p>
 * 
 */

class SQLWildcardEscaper {

	public enum ProviderType {
		MySQL,SqlServer, Oracle, PostgreSQL, SQLite
	};

	/**
	 * Kept only when the constructor receives a null type, since every enum value maps to its own
	 * provider below.
	 */
	private JDBCProvider provider = new GenericJDBCProvider();
	/**
	 * Shared by all threads and guarded by synchronizing on the map itself in getInstance.
	 */
	private static final Map<ProviderType, SQLWildcardEscaper> InstanceHolder = new HashMap<ProviderType, SQLWildcardEscaper>();

	private SQLWildcardEscaper(ProviderType providerType) {
		if (ProviderType.SqlServer == providerType) {
			provider = new MsSqlJDBCProvider();
		} else if (ProviderType.PostgreSQL == providerType) {
			provider = new PostgreSQLJDBCProvider();
		} else if (ProviderType.Oracle == providerType) {
			provider = new OracleSQLJDBCProvider();
		} else if (ProviderType.MySQL == providerType) {
			provider = new MySQLJDBCProvider();
		} else if (ProviderType.SQLite == providerType) {
			provider = new SQLiteJDBCProvider();
		}
	}

	public static final SQLWildcardEscaper getInstance() {
		return getInstance(ProviderType.MySQL);
	}

	/**
	 * Builds the escaper for a type on first request and returns the cached one afterwards; a null
	 * type is a valid HashMap key and yields the generic provider.
	 */
	public static final SQLWildcardEscaper getInstance(
			ProviderType providerType) {
		synchronized (InstanceHolder) {
			if (!InstanceHolder.containsKey(providerType)) {
				InstanceHolder.put(providerType, new SQLWildcardEscaper(
						providerType));
			}
			return InstanceHolder.get(providerType);
		}
	}

	/**
	 * 解析通配符 比如input为 + /4 "[] _ %处理一下 [] ->[[] _ -> [_] % -> [%]
	 * 
	 * @param s
	 * @return 转义后的字符串
	 */
	public String escape(String s) {
		// Throws NullPointerException on null input; SQLWildcardUtil filters null out before
		// calling.
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			char ch = sb.charAt(i);
			if (provider.requireEscape(ch)) {
				// Example with SQL Server and input "a_b": at i=1 '[' is inserted, giving "a[_b";
				// i moves to 2 (the '_'); ']' goes in at 3, giving "a[_]b"; and i advances to 3,
				// so the loop resumes at 'b'.
				sb.insert(i, provider.getSearchStringEscapePrefix());
				// Skipping past the inserted prefix matters because the prefix itself ('\\', '['
				// or '/') is in its dialect's escape set, so without this step the loop would keep
				// escaping the prefix forever.
				i++;
				String suffix = provider.getSearchStringEscapeSuffix();
				sb.insert(i + 1, suffix);
				// With an empty suffix nothing was added after the character, so i already points
				// at it; "50%" becomes "50\%" and the loop ends.
				if (suffix.length() > 0) {
					i++;
				}
			}

		}

		return sb.toString();
	}

	/**
	 * Text to append after a LIKE pattern. It is a blank for every provider except Oracle and SQLite, so
	 * callers can always concatenate it.
	 */
	public String setEscapeCharacter() {
		return provider.appendEscape();
	}

	public String likeLowerCase(String s) {
		return provider.likeLowerCase(s);
	}

	public String chineseOrderBy(String s) {
		return provider.chineseOrderByConvert(s);
	}
	/**
	 * 数据库执行协议
	 * 
	 * 
	 */
	interface JDBCProvider {
		public String getSearchStringEscapePrefix();

		public String getSearchStringEscapeSuffix();

		public boolean requireEscape(char ch);

		public String appendEscape();

		public String chineseOrderByConvert(String s);

		public String likeLowerCase(String s);
	}
	
	/**
	 * Plain backslash escaping of '%', '_' and '\\', with no suffix, no ESCAPE clause, no sort
	 * conversion and no case folding.
	 */
	private static class GenericJDBCProvider implements JDBCProvider {

		private static Set<String> set = new HashSet<String>();
		static {
			set.add("%");
			set.add("_");
			set.add("\\");
		}

		public String getSearchStringEscapePrefix() {
			return "\\";
		}

		public String getSearchStringEscapeSuffix() {
			return "";
		}

		/**
		 * Goes through getEscapeCharacters() so a subclass such as MsSqlJDBCProvider can change
		 * the set without overriding this method.
		 */
		public boolean requireEscape(char c) {
			return getEscapeCharacters().contains(c + "");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		public String appendEscape() {
			return " ";
		}

		public String chineseOrderByConvert(String s) {
			return " " + s + " ";
		}

		public String likeLowerCase(String s) {
			return s;
		}
	}
	private static class MySQLJDBCProvider implements JDBCProvider {

		private static Set<String> set = new HashSet<String>();
		static {
			set.add("%");
			set.add("_");
			set.add("\\");
		}

		public String getSearchStringEscapePrefix() {
			return "\\";
		}

		public String getSearchStringEscapeSuffix() {
			return "";
		}

		public boolean requireEscape(char c) {
			return getEscapeCharacters().contains(c + "");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		public String appendEscape() {
			return " ";
		}

		public String chineseOrderByConvert(String s) {
			return " convert_gbk(" + s + ") ";
		}

		public String likeLowerCase(String s) {
			return s;
		}
	}
	
	/**
	 * Inherits requireEscape, appendEscape, ordering and case handling from the generic provider,
	 * but its own set swaps '\\' for '[' and each character is bracketed, so '%' becomes "[%]".
	 */
	private static class MsSqlJDBCProvider extends GenericJDBCProvider
	implements JDBCProvider {

		private MsSqlJDBCProvider() {
			super();
		}

		/**
		 * This static field hides the parent's set; the parent's code reaches it only through the
		 * overridden getEscapeCharacters.
		 */
		private static Set<String> set = new HashSet<String>();
		static {
			set.add("%");
			set.add("_");
			set.add("[");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		public String getSearchStringEscapePrefix() {
			return "[";
		}

		public String getSearchStringEscapeSuffix() {
			return "]";
		}
	}

	private static class OracleSQLJDBCProvider implements JDBCProvider {

		private static Set<String> set = new HashSet<String>();
		static {
			set.add("%");
			set.add("\\");
			set.add("_");
		}

		public String getSearchStringEscapePrefix() {
			return "\\";
		}

		public String getSearchStringEscapeSuffix() {
			return "";
		}

		public boolean requireEscape(char c) {
			return getEscapeCharacters().contains(c + "");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		/**
		 * Oracle names its escape character, so the backslashes added by
		 * escape() are honoured.
		 */
		public String appendEscape() {
			return " escape '\\' ";
		}

		public String chineseOrderByConvert(String s) {
			return " nlssort(" + s + ",'NLS_SORT=SCHINESE_PINYIN_M') ";
		}

		/**
		 * Only Oracle folds case here, wrapping the expression in lower(); the other providers
		 * return it unchanged.
		 */
		public String likeLowerCase(String s) {
			return " lower(" + s + ")  ";
		}
	}

	private static class PostgreSQLJDBCProvider implements JDBCProvider {

		private static Set<String> set = new HashSet<String>();
		static {
			set.add("%");
			set.add("_");
			set.add("\\");
			set.add("?");
		}

		public String getSearchStringEscapePrefix() {
			return "\\";
		}

		public String getSearchStringEscapeSuffix() {
			return "";
		}

		public boolean requireEscape(char c) {
			return getEscapeCharacters().contains(c + "");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		public String appendEscape() {
			return " ";
		}

		public String chineseOrderByConvert(String s) {
			return " convert_to(" + s + ", 'GBK') ";
		}

		public String likeLowerCase(String s) {
			return s;
		}
	}

	/**
	 * Uses '/' as its escape character, matching its " escape '/' " clause, and escapes a wider
	 * set that includes quotes, brackets, parentheses and '&'.
	 */
	private static class SQLiteJDBCProvider implements JDBCProvider {

		private static Set<String> set = new HashSet<String>();
		static {
			set.add("/");
			set.add("'");
			set.add("[");
			set.add("]");
			set.add("%");
			set.add("&");
			set.add("_");
			set.add("(");
			set.add(")");
			set.add("\\");
		}

		public String getSearchStringEscapePrefix() {
			return "/";
		}

		public String getSearchStringEscapeSuffix() {
			return "";
		}

		public boolean requireEscape(char c) {
			return getEscapeCharacters().contains(c + "");
		}

		protected Set<String> getEscapeCharacters() {
			return set;
		}

		public String appendEscape() {
			return " escape '/' ";
		}

		public String chineseOrderByConvert(String s) {
			return " convert_gbk(" + s + ") ";
		}

		public String likeLowerCase(String s) {
			return s;
		}
	}
}
