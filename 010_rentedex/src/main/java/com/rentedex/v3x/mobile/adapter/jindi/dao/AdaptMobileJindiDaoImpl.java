/*
 * Moves SMS data between the application and its message tables. saveSendTask inserts one outgoing
 * message into T_SendTask through JDBCAgent. findReceives loads received records whose msgType is
 * not '-1'. setReceiveReaded deletes received records by smsIndex in batches, and getMaxNum reads
 * the largest taskId of the send tasks; these three use the inherited find and bulkUpdate helpers.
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

    /**
     * 保存金迪短信发送表
     */
    public void saveSendTask(SendTask st) {
    	String sql = "insert into  T_SendTask (DestNumber,Content,MsgType,SendFlag,CommPort) values(?,?,?,?,?)";
    	String dbType = JDBCAgent.getDBType();
		log.info("数据库类型:" + dbType);

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(st.getDestNumber());
		paramList.add(st.getContent());
		paramList.add(st.getMsgTyep());
		paramList.add(st.getSendFlag());
		paramList.add(st.getCommPort());

		// On Oracle the insert also writes TaskID from st.getTaskId(), appended last so it binds
		// to the sixth placeholder; other databases leave that column out.
		if(dbType.indexOf("oracle")>-1) {
			//Oracle下需显式写入TaskID
			sql = "insert into  T_SendTask (DestNumber,Content,MsgType,SendFlag,CommPort,TaskID) values(?,?,?,?,?,?)";
			paramList.add(st.getTaskId());
		}
		
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		try {
			jdbcAgent.execute(sql, paramList);

			if (jdbcAgent != null) {
				jdbcAgent.close();
			}
		} catch (BusinessException e) {
		    // Failures are logged and rethrown, so the caller is told the row was not inserted.
		    log.error("金迪发送短信异常..",e);
		    throw new RuntimeException(e);
		} catch (SQLException e) {
			log.error("金迪发送短信异常..",e);
			throw new RuntimeException(e);
		} finally {
			if (jdbcAgent != null) {
				jdbcAgent.close();
			}
		}
    }
    /**
     * 查找接受短信表中msgType不为-1的记录
     */
    @SuppressWarnings("unchecked")
	public List<Recrecord> findReceives() {
    	String hql = " from " + Recrecord.class.getName() + " r where r.msgType != '-1'";
    	return (List<Recrecord>) find(hql, -1, -1, null);
    }

    /**
     * 删除已经读取了的短信记录，分批执行
     * 
     * @param recIds 短信的唯一标识
     */
    public void setReceiveReaded(List<Long> recIds) {
    	StringBuilder recIdsStr = new StringBuilder();
    	int size = recIds.size();
    	for (int i = 0; i < size; i++) {
    		if(recIdsStr.length()>0) {
    			recIdsStr.append(",");
    		}
    		recIdsStr.append(recIds.get(i).toString());
    		// A batch is flushed at each index that is a nonzero multiple of 300 and at the last
    		// index, so 700 ids give deletes of 301, 300 and 99 ids, a single id is deleted at
    		// once, and an empty list deletes nothing.
    		if((i==0 || i%300!=0) && i!=size-1) {
    			continue;
    		}
    		String hql = "delete from " + Recrecord.class.getName() + " where smsIndex in (" + recIdsStr.toString() + ")";
        	bulkUpdate(hql, null);
        	recIdsStr = new StringBuilder();
    	}
    }


	public long getMaxNum() {
		long maxNum = 0l;
		try {
			List<Long> size = (List<Long>) find(" select max(taskId) from " + SendTask.class.getName());
			if (size != null && !size.isEmpty()) {
				// Returns 0 when there is no row or max is null, as on an empty table; any
				// exception is only logged, so 0 is also returned on failure.
				maxNum = size.get(0)==null?0l:size.get(0);
			}
		} catch (Exception e) {
			log.warn("查询金迪发送短信最大ID：",e);
		}

		return maxNum;
	}

}
