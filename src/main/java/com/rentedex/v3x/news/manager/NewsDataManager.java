/*
 * Declares the news item operations that NewsDataManagerImpl carries out with Hibernate queries,
 * its click cache and an in-memory lock map. The read-list methods share one query for published
 * news of types in use, and auditNews releases the item's lock after writing the new state.
 */
package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.util.NewsDataLock;
import com.rentedex.v3x.util.cache.DataCache;
import java.util.List;
import java.util.Map;

public interface NewsDataManager {
	DataCache<NewsData> getNewsData();

	List<NewsData> groupFindByReadUserForIndex(long memberId, Boolean isInternal);

	NewsData getById(Long newsId);

	NewsBody getBody(Long newsId);

	List<NewsData> findByReadUserForIndex(Long memberId, long loginAccount, boolean internal, List<Long> typeIds);

	Integer getStateOfData(Long newsId);

	/**
	 * Works like getById(newsId) but fills in the member's read state on the returned item; a null
	 * id or a missing item gives null.
	 */
	NewsData getById(Long newsId, Long userId);

	String auditNews(Map<String,Object> params);

	void unlock(Long newsId);

	void clickCache(Long newsId, Long userId);

	void updateDirect(NewsData bean);

	void syncCache(NewsData newsData, int readCount);

	List<NewsData> findByUserProperty(String condition, String value, String value1, List<Long> myNewsTypeIds, Long id, boolean isTabSearch);

	Integer findByReadUserForWechat(long userId, String readState) throws BusinessException;

	/**
	 * Sets Pagination before searching: pageNo 2 with pageSize 20 starts at result 40, and
	 * needCount 1 asks for the total count.
	 */
	List<NewsData> queryListDatas(int needCount, int pageNo, int pageSize, Object spaceId, List<Long> myNewsTypeIds, Long id, String condition, String value, String value1);

	void saveCollNews(NewsData bean);

	List<NewsData> findMyNewsDatas(User user, int firstResult, int count, List<Long> typeIds);

	void auditNews(String objectId, String formOper, String auditAdvice);

	List<NewsData> findByReadUser4ImageNews(User currentUser, int imageOrFocus, int spaceType, Object spaceId);

	/**
	 * Replaces any lock already held on the item without checking which member holds it.
	 */
	void lock(Long id, Long userId, String action);

	/** The lock held on the news item (its member and action); null when none. */
	NewsDataLock lock(Long id, String action);

	void transferWait4AuditBulDatas2NewAuditor(Long id, Long oldMemberId, Long auditUser);
}
