/*
 * SQL Server 2000 query format that leaves the select text unpaged and hands paging to
 * queryDataByConcur instead.
 */
package com.rentedex.v3x.dee.adapter.database.jdbc.format;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.database.jdbc.Pager;

import java.sql.Connection;

public class SqlServer2000Format extends SqlServerFormat{

	@Override
	public String formatPageQuery(String selectSql, Pager pager ,boolean isInnerpolling)
			throws TransformException {
		return selectSql;
	}

	@Override
	public Document.Element queryData(String sql,Pager pager,String id, Connection conn,boolean isInnerpolling) throws TransformException {
		return this.queryDataByConcur(sql, pager, id,conn,isInnerpolling);
	}
	@Override
	public String getDataBaseType() {
		// This is the same name that SQLWildcardUtil maps to the SQL Server escaping dialect.
		return "server2000";
	}
}
