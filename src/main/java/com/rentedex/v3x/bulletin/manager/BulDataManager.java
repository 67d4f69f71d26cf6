/*
 * Declares the bulletin service that BulDataManagerImpl implements. It covers reading and saving a
 * bulletin with its body and publish scope, and listing the bulletins a member may read by board,
 * space, date or search. It also covers audit and publish steps, in-memory edit locks per bulletin
 * and the read-count cache. Callers that audit are expected to take a lock, call auditOper or
 * auditBull, which releases the lock, or call unlock themselves.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.util.BulDataCache;
import com.rentedex.v3x.bulletin.util.BulDataLock;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.ctp.portal.util.Constants;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BulDataManager {
	/**
	 * Looks up the body row by the bulletin's id; it is null when no body is stored.
	 */
	BulBody getBody(long bulletinId);

	BulData getById(long bulletinId);

	/**
	 * In BulDataManagerImpl the result is a list of every readable bulletin of the board, each
	 * with its body content set, though the declared return type is Object.
	 */
	Object findByReadUserByTypeContent(long memberId, long typeId, SearchInfo searchInfo, boolean global);

	List<BulData> findByReadUserForIndexContent(User user, int nPageSize, List<Long> typeList, Constants.SpaceType spaceType, SearchInfo searchInfo, Long unitId, boolean global);

	List<BulData> findMyBulDatas(Long userId, int firstNum, int pageSize);

	Integer findMyBulDatasCount(Long userId);

		Integer findByReadUserForWechat(long userId, String readState);

	/**
	 * isNew chooses insert or update; the body and publish scope are saved after the bulletin row.
	 */
	BulData save(BulData data, boolean isNew);

	/**
	 * Lists readable corporation bulletins of the account with no date bounds, the same as
	 * findByReadUserByDateTime with null dates.
	 */
	List<BulData> findByReadUserForIndex(Long memberId, long accoutId, boolean arg2);

	BulData getById(Long bulId);

	List<BulData> findByReadUserByDateTime(long memberId, long accoutId, String beginDateTime, String endDateTime, boolean arg4);

	/**
	 * Unlike findByReadUserForIndexContent, leaves the bulletins' content unset.
	 */
	List<BulData> findByReadUserForIndex(User user, int count, List<Long> typeList, Constants.SpaceType spaceType, SearchInfo searchInfo);

	Integer getStateOfData(Long bulId);

	String auditOper(Map<String,Object> params);

	void unlock(Long bulId);

	Map<String,Object> checkStateBeforeModify(Map<String,String> params);

	void myPublish(String bulId);

	/**
	 * Stores readCount on the bulletin, caches it and writes the count to the database.
	 */
	void syncCache(BulData bulData, int readCount);

	List<BulData> queryListDatas(int fromIndex, int pageSize, Long typeId, Long userId, List<Long> myBulTypeIds, Boolean isAdmin, Long memberId, String condition, String textfield1, String textfield2);

	List<Object> getReadListByIds(Set<Long> keySet, Long id);

	void saveCollBulletion(BulData bean);

	Boolean checkScope(Long memberId, Long dataId);

	List<BulData> spaceFindByReadUserForIndex(Long boardId, User user, int spaceType, int count, SearchInfo searchInfo);

	void auditBull(String objectId, String formOper, String auditAdvice);

	/**
	 * Puts a new lock for the bulletin id, replacing any lock already held on it.
	 */
	void lock(Long id, Long userId, String action);

	/** The lock held on the bulletin for the action, or null. */
	BulDataLock lock(Long id, String action);

	BulDataCache getBulDataCache();

	/**
	 * Adds one to the read count only of bulletins already in the cache.
	 */
	void clickCache(Long id, long currentUserId);

	void transferWait4AuditBulDatas2NewAuditor(Long id, Long oldMemberId, Long auditUser);
}
