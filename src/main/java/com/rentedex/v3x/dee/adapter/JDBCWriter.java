/*
 * Writes the tables of a Document to a database over the connection supplied by JDBCAdapter.
 * execute walks each table element under the root and asks getSqls to turn its rows into update or
 * insert statements grouped by identical SQL text. It then binds each row's parameters into one
 * batch per statement. A row becomes an update when targetIds names key columns for its table and
 * a LazyJDBCDataLoader finds a matching row. All tables go into one transaction, committed at the
 * end or rolled back on any error.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Document.Element;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.Writer;
import com.rentedex.v3x.dee.util.JdbcUtils;
import com.rentedex.v3x.dee.util.LazyJDBCDataLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JDBCWriter extends JDBCAdapter implements Writer {

    private static final Log log = LogFactory.getLog(JDBCWriter.class);
    /**
     * Maps a table name to its key column names, comma separated for a composite key; tables
     * without an entry are written as inserts only.
     */
    private Map<String, String> targetIds;

    public Document execute(final Document output) throws TransformException {
        if (output == null) {
            return null;
        }

        final List<Object> batchParameters = new ArrayList<Object>();
        PreparedStatement stmt = null;
        Connection connection = null;
        try {
            connection = getConnection();
            // Auto-commit is off so every batch below joins one transaction that is committed only
            // after all tables succeed.
            connection.setAutoCommit(false);

            final List<Element> eleList = output.getRootElement().getChildren();
            for (Element table : eleList) {   //对一个数据文档中的表循环
                MultiValueMap map = getSqls(table, output);  //把一个表中所有的待修改或新增的记录合并到一条SQL语句中
                // Each key is a distinct SQL string; rows with the same column layout share it, so
                // one prepared statement serves them all.
                for (Object key : map.keySet()) {
                    final String sql = key.toString();  //抽出一条SQL语句
                    stmt = connection.prepareStatement(sql);  //prepare SQL
                    Collection<List> values = map.getCollection(key); //获取数据参数
                    log.debug(sql);
                    log.debug(values);
                    for (List params : values) {
                        // Parameters are bound from 1 in the order getSqls added them: for an
                        // update, the non-key values first, then the key values for the where
                        // clause.
                        int i = 1;
                        for (Object o : params) {
                            stmt.setObject(i++, o);
                        }
                        stmt.addBatch();
                    }
                    stmt.executeBatch();  //同一个表中的SQL集中提交
                    // Nulling stmt keeps the finally block from closing it twice; it is non-null
                    // there only when an error struck mid-statement.
                    stmt.close();
                    stmt = null;
                }
            }

            connection.commit();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Nothing has been committed yet, so the rollback also undoes batches of earlier
            // tables; the original exception is logged before being wrapped.
            JdbcUtils.rollback(connection);
            throw new TransformException("ExecuteBatch in JDBCWriter Exception e ：" + e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                log.error(e.getMessage(), e);
                throw new TransformException("Close Connection in JDBCWriter Exception e ：" + e);
            }
        }
        return output;
    }

    /**
     * 根据规则生成所有相关的Update或Insert SQL。该方法假设表的记录的唯一性仅是由主键字段唯一确定的，
     * 同时每个表仅支持一个唯一主键。
     *
     * @param element 表的内容
     * @param output  存放上下文的文档
     * @return SQL语句
     */
    private MultiValueMap getSqls(final Element element, final Document output) throws TransformException {
        StringBuffer updateSqlBuffer = new StringBuffer(100);

        String tableName = element.getName();
        String idName = getIdByTableName(tableName);//获得表的主键字段名
        boolean isNew = false;
        String[] idNameArray = new String[0];
        LazyJDBCDataLoader loader = null;
        Set<String> idSet = null;

        if (output.getContext() != null) {
            // The configured key names pass through the context parameters' evalString before use.
            idName = output.getContext().getParameters().evalString(idName);
            //如果主键的值为空则为新增的数据
        }

        if (idName == null || idName.trim().isEmpty()) {
            isNew = true;
        } else {
            // "A,B" yields the key columns A and B; the parts are not trimmed.
            idNameArray = idName.split(",");//如果主键包含多个字段，则用逗号分开
            idSet = new HashSet<String>();
            for (String column : idNameArray) {
                idSet.add(column);
            }
            loader = buildDataLoader(tableName, idNameArray);
        }
        List<Element> rowsElements = element.getChildren();  //获取表的记录
        MultiValueMap sqls = new MultiValueMap();
        Object columnValue = null;
        StringBuffer insertFieldsStrBuffer = null;
        StringBuffer insertValuesStrBuffer = null;
        StringBuffer insertStrBuffer = null;
        for (Element row : rowsElements) {
            if ("nullrow".equals(row.getName())) {
                continue;
            }
            List<Element> columns = row.getChildren();
            List<Object> idValues = new ArrayList<Object>();
            for (String name : idNameArray) {//loop的作用是组织idValues的值
                Element column = row.getChild(name);
                if (column == null) {
                    // Every key column must be present in each row; one missing column aborts the
                    // whole write.
                    throw new TransformException("数据错误：" + tableName + "表的主键字段" + name + "没有设置值。");
                } else {
                    // A key value that is a sequence expression means the database assigns the
                    // key, so the row becomes an insert and key collection stops.
                    if (column.getValue() != null && isSeq(column.getValue().toString())) {
                        isNew = true;
                        break;
                    } else {
                        idValues.add(column.getValue());
                    }
                }


            }

            if (!isNew && loader != null) {
                //通过懒加载数据加载器获取表中已存在的ID字段，如果为null为新增否则修改表中已存的数据
                isNew = loader.getValue(idValues) == null;
            }
            List<Object> params;
            if (!isNew) {//修改
                params = new ArrayList<Object>();
                String initSql = " update " + tableName + " set ";
                updateSqlBuffer = new StringBuffer(initSql);
                for (Element column : columns) {
                    String name = column.getName();
                    if(idSet!=null && idSet.contains(name)){
                        continue;//对修改时忽略主键字段
                    }
                    columnValue = column.getValue();   //获取字段的值
                    //如果SQL语句中含有Oracle sequence的用法，
                    // 如 test_sp.nextval 或 test_sp.currval，值不作为参数
                    //否则将值作为参数添加到参数列表中
                    if (columnValue != null && isSeq(columnValue.toString())) {
                        // The sequence expression goes into the SQL text instead of being bound,
                        // so it becomes part of the grouping key.
                        updateSqlBuffer.append(name).append("=" + columnValue + ",");
                    } else {
                        updateSqlBuffer.append(name).append("=?,");
                        params.add(columnValue);
                    }
                }
                // A statement is emitted only if a non-key column was appended; a row holding only
                // key columns produces no update.
                if (updateSqlBuffer.length() > 1 && !initSql.equals(updateSqlBuffer.toString())) {
                    final StringBuffer sWhere = new StringBuffer(" where ");
                    for (String name : idNameArray) {//loop的作用是where子句的值
                        Element column = row.getChild(name);
                        final Object id = column.getValue();
                        sWhere.append(name).append("=?");
                        sWhere.append(" and ");
                        params.add(id);
                    }
                    int len = sWhere.length();
                    if(idNameArray.length > 0 ){
                        sWhere.delete(len - 5, len - 1);//去掉多余的" and "子句
                    }
                    // Example: table T, key ID, columns ID and NAME give " update T set NAME=?
                    // where ID=? " with params [NAME value, ID value]; the delete removes " and"
                    // but leaves a trailing space.
                    String sql = updateSqlBuffer.substring(0, updateSqlBuffer.length() - 1) + sWhere;
                    sqls.put(sql, params);//把参数和SQL添加到map中
                }
            } else {//新增
                params = new ArrayList<Object>();
                insertFieldsStrBuffer = new StringBuffer();
                insertValuesStrBuffer = new StringBuffer();
                insertStrBuffer = new StringBuffer(" insert into " + tableName);
                for (Element column : columns) {
                    columnValue = column.getValue();  //获取字段的值
                    insertFieldsStrBuffer.append(column.getName() + ",");
                    // As in updates, a sequence expression is placed in the values clause as text
                    // while other values become ? placeholders.
                    if (columnValue != null && isSeq(columnValue.toString())) {
                        insertValuesStrBuffer.append(columnValue + ",");
                    } else {
                        insertValuesStrBuffer.append("?,");
                        params.add(columnValue);
                    }
                }
                if (insertFieldsStrBuffer.length() > 1 && insertValuesStrBuffer.length() > 1) {
                    // Example: if isSeq accepts test_sp.nextval, columns ID=test_sp.nextval and
                    // NAME give " insert into T(ID,NAME) values (test_sp.nextval,?)" with params
                    // [NAME value].
                    insertStrBuffer.append("(" + insertFieldsStrBuffer.substring(0, insertFieldsStrBuffer.length() - 1) + ") values ");
                    insertStrBuffer.append("(" + insertValuesStrBuffer.substring(0, insertValuesStrBuffer.length() - 1) + ")");
                }
                sqls.put(insertStrBuffer.toString(), params);
            }
            // 没有主键的表每条记录都是新增
            isNew = idSet == null;
        }
        return sqls;
    }

    /**
     * 根据主键字段构建JDBC数据加载器
     * @param tableName 表名
     * @param idNameArray 主键字段列表
     * @return LazyJDBCDataLoader
     */
    private LazyJDBCDataLoader buildDataLoader(final String tableName, final String[] idNameArray) {
        // For keys A and B the query is "select * from T where A=? and B=? and  1=1 ", whose
        // placeholders line up with the key values getSqls collects per row.
        final StringBuffer sql = new StringBuffer("select * from ");

        sql.append(tableName);
        sql.append(" where ");
        for (String column : idNameArray) {
            sql.append(column).append("=? and ");
        }
        sql.append(" 1=1 ");     //避免最后一个and 造成的SQL语法错误

        final LazyJDBCDataLoader loader =
                new LazyJDBCDataLoader(getDataSource(), sql.toString());
        return loader;
    }

    /**
     * 判断该字段的值是否为Oracle的序列
     *
     * @param cValue 字段的值
     * @return 如果是序列返回true，否则返回false
     **/
    private boolean isSeq(final String cValue) {
        boolean retFlag = false;
        // A true result makes a value part of the SQL text rather than a bound parameter.
        if (JdbcUtils.isSeq(cValue)) {
            retFlag = true;
        }
        return retFlag;
    }

    /**
     * 根据表名获取主键名
     *
     * @param tableName 表名
     * @return 主键名
     */
    private String getIdByTableName(String tableName) {
        // With no map or no entry for the table, null is returned and getSqls treats every row as
        // new.
        if (targetIds == null) {
            return null;
        } else {
            return targetIds.get(tableName);
        }
    }

    public Map<String, String> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(Map<String, String> targetIds) {
        this.targetIds = targetIds;
    }
}
