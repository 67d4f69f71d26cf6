/*
 * Serves forum articles and replies: lists what a member may see, publishes, deletes, praises,
 * saves replies and counts clicks. Every list method builds an HQL fragment on alias a, often
 * completed by the visibility clause from visibleTo, and passes it to query or page, which keep
 * only published articles, page through FlipInfo and set each article's read flag. Writes go
 * through DBAgent and the DAOs, then copy new reply counts or praise into any cached copy in
 * dataCache, and most refresh the section ETags through touch. The cache is created in init with
 * this object as its UpdateClickManager, so it writes click totals back through updateClick.
 */
package com.rentedex.v3x.bbs.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.dao.BbsArticleIssueAreaDao;
import com.rentedex.v3x.bbs.dao.BbsArticleReplyDao;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleIssueArea;
import com.rentedex.v3x.bbs.domain.V3xBbsArticleReply;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.taglibs.BbsFunction;
import com.rentedex.v3x.bbs.vo.ArticleReplyModel;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.util.cache.ClickDetail;
import com.rentedex.v3x.util.cache.DataCache;
import com.rentedex.v3x.util.cache.UpdateClickManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The forum's articles and replies. An article is published (state 0), deleted (1) or a draft (3);
 * it is seen by its author, the managers of its board and the members of its issue areas (the
 * entities "Type|id" it was published to; by default the board's account or department). The
 * articles read lately are kept with their clicks in the data cache, which writes the clicks back
 * (updateClick); who opened an article is kept as a read mark. praise holds the ids of the members
 * who praised, comma-separated.
 */
@SuppressWarnings("unchecked")
public class BbsArticleManagerImpl implements BbsArticleManager, UpdateClickManager {
	private static final Log log = LogFactory.getLog(BbsArticleManagerImpl.class);
	public static final byte STATE_PUBLISHED = 0;
	public static final byte STATE_DELETED = 1;
	public static final byte STATE_DRAFT = 3;
	/** useReplyFlag of a reply to the article itself. */
	public static final byte REPLY_TO_ARTICLE = 4;

	private BbsBoardManager bbsBoardManager;
	private BbsArticleReplyDao bbsArticleReplyDao;
	private BbsArticleIssueAreaDao bbsArticleIssueAreaDao;
	private BbsReadManager bbsReadManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
	private AttachmentManager attachmentManager;
	private ETagCacheManager eTagCacheManager;
	/**
	 * Null until init runs; created with this object as its click manager, so the cache calls
	 * updateClick to store totals.
	 */
	private DataCache<V3xBbsArticle> dataCache;

	public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
		this.bbsBoardManager = bbsBoardManager;
	}

	public void setBbsArticleReplyDao(BbsArticleReplyDao bbsArticleReplyDao) {
		this.bbsArticleReplyDao = bbsArticleReplyDao;
	}

	public void setBbsArticleIssueAreaDao(BbsArticleIssueAreaDao bbsArticleIssueAreaDao) {
		this.bbsArticleIssueAreaDao = bbsArticleIssueAreaDao;
	}

	public void setBbsReadManager(BbsReadManager bbsReadManager) {
		this.bbsReadManager = bbsReadManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	/**
	 * Must run before syncCache, clickCache, updatePraise, deleteArticle, saveReply or
	 * deleteReplyPost, which all dereference dataCache.
	 */
	public void init() {
		dataCache = new DataCache<V3xBbsArticle>(this);
	}

	public DataCache<V3xBbsArticle> getDataCache() {
		return dataCache;
	}

	/**
	 * Returns the article in any state; each caller here treats null as no article and checks the
	 * state itself where that matters.
	 */
	public V3xBbsArticle getArticleById(Long bbsId) {
		return (V3xBbsArticle) DBAgent.get(V3xBbsArticle.class, bbsId);
	}

	/**
	 * Returns a mutable HashMap so callers such as visibleTo can add more named parameters to the
	 * same map.
	 */
	private static Map<String, Object> params(String name, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(name, value);
		return params;
	}

	/**
	 * Keeps an "in (:x)" clause well formed when the list is null or empty: the list becomes the
	 * single id -1, e.g. null gives [-1], so the clause matches no real row.
	 */
	private static List<Long> orNone(List<Long> ids) {
		return ids == null || ids.isEmpty() ? Collections.singletonList(-1L) : ids;
	}

	/**
	 * A null or blank string gives an empty list; "7,9" gives ["7", "9"]. Entries are not trimmed,
	 * so praise lists must be joined with a bare comma, as the praise methods do.
	 */
	private static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		if (Strings.isNotBlank(ids)) {
			list.addAll(Arrays.asList(ids.split(",")));
		}
		return list;
	}

	/** The pages of the sections see that the board's articles changed. */
	private void touch(V3xBbsBoard board) {
		// The account's key, the board's key and the fixed user key "-1" are all refreshed, so
		// each cached page keyed by them is rebuilt.
		eTagCacheManager.updateETagDate("BBS_ACCOUNT", String.valueOf(board.getAccountId()));
		eTagCacheManager.updateETagDate("BBS_TYPE", String.valueOf(board.getId()));
		eTagCacheManager.updateETagDate("BBS_USER", "-1");
	}

	// ----- clicks and read marks

	/** The article opened by the current member, with its clicks so far: cached, the clicks stored. */
	public void syncCache(V3xBbsArticle article, int clickNumber) {
		article.setClickNumber(clickNumber);
		// The total is written to the database first, with no click details, before the article
		// goes into the cache as its starting value.
		updateClick(article.getId(), clickNumber, null);
		dataCache.save(article.getId(), article, System.currentTimeMillis(), clickNumber);
		// The read mark is for the current user, whichever member's click this is.
		bbsReadManager.save(AppContext.currentUserId(), article.getId());
	}

	/** A click on a cached article. */
	public void clickCache(Long bbsId, Long memberId) {
		// The click is added to the cache's tally first, so the total read next includes it.
		dataCache.click(bbsId, new ClickDetail(memberId, new Timestamp(System.currentTimeMillis())));
		V3xBbsArticle article = dataCache.get(bbsId);
		// The cache may not hold the article; then only the click and the read mark are recorded.
		if (article != null) {
			article.setClickNumber(dataCache.getClickTotal(bbsId));
		}
		bbsReadManager.save(memberId, bbsId);
	}

	/**
	 * Called by the DataCache; stores only the total, as clickNumber, with a bulk HQL update that
	 * does not load the entity.
	 */
	public void updateClick(long dataId, int clickTotal, Collection<ClickDetail> clickDetails) {
		Map<String, Object> params = params("id", dataId);
		params.put("n", clickTotal);
		DBAgent.bulkUpdate("update V3xBbsArticle set clickNumber = :n where id = :id", params);
	}

	/** Marks the articles the current member has read (readFlag). */
	private List<V3xBbsArticle> markRead(List<V3xBbsArticle> articles) {
		// With no current user the flags are left as they were; an empty list skips the lookup.
		User user = AppContext.getCurrentUser();
		if (user != null && !articles.isEmpty()) {
			List<Long> ids = new ArrayList<Long>();
			for (V3xBbsArticle article : articles) {
				ids.add(article.getId());
			}
			// One lookup for all ids returns the ids of those the user has read, rather than one
			// query per article.
			List<Long> read = bbsReadManager.getByBbsIdsAndUserId(user.getId(), ids);
			for (V3xBbsArticle article : articles) {
				article.setReadFlag(read.contains(article.getId()));
			}
		}
		return articles;
	}

	// ----- lists

	/**
	 * The articles of the HQL condition (alias a), published: the pinned first where top. count > 0:
	 * that many; 0: the page of Pagination (counted where it asks); < 0: all.
	 */
	private List<V3xBbsArticle> query(String where, Map<String, Object> params, boolean top, int count) {
		// Example: count 5 gives first 0, max 5 and no total; count 0 with a Pagination page at
		// first 40, size 20 gives first 40, max 20.
		int first = 0;
		int max = count;
		boolean needCount = false;
		if (count == 0) {
			needCount = Pagination.isNeedCount();
			first = Pagination.getFirstResult();
			max = Pagination.getMaxResults();
		}
		return page(where, params, top, first, max, needCount);
	}

	private List<V3xBbsArticle> page(String where, Map<String, Object> params, boolean top, int first, int max,
			boolean needCount) {
		// where follows "state = 0 and", so it must be a complete condition; fragments that end in
		// "and" are finished by visibleTo. With top the pinned order (topSequence) comes before
		// issue time.
		String hql = "from V3xBbsArticle a where a.state = " + STATE_PUBLISHED + " and " + where
				+ (top ? " order by a.topSequence desc, a.issueTime desc" : " order by a.issueTime desc");
		// FlipInfo pages are 1-based: first 40, max 20 gives page 3; first 45 rounds down to the
		// same page. Max of zero or less gives page 1 with size 0.
		FlipInfo flipInfo = new FlipInfo(max > 0 ? first / max + 1 : 1, Math.max(max, 0));
		flipInfo.setNeedTotal(needCount);
		List<V3xBbsArticle> list = DBAgent.find(hql, params, flipInfo);
		// The total is asked for only when needCount, and it is handed to Pagination for the
		// caller's page bar.
		if (needCount) {
			Pagination.setRowCount(flipInfo.getTotal());
		}
		return markRead(list);
	}

	/** The HQL condition that the member sees the article a: his, of a board he manages, or published to him. */
	private String visibleTo(long memberId, Map<String, Object> params) {
		// Adds viewer, domainIds and managed to the caller's map, so the returned fragment must be
		// run with that same map. The fragment starts with a space so it can follow "and".
		params.put("viewer", memberId);
		try {
			// A BusinessException is rethrown unchecked so the list methods need not declare it.
			params.put("domainIds", orNone(orgManager.getAllUserDomainIDs(memberId)));
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		List<Long> managed = new ArrayList<Long>();
		// The boards the member manages; he sees every article on them, whoever it was published
		// to.
		for (V3xBbsBoard board : bbsBoardManager.getBbsTypeByUserId(String.valueOf(memberId))) {
			managed.add(board.getId());
		}
		params.put("managed", orNone(managed));
		return " (a.issueUserId = :viewer or a.boardId in (:managed) or a.id in (select c.articleId from"
				+ " V3xBbsArticleIssueArea c where c.moduleId in (:domainIds)))";
	}

	/** The articles of the boards that the current member sees. */
	private List<V3xBbsArticle> visibleOnBoards(List<Long> boardIds, boolean top, int count) {
		// The map must exist, holding boards, before visibleTo adds its parameters to it.
		Map<String, Object> params = params("boards", orNone(boardIds));
		return query("a.boardId in (:boards) and" + visibleTo(AppContext.currentUserId(), params), params, top, count);
	}

	public List<V3xBbsArticle> queryArticleList(List<Long> typeList, boolean top, int count, Object arg3,
			Object arg4, Object arg5) {
		// Only a null list falls back to all the current account's corporation boards; an empty
		// list matches nothing, through orNone.
		return visibleOnBoards(typeList != null ? typeList
				: bbsBoardManager.getAllCorporationBbsBoardId(AppContext.currentAccountId()), top, count);
	}

	public List<V3xBbsArticle> queryGroupArticleList(List<Long> typeList, boolean top, int count, Object arg3,
			Object arg4, Object arg5) {
		return visibleOnBoards(typeList != null ? typeList : bbsBoardManager.getAllGroupBbsBoardId(), top, count);
	}

	/** The articles of the department's board. */
	public List<V3xBbsArticle> DeptqueryArticleList(Long departmentId, int count, Object arg2, Object arg3,
			Object arg4) {
		// The department id is passed as the only board id, and the pinned articles always come
		// first.
		return visibleOnBoards(Collections.singletonList(departmentId), true, count);
	}

	/** The articles of the account's boards that the member sees. */
	public List<V3xBbsArticle> queryArticleListToWS(long accountId, long personId, int count, Object arg3,
			Object arg4, Object arg5) {
		// Visibility is checked for personId, but markRead still sets the read flags for the
		// current user.
		Map<String, Object> params = params("boards", orNone(bbsBoardManager.getAllCorporationBbsBoardId(accountId)));
		return query("a.boardId in (:boards) and" + visibleTo(personId, params), params, false, count);
	}

	/** The articles of the boards of a public custom space. */
	public List<V3xBbsArticle> queryCustomArticleList(long spaceId, int spaceTypeInt, int count, Object arg3,
			Object arg4, Object arg5, boolean top) {
		List<Long> boards = new ArrayList<Long>();
		for (V3xBbsBoard board : bbsBoardManager.getAllCustomAccBbsBoard(spaceId, spaceTypeInt)) {
			boards.add(board.getId());
		}
		// No visibleTo clause here: every published article on these boards is listed, whoever
		// asks.
		return query("a.boardId in (:boards)", params("boards", orNone(boards)), top, count);
	}

	public List<V3xBbsArticle> listArticleByBoardId(Long boardId, int count, boolean top) {
		// No visibility clause either: all the board's published articles.
		return query("a.boardId = :boardId", params("boardId", boardId), top, count);
	}

	/** The articles of the project's board (its id is the project's), the pinned first. */
	public List<V3xBbsArticle> projectQueryArticleListByCondition(String condition, Long projectId, int count,
			Long phaseId, Object arg4) {
		// The project id is used as the board id.
		return listArticleByBoardId(projectId, count, true);
	}

	/**
	 * A page of the articles that the current member sees on the boards in use (or on the board
	 * typeId), the pinned first; condition "title" finds textfield1 in their titles. Pagination
	 * gets the count of them all.
	 */
	public List<V3xBbsArticle> findArticleList(int firstResult, int maxResult, String condition, String textfield1,
			String textfield2, Long typeId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		String where;
		// With no typeId the boards are those whose flag is the normal value, chosen by subquery.
		if (typeId != null) {
			params.put("boardId", typeId);
			where = "a.boardId = :boardId and";
		} else {
			where = "a.boardId in (select b.id from V3xBbsBoard b where b.flag = " + BbsBoardManagerImpl.FLAG_NORMAL + ") and";
		}
		// Only condition "title" with a non-blank textfield1 filters; the text is escaped and
		// wrapped in % for a contains match, e.g. "plan" gives "%plan%".
		if ("title".equals(condition) && Strings.isNotBlank(textfield1)) {
			params.put("title", "%" + SQLWildcardUtil.escape(textfield1) + "%");
			where += " a.articleName like :title and";
		}
		// The where ends in "and", so the visibility clause completes it; the total is always
		// counted. Example: firstResult 20, maxResult 10 gives page 3.
		return page(where + visibleTo(AppContext.currentUserId(), params), params, true, firstResult, maxResult, true);
	}

	public List<V3xBbsArticle> findArticleList(int firstResult, int maxResult, Object condition, Object textfield1,
			Object textfield2, Object typeId) throws BusinessException {
		// Nulls pass through the casts; any other type throws ClassCastException.
		return findArticleList(firstResult, maxResult, (String) condition, (String) textfield1, (String) textfield2,
				(Long) typeId);
	}

	/** Whether the member sees the published article. */
	public Boolean checkScope(Long memberId, Long dataId) {
		Map<String, Object> params = params("id", dataId);
		// Drafts and deleted articles give false even to their author; a count is enough, so
		// nothing is loaded.
		String hql = "from V3xBbsArticle a where a.id = :id and a.state = " + STATE_PUBLISHED + " and"
				+ visibleTo(memberId, params);
		return DBAgent.count(hql, params) > 0;
	}

	public List<V3xBbsArticleIssueArea> getIssueArea(long articleId) {
		// All areas of the article, whatever its state.
		return DBAgent.find("from V3xBbsArticleIssueArea where articleId = :id", params("id", articleId));
	}

	// ----- publishing and deleting

	private static boolean flag(Map<String, Object> param, String key) {
		// Only "true" or "1" count; a missing key reads as "" and gives false, as do "TRUE" or
		// "yes".
		String value = ParamUtil.getString(param, key, "");
		return "true".equals(value) || "1".equals(value);
	}

	/**
	 * Publishes (or keeps as a draft, param draft) an article: boardId, articleName, content, image
	 * (its pictures, JSON), anonymousFlag, anonymousReplyFlag, messageNotifyFlag, issueArea (the
	 * entities "Type|id,Type|id" it is published to) and fileIds (stored files, its attachments).
	 * The members it is published to are told. Answers the article's id.
	 */
	public String saveArticle(Map<String, Object> param) throws BusinessException {
		User user = AppContext.getCurrentUser();
		V3xBbsBoard board = bbsBoardManager.getBoardById(ParamUtil.getLong(param, "boardId"));
		// A missing board throws the same no-authority exception as a member who may not post.
		if (board == null || !bbsBoardManager.validIssueAuth(board.getId(), user.getId())) {
			throw new BusinessException(ResourceUtil.getString("bbs.issue.noauth"));
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		V3xBbsArticle article = new V3xBbsArticle();
		// The id is set before saving because the attachments and issue areas below refer to it.
		article.setIdIfNew();
		article.setBoardId(board.getId());
		article.setAccountId(board.getAccountId());
		article.setSpaceType(String.valueOf(board.getAffiliateroomFlag()));
		article.setArticleName(ParamUtil.getString(param, "articleName"));
		article.setContent(ParamUtil.getString(param, "content", ""));
		article.setImage(ParamUtil.getString(param, "image"));
		article.setIssueUserId(user.getId());
		article.setDepartment(user.getDepartmentId());
		article.setIssueTime(now);
		article.setModifyTime(now);
		article.setState(flag(param, "draft") ? STATE_DRAFT : STATE_PUBLISHED);
		// Anonymous only when asked for and the board's anonymousFlag is not 1; e.g. a request of
		// "true" on a board with flag 1 gives false.
		article.setAnonymousFlag(flag(param, "anonymousFlag") && !Byte.valueOf((byte) 1).equals(board.getAnonymousFlag()));
		article.setAnonymousReplyFlag(flag(param, "anonymousReplyFlag"));
		article.setMessageNotifyFlag(ParamUtil.getInt(param, "messageNotifyFlag", 0));
		article.setClickNumber(0);
		article.setReplyNumber(0);
		article.setPraise("");
		article.setPraiseSum(0);
		article.setTopSequence(0);
		article.setEliteFlag(false);
		article.setResourceFlag(0);
		Object fileIds = param.get("fileIds");
		// fileIds must be a non-empty Collection; any other type, such as a comma string, means no
		// attachments. Each element goes through String.valueOf and Long.valueOf, so a non-numeric
		// id throws NumberFormatException.
		if (fileIds instanceof Collection && !((Collection<?>) fileIds).isEmpty()) {
			List<Long> ids = new ArrayList<Long>();
			for (Object id : (Collection<?>) fileIds) {
				ids.add(Long.valueOf(String.valueOf(id)));
			}
			attachmentManager.create(ids.toArray(new Long[ids.size()]), ApplicationCategoryEnum.bbs, article.getId(),
					article.getId());
			article.setHasAttachments(true);
		} else {
			article.setHasAttachments(false);
		}
		DBAgent.save(article);

		String scope = ParamUtil.getString(param, "issueArea");
		// The default scope is the board's account id, typed "Department" when the board's
		// affiliateroomFlag is the department space type, else "Account"; e.g. account 100 gives
		// "Account|100".
		if (Strings.isBlank(scope)) {
			boolean department = board.getAffiliateroomFlag() != null
					&& board.getAffiliateroomFlag() == com.rentedex.ctp.portal.util.Constants.SpaceType.department.ordinal();
			scope = (department ? "Department|" : "Account|") + board.getAccountId();
		}
		List<V3xBbsArticleIssueArea> areas = new ArrayList<V3xBbsArticleIssueArea>();
		for (String entity : scope.split(",")) {
			// Each entry must be "Type|id": one without "|" throws ArrayIndexOutOfBoundsException
			// and a non-numeric id throws NumberFormatException, both after the article was saved.
			String[] typeAndId = entity.trim().split("\\|");
			V3xBbsArticleIssueArea area = new V3xBbsArticleIssueArea();
			area.setIdIfNew();
			area.setArticleId(article.getId());
			area.setModuleType(typeAndId[0]);
			area.setModuleId(Long.valueOf(typeAndId[1]));
			areas.add(area);
		}
		try {
			bbsArticleIssueAreaDao.addArticleIssueAreas(areas);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		// Drafts notify no one and leave the ETags as they were.
		if (article.getState() == STATE_PUBLISHED) {
			// A set, so a member found under several entities is told once; the author is then
			// removed.
			Set<Long> receivers = new HashSet<Long>();
			for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(scope)) {
				receivers.add(member.getId());
			}
			receivers.remove(user.getId());
			String sender = article.getAnonymousFlag() ? ResourceUtil.getString("anonymous.label") : user.getName();
			send(MessageContent.get("bbs.issue", sender, article.getArticleName()), article, receivers, board);
			touch(board);
		}
		return String.valueOf(article.getId());
	}

	private void send(MessageContent content, V3xBbsArticle article, Collection<Long> receivers, V3xBbsBoard board) {
		// No receivers means no message.
		if (receivers.isEmpty()) {
			return;
		}
		// A failure is only logged, so the article or reply saved before it stays saved.
		try {
			userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.bbs, AppContext.currentUserId(),
					MessageReceiver.get(article.getId(), receivers, "message.link.bbs.open", article.getId()),
					board.getName());
		} catch (Exception e) {
			log.error("讨论消息发送失败", e);
		}
	}

	/** Deletes the articles (ids comma-separated) that the current member wrote or manages: "ok", or "noAuth" where one was not his. */
	public String deleteArticle(String articleIds) throws BusinessException {
		long userId = AppContext.currentUserId();
		String result = "ok";
		// Each id is trimmed; an empty entry, as in "1,,2", throws NumberFormatException. Missing
		// articles are skipped silently.
		for (String id : articleIds.split(",")) {
			V3xBbsArticle article = getArticleById(Long.valueOf(id.trim()));
			if (article == null) {
				continue;
			}
			// Articles the member may not delete are skipped while the rest are still deleted:
			// "1,2" with 2 not his deletes 1 and answers "noAuth".
			if (!Long.valueOf(userId).equals(article.getIssueUserId())
					&& !bbsBoardManager.validUserIsAdmin(article.getBoardId(), userId)) {
				result = "noAuth";
				continue;
			}
			// A soft delete: the row stays with state 1, and the cached copy is dropped so it is
			// not served again.
			article.setState(STATE_DELETED);
			DBAgent.update(article);
			dataCache.remove(article.getId());
			V3xBbsBoard board = bbsBoardManager.getBoardById(article.getBoardId());
			if (board != null) {
				touch(board);
			}
		}
		return result;
	}

	// ----- praise

	/** The current member praises the article: the number of praises; "-1" for no published article, "-2" if he has praised it. */
	public String updatePraise(Long bbsId) throws BusinessException {
		V3xBbsArticle article = getArticleById(bbsId);
		if (article == null || article.getState() != STATE_PUBLISHED) {
			return "-1";
		}
		// Read from the stored article, not the cache. Example: praise "7,9" and user 12 gives
		// "7,9,12", praiseSum 3, answer "3".
		List<String> praise = split(article.getPraise());
		String userId = String.valueOf(AppContext.currentUserId());
		if (praise.contains(userId)) {
			return "-2";
		}
		praise.add(userId);
		String members = Strings.join(praise, ",");
		Map<String, Object> params = params("id", bbsId);
		params.put("praise", members);
		params.put("sum", praise.size());
		DBAgent.bulkUpdate("update V3xBbsArticle set praise = :praise, praiseSum = :sum where id = :id", params);
		// The cached copy, if any, gets the same values so open pages show the new count.
		V3xBbsArticle cached = dataCache.get(bbsId);
		if (cached != null) {
			cached.setPraise(members);
			cached.setPraiseSum(praise.size());
		}
		return String.valueOf(praise.size());
	}

	/** The current member praises the reply: "1", or "0" for no reply or one he has praised. */
	public String updateReplyPraise(Long replyId) throws BusinessException {
		V3xBbsArticleReply reply = bbsArticleReplyDao.getReplyPostById(replyId);
		String userId = String.valueOf(AppContext.currentUserId());
		// A missing reply and a repeated praise both give "0". Example: praise "4" and user 6
		// store "4,6" with sum 2.
		if (reply == null || split(reply.getPraise()).contains(userId)) {
			return "0";
		}
		List<String> praise = split(reply.getPraise());
		praise.add(userId);
		try {
			// Any failure of the update is wrapped in a BusinessException.
			bbsArticleReplyDao.updateReplyPraise(replyId, Strings.join(praise, ","), praise.size());
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return "1";
	}

	// ----- replies

	public List<V3xBbsArticleReply> listReplyByArticleId(Long articleId) throws BusinessException {
		return bbsArticleReplyDao.listReplyByArticleId(articleId);
	}

	public List<V3xBbsArticleReply> findHotReplyListById(Long bbsId) throws Exception {
		return bbsArticleReplyDao.getHotReply(bbsId);
	}

	public List<V3xBbsArticleReply> getPraiseLatestReplyByArticleId(Long id, int pageNo, int pageSize)
			throws Exception {
		return bbsArticleReplyDao.getPraiseLatestReplyByArticleId(id, pageNo, pageSize);
	}

	/** The name the current member sees for the author: his own, or "anonymous". */
	private String author(Long memberId, Boolean anonymous, long viewer) {
		// The viewer always sees his own name, even on his anonymous posts.
		return Boolean.TRUE.equals(anonymous) && viewer != memberId
				? ResourceUtil.getString("anonymous.label")
				: com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(memberId);
	}

	/** The replies as the current member sees them, with the attachments of each (reply id to its files). */
	public List<ArticleReplyModel> getReplyModelList(List<V3xBbsArticleReply> replies, V3xBbsArticle article,
			Map<Long, List<Attachment>> replyAttachementMap) throws BusinessException {
		List<ArticleReplyModel> models = new ArrayList<ArticleReplyModel>();
		if (replies == null) {
			return models;
		}
		long viewer = AppContext.currentUserId();
		// Worked out once per call, not per reply.
		boolean admin = bbsBoardManager.validUserIsAdmin(article.getBoardId(), viewer);
		for (V3xBbsArticleReply reply : replies) {
			boolean anonymous = Boolean.TRUE.equals(reply.getAnonymousFlag());
			// A hidden author's id is replaced by -1 so the page cannot link to him.
			boolean hidden = anonymous && viewer != reply.getReplyUserId();
			ArticleReplyModel model = new ArticleReplyModel();
			model.setId(reply.getId());
			model.setArticleId(article.getId());
			model.setArticleName(article.getArticleName());
			model.setArticleIssueUser(author(article.getIssueUserId(), article.getAnonymousFlag(), viewer));
			model.setTopReplyId(reply.getUseReplyId());
			model.setToReplyId(reply.getToReplyId());
			model.setReplyUserId(hidden ? -1L : reply.getReplyUserId());
			model.setReplyUserName(author(reply.getReplyUserId(), anonymous, viewer));
			// The content is shown differently when the reply answers the article itself
			// (useReplyFlag 4).
			model.setContent(BbsFunction.showReplyContent(reply.getContent(),
					Byte.valueOf(REPLY_TO_ARTICLE).equals(reply.getUseReplyFlag())));
			model.setReplyFlag(reply.getUseReplyFlag());
			model.setReplyTime(reply.getReplyTime());
			model.setReplyDownTimes(ArticleReplyModel.showTime(reply.getReplyTime()));
			model.setCanBeDeleteFlag(admin || viewer == reply.getReplyUserId());
			model.setAnonymousFlag(anonymous);
			model.setPraise(reply.getPraise());
			model.setPraiseSum(reply.getPraiseSum());
			// The praise list is split on commas and matched exactly against the viewer's id.
			model.setPraiseFlag(split(reply.getPraise()).contains(String.valueOf(viewer)));
			if (reply.getToReplyId() != null) {
				// One DAO lookup per reply that answers another; the target's author is hidden by
				// the same rule as the reply's.
				V3xBbsArticleReply to = bbsArticleReplyDao.getReplyPostById(reply.getToReplyId());
				if (to != null) {
					boolean toHidden = Boolean.TRUE.equals(to.getAnonymousFlag()) && viewer != to.getReplyUserId();
					model.setToReplyUserId(toHidden ? -1L : to.getReplyUserId());
					model.setToReplyUserName(author(to.getReplyUserId(), to.getAnonymousFlag(), viewer));
					model.setToReplyAnonymousFlag(to.getAnonymousFlag());
				}
			}
			// A null map, or no entry for this reply, leaves fileListJson unset.
			List<Attachment> files = replyAttachementMap == null ? null : replyAttachementMap.get(reply.getId());
			if (files != null) {
				model.setFileListJson(JSONUtil.toJSONString(files));
			}
			models.add(model);
		}
		return models;
	}

	/**
	 * Saves a reply of a member who may reply on the board (to the article where toArticle, else to
	 * the reply it names) with its stored files (ids comma-separated); the one replied to is told.
	 * Answers msg ("ok" or why not) and obj (the reply as its author sees it).
	 */
	public Map<String, Object> saveReply(V3xBbsArticleReply reply, String fileIds, boolean toArticle)
			throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		V3xBbsArticle article = getArticleById(reply.getArticleId());
		V3xBbsBoard board = article == null ? null : bbsBoardManager.getBoardById(article.getBoardId());
		// A missing article or board, or an article that is not published, answers the "deleted or
		// canceled" text and saves nothing.
		if (board == null || article.getState() != STATE_PUBLISHED) {
			result.put("msg", ResourceUtil.getString("bbs.article.delorcanceled.js"));
			return result;
		}
		// The author is the reply's replyUserId as the caller set it, not read from the current
		// user; his domain ids feed the reply check.
		Long userId = reply.getReplyUserId();
		if (!bbsBoardManager.validReplyAuth(board.getId(), userId, orgManager.getAllUserDomainIDs(userId))) {
			result.put("msg", ResourceUtil.getString("bbs.reply.noauth"));
			return result;
		}
		// The reply stays anonymous only when the board's anonymousReplyFlag is not 1 and the
		// article allows anonymous replies.
		if (Byte.valueOf((byte) 1).equals(board.getAnonymousReplyFlag()) || !Boolean.TRUE.equals(article.getAnonymousReplyFlag())) {
			reply.setAnonymousFlag(false);
		}
		// Saved before the attachments, which need its id as their reference.
		bbsArticleReplyDao.save(reply);
		Map<Long, List<Attachment>> files = new HashMap<Long, List<Attachment>>();
		if (Strings.isNotBlank(fileIds)) {
			List<Long> ids = new ArrayList<Long>();
			for (String id : fileIds.split(",")) {
				ids.add(Long.valueOf(id.trim()));
			}
			attachmentManager.create(ids.toArray(new Long[ids.size()]), ApplicationCategoryEnum.bbs, article.getId(),
					reply.getId());
			files.put(reply.getId(), attachmentManager.getByReference(article.getId(), reply.getId()));
		}
		// The count is taken again from the stored replies rather than incremented, and written to
		// the article and to any cached copy.
		int replies = bbsArticleReplyDao.countReplyByArticleId(article.getId());
		Map<String, Object> params = params("id", article.getId());
		params.put("n", replies);
		DBAgent.bulkUpdate("update V3xBbsArticle set replyNumber = :n where id = :id", params);
		V3xBbsArticle cached = dataCache.get(article.getId());
		if (cached != null) {
			cached.setReplyNumber(replies);
		}

		// With toArticle, no toReplyId or a missing target, the article's author is told;
		// otherwise the author of the reply answered.
		V3xBbsArticleReply to = toArticle || reply.getToReplyId() == null ? null
				: bbsArticleReplyDao.getReplyPostById(reply.getToReplyId());
		Long receiver = to == null ? article.getIssueUserId() : to.getReplyUserId();
		// Replying to oneself sends no message.
		if (!receiver.equals(userId)) {
			String sender = reply.getAnonymousFlag() ? ResourceUtil.getString("anonymous.label")
					: com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(userId);
			send(MessageContent.get("bbs.reply", sender, article.getArticleName()), article,
					Collections.singletonList(receiver), board);
		}
		touch(board);
		result.put("msg", "ok");
		// The model is built with the current user as viewer and the new reply's files.
		result.put("obj", getReplyModelList(Collections.singletonList(reply), article, files).get(0));
		return result;
	}

	/** Deletes the reply (params articleId, replyId) and the replies to it, where the current member wrote it or manages the board: "ok", else "noAuth". */
	public String deleteReplyPost(Map<String, Object> params) throws BusinessException {
		Long articleId = ParamUtil.getLong(params, "articleId");
		Long replyId = ParamUtil.getLong(params, "replyId");
		V3xBbsArticle article = getArticleById(articleId);
		V3xBbsArticleReply reply = bbsArticleReplyDao.getReplyPostById(replyId);
		long userId = AppContext.currentUserId();
		// A reply of another article, or one the member neither wrote nor manages, answers
		// "noAuth" before anything is deleted.
		if (article == null || reply == null || !articleId.equals(reply.getArticleId())
				|| (userId != reply.getReplyUserId() && !bbsBoardManager.validUserIsAdmin(article.getBoardId(), userId))) {
			return "noAuth";
		}
		// The reply itself plus each reply whose useReplyId is its id, its own row not counted
		// twice; e.g. reply 5 with replies 8 and 9 under it gives 3.
		int removed = 1;
		for (V3xBbsArticleReply r : listReplyByArticleId(articleId)) {
			if (replyId.equals(r.getUseReplyId()) && !replyId.equals(r.getId())) {
				removed++;
			}
		}
		bbsArticleReplyDao.deleteReplyPost(articleId, replyId, removed);
		// Deletes the attachments referenced by this reply's id.
		attachmentManager.deleteByReference(articleId, replyId);
		V3xBbsArticle cached = dataCache.get(articleId);
		if (cached != null) {
			// The cached copy drops the same number, keeping its reply count in step with what was
			// deleted.
			cached.setReplyNumber(cached.getReplyNumber() - removed);
		}
		return "ok";
	}
}
