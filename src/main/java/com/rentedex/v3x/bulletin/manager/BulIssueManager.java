/*
 * Declares the bulletin publishing operations: a boolean authority check, a call that returns a
 * list of BulType, and two issue calls that take every value, flags and ids included, as strings
 * and may throw BusinessException.
 */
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
	void issueBulletion(String summaryId, String affairId, String bodyType, String publishContent,
						String issueScopeMemberIds, String typeId, String allowPrint, String pdfFileId, String rightId, String noteCallInfo, String showPublishUserFlag) throws BusinessException;
	
	/**
	 * 从公文处理中发布信息
	 */
	void issueEdocBulletion(String summaryId, String bodyType, String issueScopeMemberIds, 
			String typeId,  String allowPrint, String pdfFileId, 
			String noteCallInfo, String showPublishUserFlag) throws BusinessException;
	
	/**
	 * Returns the issue scope as one string for the given space account id. Unlike the issue
	 * calls, it declares no checked exception.
	 */
	String getIssueScope(String spaceAccountId);
	
	/**
	 * Takes a type string and an HTML string and returns HTML as a string.
	 */
	public String replaceFileHtml(String type, String html);
}
