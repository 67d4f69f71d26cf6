/*
 * Contract that other modules use to fetch forum boards and articles, test board-manager and
 * article-visibility rights, and page through boards and articles; every method declares
 * BusinessException.
 */
package com.rentedex.apps.bbs.api;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.apps.bbs.bo.BbsBoardBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/** The forum's boards and articles as other modules ask for them. */
public interface BbsApi {

	BbsBoardBO getBbsBoard(Long id) throws BusinessException;

	List<BbsBoardBO> findAllCustomBbsBoards() throws BusinessException;

	List<BbsBoardBO> findGroupBbsBoards() throws BusinessException;

	List<BbsBoardBO> findAccountBbsBoards(Long accountId) throws BusinessException;

	List<BbsBoardBO> findCustomTypesByAccountId(Long accountId, Integer spaceType) throws BusinessException;

	boolean isBbsBoardManager(Long boardId, Long memberId) throws BusinessException;

	/** Whether the member may see the article. */
	boolean checkScope(Long memberId, Long dataId) throws BusinessException;

	/**
	 * fi carries the paging state; condition, value1 and value2 are passed through as a filter for
	 * the implementation to interpret.
	 */
	List<BbsBoardBO> findBbsBoardsByAccountId(FlipInfo fi, Long accountId, String condition, String value1,
			String value2) throws BusinessException;

	List<BbsArticleBO> findBbsArticlesByTypeId(FlipInfo fi, Long memberId, Long typeId, String condition,
			String value1, String value2) throws BusinessException;
}
