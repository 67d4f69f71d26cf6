/*
 * Stores outgoing SMS tasks through plain JDBC, and reads or deletes received messages through the
 * Hibernate base class. saveSendTask picks its insert statement by database type. findReceives and
 * setReceiveReaded form a read-then-delete pair on the received rows. getMaxNum reports the
 * highest stored task id.
 */
package com.rentedex.v3x.mobile.adapter.jindi.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.v3x.mobile.adapter.jindi.domain.Recrecord;
import com.rentedex.v3x.mobile.adapter.jindi.domain.SendTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdaptMobileJindiDaoImpl extends BaseHibernateDao implements AdaptMobileJindiDao {
	
	private static Log log = LogFactory.getLog(AdaptMobileJindiDaoImpl.class);
	
	public void saveSendTask(SendTask st) {
		String sql = "insert into  T_SendTask (DestNumber,Content,MsgType,SendFlag,CommPort) values(?,?,?,?,?)";
		
		String dbType = JDBCAgent.getDBType();
		log.info("数据库类型:"+dbType);
		List<Object> params = new ArrayList<Object>();
		params.add(st.getDestNumber());
		params.add(st.getContent());
		params.add(st.getMsgTyep());
		params.add(st.getSendFlag());
		params.add(st.getCommPort());
		
		// TaskID is written only when the reported type contains lowercase "oracle"; it is
		// appended as the sixth parameter to match the sixth placeholder, and other databases
		// insert without it.
		if(dbType.indexOf("oracle")>-1){
			sql = "insert into  T_SendTask (DestNumber,Content,MsgType,SendFlag,CommPort,TaskID) values(?,?,?,?,?,?)";
			params.add(st.getTaskId());
		}
		
		JDBCAgent jdbcAgent = new JDBCAgent(true);
        // Errors are logged and rethrown, so callers can tell whether the row was stored.
        try {
            jdbcAgent.execute(sql, params);
        }catch (BusinessException e){
        	log.error("金迪发送短信异常..",e);
        	throw new RuntimeException(e);
		}catch (SQLException e){
			log.error("金迪发送短信异常..",e);
			throw new RuntimeException(e);
		}finally {
            if(jdbcAgent!=null){
                jdbcAgent.close();
            }
        }
	}
	
	public List<Recrecord> findReceives() {
		// Rows whose msgType is -1 are left out of the result.
		String hql = " from "+Recrecord.class.getName()+" r where r.msgType != '-1'";
		return find(hql, -1, -1, null, new Object[0]);
	}

	/**
	 * Deletes rows by smsIndex in chunks: a batch is flushed when i reaches 300, 600 and so on,
	 * and at the last index, so 700 ids run as batches of 301, 300 and 99; an empty list issues no
	 * delete at all.
	 */
	public void setReceiveReaded(List<Long> smsIndexs) {
		StringBuilder sb = new StringBuilder();
		// 分批删除，每批约300条
		int size = smsIndexs.size();
		for(int i=0;i<size;i++){
			if(sb.length()>0){
				sb.append(",");
			}
			sb.append(smsIndexs.get(i).toString());
			
			if((i!=0 && i%300==0) || i==size-1){
				bulkUpdate("delete from " + Recrecord.class.getName() + " where smsIndex in (" + sb.toString() + ")", null, new Object[0]);
				sb = new StringBuilder();
			}
		}
	}
	
	/**
	 * Returns 0 when no row comes back, when the max is null because the table is empty, or when
	 * the query throws; a thrown error is only logged as a warning.
	 */
	public long getMaxNum(){
		long maxNum = 0;
		try{
			List<Long> size = findVarargs(" select max(taskId) from "+SendTask.class.getName());
			if(size!=null && !size.isEmpty()){
				maxNum = size.get(0)==null?0:size.get(0);
			}
		}catch(Exception e){
			log.warn("查询金迪发送短信最大ID：",e);
		}
		return maxNum;
	}

}
