/*
 * Builds parameterised SQL for the culture-building statistics from templates in an XML
 * configuration file. buildDbSql asks a lazily created, shared PublishInfoStcSql for the template
 * chosen by mode and sqlId. That object parsed the file once when it was built, keeping
 * per-database version snippets and per-mode select, where, orderBy and sql fragments.
 * getSelectSql fills the $selectCol$, $where, $orderBy$ and version tokens in a copy of the
 * template. buildDbSql then turns each :name into JDBC ? markers and collects the matching values
 * from params into a DbSql.
 */
package com.rentedex.v3x.news.util;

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
 * 解析文化建设统计xml工具类
 *
 */
public class ParseStcXmlUtil {
    
    private static Log log = LogFactory.getLog(ParseStcXmlUtil.class);
    
    /**
     * Created on first use by getSql and then shared by every later call; its constructor reads
     * the XML once, so later edits to the file are not seen.
     */
    private static PublishInfoStcSql publishInfoStcSql;
    
    /**
     * Result of buildDbSql: SQL whose named parameters have become '?' markers, and the values
     * collected for them in order of appearance.
     */
    public static class DbSql{
        private String sql;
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

        @Override
        public String toString() {
            return "DbSql [sql=" + sql + ", paramList=" + paramList + "]";
        }
        
    }
    /**
     * 构建条件查询sql
     * @param mode
     * @param selectColIds
     * @param sqlId
     * @param params
     * @return
     */
    public static DbSql buildDbSql(String mode, String[] selectColIds, String sqlId, Map<String,Object> params){
        // Delegates with no ordering, so a $orderBy$ token in the template is replaced by an empty
        // string.
        return  buildDbSql(mode, selectColIds, null, sqlId,params);
    }
    
    /**
     * 构建条件查询sql
     * @param mode condition配置文件中select息的mode字段,对应配置文件中select sql行
     * @param selectColIds select列对应配置文件中的column的id，有就顺序查出
     * @param orderBys orderBy,预防排序字段无法关联，可以写列名,也可以写id
     * @param sqlId 对应配置文件中的sql元素的id
     * @param params sql条件
     * @return
     */
    public static DbSql buildDbSql(String mode, String[] selectColIds, String[] orderBys,  String sqlId, Map<String,Object> params ){
    	 // Gets a fresh template copy with the select, where, order-by and version tokens already
    	 // substituted; the named parameters ':name' remain.
    	 StringBuilder sqlBuf = getSql(mode, selectColIds, orderBys, sqlId, params);
         // Matches a colon, a name of letters, digits or underscores, and at most one following
         // whitespace character, which is why each match is stripped of whitespace below.
         Pattern p = Pattern.compile(":[a-zA-Z0-9\\_]{1,}\\s{0,1}");
         List<Object> args = new ArrayList<>();
         // The matcher scans a separate string, so rewriting sqlBuf for collections does not
         // disturb its positions; the rewrite finds its spot with indexOf instead.
         Matcher matcher = p.matcher(new String(sqlBuf.toString()));
         while(matcher.find()){
             String argName = matcher.group(0).replaceAll("\\s", "");
             if(Strings.isNotBlank(argName)){
            	 // Looks up the value by the name without its leading colon.
            	 Object argValue = params.get((new StringBuilder(String.valueOf(argName.substring(1)))).toString());
                 if(argValue != null){
                 	// A collection expands to one '?' per element: for example, :ids with [4, 7]
                 	// becomes '?,?' and adds 4 then 7. An empty collection leaves nothing in place
                 	// of the name and adds no value.
                 	if(argValue instanceof Collection){
                         Collection<Object> collection = (Collection<Object>)argValue;
                         StringBuilder dArg = new StringBuilder();
                         for(int i = 0; i < collection.size(); i++){
                         	if(i!=0){
                         		dArg.append(",");
                         	}
                         	dArg.append("?");
                         }
                         // Each match replaces the first remaining occurrence of the name, so a
                         // name used twice is expanded in turn.
                         int index = sqlBuf.indexOf(argName);
                         sqlBuf.replace(index, index + argName.length(),dArg.toString());
                         args.addAll(collection);
                     }else{
                         args.add(argValue);
                     }
                 }else{
                     // A missing value adds nothing to args, though its name is still replaced by
                     // '?' below.
                     log.error("文化建设统计在params中未找到参数："+argName+"的值");
                 }
             }
        }
        // Every remaining scalar ':name', with its one trailing whitespace character if any,
        // becomes ' ? '; for example, 'a=:type and' becomes 'a= ? and'.
        String sql = p.matcher(sqlBuf.toString()).replaceAll(" ? ");
        return new DbSql(sql, args);
    }
    
    /**
     * 获取对应sql
     * @param mode
     * @param selectColIds
     * @param orderBys
     * @param sqlId
     * @param params
     * @return
     */
    private static StringBuilder getSql(String mode, String[] selectColIds, String[] orderBys, String sqlId, Map<String, Object> params){
        // Lazy creation; this is the only place the shared instance is set.
        if(publishInfoStcSql == null){
            publishInfoStcSql = new PublishInfoStcSql();
        }
        return publishInfoStcSql.getSelectSql(mode, selectColIds, orderBys, sqlId, params);
    }
    
    /**
     * Parsed form of the statistics XML: version snippets keyed by property, and one SelectSql per
     * select mode.
     */
    static class PublishInfoStcSql{
        
    	//对应统计配置文件地址
        private static final String xmlFileName = "sql/news/publishInfoStcSql.xml";
        
        private static final String SELECTCOL = "$selectCol$";
        
        /**
         * Unlike the other tokens, this constant has no closing '$'. The template writes '$where',
         * one separator character, the where ids joined by '|', then '$'.
         */
        private static final String WHERE = "$where";
        
        private static final String ORDERBY = "$orderBy$";
        
        private static final String SYMBOL$ = "$";
        
        private static final String BLANK = "";
        
        /**
         * Accepts a raw order-by entry only as an identifier, optionally dotted, with an optional
         * asc or desc, such as 't.name desc'; anything else is dropped.
         */
        private static final Pattern ORDER_BY_COLUMN = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_.]*(\\s+(?i:asc|desc))?");
        
        private static final Pattern ORDER_BY_DIRECTION = Pattern.compile("(?i)asc|desc");
        
        /**
         * Database name as normalised by getDBVersion; it chooses which child of each <version>
         * element is read.
         */
        private String dbVersion = BLANK;
        
        private boolean isInit = false;
        
        /**
         * Maps each property name to its snippet for the current database.
         */
        private final Map<String,Version> versionMap = new HashMap<>();
        
        /**
         * Maps each select mode to its fragments and templates; filled once in parseXml.
         */
        private final Map<String,SelectSql> selectSqlMap = new HashMap<>();
        
        public PublishInfoStcSql(){
            parseXml();
        }
        
        /**
         * 获取实际sql
         * @param mode
         * @param selectColIds
         * @param orderBys
         * @param sqlId
         * @param params
         * @return
         */
        public StringBuilder getSelectSql(String mode, String[] selectColIds, String[] orderBys,  String sqlId, Map<String,Object> params){
            // The mode must be one defined by a <select> element in the XML.
            SelectSql selectSql = selectSqlMap.get(mode);
            // getSql returns a copy, so the substitutions below never alter the stored template;
            // an unknown sqlId yields null, which is returned as is.
            StringBuilder sql = selectSql.getSql(sqlId);
            if(sql != null){
               //将配置文件中<selectCol>标签体拼装成sql中的select部分  
               if(selectColIds != null && selectColIds.length> 0){
                   // Select columns are joined by commas in the requested order, using each id's
                   // selectCol text.
                   int index = sql.indexOf(SELECTCOL);
                   Pattern p = Pattern.compile("(?i)group\\s{1,}by");
                   Matcher m = p.matcher(sql);
                   // Position of the first 'group by', found once before any replacement;
                   // $selectCol$ tokens after it get the alias-free column list instead of the
                   // full select list.
                   int groupByIndex = m.find() ? m.start() : -1;
                   StringBuilder sbSelectCol = new StringBuilder();
                   for(int i = 0; i < selectColIds.length; i++){
                       if(i != 0){
                           sbSelectCol.append(',');
                       }
                       sbSelectCol.append(selectSql.getSelectCol(selectColIds[i]));
                   }
                   String groupByCol = BLANK;
                   if(groupByIndex != -1){
                       // Strips each ' as alias' along with the comma or whitespace after it,
                       // leaving bare expressions for grouping. For example, 't.x as c1 ,t.y as c2
                       // ' becomes 't.x,t.y,', and the trailing comma (char 44) is cut below to
                       // give 't.x,t.y'.
                       groupByCol = Pattern.compile("(?i)\\s{1,}as\\s{1,}[a-zA-Z0-9]{1,}[,|\\s]{1,}").matcher(new String(sbSelectCol)).replaceAll(",").trim();
                       if(groupByCol.lastIndexOf(44) == groupByCol.length() - 1){
                            groupByCol = groupByCol.substring(0,groupByCol.length() -1);
                       }
                   }
                   int selectColKeyLen = SELECTCOL.length();
                   // Replaces every $selectCol$ occurrence, searching again after each edit
                   // because lengths change.
                   while(index != -1){
                       if(groupByIndex != -1 && index > groupByIndex){
                            sql.replace(index, index + selectColKeyLen, groupByCol);
                       }else{
                            sql.replace(index, index + selectColKeyLen, sbSelectCol.toString());
                       }
                       index = sql.indexOf(SELECTCOL);
                   }
               }
               //将配置文件中<where>标签体拼装成sql中的where部分
               int index = sql.indexOf(WHERE);
               // Each '$where' token is read as '$where', one separator character, ids split on
               // '|', and a closing '$'. For example, '$where a|b$' is eleven characters; if
               // params has a non-null value only for b, the token becomes the where fragment with
               // id b.
               while (index != -1) {
                    int endIndex = sql.indexOf("$", (index + WHERE.length()));
                    if (endIndex == -1) {
                        // Without a closing '$', the ids run to the end of the SQL.
                        endIndex = sql.length();
                    }
                    String wCnd = sql.substring(index + WHERE.length() + 1, endIndex).trim();
                    String[] wCnds = wCnd.split("\\|");
                    StringBuilder whereCnd = new StringBuilder();
                    for (String whereKey : wCnds) {
                        // A fragment is included only when params has a non-null value for the
                        // same id; fragments are appended in the listed order with nothing added
                        // between them.
                        if (params != null && params.get(whereKey) != null) {
                            whereCnd.append(selectSql.where.get(whereKey));
                        }
                    }
                    // The removal length is the token length plus the separator and the closing
                    // '$', so the ids must have no surrounding whitespace that trim would drop.
                    sql.replace(index, index + WHERE.length() + wCnd.length() + 2, whereCnd.toString());
                    index = sql.indexOf(WHERE);
               }
               //将配置文件中<orderBy>标签体拼装成sql中的orderBy部分
               index = sql.indexOf(ORDERBY);
               // Only the first $orderBy$ is replaced.
               if (index != -1) {
                    StringBuilder orderBy = new StringBuilder();
                    if (orderBys != null && orderBys.length > 0) {
                    	Pattern pattern = Pattern.compile("(?i)\\s{1,}as\\s{1,}[a-zA-Z0-9]{1,}[,|\\s]{1,}");
                        //orderBys表示传递过来的字段顺序可以是列名也可以是列id
                        for (int i = 0; i < orderBys.length; i++) {
                            if (orderBys[i] == null) {
                                continue;
                            }
                            // The first word is tried as a selectCol id; a second word is kept
                            // only if it is asc or desc.
                            String[] orderBySplit = orderBys[i].split(" ");
                            String colTitle = selectSql.getSelectCol(orderBySplit[0]);
                            // If the first word is not an id, the entry is used as written when it
                            // passes ORDER_BY_COLUMN; otherwise it is logged and skipped.
                            if (Strings.isBlank(colTitle)) {
                                String rawOrderBy = orderBys[i].trim();
                                if (!ORDER_BY_COLUMN.matcher(rawOrderBy).matches()) {
                                    log.error("文化建设统计排序字段不合法：" + orderBys[i]);
                                    continue;
                                }
                                if (orderBy.length() > 0) {
                                    orderBy.append(',');
                                }
                                orderBy.append(rawOrderBy);
                            } else {
                            	// For an id, the select text minus ' as alias' is used, so
                            	// ordering is by the expression, not the alias.
                            	colTitle =  pattern.matcher(new String(colTitle)).replaceAll("").trim();
                                if (orderBy.length() > 0) {
                                    orderBy.append(',');
                                }
                                orderBy.append(colTitle);
                                if (orderBySplit.length > 1 && ORDER_BY_DIRECTION.matcher(orderBySplit[1]).matches()) {
                                    orderBy.append(" ").append(orderBySplit[1]);
                                }
                            }
                        }
                    }
                    sql.replace(index, index + ORDERBY.length(), orderBy.toString());
                }
                // An empty order list can leave ' order by ' directly before a comma. That run is
                // collapsed to ' order by ' so the template's next columns follow directly; only
                // the first such run is changed.
                Pattern p = Pattern.compile("(?i)\\s{1,}order\\s{1,}by\\s{1,},");
                Matcher m = p.matcher(sql);
                index = m.find() ? m.start() : -1;
                if (index != -1) {
                    sql.replace(index, m.end(), " order by ");
                }
                //解析配置文件中<version>标签体拼装成sql
                for (String vKey : versionMap.keySet()) {
                    String versionKey = new StringBuilder(SYMBOL$).append(vKey).toString();
                    String tempVersionKey = new StringBuilder(versionKey).append("|").toString();
                    index = sql.indexOf(tempVersionKey);
                    while (index != -1) {
                        int endIndex = sql.indexOf("$", (index + tempVersionKey.length()));
                        if (endIndex == -1) {
                            endIndex = sql.length();
                        }

                        // For '$prop|t.x$' this is 'prop|t.x'. The column after '|' is passed to
                        // getVersion, and the whole token, both dollars included, is replaced.
                        String versionCnd = sql.substring(index + 1, endIndex).trim();
                        String[] versionCnds = versionCnd.split("\\|");
                        Version version = versionMap.get(vKey);
                        String column = versionCnds.length > 1 ? versionCnds[1] : BLANK;
                        sql.replace(index, index + versionCnd.length() + 2, version.getVersion(column));
                        index = sql.indexOf(tempVersionKey);
                    }
                    tempVersionKey = new StringBuilder(versionKey).append(SYMBOL$).toString();
                    index = sql.indexOf(versionKey);
                    // The plain form is replaced by the snippet unchanged, covering the length of
                    // '$prop$'.
                    while (index != -1) {
                        int endIndex = sql.indexOf("$", (index + tempVersionKey.length()));
                        if (endIndex == -1) {
                            endIndex = sql.length();
                        }
                        Version version = versionMap.get(vKey);
                        sql.replace(index, index + tempVersionKey.length(), version.getVersion());
                        index = sql.indexOf(tempVersionKey);
                    }
                }
                return sql;
            }else{
                return sql;
            }
        }
        
        //获取不同数据版本语句，可拓展其他数据库
        private String getDBVersion(){
            // Normalises the cached database name by removing spaces and lowercasing. Names
            // containing one of the four known markers map to that short name; any other name is
            // returned normalised as is.
            String dbversion = AppContext.getCache("DATABASE_NAME").toString().replace(" ", "").trim().toLowerCase();
            if(dbversion.indexOf("sqlserver")!=-1){
                dbversion = "sqlserver";
            }else if(dbversion.indexOf("oracle")!=-1){
                dbversion = "oracle";
            }else if(dbversion.indexOf("postgresql")!=-1){
                dbversion = "postgres";
            }else if(dbversion.indexOf("dmdbms")!=-1){
                dbversion = "dmdbms";
            }
            return dbversion;
        }
        
        //解析配置xml
        private void parseXml(){
            // The file is resolved under the configuration home; if it is missing, nothing is
            // parsed and later lookups find empty maps.
            File xmlFile = new File(AppContext.getCfgHome(), xmlFileName);
            if (xmlFile.exists() && !this.isInit) {
                try {
                    // dbVersion must be known before initVersion, since it names the child element
                    // read from each <version>.
                    if (BLANK.equals(dbVersion)) {
                        dbVersion = this.getDBVersion();
                    }
                    SAXReader reader = new SAXReader();
                    // 禁止解析外部实体
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document document = reader.read(xmlFile);
                    Element stc = document.getRootElement();
                    initVersion(stc);
                    initSelectSql(stc);
                    // Set only after both maps are filled; a parse error is logged and leaves the
                    // flag false.
                    this.isInit = true;
                    log.debug("文化建设统计配置文件解析完毕");
                } catch (DocumentException | SAXException e) {
                   log.error("文化建设统计",e);
                }
            }else{
                  log.error("文化建设统计配置文件未找到!"+xmlFile.getAbsolutePath());
            }
        }
        
        //初始化配置文件元素
        private Map<String,Version> initVersion(Element parent){
            // Each <version> gives one entry keyed by its property attribute: the text of the
            // child named after dbVersion, or else of <default>. An element with neither, or with
            // empty text, adds nothing, and a repeated property replaces the earlier one.
            Iterator<Element> iterator = parent.elementIterator("version");
            while (iterator.hasNext()) {
			    Element version = iterator.next();
                Attribute property = version.attribute("property");
                Attribute column = version.attribute("column");
                String versionValue = BLANK;
                Iterator<Element> dbVersionIterator = version.elementIterator(dbVersion);
                if(dbVersionIterator.hasNext()){
                    Element dbVerson = dbVersionIterator.next();
                    versionValue = dbVerson.getText();
                }
                if(BLANK.equals(versionValue)){
                    Iterator<Element> defaultIterator = version.elementIterator("default");
                    if(defaultIterator.hasNext()){
                         Element dbVerson = defaultIterator.next();
                         versionValue = dbVerson.getText();
                    }
                }
                if(!BLANK.equals(versionValue)){
                    versionMap.put(property.getValue(),new Version(property.getValue(),column.getValue(),versionValue));
                }
		    }
            return versionMap;
        }
        
        //初始化配置文件元素
        private Map<String,SelectSql> initSelectSql(Element parent){
            // Each <select> becomes a SelectSql keyed by its mode, holding its selectCol, where,
            // orderBy and sql children by their id attributes; repeated ids or modes replace
            // earlier ones.
            Iterator<Element> iterator = parent.elementIterator("select");
            while (iterator.hasNext()) {
                SelectSql selectSql = new SelectSql();
                Element select = iterator.next();
                Attribute mode = select.attribute("mode");
                selectSql.setMode(mode.getValue());
                Iterator<Element> selectColIterator = select.elementIterator("selectCol");
                while(selectColIterator.hasNext()){
                    Element selectCol = selectColIterator.next();
                    String id  = selectCol.attribute("id").getValue();
                    String selectColValue = selectCol.getText();
                    selectSql.addSelectCol(id, selectColValue);
                }
                Iterator<Element> whereIterator = select.elementIterator("where");
                while(whereIterator.hasNext()){
                    Element where = whereIterator.next();
                    String id  = where.attribute("id").getValue();
                    selectSql.addWhere(id, where.getText());
                }
                Iterator<Element> orderByIterator = select.elementIterator("orderBy");
                while(orderByIterator.hasNext()){
                    Element orderBy = orderByIterator.next();
                    String id  = orderBy.attribute("id").getValue();
                    selectSql.addOrderBy(id, orderBy.getText());
                }
                Iterator<Element> sqlIterator = select.elementIterator("sql");
                while(sqlIterator.hasNext()){
                    Element sql = sqlIterator.next();
                    String id  = sql.attribute("id").getValue();
                    String sqlText = sql.getText();
                    selectSql.addSql(id, sqlText);
                }
                selectSqlMap.put(mode.getValue(), selectSql);
            }
            return selectSqlMap;
        }
        
        /**
         * Database-specific snippet for one property; columnName is the placeholder name inside
         * value.
         */
        class Version{
            
            private String property;
            
            private String columnName;
            
            private String value;
            
            public Version(String property, String columnName, String value){
                this.property = property;
                this.columnName = columnName;
                this.value = value;
            }
            
            /**
             * A blank column returns the snippet as is; otherwise every '$columnName$' in it is
             * replaced by column. For example, value 'f($c$)' with columnName 'c' and column 't.x'
             * gives 'f(t.x)'.
             */
            public String getVersion(String column){
                if(BLANK.equals(column)){
                    return new String(value);
                }else{
                   return new String(value).replaceAll("\\$" + columnName + "\\$",column);
                }
            }
            
            public String getVersion(){
               return getVersion(BLANK);
            }
            
            @Override
            public String toString() {
                return "Version [property=" + property + ", column=" + columnName + ", value="
                        + value + "]\n";
            }
        }
        
        /**
         * Fragments of one <select> element: select columns, where conditions, order-by texts and
         * SQL templates, each keyed by id.
         */
        class SelectSql{
            
            private String mode;
            
            private Map<String,String> selectCol;
            
            private Map<String,StringBuilder> sqlMap;
            
            private Map<String,String> where;
            
            private Map<String,String> orderBy;
            
            public SelectSql(){
                selectCol = new HashMap<>();
                sqlMap = new HashMap<>();
                where = new HashMap<>();
                orderBy = new HashMap<>();
            }
            
            public void setMode(String mode){
                this.mode = mode;
            }
            
            public void addSql(String id, String sql){
                this.sqlMap.put(id, new StringBuilder(sql));
            }
            
            public void addSelectCol(String id, String value){
                this.selectCol.put(id, value);
            }
            
            public void addWhere(String id, String value){
                this.where.put(id, value);
            }
            
            public void addOrderBy(String id, String value){
                this.orderBy.put(id, value);
            }
            
           public String getSelectCol(String id){
                return this.selectCol.get(id);
           }
           
           /**
            * Returns a copy so callers can edit it in place without changing the stored template;
            * returns null for an unknown id.
            */
           public StringBuilder getSql(String id){
                StringBuilder stored = sqlMap.get(id);
                return stored == null ? null : new StringBuilder(stored);
           }
            
           public Map<String,String> getWhere(){
                return this.where;
           }
           
           public String getOrderBy(String id){
                return this.orderBy.get(id);
           }

            public String getMode() {
                return mode;
            }
        }
        
    }
    
}
