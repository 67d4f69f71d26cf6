/*
 * Contract for turning one table element of a Document into a shared update and insert statement
 * with per-row parameters, using the table-to-key mapping and the context for placeholders;
 * AbstractDataBaseOp does not use dataSource.
 */
package com.rentedex.v3x.dee.adapter.database.addition.operation;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.util.Map;

public interface DatabaseOp {
    
    /**
     * 生成 SQL（更新和插入）。
     * 
     * @param tableElement 表信息
     * @param targetIds 表名与主键名的映射
     * @param ctx 用于解析主键名中的参数
     */
    SqlResult generateSql(Document.Element tableElement, Map<String, String> targetIds,
                          DbDataSource dataSource,TransformContext ctx) throws TransformException;
}
