/*
 * Calls a stored procedure through JDBC. It builds the call text with one placeholder per in and
 * out entry, binds the inputs as strings, and registers the outputs as VARCHAR. Any returned
 * result set becomes rows under form, and the out values are stored by name in the document
 * parameters. A failure is rethrown as a DeeException, and the connection and statement are closed
 * in every case.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.exception.adapterEnum.ProcedureProcessorEnum;
import com.rentedex.v3x.dee.resource.DbDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 调用存储过程。in：参数位置->值；out：参数位置->输出参数名。
 * 返回的文档在form下每行结果集一个row；输出参数以名称->值放入参数proceduresOutParms。
 */
public class ProcedureUtil {

	public static Document exeProcedure(DbDataSource dataSource, String procedureName,
			Map<Integer, String> in, Map<Integer, String> out) throws Exception {
		// Placeholders are counted, not placed by key, so the keys of both maps together must
		// cover 1 to count. For example, in {1,2} and out {3} give {call p(?,?,?)}.
		int count = in.size() + out.size();
		StringBuilder call = new StringBuilder("{call ").append(procedureName).append("(");
		for (int i = 0; i < count; i++) {
			call.append(i == 0 ? "?" : ",?");
		}
		call.append(")}");
		// The connection is taken before the try, so a failure to connect propagates as it was
		// thrown rather than as a DeeException.
		Connection conn = dataSource.getConnection();
		CallableStatement stmt = null;
		try {
			stmt = conn.prepareCall(call.toString());
			for (Map.Entry<Integer, String> e : in.entrySet()) {
				stmt.setString(e.getKey(), e.getValue());
			}
			for (Integer position : out.keySet()) {
				stmt.registerOutParameter(position, Types.VARCHAR);
			}
			Document doc = TransformFactory.getInstance().newDocument("root");
			Document.Element form = doc.getRootElement().addChild("form");
			// The result set is read only when execute reports one; otherwise form stays empty.
			if (stmt.execute()) {
				ResultSet rs = stmt.getResultSet();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Document.Element row = form.addChild("row");
					for (int i = 1; i <= md.getColumnCount(); i++) {
						// Each column becomes a child named by its column label and holding the
						// raw column value.
						row.addChild(md.getColumnLabel(i)).setValue(rs.getObject(i));
					}
				}
				rs.close();
			}
			Map<String, Object> outParams = new LinkedHashMap<String, Object>();
			for (Map.Entry<Integer, String> e : out.entrySet()) {
				outParams.put(e.getValue(), stmt.getString(e.getKey()));
			}
			doc.getContext().getParameters().add("proceduresOutParms", outParams);
			return doc;
		} catch (Exception e) {
			// This call always throws, so the return null after it is never reached. The message
			// includes the procedure name.
			DeeExceptionUtils.throwDeeException(ProcedureProcessorEnum.call_procedure_error, e,
					"存储过程:%s", procedureName);
			return null;
		} finally {
			JdbcUtils.close(conn, stmt);
		}
	}
}
