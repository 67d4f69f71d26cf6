package com.rentedex.v3x.services.affair;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.exportData.affair.AffairExport;

/**
 * 导出数据的接口
 *
 */
public interface AffairFactory {
	/**
	 * 导出当前登录用户的所有待办事宜
	 * @param loginName 用户登录名称
	 * @return
	 * @throws ServiceException
	 */
	AffairExport exportPendingList(String loginName, int firstNum, int pageSize) throws ServiceException;
	
	/**
	 * 导出当前登录用户的所有跟踪事宜
	 * @param loginName 用户登录名称
	 * @return
	 * @throws ServiceException
	 */
	AffairExport exportTrackList(String loginName, int firstNum, int pageSize) throws ServiceException;
	
	/**
	 * 返回代理人的所有代办事项信息
	 * @param ticketId
	 * @return
	 * @throws ServiceException
	 */
	public AffairExport exportAgentPendingList(String ticketId, int firstNum, int pageSize) throws ServiceException;
}
