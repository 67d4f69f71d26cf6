/*
 * Contract for publishing bulletins from several sources: a magazine, free title and content, an
 * edoc record or an info statistic. Each issue method places the bulletin under a type id with an
 * issue scope and a user id, and each can fail with BusinessException. The contract also exposes a
 * list of bulletin types via preIssue, an authority check, a type's issue scope and HTML rewriting
 * by content type.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bulletin.domain.BulType;

import java.util.List;

public interface BulIssueManager {
	
	List<BulType> preIssue();
	
	void issueMagazineBulletion(InfoMagazine magazine, String issueScope, String typeId, String userId) throws BusinessException;

	void issueBulletion(String title, String content, String issueScope, String typeId,
            String userId, String createDate, String issueTo, String attachment, String allMark, String readerNames) throws BusinessException;

	void issueEdocBulletion(String id, String title, String content,
			String issueScope, String typeId, String userId, String allMark, String readerNames) throws BusinessException;

	boolean hasAuthority();

	String getIssueScope(String bulTypeId);

	void issueInfoStatBulletion(InfoStat infoStat, String issueScope, String typeId, String userId) throws BusinessException;
	
	String replaceFileHtml(String body, String contentType);
}
