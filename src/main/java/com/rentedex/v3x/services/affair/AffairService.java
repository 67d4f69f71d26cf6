/*
 * Web-service entry that exports a member's pending and tracked items, and an agent's pending
 * items. Each call takes a token and returns one page, starting at firstNum, of pageSize items as
 * a String.
 */
package com.rentedex.v3x.services.affair;

import com.rentedex.v3x.services.ServiceException;

/**
 * 导出数据的接口
 *
 */
public interface AffairService {
	String exportPendingList(String token, String loginName, int firstNum, int pageSize) throws ServiceException;
	String exportAgentPendingList(String token, String ticketId, int firstNum, int pageSize) throws ServiceException;
	String exportTrackList(String token, String loginName, int firstNum, int pageSize) throws ServiceException;
}
