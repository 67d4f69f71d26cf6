/*
 * Finds the ids of finished form collaborations for a set of templates within a finish-date range,
 * using JDBC on the connection of the Hibernate session. For each template it reads the distinct
 * form app ids from col_summary. It then finds each form's master table, taking the CAP4 form
 * definition first and the CAP3 one otherwise. Next it joins col_summary to that table, keeping
 * rows with body_type 20, finishedflag 1 and finish_date in range. The matching ids are collected
 * as comma-separated text and parsed into a long array.
 */
package com.rentedex.v3x.services.flow.impl;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.oainterface.common.OAInterfaceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

/**
 * 根据时间范围查询的方法
 */
  public class QueryFormByDate extends BaseHibernateDao {
	private static final Log log = LogFactory.getLog(QueryFormByDate.class);

	/**
	 * A single instance created when the class loads and returned by getInstance; FlowServiceImpl
	 * instead obtains its copy from the queryFormByDate bean.
	 */
	private static final QueryFormByDate INSTANCE = new QueryFormByDate();

	
	
	public static final QueryFormByDate getInstance() {
		return INSTANCE;
	}

	/**
	 * 通过模板Id和时间范围来查询表单中的数据，同时判断流程是否结束
	 * @param templateIds 
	 * @param beginDateTime
	 * @param endDateTime
	 * @return SummaryId
	 */
	public long[] queryFormColIdbyFormId(long[] templateIds, Date beginDateTime, Date endDateTime) throws OAInterfaceException {
		FormApi4Cap3 formApi4Cap3 = (FormApi4Cap3) AppContext.getBean("formApi4Cap3");		
		FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4) AppContext.getBean("formApi4Cap4");
		long[] summaryIds = null;
		StringBuilder buffer = new StringBuilder();
		// A null template array returns null rather than an empty array.
		if(templateIds == null) return summaryIds;

		String tableName = "";
		String tempTableName = "";

		Connection conn = null;
		// prepare Statement
		PreparedStatement ps = null;
		PreparedStatement ps0 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		// 获得会话
		Session session = super.getSession();
		try {
			conn = session.connection();
			for (int i = 0; i < templateIds.length; i++) {
				String sql = "select distinct c.form_appid from col_summary c where c.templete_id='"+ templateIds[i] + "'";

				// The previous template's result set and statement are closed before new ones are
				// prepared, so only one of each is open at a time; the finally block closes
				// whatever remains.
				if (rs != null) rs.close();
				if (ps0 != null) ps0.close();
				ps0 = conn.prepareStatement(sql);
				rs = ps0.executeQuery();

	            while (rs.next()) {
	                String appid = rs.getString("form_appid");
	                // The CAP3 form is fetched for every app id but is only read when CAP4 returns
	                // no form.
	                FormBean form = formApi4Cap3.getForm(Long.parseLong(appid));
	                
	                
	                com.rentedex.cap4.form.bean.FormBean form4 = formApi4Cap4.getForm(Long.parseLong(appid), true);	
	                if(form4 != null){
	                	List<FormTableBean> tableList = form4.getTableList();
	                	for(FormTableBean formTableBean : tableList){
	                		// The first table typed "master" supplies the name that is joined as f
	                		// in the next query.
	                		if("master".equals(formTableBean.getTableType())){
	                    		tableName = formTableBean.getTableName();
	                    		break;
	                    	}
	                	}
	                }
	                //cap4优先，cap3其次遍历表
	                else{
	                	List<com.rentedex.ctp.form.bean.FormTableBean> tableList = form.getTableList();
	                	for(com.rentedex.ctp.form.bean.FormTableBean formTableBean : tableList){
	                    	if("master".equals(formTableBean.getTableType())){
	                    		tableName = formTableBean.getTableName();
	                    		break;
	                    	}
	                    }
	                }
	                
	                
	                // Both date bounds are inclusive, and the template id is bound again as the
	                // third parameter.
	                String sql1 = "select distinct c.id from" + " col_summary c,"+ tableName + " f where" + " c.form_recordid=f.id and"
	                + " c.form_appid='" + appid + "' and"
	                + " c.body_type='20' and"+ " f.finishedflag='1' and"
	                + " c.finish_date >= ?"+ " and c.finish_date <= ?"+ " and c.templete_id=?";
	                        

	                if (rs1 != null) rs1.close();
	                if (ps != null) ps.close();
	                ps = conn.prepareStatement(sql1);

	                ps.setTimestamp(1, new Timestamp(beginDateTime
	                        .getTime()));
	                ps.setTimestamp(2, new Timestamp(endDateTime
	                                .getTime()));
	                ps.setLong(3, templateIds[i]);
	                rs1 = ps.executeQuery();
	                while (rs1.next()) {

	                    // Each id is followed by a comma. For example, ids 5 and 9 give "5,9,",
	                    // and split(",") turns that into ["5","9"] because trailing empty strings
	                    // are dropped.
	                    buffer.append(rs1.getString("id") + ",");
	                }
	            }
			}
			// When nothing matches, the result is an empty array, unlike the null returned for a
			// null input.
			if (buffer.length() == 0) {
				return new long[]{};
			}

			// 返回用于返回的流程数据Id
			String tmpArray[] = buffer.toString().split(",");
			if ((null != tmpArray) && (tmpArray.length > 0)) {
				summaryIds = new long[tmpArray.length];
				for (int j = 0; j < tmpArray.length; j++) {
					summaryIds[j] = Long.parseLong(tmpArray[j]);
				}
			}

			buffer = null;
			
			
		} catch (Exception e) {
			logger.error(e);
			// Any SQL or number-parsing error is logged and rethrown as an OAInterfaceException
			// with code -1.
			throw new OAInterfaceException(-1, e.getMessage());
		} finally {
			// Resources are closed in this order: result sets, then statements, then the
			// connection, and finally the session is handed back; a failure in any close is thrown
			// as an OAInterfaceException.
			if (rs1 != null) {
				try {
					rs1.close();
				} catch (Exception e) {
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
			if (ps0 != null) {
				try {
					ps0.close();
				} catch (Exception e) {
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					throw new OAInterfaceException(-1, e.getMessage());
				}
			}
			// 释放会话
			super.releaseSession(session);
		}
		return summaryIds;
	}
}
