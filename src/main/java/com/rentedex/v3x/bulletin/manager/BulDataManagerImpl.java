/*
 * Serves bulletins from the database through Hibernate HQL and keeps two in-memory stores: a
 * read-count cache and per-bulletin edit locks. Nearly every reader query starts in readable(),
 * which appends the base readable-bulletin HQL to a StringBuilder and returns the named parameters
 * it needs. The helpers spaceTypes, search and dateRange then add clauses and parameters to that
 * same builder and map, and NEWEST_FIRST is appended last before the query runs through find,
 * first or DBAgent.count. Auditing moves a waiting bulletin to audited, refused or published and
 * then drops its lock. Publishing also refreshes the board and account ETag dates.
 */
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.dao.BulBodyDao;
import com.rentedex.v3x.bulletin.dao.BulPublishScopeDao;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.util.BulDataCache;
import com.rentedex.v3x.bulletin.util.BulDataLock;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The bulletins (bean bulDataManager). A bulletin waits for its board's auditor (state 10), is
 * audited (20) or refused (40), and is read once published (30). A member reads a published
 * bulletin of a board in use when he wrote it or one of his organization entities stands in its
 * publish scope (BulPublishScope).
 */
public class BulDataManagerImpl extends BaseHibernateDao<BulData> implements BulDataManager {
	private static final Log log = LogFactory.getLog(BulDataManagerImpl.class);

	private static final int STATE_WAIT_AUDIT = 10;
	private static final int STATE_AUDITED = 20;
	private static final int STATE_PUBLISHED = 30;
	private static final int STATE_NO_AUDIT = 40;

	/**
	 * The createUser branch lets the author read his own bulletin even when no scope row names
	 * him. All four named parameters are put by readable(), and spaceTypes reuses :domainIds.
	 */
	private static final String READABLE = "select b from BulData b where b.state = :published and b.deletedFlag = :deleted"
			+ " and b.type.usedFlag = 1 and (b.createUser = :member or exists (select s.id from BulPublishScope s"
			+ " where s.bulDataId = b.id and s.userId in (:domainIds)))";

	/**
	 * Must be appended after every where clause; top bulletins come first by topOrder, then the
	 * most recently published.
	 */
	private static final String NEWEST_FIRST = " order by b.topOrder desc, b.publishDate desc";

	private BulBodyDao bulBodyDao;
	private BulPublishScopeDao bulPublishScopeDao;
	private OrgManager orgManager;
	private ETagCacheManager eTagCacheManager;
	/**
	 * One cache per bean, filled only by syncCache; clickCache ignores bulletins that are not
	 * already in it.
	 */
	private final BulDataCache bulDataCache = new BulDataCache();
	/**
	 * Holds at most one lock per bulletin id, in memory only, so locks are not shared with other
	 * instances and do not survive a restart; ConcurrentHashMap lets concurrent requests lock and
	 * unlock without extra synchronization.
	 */
	private final Map<Long, BulDataLock> locks = new ConcurrentHashMap<Long, BulDataLock>();

	public void setBulBodyDao(BulBodyDao bulBodyDao) {
		this.bulBodyDao = bulBodyDao;
	}

	public void setBulPublishScopeDao(BulPublishScopeDao bulPublishScopeDao) {
		this.bulPublishScopeDao = bulPublishScopeDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	public BulBody getBody(long bulletinId) {
		return bulBodyDao.getByDataId(bulletinId);
	}

	public BulData getById(long bulletinId) {
		return get(bulletinId);
	}

	public BulData getById(Long bulId) {
		// The null check lets callers pass an absent id and get null instead of a lookup.
		return bulId == null ? null : get(bulId);
	}

	public Integer getStateOfData(Long bulId) {
		BulData data = getById(bulId);
		// Null both when the bulletin is missing and when its state is unset.
		return data == null ? null : data.getState();
	}

	public BulData save(BulData data, boolean isNew) {
		// The id is assigned first, so an update and the body and scope saves that follow all work
		// with a set id.
		data.setIdIfNew();
		if (isNew) {
			super.save(data);
		} else {
			update(data);
		}
		// Runs after the bulletin row is written, for both insert and update, passing the same
		// isNew flag.
		bulBodyDao.saveBody(data, isNew);
		bulPublishScopeDao.savePublishScope(data, isNew);
		return data;
	}

	/** A bulletin taken over from another application is published at once. */
	public void saveCollBulletion(BulData bean) {
		// Goes straight to the published state, skipping the wait-for-audit step.
		bean.setState(STATE_PUBLISHED);
		save(bean, true);
	}

	/** The query of the bulletins the member may read, with its parameters. */
	private Map<String, Object> readable(Long memberId, StringBuilder hql) {
		hql.append(READABLE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("published", STATE_PUBLISHED);
		params.put("deleted", Boolean.FALSE);
		params.put("member", memberId);
		// A failed organization lookup is logged and the query still runs, limited to the member
		// himself.
		List<Long> domainIds = null;
		try {
			domainIds = orgManager.getAllUserDomainIDs(memberId);
		} catch (BusinessException e) {
			log.error("", e);
		}
		// The fallback keeps the in clause from getting an empty or null list: for member 7 with
		// no entities found, domainIds is [7], so only scope rows naming 7 match.
		params.put("domainIds", Strings.isEmpty(domainIds) ? Collections.singletonList(memberId) : domainIds);
		return params;
	}

	/** Top bulletins only, and those of the members whose names hold the creator name. */
	private void search(StringBuilder hql, Map<String, Object> params, SearchInfo searchInfo) throws BusinessException {
		if (searchInfo == null) {
			return;
		}
		// Comparing from Boolean.TRUE treats a null top flag as false.
		if (Boolean.TRUE.equals(searchInfo.getTopFlag())) {
			hql.append(" and b.topOrder > 0");
		}
		if (Strings.isNotBlank(searchInfo.getCreatorName())) {
			// If memberIds throws, neither the parameter nor the clause is added, so the query
			// runs without a creator filter.
			params.put("creators", memberIds(searchInfo.getCreatorName()));
			hql.append(" and b.createUser in (:creators)");
		}
	}

	private List<Long> memberIds(String name) throws BusinessException {
		List<Long> ids = new ArrayList<Long>();
		// The -1 entry keeps the in list from being empty; when no name matches, only creator id
		// -1 would match.
		ids.add(-1L);
		for (V3xOrgMember m : orgManager.getMemberByIndistinctName(name)) {
			ids.add(m.getId());
		}
		return ids;
	}

	/** The boards of a space type: the member's account (or the unit given), his departments, or all group boards. */
	private void spaceTypes(StringBuilder hql, Map<String, Object> params, List<Long> typeList, Constants.SpaceType spaceType,
			Long unitId) {
		if (Strings.isNotEmpty(typeList)) {
			hql.append(" and b.typeId in (:types)");
			params.put("types", typeList);
		}
		if (spaceType != null) {
			hql.append(" and b.type.spaceType = :spaceType");
			// The space type is matched by its enum ordinal, which is the value stored on the
			// board.
			params.put("spaceType", spaceType.ordinal());
			if (unitId != null) {
				hql.append(" and b.type.accountId = :unitId");
				params.put("unitId", unitId);
			} else if (spaceType != Constants.SpaceType.group) {
				hql.append(" and b.type.accountId in (:domainIds)");
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<BulData> first(String hql, Map<String, Object> params, int first, int count) {
		return find(hql, first, count, params, new Object[0]);
	}

	private List<BulData> withContent(List<BulData> list) {
		// Runs one body query per bulletin, so a list of n bulletins costs n extra lookups.
		for (BulData data : list) {
			BulBody body = getBody(data.getId());
			data.setContent(body == null ? null : body.getContent());
		}
		return list;
	}

	public List<BulData> findByReadUserForIndex(User user, int count, List<Long> typeList, Constants.SpaceType spaceType,
			SearchInfo searchInfo) {
		return findByReadUserForIndexContent(user, count, typeList, spaceType, searchInfo, null, false, false);
	}

	public List<BulData> findByReadUserForIndexContent(User user, int nPageSize, List<Long> typeList,
			Constants.SpaceType spaceType, SearchInfo searchInfo, Long unitId, boolean global) {
		return findByReadUserForIndexContent(user, nPageSize, typeList, spaceType, searchInfo, unitId, global, true);
	}

	private List<BulData> findByReadUserForIndexContent(User user, int count, List<Long> typeList,
			Constants.SpaceType spaceType, SearchInfo searchInfo, Long unitId, boolean global, boolean content) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(user.getId(), hql);
		// A corporation space with no unit and no board list falls back to the user's login
		// account; an account of 100, for example, becomes unitId 100 and limits boards to that
		// account.
		if (spaceType == Constants.SpaceType.corporation && unitId == null && Strings.isEmpty(typeList)) {
			unitId = user.getLoginAccount();
		}
		spaceTypes(hql, params, typeList, spaceType, unitId);
		try {
			search(hql, params, searchInfo);
		} catch (BusinessException e) {
			log.error("", e);
		}
		// Returns rows from index 0, at most count of them.
		List<BulData> list = first(hql.append(NEWEST_FIRST).toString(), params, 0, count);
		return content ? withContent(list) : list;
	}

	public List<BulData> spaceFindByReadUserForIndex(Long boardId, User user, int spaceType, int count, SearchInfo searchInfo) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(user.getId(), hql);
		// boardId is compared with the board's accountId, and spaceType is used as the raw ordinal
		// the caller passes.
		hql.append(" and b.type.accountId = :board and b.type.spaceType = :spaceType");
		params.put("board", boardId);
		params.put("spaceType", spaceType);
		try {
			search(hql, params, searchInfo);
		} catch (BusinessException e) {
			log.error("", e);
		}
		return first(hql.append(NEWEST_FIRST).toString(), params, 0, count);
	}

	@SuppressWarnings("unchecked")
	public Object findByReadUserByTypeContent(long memberId, long typeId, SearchInfo searchInfo, boolean global) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(memberId, hql);
		hql.append(" and b.typeId = :typeId");
		params.put("typeId", typeId);
		try {
			search(hql, params, searchInfo);
		} catch (BusinessException e) {
			log.error("", e);
		}
		// Not paged: every readable bulletin of the board is loaded, and its body is fetched for
		// each one.
		return withContent(find(hql.append(NEWEST_FIRST).toString(), params));
	}

	public List<BulData> findByReadUserForIndex(Long memberId, long accoutId, boolean arg2) {
		return findByReadUserByDateTime(memberId, accoutId, null, null, arg2);
	}

	public List<BulData> findByReadUserByDateTime(long memberId, long accoutId, String beginDateTime, String endDateTime,
			boolean arg4) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(memberId, hql);
		// Passing the account as the unit limits the result to that account's corporation boards.
		spaceTypes(hql, params, null, Constants.SpaceType.corporation, accoutId);
		dateRange(hql, params, beginDateTime, endDateTime);
		return first(hql.append(NEWEST_FIRST).toString(), params, -1, -1);
	}

	private void dateRange(StringBuilder hql, Map<String, Object> params, String begin, String end) {
		// Bounds are whole days: the begin date is moved to the start of its day and the end date
		// to the end of its day, so the same date for both covers the full day.
		if (Strings.isNotBlank(begin)) {
			hql.append(" and b.publishDate >= :begin");
			params.put("begin", Datetimes.getTodayFirstTime(Datetimes.parse(begin)));
		}
		if (Strings.isNotBlank(end)) {
			hql.append(" and b.publishDate <= :end");
			params.put("end", Datetimes.getTodayLastTime(Datetimes.parse(end)));
		}
	}

	public List<BulData> findMyBulDatas(Long userId, int firstNum, int pageSize) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(userId, hql);
		return first(hql.append(NEWEST_FIRST).toString(), params, firstNum, pageSize);
	}

	public Integer findMyBulDatasCount(Long userId) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(userId, hql);
		// Uses the same readable filter as findMyBulDatas, so the count matches its pages; no
		// order by is added for counting.
		return DBAgent.count(hql.toString(), params);
	}

	/** The published bulletins the member may read that he has read ("1") or not (any other state). */
	public Integer findByReadUserForWechat(long userId, String readState) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(userId, hql);
		// Reuses the :member parameter already put by readable(): "1" keeps bulletins with a read
		// record for the member, and any other value, null included, keeps those without one.
		hql.append("1".equals(readState) ? " and" : " and not").append(
				" exists (select r.id from BulRead r where r.bulletin.id = b.id and r.managerId = :member)");
		return DBAgent.count(hql.toString(), params);
	}

	/**
	 * One page of the bulletins the member may read (a board manager, isAdmin, reads every
	 * bulletin of his boards), newest first; Pagination gets the count of all.
	 */
	@SuppressWarnings("unchecked")
	public List<BulData> queryListDatas(int fromIndex, int pageSize, Long typeId, Long userId, List<Long> myBulTypeIds,
			Boolean isAdmin, Long memberId, String condition, String textfield1, String textfield2) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(userId, hql);
		if (Boolean.TRUE.equals(isAdmin)) {
			// A manager's query drops the author and scope conditions and also the board-in-use
			// check. The two unused parameters are removed so that the map holds only names the
			// new query uses.
			hql.setLength(0);
			hql.append("select b from BulData b where b.state = :published and b.deletedFlag = :deleted");
			params.remove("member");
			params.remove("domainIds");
		}
		// A non-empty board list takes precedence, and typeId is ignored in that case.
		if (Strings.isNotEmpty(myBulTypeIds)) {
			hql.append(" and b.typeId in (:types)");
			params.put("types", myBulTypeIds);
		} else if (typeId != null) {
			hql.append(" and b.typeId = :typeId");
			params.put("typeId", typeId);
		}
		try {
			if ("title".equals(condition) && Strings.isNotBlank(textfield1)) {
				hql.append(" and b.title like :title");
				// The search text is escaped before it is wrapped in %, so wildcards typed by the
				// user match literally, and any part of the title can match.
				params.put("title", "%" + SQLWildcardUtil.escape(textfield1) + "%");
			} else if ("publishUser".equals(condition) && Strings.isNotBlank(textfield1)) {
				params.put("publishers", memberIds(textfield1));
				hql.append(" and b.publishUserId in (:publishers)");
			} else if ("publishDate".equals(condition)) {
				// textfield1 is the start date and textfield2 the end date; either can be blank to
				// leave that side open.
				dateRange(hql, params, textfield1, textfield2);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		// The paging values are set just before the find call that uses them.
		Pagination.setFirstResult(fromIndex);
		Pagination.setMaxResults(pageSize);
		return find(hql.append(NEWEST_FIRST).toString(), "b.id", false, params, new Object[0]);
	}

	@SuppressWarnings("unchecked")
	public List<Object> getReadListByIds(Set<Long> keySet, Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", keySet);
		params.put("member", id);
		// Returns only the ids from keySet that the member has a read record for; unread ids are
		// left out.
		return find("select r.bulletin.id from BulRead r where r.managerId = :member and r.bulletin.id in (:ids)", -1, -1, params, new Object[0]);
	}

	public Boolean checkScope(Long memberId, Long dataId) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(memberId, hql);
		hql.append(" and b.id = :id");
		params.put("id", dataId);
		// True only when the bulletin exists and passes every readable condition for the member.
		return DBAgent.count(hql.toString(), params) > 0;
	}

	/** Audits a bulletin waiting for it: "audit" passes it, "publish" passes and publishes it, any other refuses it. */
	public String auditOper(Map<String, Object> params) {
		Long id = Long.valueOf(String.valueOf(params.get("bulId")));
		BulData data = getById(id);
		// Only a bulletin still waiting for audit can be handled; otherwise "error" is returned
		// with nothing changed and the lock left in place.
		if (data == null || data.getState() == null || data.getState() != STATE_WAIT_AUDIT) {
			return "error";
		}
		String type = (String) params.get("type");
		// The auditor, date and advice are recorded for every outcome, refusals included.
		data.setAuditUserId(AppContext.currentUserId());
		data.setAuditDate(new Date());
		data.setAuditAdvice((String) params.get("audit_msg"));
		if ("publish".equals(type)) {
			publish(data);
		} else {
			data.setState("audit".equals(type) ? STATE_AUDITED : STATE_NO_AUDIT);
			update(data);
		}
		// Drops whatever lock is held on the id, whoever took it.
		unlock(id);
		return "success";
	}

	/**
	 * objectId is parsed to a Long inside auditOper; the "success" or "error" result is not passed
	 * back to the caller.
	 */
	public void auditBull(String objectId, String formOper, String auditAdvice) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bulId", objectId);
		params.put("type", formOper);
		params.put("audit_msg", auditAdvice);
		auditOper(params);
	}

	private void publish(BulData data) {
		data.setState(STATE_PUBLISHED);
		data.setPublishDate(new Date());
		data.setPublishUserId(AppContext.currentUserId());
		update(data);
		// Refreshes the ETag dates of the bulletin's board and account, so cached views keyed on
		// them are seen as changed.
		eTagCacheManager.updateETagDate("BUL_TYPE", String.valueOf(data.getTypeId()));
		eTagCacheManager.updateETagDate("BUL_ACCOUNT", String.valueOf(data.getAccountId()));
	}

	/** "state": the bulletin's state (none when it is gone); "hasIssue": the current member may publish it now. */
	public Map<String, Object> checkStateBeforeModify(Map<String, String> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		BulData data = getById(Long.valueOf(params.get("id")));
		// A missing or deleted bulletin yields an empty map, so callers find no "state" key.
		if (data != null && !data.isDeletedFlag()) {
			result.put("state", data.getState());
			// True only for an audited bulletin whose author is the current user.
			result.put("hasIssue", data.getState() == STATE_AUDITED
					&& Long.valueOf(AppContext.currentUserId()).equals(data.getCreateUser()));
		}
		return result;
	}

	public void myPublish(String bulId) {
		// Publishes whatever state the bulletin is in; only auditOper checks for the waiting
		// state.
		publish(getById(Long.valueOf(bulId)));
	}

	public BulDataLock lock(Long id, String action) {
		BulDataLock lock = locks.get(id);
		// A lock taken for a different action is reported as no lock.
		return lock != null && lock.getAction().equals(action) ? lock : null;
	}

	public void lock(Long id, Long userId, String action) {
		locks.put(id, new BulDataLock(id, userId, action));
	}

	public void unlock(Long bulId) {
		locks.remove(bulId);
	}

	public BulDataCache getBulDataCache() {
		return bulDataCache;
	}

	/** Keeps the bulletin with its read count in the cache and the count in the database. */
	public void syncCache(BulData bulData, int readCount) {
		bulData.setReadCount(readCount);
		bulDataCache.getDataCache().put(bulData.getId(), bulData);
		// The cache is updated before the database, by a direct update of the read count only.
		bulkUpdate("update BulData set readCount = ? where id = ?", null, readCount, bulData.getId());
	}

	/**
	 * Synchronized so concurrent clicks on this bean do not both read the same count; a null count
	 * counts as 0, so a cached count of 4 becomes 5 and a null one becomes 1.
	 */
	public synchronized void clickCache(Long id, long currentUserId) {
		BulData cached = bulDataCache.getDataCache().get(id);
		if (cached != null) {
			syncCache(cached, (cached.getReadCount() == null ? 0 : cached.getReadCount()) + 1);
		}
	}

	/** The bulletins of the board still waiting for the old auditor go to the new one. */
	public void transferWait4AuditBulDatas2NewAuditor(Long id, Long oldMemberId, Long auditUser) {
		// Only bulletins of board id still in the waiting state move to the new auditor; bulletins
		// already audited, refused or published keep theirs.
		bulkUpdate("update BulData set auditUserId = ? where typeId = ? and state = ?", null, auditUser, id, STATE_WAIT_AUDIT);
	}
}
