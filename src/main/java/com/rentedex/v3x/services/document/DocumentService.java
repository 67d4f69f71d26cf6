package com.rentedex.v3x.services.document;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.edoc.domain.EdocSignReceipt;

import java.util.Map;

public interface DocumentService {

	String exportFlow2(String token, long flowId) throws ServiceException;

	/**
	 * 导出某个单位下的最新公告
	 * 
	 * @param token
	 *            连接凭证
	 * @param accountName
	 *            单位名称
	 * @param ticketId
	 *            票据
	 * @param firstNum
	 *            要导的第几条数据
	 * @param pageSize
	 *            要导的页大小
	 * @throws ServiceException
	 */
	String exportRecentAccountBulletin(String token, String accountName, String ticketId, int firstNum, int pageSize)
			throws ServiceException;
	/**
	 * 按单位ID导出最新公告
	 * @param token
	 * @param accountId
	 * @param ticketId
	 * @param firstNum
	 * @param pageSize
	 * @return
	 * @throws ServiceException
	 */
	String exportRecentAccountBulletinByAccountId(String token, long accountId, String ticketId, int firstNum,
			int pageSize) throws ServiceException;

	/**
	 * 取得集团公告
	 * 
	 * @param token
	 *            连接凭证
	 * @param ticketId
	 *            票据
	 * @param firstNum
	 *            要导的第几条数据
	 * @param pageSize
	 *            要导的页大小
	 * @return
	 * @throws ServiceException
	 */
	public String exportGroupBulletin(String token, String ticketId, int firstNum, int pageSize) throws ServiceException;

	/**
	 * 导出某个单位下的最新新闻
	 * 
	 * @param token
	 *            连接凭证
	 * @param accountId
	 *            单位ID
	 * @param ticketId
	 *            票据
	 * @param firstNum
	 *            要导的第几条数据
	 * @param pageSize
	 *            要导的页大小
	 * @throws ServiceException
	 */
	public String exportRecentNews(String token, long accountId, String ticketId, int firstNum, int pageSize)
			throws ServiceException;

	/**
	 * 取得集团新闻
	 * 
	 * @param token
	 *            连接凭证
	 * @param ticketId
	 *            票据
	 * @param firstNum
	 *            要导的第几条数据
	 * @param pageSize
	 *            要导的页大小
	 * @return
	 * @throws ServiceException
	 */
	public String exportGroupNews(String token, String ticketId, int firstNum, int pageSize) throws ServiceException;

	/**
	 * 导出公文信息
	 * 
	 * @param token
	 *            连接凭证
	 * @param edocId
	 *            公文id
	 * @return
	 */
	String exportEdoc(String token, long edocId) throws ServiceException;

	/**
	 * 导出新闻信息（可用于第三方接入或者接口实现）
	 * 
	 * @param token
	 *            连接凭证
	 * @param newsId
	 *            新闻id
	 * @return
	 * @throws ServiceException
	 */
	String exportNews(String token, String ticketId, long newsId) throws ServiceException;

	/**
	 * 导出公告信息（可用于第三方接入或者接口实现）
	 * 
	 * @param token
	 *            连接凭证
	 * @param bulletinId
	 *            公告id
	 * @return
	 * @throws ServiceException
	 */
	String exportBulletin(String token, String ticketId, long bulletinId) throws ServiceException;

	/**
	 * 导出调查信息（可用于第三方接入或者接口实现）
	 * 
	 * @param token
	 *            连接凭证
	 * @param researchId
	 *            调查id
	 * @return
	 * @throws ServiceException
	 */
	String exportResearch(String token, long researchId) throws ServiceException;

	/**
	 * 导出讨论信息（可用于第三方接入或者接口实现）
	 * 
	 * @param token
	 *            连接凭证
	 * @param bbsId
	 *            讨论id
	 * @return
	 * @throws ServiceException
	 */
	String exportBbs(String token, long bbsId) throws ServiceException;

	/**
	 * 按需取得公告
	 * 
	 * @param token
	 *            连接凭证
	 * @param accountName
	 *            单位名称
	 * @param beginDateTime
	 *            开始时间 yyyy-mm-dd hh:mm:ss
	 * @param endDateTime
	 *            结束时间 yyyy-mm-dd hh:mm:ss
	 * @return
	 * @throws ServiceException
	 */
	String exportBulletinByDateTime(String token, String ticketId, String accountName, String beginDateTime,
			String endDateTime) throws ServiceException;

	/**
	 * 导入公文信息
	 * 
	 * @param token
	 *            连接凭证
	 * @param xml
	 *            公文数据
	 * @return long
	 * @throws ServiceException
	 */
	long importEdoc(String token, String xml) throws ServiceException;

	/**
	 * 更新公文状态
	 * 
	 * @param token
	 *            连接凭证
	 * @throws ServiceException
	 */
	int updateEdocState(String tokenId, long edocSendRecordId, String processId, String nodeId, int state)
			throws ServiceException;

	/**
	 * 处理发起人
	 * 
	 * @param tokenId
	 * @param summaryId
	 * @param loginName
	 * @return
	 * @throws ServiceException
	 */
	int processEdocSend(String tokenId, long summaryId, String loginName) throws ServiceException;

	/**
	 * 处理签收人
	 * 
	 * @param tokenId
	 * @param receiveRecordId
	 * @param processId
	 * @param recNo
	 * @return
	 * @throws ServiceException
	 */
	int processEdocReceive(String tokenId, long receiveRecordId, String processId, String recNo)
			throws ServiceException;

	/**
	 * 
	 * @param tokenId
	 * @param summaryId
	 * @param edocSignReceipt
	 * @throws ServiceException
	 */
	void signEdoc(String tokenId, long summaryId, EdocSignReceipt edocSignReceipt) throws ServiceException;

	/**
	 * 发文签收接口
	 * 
	 * @param summaryId
	 * @param map
	 * @return
	 * @throws ServiceException
	 */
	int signEdocToRest(long summaryId, Map<String, Object> map) throws ServiceException;

	/**
	 * 导出档案对应实体单据模板html信息接口;
	 * 
	 * @param token
	 * @param archiveId
	 *            档案id
	 * @return String[] String[0]模板html或者文件路径 String[1]文件名
	 * @throws ServiceException
	 */
	public String[] exportOfflineFormModel(String token, long archiveId) throws ServiceException;
}
