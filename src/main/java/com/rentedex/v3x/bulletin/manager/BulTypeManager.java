/*
 * Declares the bulletin board service that BulTypeManagerImpl implements. It covers finding boards
 * by space type and account, the boards a member manages, writes to or audits, and the boards he
 * can see. It also covers creating or renaming a space's board, switching boards in or out of use
 * and replacing a board's writers.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.domain.BulTypeManagers;
import java.util.Collection;
import com.rentedex.ctp.portal.util.Constants;
import java.util.List;
import java.util.Map;

public interface BulTypeManager {
	/**
	 * Returns every corporation board of the account, whether in use or not, ordered by sort.
	 */
	List boardFindAllByAccountId(Long unitId);

	List groupFindAll();

	List<BulType> departmentFindAll();

	/**
	 * Checks the member, through his organization entities, against the board's "manager" entries.
	 */
	boolean isManagerOfType(long typeId, Long userId);

	BulType getById(long id);

	BulType getById(Long typeId);

	/**
	 * Deletes the board's manager and writer entries, then the board itself, but only when it is a
	 * department board.
	 */
	void delDept(Long id);

	List<Long> getCanSeeBoard(User user);

	Map<String,List<BulType>> getCanSeeBoardMap(User user);

	/**
	 * Joins the boards the member writes to with those he manages, without duplicates, then sorts
	 * them.
	 */
	List<BulType> getTypesCanNew(Long memberId, Constants.SpaceType spaceType, Long accountId);

	List<BulType> getManagerTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	void save(BulType bean);

	List<BulType> getAuditTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	List<BulType> getWriterTypeByMember(long memberId, Constants.SpaceType spaceType, Long spaceId);

	List<BulTypeManagers> findTypeWriters(BulType bean);

	void saveWriteByType(Long bulTypeId, String[][] authInfoArray);

	/**
	 * Creates the board with the space's own id when it is missing; otherwise only its name, flag
	 * and update date change.
	 */
	void createBulTypeByDept(Long spaceId, String spaceName, int spaceType, int flag);

	void updateCustomBoardFlag(int flag, Long spaceId, int spaceType);

	void createBulTypeByDept(Long spaceId, String spaceName, int spaceType);

	/**
	 * Looks the board up by the space id, since a space's board shares that id.
	 */
	BulType getByDeptId(Long spaceId);

	Collection<BulType> getAllBulletinTypes();

	List<BulType> getAllCustomTypes();

	List<BulType> findAccountBulletinTypes(Long accountId);

	List<BulType> customAccBoardAllBySpaceId(Long accountId, Integer spaceType);

	Boolean isManagerOfType(Long typeId, Long memberId);

	List<BulType> customAccBoardFindAllByPage(Long spaceId, Integer spaceType, boolean page);

	List<BulType> groupFindAllByNoPage();
}
