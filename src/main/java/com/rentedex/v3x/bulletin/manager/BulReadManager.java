/*
 * Contract for tracking which users have read a bulletin: recording one user's read, removing
 * every read for a bulletin, and listing reads by bulletin id.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulRead;

import java.util.List;

/**
 * 公告已读管理
 */
public interface BulReadManager {
		
	/**
	 * 设置公告已读状态
	 * @param data
	 */
	void setReadState(BulData data, Long   userId);	
	
	void deleteReadByData(BulData data);
	
	List<BulRead> getReadListByData(Long dataId);
	
   
   
}
