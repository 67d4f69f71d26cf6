/*
 * Turns one table element of a Document into one parameterised UPDATE and one INSERT statement,
 * plus one parameter set per row. generateSql looks up the key columns in the table-to-key mapping
 * and applies the subclass hooks handTableName, handKeys and handField. It then walks the rows:
 * the SQL text comes from the first usable row only, while every usable row gets its own
 * ParamInfo. The SQL builders and the parameter builders both keep key columns out of SET under
 * the same column-count rule. Both also leave values accepted by JdbcUtils.isSeq out of the
 * parameter lists, because those values are written into the SQL text itself.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.exception.adapterEnum.JdbcWriterEnum;
import com.rentedex.v3x.dee.resource.DbDataSource;
import com.rentedex.v3x.dee.util.DeeExceptionUtils;
import com.rentedex.v3x.dee.util.JdbcUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractDataBaseOp implements DatabaseOp {
    private static final Log log = LogFactory.getLog(AbstractDataBaseOp.class);
    
    /**
     * Returns null, after a warning log, when the table has no rows; a missing key mapping is
     * passed to throwDeeException instead.
     */
    @Override
    public SqlResult generateSql(Document.Element tableElement,
                                 Map<String, String> targetIds,
                                 DbDataSource dataSource,
                                 TransformContext ctx) throws TransformException {
        /** 处理表名 */
        String tableName = tableElement.getName();
        // The lookup uses the raw element name, before handTableName runs, so the mapping keys
        // must match the table name as it is written in the document.
        String[] idArray = getIdsByTableName(targetIds, tableName,ctx);
        if (idArray == null) {
            DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_id_is_null,
            		"通过表名 %s 未查找到主键,请检查配置！", tableName);
        }
        SqlResult result = new SqlResult();
        List<ParamInfo> params = new ArrayList<ParamInfo>();
        String updateSql = "";
        String insertSql = "";
        List<Document.Element> rows = tableElement.getChildren();
        // An empty table is not an error here: it is only logged, and the caller receives null
        // rather than a SqlResult.
        if (rows == null || rows.size() == 0) {
            DeeException e=DeeExceptionUtils.createBaseDeeException(JdbcWriterEnum.jdbc_row_is_null,
            		"来源document中 节点 %s 下未查找到数据！", tableName);
            log.warn(e);
            return null;
        }
        // Quoting is applied after the key lookup; with DmOp, the key names in idArray carry
        // quotes from this point on.
        tableName = handTableName(tableName);
        idArray = handKeys(idArray);
        for (Document.Element rowElement : tableElement.getChildren()) {
            // Rows named "nullrow" add neither SQL nor parameters.
            if ("nullrow".equals(rowElement.getName())) {
                continue;
            }
            // The SQL text is built once, from the first row that is not "nullrow". Later rows
            // only supply values, so every row must have the same columns, in the same order, as
            // that row, or its values will not line up with the placeholders.
            if (!"".equals(updateSql)) {
            } else {
                updateSql = createUpdateSql(tableName, idArray, rowElement);
            }
            if (!"".equals(insertSql)) {
            } else {
                insertSql = createInsertSql(tableName, rowElement);
            }
            // Each usable row gets one ParamInfo, added in document order.
            ParamInfo p = new ParamInfo();
            createUpdateParam(tableName, idArray, rowElement, p);
            createinsertParam(tableName, rowElement, p);
            params.add(p);
        }
        result.setInsertSql(insertSql);
        result.setUpdateSql(updateSql);
        result.setParams(params);
        return result;
    }
    
    /**
     * Collects update values in placeholder order: first the SET columns in row order, then one
     * value per key, in key order, for the WHERE clause. A key column is left out of SET only when
     * the row has more columns than there are keys. For example, keys {id} with columns {id,name}
     * give [name, id], but a row holding only {id} gives [id, id], matching "set id=? where id=?".
     * Values accepted by isSeq are skipped.
     */
    protected void createUpdateParam(String tableName, String[] idArray, Document.Element rowElement,
                                     ParamInfo p) throws TransformException {
        List<Document.Element> columns = rowElement.getChildren();
        List<Object> params = new ArrayList<Object>();
        int colsNum = columns != null ? columns.size() : 0;
        for (Document.Element column : columns) {
            String name = column.getName();
            boolean isContain = false;
            if (name != null) {
                for (String idName1 : idArray) {
                    if (name.equalsIgnoreCase(idName1) && colsNum > idArray.length) {
                        isContain = true;
                    }
                }
            }
            if (!isContain) {
                Object columnValue = column.getValue();
                if (!(columnValue != null && JdbcUtils.isSeq(columnValue.toString()))) {
                    params.add(columnValue);
                }
            }
        }
        StringBuilder b = new StringBuilder();
        // A key that is missing from the row adds a null parameter and the text "null" to the id
        // string.
        for (String name : idArray) {
            Document.Element column = getChildByName(rowElement, name);
            Object idValue = null;
            if (column != null) {
                idValue = column.getValue();
            }
            params.add(idValue);
            b.append(idValue).append(",");
        }
        // Drops the trailing comma, so keys {id, code} with values 7 and A give the id "7,A".
        b = b.delete(b.length() - 1, b.length());
        p.setId(b.toString());
        p.setUpdateParams(params);
    }
    
    /**
     * Insert values are every column in row order, keys included, except values that isSeq
     * accepts; createInsertSql writes those into the SQL text instead of a placeholder.
     */
    protected void createinsertParam(String tableName, Document.Element rowElement, ParamInfo p)
            throws TransformException {
        List<Document.Element> columns = rowElement.getChildren();
        List<Object> params = new ArrayList<Object>();
        for (Document.Element column : columns) {
            Object columnValue = column.getValue();
            if (!(columnValue != null && JdbcUtils.isSeq(columnValue.toString()))) {
                params.add(columnValue);
            }
        }
        p.setInsertParams(params);
    }
    
    /**
     * Builds "update T set a=?,b=?" and writes isSeq values as literal text, then adds a WHERE
     * clause with one "key=?" per key, joined by " and ". Column names pass through handField
     * before the key comparison. Returns an empty string when no column ends up in SET.
     */
    protected String createUpdateSql(String tableName, String[] idArray, Document.Element rowElement)
            throws TransformException {
        List<Document.Element> columns = rowElement.getChildren();
        String sql = "";
        String initSql = "update " + tableName + " set ";
        StringBuilder updateSql = new StringBuilder(initSql);
        int colsNum = columns != null ? columns.size() : 0;
        for (Document.Element column : columns) {
            String name = column.getName();
            name = handField(name);
            boolean isContain = false;
            if (name != null) {
                for (String idName1 : idArray) {
                    if (name.equalsIgnoreCase(idName1) && colsNum > idArray.length) {
                        isContain = true;
                    }
                }
            }
            if (!isContain) {
                Object columnValue = column.getValue();
                if (columnValue != null && JdbcUtils.isSeq(columnValue.toString())) {
                    updateSql.append(name).append("=").append(columnValue).append(",");
                } else {
                    updateSql.append(name).append("=?,");
                }
            }
        }
        // Goes on only if at least one SET item was appended after initSql.
        if (updateSql.length() > 1 && !initSql.equals(updateSql.toString())) {
            StringBuilder sWhere = new StringBuilder(" where ");
            for (String name : idArray) {
                sWhere.append(handField(name)).append("=?");
                sWhere.append(" and ");
            }
            int len = sWhere.length();
            if (idArray.length > 0) {
                // Removes the last " and" but keeps its trailing space: for keys {id, code}, "
                // where id=? and code=? and " becomes " where id=? and code=? ".
                sWhere.delete(len - 5, len - 1);
            }
            // The substring drops the trailing comma of the SET list.
            sql = updateSql.substring(0, updateSql.length() - 1) + sWhere;
        }
        return sql;
    }
    
    /**
     * Builds "insert into T(a,b) values (?,?)" from every column of the row; with no columns, the
     * result is just "insert into T", with no column or value list.
     */
    protected String createInsertSql(String tableName, Document.Element rowElement)
            throws TransformException {
        List<Document.Element> columns = rowElement.getChildren();
        StringBuilder fields = new StringBuilder();
        StringBuilder values = new StringBuilder();
        StringBuilder sql = new StringBuilder("insert into " + tableName);
        for (Document.Element column : columns) {
            fields.append(handField(column.getName())).append(",");
            Object columnValue = column.getValue();
            if (columnValue != null && JdbcUtils.isSeq(columnValue.toString())) {
                values.append(columnValue).append(",");
            } else {
                values.append("?,");
            }
            
        }
        if (fields.length() > 1 && values.length() > 1) {
            sql.append("(").append(fields.substring(0, fields.length() - 1)).append(") values ");
            sql.append("(").append(values.substring(0, values.length() - 1)).append(")");
        }
        return sql.toString();
    }
    
    /**
     * Splits the comma-separated key list configured for the table, so "id, code" gives ["id",
     * "code"]. A null map is passed to throwDeeException. A blank entry, or a list with no tokens,
     * gives null, never an empty array. Text containing "${" is first resolved through the context
     * parameters, but only when ctx is not null.
     */
    protected String[] getIdsByTableName(Map<String, String> targetIds, String tableName, TransformContext ctx)
            throws TransformException {
        List<String> list = new ArrayList<String>();
        if (targetIds != null) {
            String idName = targetIds.get(tableName);
            if (StringUtils.isBlank(idName)) {
                return null;
            }
            if(ctx!=null && idName.indexOf("${")!=-1){
	            idName = ctx.getParameters().evalString(idName);
            }
            // The commons-lang split drops empty tokens, so "id,,code" also gives two names.
            for (String tmp : StringUtils.split(idName, ",")) {
                list.add(StringUtils.trim(tmp));
            }
        } else {
            DeeExceptionUtils.throwDeeException(JdbcWriterEnum.jdbc_table_id_mapping_is_null);
        }
        return list.size() == 0 ? null : list.toArray(new String[list.size()]);
    }
    
    /**
     * Returns the first child whose name equals fieldName, ignoring case, or null when none
     * matches or either argument is null.
     */
    protected Document.Element getChildByName(Document.Element parent, String fieldName)
            throws TransformException {
        if (parent != null && fieldName != null) {
            for (Document.Element tmpElement : parent.getChildren()) {
                if (tmpElement != null && fieldName.equalsIgnoreCase(tmpElement.getName())) {
                    return tmpElement;
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Subclass hooks that rewrite the table name, the key names and each column name, for example
     * by quoting them.
     */
    protected abstract String handTableName(String tableName);
    
    protected abstract String[] handKeys(String[] idArray);
    
    protected abstract String handField(String name);
    
}
