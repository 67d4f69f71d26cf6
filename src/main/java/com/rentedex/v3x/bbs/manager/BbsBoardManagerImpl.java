package com.rentedex.v3x.bbs.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.util.Constants.SpaceType;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.bbs.dao.BbsBoardAuthDao;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.domain.V3xBbsBoardAuth;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The forum's boards, kept in memory from the start (init) with their rights. A board belongs to a
 * space: affiliateroomFlag is the space type, accountId the account, department, space or project
 * it hangs under (a department's, space's or project's board has its id). flag 0 is a board in use,
 * 1 a deleted one, 2 one whose space shows no public information. The managers of a board and the
 * members who may post or reply in it are its rights (V3xBbsBoardAuth); where a board names no one
 * who may post (or reply), the members of its account or department may, and on the boards of the
 * group and of spaces everyone.
 */
@SuppressWarnings("unchecked")
public class BbsBoardManagerImpl implements BbsBoardManager {
	public static final int FLAG_NORMAL = 0;
	public static final int FLAG_DELETED = 1;

	private BbsBoardAuthDao bbsBoardAuthDao;
	private OrgManager orgManager;
	private final Map<Long, V3xBbsBoard> boards = new ConcurrentHashMap<Long, V3xBbsBoard>();
	private final Map<Long, List<V3xBbsBoardAuth>> auths = new ConcurrentHashMap<Long, List<V3xBbsBoardAuth>>();

	public void setBbsBoardAuthDao(BbsBoardAuthDao bbsBoardAuthDao) {
		this.bbsBoardAuthDao = bbsBoardAuthDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void init() {
		auths.clear();
		boards.clear();
		for (V3xBbsBoardAuth auth : bbsBoardAuthDao.getAllV3xBbsBoardAuth()) {
			authsOf(auth.getBoardId()).add(auth);
		}
		for (V3xBbsBoard board : (List<V3xBbsBoard>) DBAgent.loadAll(V3xBbsBoard.class)) {
			cache(board);
		}
	}

	private synchronized List<V3xBbsBoardAuth> authsOf(Long boardId) {
		List<V3xBbsBoardAuth> list = auths.get(boardId);
		if (list == null) {
			list = new CopyOnWriteArrayList<V3xBbsBoardAuth>();
			auths.put(boardId, list);
		}
		return list;
	}

	private List<Long> moduleIds(Long boardId, int authType) {
		List<Long> ids = new ArrayList<Long>();
		for (V3xBbsBoardAuth auth : authsOf(boardId)) {
			if (auth.getAuthType() == authType) {
				ids.add(auth.getModuleId());
			}
		}
		return ids;
	}

	private void cache(V3xBbsBoard board) {
		board.setAdmins(moduleIds(board.getId(), V3xBbsBoardAuth.AUTH_ADMIN));
		boards.put(board.getId(), board);
	}

	/** The board's managers become the members given. */
	private void saveAdmins(Long boardId, List<Long> principalList) {
		List<V3xBbsBoardAuth> list = authsOf(boardId);
		for (V3xBbsBoardAuth auth : new ArrayList<V3xBbsBoardAuth>(list)) {
			if (auth.getAuthType() == V3xBbsBoardAuth.AUTH_ADMIN) {
				bbsBoardAuthDao.delete(auth.getId());
				list.remove(auth);
			}
		}
		if (principalList != null) {
			for (Long memberId : principalList) {
				V3xBbsBoardAuth auth = new V3xBbsBoardAuth(boardId, "Member", memberId, V3xBbsBoardAuth.AUTH_ADMIN);
				bbsBoardAuthDao.save(auth);
				list.add(auth);
			}
		}
	}

	public V3xBbsBoard getBoardById(Long boardId) {
		return boardId == null ? null : boards.get(boardId);
	}

	public void createV3xBbsBoard(V3xBbsBoard bbsBoard, List<Long> principalList) {
		bbsBoard.setIdIfNew();
		DBAgent.save(bbsBoard);
		saveAdmins(bbsBoard.getId(), principalList);
		cache(bbsBoard);
	}

	public void updateV3xBbsBoard(V3xBbsBoard bbsBoard, List<Long> principalList) {
		DBAgent.update(bbsBoard);
		saveAdmins(bbsBoard.getId(), principalList);
		cache(bbsBoard);
	}

	public void deleteV3xBbsBoard(Long id) {
		V3xBbsBoard board = getBoardById(id);
		if (board != null) {
			board.setFlag(FLAG_DELETED);
			DBAgent.update(board);
		}
	}

	/** The boards in use of the space type (null: any) and account (null: any), in their order. */
	private List<V3xBbsBoard> boards(Integer spaceType, Long accountId) {
		List<V3xBbsBoard> list = new ArrayList<V3xBbsBoard>();
		for (V3xBbsBoard board : boards.values()) {
			if (board.getFlag() != null && board.getFlag() == FLAG_NORMAL
					&& (spaceType == null || spaceType.equals(board.getAffiliateroomFlag()))
					&& (accountId == null || accountId.equals(board.getAccountId()))) {
				list.add(board);
			}
		}
		Collections.sort(list, new Comparator<V3xBbsBoard>() {
			public int compare(V3xBbsBoard a, V3xBbsBoard b) {
				int sa = a.getSort() == null ? 0 : a.getSort(), sb = b.getSort() == null ? 0 : b.getSort();
				return sa != sb ? sa - sb : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
			}
		});
		return list;
	}

	private static List<Long> ids(List<V3xBbsBoard> boards) {
		List<Long> ids = new ArrayList<Long>();
		for (V3xBbsBoard board : boards) {
			ids.add(board.getId());
		}
		return ids;
	}

	public List<V3xBbsBoard> getAllCorporationBbsBoard(Long unitId) {
		return boards(SpaceType.corporation.ordinal(), unitId);
	}

	public List<Long> getAllCorporationBbsBoardId(long currentAccountId) {
		return ids(getAllCorporationBbsBoard(currentAccountId));
	}

	public List<V3xBbsBoard> getAllGroupBbsBoard() {
		return boards(SpaceType.group.ordinal(), null);
	}

	public List<Long> getAllGroupBbsBoardId() {
		return ids(getAllGroupBbsBoard());
	}

	public List<V3xBbsBoard> getAllCustomAccBbsBoard(Long accountId, Integer spaceType) {
		return boards(spaceType, accountId);
	}

	public List<V3xBbsBoard> getBbsBoards4Page(Long id, Integer type) {
		return getAllCustomAccBbsBoard(id, type);
	}

	public List<V3xBbsBoard> getAllCustomBoards() {
		List<V3xBbsBoard> list = boards(SpaceType.custom.ordinal(), null);
		list.addAll(boards(SpaceType.public_custom.ordinal(), null));
		list.addAll(boards(SpaceType.public_custom_group.ordinal(), null));
		return list;
	}

	/** Every board under the account, in use or not. */
	public List<V3xBbsBoard> findAccountBbsBoards(Long accountId) {
		List<V3xBbsBoard> list = new ArrayList<V3xBbsBoard>();
		for (V3xBbsBoard board : boards.values()) {
			if (accountId.equals(board.getAccountId())) {
				list.add(board);
			}
		}
		return list;
	}

	/** The boards in use that the member manages. */
	public List<V3xBbsBoard> getBbsTypeByUserId(String userId) {
		List<V3xBbsBoard> list = new ArrayList<V3xBbsBoard>();
		for (V3xBbsBoard board : boards(null, null)) {
			if (board.getAdmins().contains(Long.valueOf(userId))) {
				list.add(board);
			}
		}
		return list;
	}

	public Boolean validUserIsAdmin(Long boardId, Long memberId) {
		V3xBbsBoard board = getBoardById(boardId);
		return board != null && board.getAdmins().contains(memberId);
	}

	/** Whether the board is in use and gives the right to one of the domains (entity ids). */
	private boolean permitted(Long boardId, int authType, List<Long> domainIds) {
		V3xBbsBoard board = getBoardById(boardId);
		if (board == null || board.getFlag() == null || board.getFlag() != FLAG_NORMAL) {
			return false;
		}
		List<Long> ids = moduleIds(boardId, authType);
		if (ids.isEmpty()) {
			int space = board.getAffiliateroomFlag() == null ? -1 : board.getAffiliateroomFlag();
			return space != SpaceType.corporation.ordinal() && space != SpaceType.department.ordinal()
					|| domainIds.contains(board.getAccountId());
		}
		ids.retainAll(domainIds);
		return !ids.isEmpty();
	}

	public Boolean validIssueAuth(Long boardId, long currentUserId) throws BusinessException {
		return validUserIsAdmin(boardId, currentUserId)
				|| permitted(boardId, V3xBbsBoardAuth.AUTH_ISSUE, orgManager.getAllUserDomainIDs(currentUserId));
	}

	public Boolean validReplyAuth(Long id, Long memberId, List<Long> domainIds) {
		return validUserIsAdmin(id, memberId) || permitted(id, V3xBbsBoardAuth.AUTH_REPLY, domainIds);
	}

	private List<V3xBbsBoard> canIssue(List<V3xBbsBoard> boards, Long userId) throws BusinessException {
		List<V3xBbsBoard> list = new ArrayList<V3xBbsBoard>();
		for (V3xBbsBoard board : boards) {
			if (validIssueAuth(board.getId(), userId)) {
				list.add(board);
			}
		}
		return list;
	}

	public List<V3xBbsBoard> getCanIssueGroupBoard(Long userId) throws BusinessException {
		return canIssue(getAllGroupBbsBoard(), userId);
	}

	public List<V3xBbsBoard> getCanIssueCorporationBoard(Long userId, Long accountId) throws BusinessException {
		return canIssue(getAllCorporationBbsBoard(accountId), userId);
	}

	/** The boards the user sees on a phone: the group's ("group", in the group edition, for members of the organization) and his account's ("account"). */
	public Map<String, List<V3xBbsBoard>> getCanSeeBoardMap4Mobile(User user) {
		Map<String, List<V3xBbsBoard>> map = new HashMap<String, List<V3xBbsBoard>>();
		boolean group = (Boolean) SysFlag.sys_isGroupVer.getFlag() && user.isInternal();
		map.put("group", group ? getAllGroupBbsBoard() : new ArrayList<V3xBbsBoard>());
		map.put("account", getAllCorporationBbsBoard(user.getLoginAccount()));
		return map;
	}

	public void createDepartmentBbsBoard(Long id, String name, int ordinal) {
		createDepartmentBbsBoard(id, name, ordinal, FLAG_NORMAL);
	}

	/** The board of a department or space (under its id): made at first, renamed and given the flag after. */
	public void createDepartmentBbsBoard(Long spaceId, String spaceName, int spaceType, int typeFlag) {
		V3xBbsBoard board = getBoardById(spaceId);
		if (board == null) {
			board = new V3xBbsBoard();
			board.setId(spaceId);
			board.setAccountId(spaceId);
			board.setAffiliateroomFlag(spaceType);
			board.setAnonymousFlag((byte) 1);
			board.setAnonymousReplyFlag((byte) 1);
			board.setTopNumber(3);
			board.setAuthType(0);
			board.setBoardTime(new Timestamp(System.currentTimeMillis()));
			board.setName(spaceName);
			board.setDescription(spaceName);
			board.setFlag(typeFlag);
			createV3xBbsBoard(board, null);
		} else {
			board.setName(spaceName);
			board.setFlag(typeFlag);
			updateV3xBbsBoard(board, board.getAdmins());
		}
	}

	/** The boards of a public custom space take the flag. */
	public void updateCustomBoardFlag(int typeFlag, Long spaceId, int spaceType) {
		for (V3xBbsBoard board : findAccountBbsBoards(spaceId)) {
			if (board.getAffiliateroomFlag() != null && board.getAffiliateroomFlag() == spaceType) {
				board.setFlag(typeFlag);
				DBAgent.update(board);
			}
		}
	}
}
