/*
 * Declares the forum board service: lookups of boards by id, space type and account, creating and
 * updating boards with their managers, deleting boards by flag, department and space boards, and
 * checks of the rights to manage, post and reply. In BbsBoardManagerImpl the lookups read an
 * in-memory copy that init loads, so init must run before them.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import java.util.List;
import java.util.Map;

public interface BbsBoardManager {
	V3xBbsBoard getBoardById(Long boardId);

	void deleteV3xBbsBoard(Long id);

	Map<String,List<V3xBbsBoard>> getCanSeeBoardMap4Mobile(User user);

	List<V3xBbsBoard> getCanIssueGroupBoard(Long userId) throws BusinessException;

	List<V3xBbsBoard> getCanIssueCorporationBoard(Long userId, Long accountId) throws BusinessException;

	List<V3xBbsBoard> getAllCorporationBbsBoard(Long unitId);

	List<V3xBbsBoard> getAllGroupBbsBoard();

	Boolean validUserIsAdmin(Long boardId, Long memberId);

	void createV3xBbsBoard(V3xBbsBoard bbsBoard, List<Long> principalList);

	void updateV3xBbsBoard(V3xBbsBoard bbsBoard, List<Long> principalList);

	void init();

	List<V3xBbsBoard> getBbsTypeByUserId(String userId);

	void createDepartmentBbsBoard(Long id, String name, int ordinal);

	void createDepartmentBbsBoard(Long spaceId, String spaceName, int spaceType, int typeFlag);

	void updateCustomBoardFlag(int typeFlag, Long spaceId, int spaceType);

	List<V3xBbsBoard> getAllCustomBoards();

	List<V3xBbsBoard> findAccountBbsBoards(Long accountId);

	List<V3xBbsBoard> getAllCustomAccBbsBoard(Long accountId, Integer spaceType);

	List<V3xBbsBoard> getBbsBoards4Page(Long id, Integer type);

	List<Long> getAllCorporationBbsBoardId(long currentAccountId);

	/**
	 * In BbsBoardManagerImpl a manager of the board may post; anyone else needs a posting right on
	 * one of the domains OrgManager returns for the member.
	 */
	Boolean validIssueAuth(Long boardId, long currentUserId) throws BusinessException;

	List<Long> getAllGroupBbsBoardId();

	Boolean validReplyAuth(Long id, Long memberId, List<Long> domainIds);
}
