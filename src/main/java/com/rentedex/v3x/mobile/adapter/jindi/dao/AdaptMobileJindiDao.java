/*
 * DAO contract for storing outgoing send tasks, fetching received messages, clearing handled ones
 * and reading the largest stored task id.
 */
package com.rentedex.v3x.mobile.adapter.jindi.dao;

import com.rentedex.v3x.mobile.adapter.jindi.domain.Recrecord;
import com.rentedex.v3x.mobile.adapter.jindi.domain.SendTask;

import java.util.List;

public interface AdaptMobileJindiDao {
	
	public void saveSendTask(SendTask st);
	
	public List<Recrecord> findReceives();

	public void setReceiveReaded(List<Long> smsIndexs);
	
	public long getMaxNum();

}
