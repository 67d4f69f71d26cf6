package com.rentedex.v3x.news.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.news.domain.NewsBody;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.util.NewsDataLock;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.cache.ClickDetail;
import com.rentedex.v3x.util.cache.DataCache;
import com.rentedex.v3x.util.cache.UpdateClickManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The news items (bean newsDataManager). A news item waits for its type's auditor (state 10), is
 * audited (20) or refused (40), and is read once published (30). A member reads the published news
 * of the types in use of the group and of his account, departments and other organization entities;
 * an external member only those of types open to outsiders. The items read lately stay in a cache
 * that counts their clicks and writes the read count back.
 */
public class NewsDataManagerImpl extends BaseHibernateDao<NewsData> implements NewsDataManager, UpdateClickManager {
	private static final Log log = LogFactory.getLog(NewsDataManagerImpl.class);

	private static final int STATE_WAIT_AUDIT = 10;
	private static final int STATE_AUDITED = 20;
	private static final int STATE_PUBLISHED = 30;
	private static final int STATE_NO_AUDIT = 40;

	private static final String NEWEST_FIRST = " order by n.topOrder desc, n.publishDate desc";

	private OrgManager orgManager;
	private NewsReadManager newsReadManager;
	private ETagCacheManager eTagCacheManager;
	private final DataCache<NewsData> newsData = new DataCache<NewsData>(this);
	private final Map<Long, NewsDataLock> locks = new ConcurrentHashMap<Long, NewsDataLock>();

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setNewsReadManager(NewsReadManager newsReadManager) {
		this.newsReadManager = newsReadManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	public DataCache<NewsData> getNewsData() {
		return newsData;
	}

	/** The cache's clicks of a news item reach the database as its read count. */
	public void updateClick(long dataId, int clickTotal, Collection<ClickDetail> clickDetails) {
		Map<String, Object> columns = new HashMap<String, Object>();
		columns.put("readCount", clickTotal);
		update(dataId, columns);
	}

	public NewsData getById(Long newsId) {
		return newsId == null ? null : get(newsId);
	}

	/** The news item with the member's read flag. */
	public NewsData getById(Long newsId, Long userId) {
		NewsData data = getById(newsId);
		if (data != null) {
			newsReadManager.getReadState(Collections.singletonList(data), userId);
		}
		return data;
	}

	/** The body shares the news item's id. */
	public NewsBody getBody(Long newsId) {
		return getHibernateTemplate().get(NewsBody.class, newsId);
	}

	public Integer getStateOfData(Long newsId) {
		NewsData data = getById(newsId);
		return data == null ? null : data.getState();
	}

	/**
	 * A news item taken over from a collaboration is stored with its body as the caller set it up;
	 * it has no comments, likes or attachments yet unless the caller says so, and takes comments.
	 */
	public void saveCollNews(NewsData bean) {
		bean.setIdIfNew();
		if (bean.getCommentPermit() == null) {
			bean.setCommentPermit(true);
		}
		if (bean.getAttachmentsFlag() == null) {
			bean.setAttachmentsFlag(false);
		}
		if (bean.getReplyNumber() == null) {
			bean.setReplyNumber(0);
		}
		if (bean.getPraiseSum() == null) {
			bean.setPraiseSum(0);
		}
		if (bean.getType() != null) {
			bean.setTypeName(bean.getType().getTypeName());
		}
		save(bean);
		NewsBody body = new NewsBody();
		body.setId(bean.getId());
		body.setBodyType(bean.getDataFormat());
		body.setContent(bean.getContent());
		body.setCreateDate(bean.getCreateDate());
		save(body);
	}

	public void updateDirect(NewsData bean) {
		update(bean);
	}

	/** Keeps the news item in the cache with its read count, sorted by its publish date. */
	public void syncCache(NewsData data, int readCount) {
		Date date = data.getPublishDate() != null ? data.getPublishDate() : data.getCreateDate();
		newsData.save(data.getId(), data, date == null ? System.currentTimeMillis() : date.getTime(), readCount);
	}

	/** A click of the member on a cached news item; the cached item shows the new read count. */
	public void clickCache(Long newsId, Long userId) {
		newsData.click(newsId, new ClickDetail(userId, new java.sql.Timestamp(System.currentTimeMillis())));
		NewsData data = newsData.get(newsId);
		if (data != null) {
			data.setReadCount(newsData.getClickTotal(newsId));
		}
	}

	/** The member with every organization entity he stands in (account, departments, posts, teams, roles). */
	private List<Long> domainIds(Long memberId) {
		try {
			List<Long> ids = orgManager.getAllUserDomainIDs(memberId);
			if (Strings.isNotEmpty(ids)) {
				return ids;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return Collections.singletonList(memberId);
	}

	private boolean isInternal(Long memberId) {
		try {
			V3xOrgMember member = orgManager.getMemberById(memberId);
			return member == null || !Boolean.FALSE.equals(member.getIsInternal());
		} catch (Exception e) {
			log.error("", e);
			return true;
		}
	}

	/**
	 * The query of the published news the member may read (of the types given when not null, of
	 * group types only when group is set), with its parameters.
	 */
	private Map<String, Object> readable(Long memberId, boolean internal, List<Long> typeIds, boolean group, StringBuilder hql) {
		hql.append("select n from NewsData n where n.state = :published and n.deletedFlag = :deleted and n.type.usedFlag = 1");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("published", STATE_PUBLISHED);
		params.put("deleted", Boolean.FALSE);
		params.put("group", Constants.SpaceType.group.ordinal());
		if (group) {
			hql.append(" and n.type.spaceType = :group");
		} else {
			hql.append(" and (n.type.spaceType = :group or n.type.accountId in (:domainIds))");
			params.put("domainIds", domainIds(memberId));
		}
		if (!internal) {
			hql.append(" and n.type.outterPermit = :outter");
			params.put("outter", Boolean.TRUE);
		}
		if (typeIds != null) {
			hql.append(" and n.typeId in (:typeIds)");
			params.put("typeIds", typeIds.isEmpty() ? Collections.singletonList(-1L) : typeIds);
		}
		return params;
	}

	@SuppressWarnings("unchecked")
	public List<NewsData> groupFindByReadUserForIndex(long memberId, Boolean isInternal) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(memberId, !Boolean.FALSE.equals(isInternal), null, true, hql);
		return find(hql.append(NEWEST_FIRST).toString(), params);
	}

	@SuppressWarnings("unchecked")
	public List<NewsData> findByReadUserForIndex(Long memberId, long loginAccount, boolean internal, List<Long> typeIds) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(memberId, internal, typeIds, false, hql);
		return find(hql.append(NEWEST_FIRST).toString(), params);
	}

	/** The news the member may read, searched by title, publisher's name or publish dates; paged as Pagination says. */
	@SuppressWarnings("unchecked")
	public List<NewsData> findByUserProperty(String condition, String value, String value1, List<Long> myNewsTypeIds, Long id,
			boolean isTabSearch) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(id, isInternal(id), myNewsTypeIds, false, hql);
		if ("title".equals(condition) && Strings.isNotBlank(value)) {
			hql.append(" and n.title like :title");
			params.put("title", "%" + SQLWildcardUtil.escape(value) + "%");
		} else if ("publishUserId".equals(condition) && Strings.isNotBlank(value)) {
			List<Long> publishers = new ArrayList<Long>();
			try {
				for (V3xOrgMember member : orgManager.getMemberByName(value, false)) {
					publishers.add(member.getId());
				}
			} catch (Exception e) {
				log.error("", e);
			}
			publishers.add(-1L);
			hql.append(" and n.publishUserId in (:publishers)");
			params.put("publishers", publishers);
		} else if ("publishDate".equals(condition)) {
			if (Strings.isNotBlank(value)) {
				hql.append(" and n.publishDate >= :begin");
				params.put("begin", Datetimes.getTodayFirstTime(Datetimes.parseDate(value)));
			}
			if (Strings.isNotBlank(value1)) {
				hql.append(" and n.publishDate <= :end");
				params.put("end", Datetimes.getTodayLastTime(Datetimes.parseDate(value1)));
			}
		}
		return find(hql.append(NEWEST_FIRST).toString(), params);
	}

	/** A page (pageNo from 0) of the search of findByUserProperty, with the count of all it finds. */
	public List<NewsData> queryListDatas(int needCount, int pageNo, int pageSize, Object spaceId, List<Long> myNewsTypeIds, Long id,
			String condition, String value, String value1) {
		Pagination.setNeedCount(needCount == 1);
		Pagination.setFirstResult(pageNo * pageSize);
		Pagination.setMaxResults(pageSize);
		return findByUserProperty(condition, value, value1, myNewsTypeIds, id, false);
	}

	/** How many published news the member may read that he has read ("1") or not (any other state). */
	public Integer findByReadUserForWechat(long userId, String readState) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(userId, isInternal(userId), null, false, hql);
		hql.append(" and ").append("1".equals(readState) ? "" : "not ")
				.append("exists (select r.id from NewsRead r where r.newsId = n.id and r.managerId = :reader)");
		params.put("reader", userId);
		return count(hql.toString(), params);
	}

	/** The newest news of the member's types (or of the types given), with his read flags. */
	@SuppressWarnings("unchecked")
	public List<NewsData> findMyNewsDatas(User user, int firstResult, int count, List<Long> typeIds) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(user.getId(), user.isInternal(), typeIds, false, hql);
		List<NewsData> list = find(hql.append(NEWEST_FIRST).toString(), firstResult, count, params, new Object[0]);
		newsReadManager.getReadState(list, user.getId());
		return list;
	}

	/**
	 * The image news (imageOrFocus 0) or focus news (else) of a space type that the member may read,
	 * of the space given when it is one; paged as Pagination says.
	 */
	@SuppressWarnings("unchecked")
	public List<NewsData> findByReadUser4ImageNews(User currentUser, int imageOrFocus, int spaceType, Object spaceId) {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params = readable(currentUser.getId(), currentUser.isInternal(), null,
				spaceType == Constants.SpaceType.group.ordinal(), hql);
		hql.append(imageOrFocus == 0 ? " and n.imageNews = :flag" : " and n.focusNews = :flag");
		params.put("flag", Boolean.TRUE);
		hql.append(" and n.type.spaceType = :spaceType");
		params.put("spaceType", spaceType);
		if (spaceId instanceof Long) {
			hql.append(" and n.type.accountId = :spaceId");
			params.put("spaceId", spaceId);
		}
		return find(hql.append(NEWEST_FIRST).toString(), params);
	}

	/** "form_oper": audit (audited), noaudit (refused) or publish; answers "ok", or news.audit.already when it waits no more. */
	public String auditNews(Map<String, Object> params) {
		Long newsId = Long.valueOf(String.valueOf(params.get("newsId")));
		NewsData data = getById(newsId);
		if (data == null || data.getState() == null || data.getState() != STATE_WAIT_AUDIT) {
			return "news.audit.already";
		}
		String oper = String.valueOf(params.get("form_oper"));
		data.setState("publish".equals(oper) ? STATE_PUBLISHED : "audit".equals(oper) ? STATE_AUDITED : STATE_NO_AUDIT);
		data.setAuditDate(new Date());
		data.setAuditUserId(AppContext.currentUserId());
		if (data.getState() == STATE_PUBLISHED) {
			data.setPublishDate(new Date());
			data.setPublishUserId(data.getAuditUserId());
		}
		update(data);
		unlock(newsId);
		if (eTagCacheManager != null) {
			eTagCacheManager.updateETagDate("NEWS_TYPE", String.valueOf(data.getTypeId()));
			eTagCacheManager.updateETagDate("NEWS_ACCOUNT", String.valueOf(data.getAccountId()));
		}
		return "ok";
	}

	public void auditNews(String objectId, String formOper, String auditAdvice) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newsId", objectId);
		params.put("form_oper", formOper);
		params.put("auditAdvice", auditAdvice);
		auditNews(params);
	}

	/** The lock held on the news item, whatever its action; null when none. */
	public NewsDataLock lock(Long newsId, String action) {
		return locks.get(newsId);
	}

	public void lock(Long id, Long userId, String action) {
		locks.put(id, new NewsDataLock(id, userId, action));
	}

	public void unlock(Long newsId) {
		locks.remove(newsId);
	}

	/** The news of the type that wait for an audit go to the type's new auditor. */
	public void transferWait4AuditBulDatas2NewAuditor(Long typeId, Long oldMemberId, Long auditUser) {
		bulkUpdate("update NewsData set auditUserId = ? where typeId = ? and state = ?", null, auditUser, typeId, STATE_WAIT_AUDIT);
	}
}
