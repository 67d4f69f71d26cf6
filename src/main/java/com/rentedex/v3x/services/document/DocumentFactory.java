package com.rentedex.v3x.services.document;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.arcfolder.ArcFolderItem;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.v3x.services.flow.bean.FlowExport;

import java.util.List;
import java.util.Map;

public interface DocumentFactory {
	/**
	 * 导出档案信息
	 * @param archiveId 文档id
	 * @return
	 */
	ArcFolderItem exportArchive(long archiveId)
	throws ServiceException;
	
	/**
	 * 导出公文信息
	 * @param edocId 公文id
	 * @return
	 */
	DocumentExport exportEdoc(long edocId)
	throws ServiceException;
	
	/**
	 * 更新档案阶段
	 * @param archiveId 实体id
	 * @param state 更新到的状态
	 * @return
	 */
	void updateArchiveState(long archiveId, int state);
	
	/**
	 * 导出档案对应实体单据模板html信息接口
	 * 
	 * @param archiveId 档案id
	 * @return String[] String[0]模板html或者文件路径 String[1]文件名
	 * @throws ServiceException
	 */
	public String[] exportOfflineEdocModel(long archiveId)throws ServiceException;
	
	FlowExport exportFlow2(String token, long flowId) throws ServiceException;
	
	String exportFlow2Tojson(long flowId, String token)throws ServiceException;
	
	List<BulletinExport> exportRecentAccountBulletin(long id , String ticketId ,int firstNum, int pageSize)throws ServiceException;
	public List<NewsExprot> exportRecentNews(long id , String ticketId ,int firstNum, int pageSize)throws ServiceException;
	//集团公告
	public List<BulletinExport> exportGroupBulletin(String ticketId ,int firstNum, int pageSize)throws ServiceException;
	//集团新闻
	public List<NewsExprot> exportGroupNews(String ticketId ,int firstNum, int pageSize)throws ServiceException;
	
	/**
	 * 档案调用表单页面打开接口方法
	 * @param affairId 待办ID
	 * @return String[] String[0]模板html或者文件路径 String[1]文件名
	 * @throws OAInterfaceException
	 */
	public String[] exportOfflineFormModel(long affairId)throws OAInterfaceException;
	
	/**
	 * 档案调用表单页面打开接口方法
	 * @param affairId 待办ID
	 * @param params 传递的参数
	 * @return String[] String[0]模板html或者文件路径 String[1]文件名
	 * @throws OAInterfaceException
	 */
	public String[] exportOfflineFormModel(long affairId,Map params)throws OAInterfaceException;
}
