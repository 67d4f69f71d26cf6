/*
 * Converts board and article persistence objects into their BO counterparts by copying each listed
 * property through its getter and setter. A null input returns null. Properties not copied here do
 * not reach the BO, so a new field on either side needs its own line.
 */
package com.rentedex.v3x.bbs.util;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.apps.bbs.bo.BbsBoardBO;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;

public class BbsUtil {

	/**
	 * 与V3xBbsBoard之间的转换
	 * @param v3xBbsBoard
	 * @return BbsBoardBO
	 * @see com.rentedex.v3x.bbs.domain.V3xBbsBoard
	 */
	public static BbsBoardBO v3xBbsBoardPOToBO(V3xBbsBoard v3xBbsBoard) {
		// Callers must handle a null result when no board is given.
		if(v3xBbsBoard == null) {
			return null;
		}
		BbsBoardBO bbsBoardBO = new BbsBoardBO();
		bbsBoardBO.setId(v3xBbsBoard.getId());
		bbsBoardBO.setAnonymousFlag(v3xBbsBoard.getAnonymousFlag());
		bbsBoardBO.setAnonymousReplyFlag(v3xBbsBoard.getAnonymousReplyFlag());
		bbsBoardBO.setAffiliateroomFlag(v3xBbsBoard.getAffiliateroomFlag());
		bbsBoardBO.setAccountId(v3xBbsBoard.getAccountId());
		bbsBoardBO.setDescription(v3xBbsBoard.getDescription());
		bbsBoardBO.setName(v3xBbsBoard.getName());
		bbsBoardBO.setTopNumber(v3xBbsBoard.getTopNumber());
		bbsBoardBO.setBoardTime(v3xBbsBoard.getBoardTime());
		bbsBoardBO.setSort(v3xBbsBoard.getSort());
		bbsBoardBO.setOrderFlag(v3xBbsBoard.getOrderFlag());
		bbsBoardBO.setAdmins(v3xBbsBoard.getAdmins());
		
		return bbsBoardBO;
	}
	
	/**
	 * 与V3xBbsArticle之间的转换
	 * @param v3xBbsArticle
	 * @return BbsArticleBO
	 * @see com.rentedex.v3x.bbs.domain.V3xBbsArticle
	 */
	public static BbsArticleBO v3xBbsArticlePOToBO(V3xBbsArticle v3xBbsArticle) {
		if(v3xBbsArticle == null) {
			return null;
		}
		// Besides identity and flags, the article copy carries counters, content, issue and modify
		// times, issuer, state, board and account ids.
		BbsArticleBO bbsArticleBO = new BbsArticleBO();
		bbsArticleBO.setId(v3xBbsArticle.getId());
		bbsArticleBO.setArticleName(v3xBbsArticle.getArticleName());
		bbsArticleBO.setClickNumber(v3xBbsArticle.getClickNumber());
		bbsArticleBO.setReplyNumber(v3xBbsArticle.getReplyNumber());
		bbsArticleBO.setContent(v3xBbsArticle.getContent());
		bbsArticleBO.setDepartment(v3xBbsArticle.getDepartment());
		bbsArticleBO.setAnonymousFlag(v3xBbsArticle.getAnonymousFlag());
		bbsArticleBO.setAnonymousReplyFlag(v3xBbsArticle.getAnonymousReplyFlag());
		bbsArticleBO.setEliteFlag(v3xBbsArticle.getEliteFlag());
		bbsArticleBO.setIssueTime(v3xBbsArticle.getIssueTime());
		bbsArticleBO.setModifyTime(v3xBbsArticle.getModifyTime());
		bbsArticleBO.setIssueUserId(v3xBbsArticle.getIssueUserId());
		bbsArticleBO.setMessageNotifyFlag(v3xBbsArticle.getMessageNotifyFlag());
		bbsArticleBO.setPost(v3xBbsArticle.getPost());
		bbsArticleBO.setResourceFlag(v3xBbsArticle.getResourceFlag());
		bbsArticleBO.setTopSequence(v3xBbsArticle.getTopSequence());
		bbsArticleBO.setState(v3xBbsArticle.getState());
		bbsArticleBO.setBoardId(v3xBbsArticle.getBoardId());
		bbsArticleBO.setIdentifier(v3xBbsArticle.getIdentifier());
		bbsArticleBO.setAccountId(v3xBbsArticle.getAccountId());
		bbsArticleBO.setShareDajia(v3xBbsArticle.getShareDajia());
		return bbsArticleBO;
	}

}
