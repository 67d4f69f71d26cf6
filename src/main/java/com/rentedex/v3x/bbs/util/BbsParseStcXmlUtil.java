/*
 * Builds runnable, parameterized SQL from templates held in an XML statistics configuration file.
 * buildDbSql asks a shared PublishInfoStcSql for a copy of a template with its tokens filled in.
 * It then turns named parameters such as :name into ? placeholders and collects their values, in
 * the same order, into a DbSql. PublishInfoStcSql parses the file in its constructor into
 * per-database version snippets and per-mode select configurations. getSelectSql then substitutes
 * select columns, optional where fragments, order-by items and database-specific snippets, in that
 * fixed order.
 */
package com.rentedex.v3x.bbs.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 根据文化建设统计配置文件动态生成sql
 * 
 */
public class BbsParseStcXmlUtil {

	private static Log log = LogFactory.getLog(BbsParseStcXmlUtil.class);
	
	/**
	 * Shared parser and template cache. getSql creates it when the field is still null and reuses
	 * it after that.
	 */
	private static PublishInfoStcSql publishInfoStcSql;
	
	/**
	 * Result of buildDbSql: SQL text with ? placeholders, plus the values collected for the named
	 * parameters in the order they appear in the text.
	 */
	public static class DbSql {
		/**
		 * 执行查询sql
		 */
		private String sql;
		/**
		 * sql参数
		 */
		private List<Object> paramList;

		public DbSql(String sql, List<Object> paramList) {
			this.sql = sql;
			this.paramList = paramList;
		}

		public String getSql() {
			return sql;
		}

		public List<Object> getParamList() {
			return paramList;
		}
		
		public String toString() {
			return "DbSql [sql=" + sql + ", paramList=" + paramList + "]";
		}
	}
	
	/**
	 * Delegates to the full overload with no order-by items, so any $orderBy$ token in the
	 * template becomes empty.
	 */
	public static DbSql buildDbSql(String mode, String[] selectColIds, String sqlId, Map<String, Object> params) {
		return buildDbSql(mode, selectColIds, null, sqlId, params);
	}

	/**
	 * 根据参数生成可以执行的sql
	 * @param mode 方式
	 * @param selectColIds 查询字段Id
	 * @param orderBys 排序,如name asc,type desc
	 * @param sqlId
	 * @param params sql参数
	 * @return
	 */
	public static DbSql buildDbSql(String mode, String[] selectColIds, String[] orderBys, String sqlId, Map<String, Object> params) {
		StringBuilder sqlBuf = getSql(mode, selectColIds, orderBys, sqlId, params);
		
		// A named parameter is a colon followed by letters, digits or underscores, plus at most
		// one trailing whitespace character that is stripped before the lookup.
		Pattern p = Pattern.compile(":[a-zA-Z0-9\\_]{1,}\\s{0,1}");
		List<Object> args = new ArrayList<Object>();
		
		// The matcher scans a snapshot string, so rewriting sqlBuf for collection parameters below
		// does not shift the positions still to be scanned.
		Matcher m = p.matcher(new String(sqlBuf.toString()));
		String argName;
		Object argValue = null;
		while(m.find()) {
			argName = m.group(0).replaceAll("\\s", "");
			if(Strings.isNotBlank(argName)) {
				
				// The map key is the name without its colon, e.g. ':boardId ' is looked up as
				// boardId.
				argValue = params.get(argName.substring(1)+"");
				if(argValue != null) {
					// A collection becomes one ? per element. For example, a three-element list
					// turns the first ':ids' in the text into '?,?,?' and appends all three
					// values. An empty collection leaves nothing in place of the name and adds no
					// value.
					if(argValue instanceof Collection<?>) {
						Collection<?> c = (Collection<?>)argValue;
						//集合参数展开为多个占位符
						StringBuilder dArg = new StringBuilder();
						for(int i=0, j=c.size(); i<j; i++) {
							if(i!=0) {
								dArg.append(",");
							}
							dArg.append("?");
						}
						
						int index = sqlBuf.indexOf(argName);
						sqlBuf.replace(index, index+argName.length(), dArg.toString());
						args.addAll(c);
						
					}else{
						// Any other non-null value binds to one placeholder.
						args.add(argValue);
					}
				}else{
					// A name with no value in params adds no argument; the miss is only logged.
					log.error("文化建设统计在params中未找到参数："+argName+"的值");
				}
			}
		}
		
		// Named parameters still in the text are replaced by ' ? ', together with their optional
		// trailing whitespace. Expanded collections are already bare ? marks, which this pattern
		// does not match.
		String sql = p.matcher(sqlBuf.toString()).replaceAll(" ? ");

		return new DbSql(sql, args);
	}
	
	private static StringBuilder getSql(String mode, String[] selectColIds, String[] orderBys, String sqlId, Map<String, Object> params) {
		// Construction reads the XML file, so the first call pays the parsing cost.
		if(publishInfoStcSql == null) {
			publishInfoStcSql = new PublishInfoStcSql();
		}
		return publishInfoStcSql.getSelectSql(mode, selectColIds, orderBys, sqlId, params);
	}
	
	/**
	 * 统计配置文件模型(用动态生成sql)
	 * 
	 */
	static class PublishInfoStcSql {
		
		/**
		 * Resolved against AppContext.getCfgHome() when the file is parsed.
		 */
		private static final String xmlFileName = "sql/news/publishInfoStcSql.xml";
		/**
		 * 各属性的key
		 */
		private static final String SELECTCOL = "$selectCol$";
		/**
		 * Opens a where token of the form $where<separator>key1|key2$; exactly one character after
		 * $where is skipped as the separator.
		 */
		private static final String WHERE = "$where";
		private static final String ORDERBY = "$orderBy$";
		private static final String SYMBOL$ = "$";
		private static final String BLANK = "";
		/**
		 * 未配置的排序项：字段名，可带asc/desc
		 */
		private static final Pattern ORDERBY_ITEM = Pattern.compile("(?i)[a-zA-Z_][a-zA-Z0-9_.]*(\\s+(asc|desc))?");
		
		/**
		 * 当前数据库key
		 */
		private String dbVersion = BLANK;
		/**
		 * 是否初始化
		 */
		private boolean isInit = false;
		/**
		 * 各版本的sql
		 * key：version的property属性
		 * value:当前数据库对应的版本
		 */
		private final Map<String, Version> versionMap = new HashMap<String, Version>();
		
		/**
		 * Select configurations keyed by the mode attribute of each select element.
		 */
		private final Map<String, SelectSql> selectSqlMap = new HashMap<String, SelectSql>();
		
		/**
		 * A missing file or a DocumentException while reading is only logged, leaving both maps
		 * empty.
		 */
		public PublishInfoStcSql() {
			parseXml();
		}
		
		/**
		 * 构造一个动态sql并返回
		 * @param mode 统计方式
		 * @param selectColIds 
		 * @param sqlId
		 * @param params sql参数
		 * @return
		 */
		public StringBuilder getSelectSql(String mode, String[] selectColIds, String[] orderBys, String sqlId, Map<String, Object> params) {
			// mode picks a configured select element and sqlId picks its template. An unknown
			// sqlId yields null, which is returned without any substitution.
			SelectSql selectSql = selectSqlMap.get(mode);
			
			StringBuilder sql = selectSql.getSql(sqlId);
			if(sql != null) {
				if(selectColIds != null && selectColIds.length > 0) {
					// Columns are substituted only when ids are given; otherwise $selectCol$
					// tokens stay in the text.
					int index = sql.indexOf(SELECTCOL), groupByIndex = -1;
					
					// The start of the first 'group by' decides which $selectCol$ occurrences
					// count as part of the grouping clause.
					Pattern pattern = Pattern.compile("(?i)group\\s{1,}by");
					Matcher matcher = pattern.matcher(sql);
					if(matcher.find()) {
						groupByIndex = matcher.start();
					}
					StringBuilder sbSelectCol = new StringBuilder();
					for(int i = 0; i < selectColIds.length; i++) {
						if(i != 0) {
							sbSelectCol.append(',');
						}
						// Each id maps to the column expression text configured under selectCol,
						// and the expressions are joined with commas.
						sbSelectCol.append(selectSql.getSelectCol(selectColIds[i]));
					}
					//没有Group By条件，则groupByCol=""
					String groupByCol = BLANK;
					//有Group By条件，则取select字段
					if(groupByIndex != -1) {
						// Aliases are stripped for the group by list: each ' as alias' followed by
						// a comma or whitespace becomes a comma. For example, 'a.dept as d,a.name'
						// becomes 'a.dept,a.name'.
						groupByCol = Pattern.compile("(?i)\\s{1,}as\\s{1,}[a-zA-Z0-9]{1,}[,|\\s]{1,}").matcher(sbSelectCol.toString()).replaceAll(",").trim();
						//去掉group by字段后面的，号
						if(groupByCol.lastIndexOf(',') == groupByCol.length()-1) {
							// Removes the comma left behind when the last alias was followed by
							// whitespace, e.g. 'a.name as n ' gives 'a.name,' and then 'a.name'.
							groupByCol = groupByCol.substring(0, groupByCol.length()-1);
						}
					}
					
					int selectColKeyLen = SELECTCOL.length();
					while (index != -1) {
						//当前select字段所在的位置>groupby所在的位置，则说明$selectCol$包含在sql中的group by子句中，要用groupByCol来替换，否则用select字段来替换
						if(groupByIndex != -1 && index > groupByIndex) {
							sql.replace(index, index + selectColKeyLen, groupByCol);
						}else {
							sql.replace(index, index + selectColKeyLen, sbSelectCol.toString());
						}
						
						// The search restarts from the beginning because each replacement changes
						// the text length.
						index = sql.indexOf(SELECTCOL);
					}
				}
				
				// Worked example: '$where title|state$' gives wCnd 'title|state' (11 characters).
				// The replaced span is 6 for '$where', 11 for the keys and 2 for the separator and
				// closing $, 19 characters in all. A token with no closing $ runs to the end of
				// the text.
				int index = sql.indexOf(WHERE);
				while(index != -1) {
					int endIndex = sql.indexOf(SYMBOL$, index+WHERE.length());
					if(endIndex == -1) {
						endIndex = sql.length();
					}
					String wCnd = sql.substring(index+WHERE.length()+1, endIndex).trim();
					String[] wCnds = wCnd.split("\\|");
					StringBuilder whereCnd = new StringBuilder();
					for(String whereKey : wCnds) {
						// A key contributes its configured where fragment only when params holds a
						// non-null value for it, in the order the keys are listed. If no key
						// qualifies, the whole token becomes empty.
						if(params != null && params.get(whereKey) != null) {
							
							whereCnd.append(selectSql.where.get(whereKey));
						}
					}
					sql.replace(index, index + WHERE.length() + wCnd.length() + 2, whereCnd.toString());
					index = sql.indexOf(WHERE);
				}
				
				//$orderBy$
				index = sql.indexOf(ORDERBY);
				if(index != -1) {
					StringBuilder orderBy = new StringBuilder();
					
					// Each entry is 'field' or 'field asc', split on single spaces; the field is
					// first looked up as a configured select column id.
					if(orderBys != null && orderBys.length > 0) {
						Pattern pattern = Pattern.compile("(?i)\\s{1,}as\\s{1,}[a-zA-Z0-9]{1,}[,|\\s]{1,}");
						Matcher matcher; 
						for(int i = 0; i < orderBys.length; i++) {
							String[] orderBySplit = orderBys[i].split(" ");
							String colTitle = selectSql.getSelectCol(orderBySplit[0]);
							// An unconfigured entry is used as written only if it is an
							// identifier, optionally dotted, with an optional asc or desc, e.g.
							// 't.create_date desc'. Anything else is skipped with a warning.
							if(Strings.isBlank(colTitle)) {
								String item = orderBys[i].trim();
								if(!ORDERBY_ITEM.matcher(item).matches()) {
									log.warn("文化建设统计排序字段无效：" + orderBys[i]);
									continue;
								}
								if(orderBy.length() > 0) {
									orderBy.append(',');
								}
								orderBy.append(item);
							}else {
								if(orderBy.length() > 0) {
									orderBy.append(',');
								}
								// A configured column is appended without its alias, e.g.
								// 'a.subject as title ' becomes 'a.subject'. A direction is added
								// only when it is asc or desc, in any letter case.
								matcher = pattern.matcher(new String(colTitle));
								colTitle = matcher.replaceAll(BLANK).trim();
								orderBy.append(colTitle);
								//添加orderby的方式如：asc
								if(orderBySplit.length > 1 && ("asc".equalsIgnoreCase(orderBySplit[1]) || "desc".equalsIgnoreCase(orderBySplit[1]))) {
									orderBy.append(" ").append(orderBySplit[1]);
								}
							}
						}
					}
					// With no entries, or with every entry skipped, the token becomes empty.
					sql.replace(index, index+ORDERBY.length(), orderBy.toString());
				}
				
				//过滤掉order by后面的 ,
				Matcher matcher = Pattern.compile("(?i)\\s{1,}order\\s{1,}by\\s{1,},").matcher(sql);
				// If the token produced nothing, a template like 'order by $orderBy$, a.id' leaves
				// 'order by , a.id'. The first such dangling comma is replaced here.
				index = -1;
				if(matcher.find()) {
					index = matcher.start();
				}
				if(index != -1) {
					sql.replace(index, matcher.end(), " order by ");
				}
				
				// Database-specific snippets come last. Each version key has two token forms,
				// '$key|column$' and '$key$', and the column form is handled first.
				for(String vKey : versionMap.keySet()) {
					String versionKey = "$"+vKey;
					String tempVersionKey = versionKey+"|";
					index = sql.indexOf(tempVersionKey);
					while(index != -1) {
						int endIndex = sql.indexOf(SYMBOL$, index+tempVersionKey.length());
						
						if(endIndex == -1) {
							endIndex = sql.length();
						}
						// For '$fmt|a.issue_time$', versionCnd is 'fmt|a.issue_time' and the
						// column is 'a.issue_time'; the replaced span adds 2 for the two $ signs.
						String versionCnd = sql.substring(index+1, endIndex).trim();
						String[] versionCnds = versionCnd.split("\\|");
						Version version = versionMap.get(vKey);
						String column = versionCnds.length > 1 ? versionCnds[1] : BLANK;
						// The snippet's $columnName$ placeholders are replaced with the given
						// column; if nothing follows the bar, the snippet is used unchanged.
						sql.replace(index, index + versionCnd.length() + 2, version.getVersion(column));
						index = sql.indexOf(tempVersionKey);
					}
					// Plain '$key$' tokens are then replaced with the raw snippet.
					tempVersionKey = versionKey + SYMBOL$;
					index = sql.indexOf(versionKey);
					while(index != -1) {
						int endIndex = sql.indexOf(SYMBOL$, index+tempVersionKey.length());
						if(endIndex == -1) {
							endIndex = sql.length();
						}
						Version version = versionMap.get(vKey);
						sql.replace(index, index + tempVersionKey.length(), version.getVersion());
						index = sql.indexOf(tempVersionKey);
					}
				}
			}
			return sql;
		}
		
		/**
		 * 当前数据库key
		 * @return
		 */
		private String getDBVersion() {
			// Removes spaces from the cached database name and lowercases it, then maps it to the
			// child element names used inside version elements. An unrecognized name is kept in
			// this normalized form.
			String dbversion = AppContext.getCache("DATABASE_NAME").toString().replace(" ", "").trim().toLowerCase();
			if(dbversion.indexOf("sqlserver") != -1) {
				dbversion = "sqlserver";
			}else if(dbversion.indexOf("oracle") != -1) {
				dbversion = "oracle";
			}else if(dbversion.indexOf("postgresql") != -1) {
				dbversion = "postgres";
			}else if(dbversion.indexOf("dmdbms") != -1) {
				dbversion = "dmdbms";
			}
			return dbversion;
		}
		
		/**
		 * 解析配置文件进内存
		 */
		private void parseXml() {
			// Parses only when the file exists and nothing has been parsed yet.
			File xmlFile = new File(AppContext.getCfgHome(), xmlFileName);
			if(!(!xmlFile.exists() || isInit)) {
				try {
					// The database key is resolved once and decides which child of each version
					// element is read.
					if(BLANK.equals(dbVersion)) {
						dbVersion = getDBVersion();
					}
					SAXReader reader = new SAXReader();
					//禁止解析外部实体
					try {
						// Turns off external entities and external DTD loading. A parser that does
						// not support one of these features only logs a warning, and parsing
						// continues.
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					} catch (SAXException e) {
						log.warn("文化建设统计", e);
					}
					Document document = reader.read(xmlFile);
					Element stc = document.getRootElement();
					initVersion(stc);
					initSelectSql(stc);
					// Set only after both maps have been filled without a DocumentException.
					isInit = true;
					log.debug("文化建设统计配置文件解析完毕");
				} catch (DocumentException e) {
					log.error("文化建设统计", e);
				}
			}else {
				log.error("文化建设统计配置文件未找到!" + xmlFile.getAbsolutePath());
			}
		}
		
		/**
		 * Keys each version element by its property attribute. The text of the child named after
		 * the database key is used, falling back to the 'default' child. A version where both are
		 * empty is not stored, so its tokens stay in the SQL.
		 */
		private Map<String, Version> initVersion(Element parent) {
			Iterator<Element> iterator = parent.elementIterator("version");
			while(iterator.hasNext()) {
				Element version = iterator.next();
				Attribute property = version.attribute("property");
				Attribute column = version.attribute("column");

				//当前数据库对应的sql
				String versionValue = BLANK;
				
				Iterator<Element> it = version.elementIterator(dbVersion);
				if(it.hasNext()) {
					Element dbVerson = it.next();
					//数据库相匹配的sql
					versionValue = dbVerson.getText();
				}
				if(BLANK.equals(versionValue)) {
					it = version.elementIterator("default");
					if(it.hasNext()) {
						Element dbVerson = it.next();
						//默认的sql
						versionValue = dbVerson.getText();
					}
				}
				
				if(!BLANK.equals(versionValue)) {
					versionMap.put(property.getValue(), new Version(property.getValue(), column.getValue(), versionValue));
				}
			}
			return versionMap;
		}
		
		/**
		 * Builds one SelectSql per select element, keyed by its mode; a repeated mode, or a
		 * repeated id within a mode, replaces the earlier entry.
		 */
		private Map<String, SelectSql> initSelectSql(Element parent) {
			Iterator<Element> iterator = parent.elementIterator("select");
			
			while(iterator.hasNext()) {
				SelectSql selectSql = new SelectSql();
				//当前统计方式
				Element select = iterator.next();
				Attribute mode = select.attribute("mode");
				selectSql.setMode(mode.getValue());
				
				Iterator<Element> it = select.elementIterator("selectCol");
				//select字段
				while(it.hasNext()) {
					Element selectCol = it.next();
					Attribute id = selectCol.attribute("id");
					//对应统计方式下的select
					String selectColValue = selectCol.getText();
					selectSql.addSelectCol(id.getValue(), selectColValue);
				}
				
				it = select.elementIterator("where");
				//动态where条件
				while(it.hasNext()) {
					Element where = it.next();
					Attribute id = where.attribute("id");
					selectSql.addWhere(id.getValue(), where.getText());
				}
				
				it = select.elementIterator("orderBy");
				while(it.hasNext()) {
					Element orderBy = it.next();
					Attribute id = orderBy.attribute("id");
					selectSql.addOrderBy(id.getValue(), orderBy.getText());
				}
				
				it = select.elementIterator("sql");
				//select硬编码
				while(it.hasNext()) {
					Element sql = it.next();
					Attribute id = sql.attribute("id");
					String sqlText = sql.getText();
					selectSql.addSql(id.getValue(), sqlText);
				}
				selectSqlMap.put(mode.getValue(), selectSql);
			}
			return selectSqlMap;
		}
		
		/**
		 * sql中各版本所涉及到的字段
		 * 
		 */
		class Version {
			/**
			 * 在sql中的name
			 */
			private String property;
			/**
			 * 对应数据库的字段名称，name1。用来存放相对应的sql字段名称
			 */
			private String columnName;
			/**
			 * 相匹配的sql脚本
			 */
			private String value;
			
			public Version(String property, String columnName, String value) {
				this.property = property;
				this.columnName = columnName;
				this.value = value;
			}
			
			/**
			 * Replaces every $columnName$ in the snippet with column. For example, column name
			 * 'col', value 'year($col$)' and column 'a.t' give 'year(a.t)'. A blank column returns
			 * the snippet as is.
			 */
			public String getVersion(String column) {
				if(BLANK.equals(column)) {
					return new String(value);
				}else {
					return new String(value).replaceAll("\\"+SYMBOL$+columnName+"\\"+SYMBOL$, column);
				}
			}
			
			public String getVersion() {
				return getVersion(BLANK);
			}
			
			public String toString() {
				return "Version [property=" + property + ", column="
						+ columnName + ", value=" + value + "]\n";
			}
		}
		/**
		 * 某一统计方式下的查询配置
		 * 
		 */
		class SelectSql {
			private String mode;
			/**
			 * select字段
			 */
			private Map<String, String> selectCol = new HashMap<String, String>();
			/**
			 * 脚本id，sql
			 */
			private Map<String, StringBuilder> sqlMap = new HashMap<String, StringBuilder>();
			/**
			 * 关联条件 wid,sql
			 */
			private Map<String, String> where = new HashMap<String, String>();
			
			/**
			 * key orderby id, value 排序字段
			 */
			private Map<String, String> orderBy = new HashMap<String, String>();
			
			public void setMode(String mode) {
				this.mode = mode;
			}
			public void addSql(String id, String sql) {
				sqlMap.put(id, new StringBuilder(sql));
			}
			public void addSelectCol(String id, String value) {
				selectCol.put(id, value);
			}
			
			public void addWhere(String id, String value) {
				where.put(id, value);
			}
			
			public void addOrderBy(String id, String value) {
				orderBy.put(id, value);
			}
			
			public String getSelectCol(String id) {
				return selectCol.get(id);
			}
			
			public StringBuilder getSql(String id) {
				// This returns a copy, so substitutions never change the cached template. An
				// unknown id gives null.
				StringBuilder stored = sqlMap.get(id);
				return stored == null ? null : new StringBuilder(stored);
			}
			
			public Map<String, String> getWhere() {
				return where;
			}
			
			public String getOrderBy(String id) {
				return orderBy.get(id);
			}
			
			public String getMode() {
				return mode;
			}
			
		}
		
	}
	
	
}
