package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bulletin.domain.BulType;

import java.util.List;

/**
 * 公告发布
 */
public interface BulIssueManager {
	/**
	 * 判断是否有发布权限
	 */
	boolean hasAuthority();
	
	/**
	 * 取公文提交参数
	 */
	List<BulType> preIssue();
	
	/**
	 * 发布信息
	 */
	void issueBulletion(String title, String content, String typeId, String typeName,
						String createUserId, String issueScope, String vouch, String supervise, String attachmentsFlag, String imageId, String imageDate) throws BusinessException;
	
	/**
	 * 从公文处理中发布信息
	 */
	void issueEdocBulletion(String title, String content, String typeId, 
			String attachmentsFlag,  String attachments, String attachmentArchiveId, 
			String usedname, String isVouch) throws BusinessException;
	
	String getIssueScope(String fileVal);
	
	public String replaceFileHtml(String htmlContent, String archiveId);
}
