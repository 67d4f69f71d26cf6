/*
 * Collects the ids of finished form-based summaries that come from the given templates and
 * finished within a date window. For each template id it finds the distinct form applications
 * used, resolves each application's main table through the form runtime, and joins col_summary
 * with that table to keep records with state '2' and finishedflag '1'. Ids from all templates are
 * appended into one array, and every JDBC resource plus the Hibernate session is released in the
 * finally block.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.common.dao.BaseHibernateDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

import www.seeyon.com.v3x.form.base.SeeyonForm_Runtime;
import www.seeyon.com.v3x.form.manager.define.data.SeeyonDataDefine;
import www.seeyon.com.v3x.form.manager.define.data.base.DataDefine;
import www.seeyon.com.v3x.form.manager.define.data.base.FormTable;
import www.seeyon.com.v3x.form.manager.inf.ISeeyonForm_Application;

public class FormFlowExporter extends BaseHibernateDao {

	private static final Log log = LogFactory
			.getLog(FormFlowExporter.class);

	public FormFlowExporter() {
		log.info("init " + FormFlowExporter.class.getName());
	}


	/**
	 * Dates are bound as strings and compared strictly, so a summary finishing exactly at either
	 * bound is excluded; an empty templateIds yields an empty array, and a repeated template id
	 * appends its ids again.
	 */
	public long[] queryFormColIdbyFormId(long[] templateIds, String beginDateTime, String endDateTime) throws OAInterfaceException {
		long[] summaryIds =new long[0];
		String tableName="";
		String tempTableName="";
		Connection conn = null;
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		Session session = super.getSession();
		try {
			conn = session.connection();
			int k=0;
			for(int i=0;i < templateIds.length;i++){
				String sql ="select distinct c.form_appid from col_summary c where c.templete_id=?";
				// Only the latest statement and result set are kept, so the previous iteration's
				// ones are closed before reassignment.
				if (rs != null) rs.close();
				if (ps != null) ps.close();
				ps=conn.prepareStatement(sql);
				ps.setString(1, String.valueOf(templateIds[i]));
				rs = ps.executeQuery();
				while(rs.next()){
					ISeeyonForm_Application afapp = SeeyonForm_Runtime.getInstance()
							.getAppManager().findById(Long.parseLong(rs.getString("form_appid")));
					SeeyonDataDefine seedade=(SeeyonDataDefine)afapp.getDataDefine();
					DataDefine define=seedade.getDataDefine();
					// 查找主表
					for(int x=0;x<define.getTableLst().size();x++){
						FormTable ftable=(FormTable)define.getTableLst().get(x);
						tempTableName=ftable.getName();
						// The first table whose name starts with formmain is taken as the main
						// table.
						if("formmain".equals(tempTableName.substring(0,8))){
							tableName =tempTableName;
							break;
						}
					}
					// The table name is concatenated into the SQL because a table identifier
					// cannot be a bind parameter.
					String sql1 = "select distinct c.id from col_summary c,"+tableName+" f where "
					+"c.form_recordid=f.id and c.form_appid=?"
					+" and c.body_type='FORM' and f.state='2' and f.finishedflag='1' and c.finish_date > ? and c.finish_date < ?";
					if (rs1 != null) rs1.close();
					if (ps1 != null) ps1.close();
					ps1=conn.prepareStatement(sql1);
					ps1.setString(1, rs.getString("form_appid"));
					ps1.setString(2, beginDateTime);
					ps1.setString(3, endDateTime);
					rs1 = ps1.executeQuery();
					while(rs1.next()){
						// The array grows by one slot per row, e.g. after three rows it has length
						// 3 and k is 3.
						summaryIds = Arrays.copyOf(summaryIds, k+1);
						summaryIds[k] = Long.parseLong(rs1.getString("id"));
						k++;
					}
	
				}
			}
			return summaryIds;
		} catch (Exception e) {
			log.error(e);
			// Any failure is logged and rethrown with code -1 and the cause's message.
			throw new OAInterfaceException(-1, e.getMessage());
		} finally {
			if (rs1 != null)
				try {
					rs1.close();
				} catch (Exception e) {
					log.error(e);
				}
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					log.error(e);
				}
			if (ps1 != null)
				try {
					ps1.close();
				} catch (Exception e) {
					log.error(e);
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
					log.error(e);
				}
			if (conn != null)
				try {
					conn.close();
				} catch (Exception e) {
					log.error(e);
				}
			super.releaseSession(session);
		}
	}
	
	

}
