/*
 * Stores surveys through the Hibernate base DAO plus the injected DAOs and managers.
 * saveInquirySurveyBasic writes the survey row, rewrites its scope and questions, then hands the
 * survey to send. send either creates audit affairs or calls publish, and saveCheckerHandle and
 * publishInquiry also reach publish later. publish is where a survey fans out to its scope
 * members, refreshes portal ETags and enters the index, so any new route to the published state
 * should pass through it. Votes, lists and index counts all key on the flag and censor values
 * these steps set. Edit locks live only in this instance's memory map.
 */
package com.rentedex.v3x.inquiry.manager;

import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.inquiry.dao.InquiryDao;
import com.rentedex.v3x.inquiry.dao.InquiryItemDao;
import com.rentedex.v3x.inquiry.dao.InquiryScopeDao;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquiryScope;
import com.rentedex.v3x.inquiry.domain.InquirySubsurvey;
import com.rentedex.v3x.inquiry.domain.InquirySubsurveyitem;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveydiscuss;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.domain.InquiryVotedefinite;
import com.rentedex.v3x.inquiry.util.InquiryLock;
import com.rentedex.v3x.inquiry.vo.InquiryBasicVo;
import com.rentedex.v3x.inquiry.vo.SubsurveyAndItemsCompose;
import com.rentedex.v3x.inquiry.vo.SurveyBasicCompose;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The surveys (bean inquiryManager). A survey is started in a survey type (board) of a space with its
 * questions (InquirySubsurvey; type 0 single, 1 multiple choice, 2 and 3 answered in words), their
 * options (InquirySubsurveyitem) and a publish scope of organization entities (InquiryScope). Sent, it
 * waits for the auditors of its type (censor 4) where the type has any, else it is published (8): each
 * member of the scope gets a pending affair (InquiryAffair) and a message. An auditor passes and sends it
 * (attitude "2"), passes it to be sent later by publishInquiry ("0", censor 6) or refuses it ("1", 3). A
 * member of the scope votes once, while it is published and not past its close date; his affair is then
 * done.
 * <p>
 * Surveys travel as JSON: saveInquirySurveyBasic takes and loadTempOrEdit gives {package: {inquiryId,
 * inquiryTitle, inquiryBefore}, questions: [{qId, qContent, qType, qOpts: [{oId, oContent, oExtContent}]}],
 * metaData: {inquiryBoardId, inquiryDeptId, inquiryScope ("Type|id,..."), inquiryCloseTime}}; an option
 * whose oExtContent is "1" takes words of its own. A vote (voteInquiry's inquiryText) is {inquiryId,
 * questions: [{qId, qOpts: [{oId, oExtContent: the option's words}], qContent: the answer in words}]}.
 */
public class InquiryManagerImpl extends BaseHibernateDao<InquirySurveybasic> implements InquiryManager {
	private static final Log log = LogFactory.getLog(InquiryManagerImpl.class);

	/** The published and closed surveys that a member (in the scope, or their creator) may open. */
	private static final String VISIBLE = "select distinct b from InquirySurveybasic b, InquiryScope s where s.surveybasicId = b.id"
			+ " and b.flag = :flag and b.censor in (:censors) and (s.scopeId in (:domainIds) or b.createrId = :memberId)";

	/**
	 * Appended last by each list query, after any extra "and" clauses on VISIBLE; issueDate is set
	 * by publish.
	 */
	private static final String NEWEST_FIRST = " order by b.issueDate desc";

	private InquiryDao inquiryDao;
	private InquiryScopeDao inquiryScopeDao;
	private InquiryItemDao inquiryItemDao;
	private InquiryAffairManager inquiryAffairManager;
	private OrgManager orgManager;
	private AffairManager affairManager;
	private UserMessageManager userMessageManager;
	private ETagCacheManager eTagCacheManager;
	private IndexManager indexManager;
	/**
	 * Maps a survey id to its current edit lock, one per survey, so a second lock call replaces
	 * the first. The map is in memory only, so locks are per instance and are lost on restart.
	 */
	private final Map<Long, InquiryLock> locks = new ConcurrentHashMap<Long, InquiryLock>();

	public void setInquiryDao(InquiryDao inquiryDao) {
		this.inquiryDao = inquiryDao;
	}

	public void setInquiryScopeDao(InquiryScopeDao inquiryScopeDao) {
		this.inquiryScopeDao = inquiryScopeDao;
	}

	public void setInquiryItemDao(InquiryItemDao inquiryItemDao) {
		this.inquiryItemDao = inquiryItemDao;
	}

	public void setInquiryAffairManager(InquiryAffairManager inquiryAffairManager) {
		this.inquiryAffairManager = inquiryAffairManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	// ---- surveys

	/** By its class, as the index's provider extends this manager. */
	public InquirySurveybasic getBasicByID(Long id) {
		// A null id answers null without reaching Hibernate; an unknown id answers null as well.
		return id == null ? null : getHibernateTemplate().get(InquirySurveybasic.class, id);
	}

	public InquirySurveybasic getInquiryBasic(Long id) {
		return getBasicByID(id);
	}

	public SurveyBasicCompose getInquiryBasic(String id) throws BusinessException {
		// A blank or non-numeric id becomes null through toId, so the method answers null rather
		// than throwing.
		InquirySurveybasic basic = getBasicByID(toId(id));
		return basic == null ? null : compose(basic);
	}

	public SurveyBasicCompose getInquiryBasicByBasicID(long id) throws BusinessException {
		return getInquiryBasic(String.valueOf(id));
	}

	/** The survey with its questions in their order, each with its options and the votes they got. */
	private SurveyBasicCompose compose(InquirySurveybasic basic) {
		// Loads all of the survey's options in one query and matches them to each question by
		// subsurvey id, instead of querying once per question.
		List<InquirySubsurveyitem> items = inquiryItemDao.findItemListByInquiryId(basic.getId());
		List<SubsurveyAndItemsCompose> questions = new ArrayList<SubsurveyAndItemsCompose>();
		for (InquirySubsurvey subsurvey : inquiryDao.getSubsurveyByInquiryId(basic.getId())) {
			SubsurveyAndItemsCompose question = new SubsurveyAndItemsCompose();
			question.setInquirySubsurvey(subsurvey);
			int votes = 0;
			for (InquirySubsurveyitem item : items) {
				if (subsurvey.getId().equals(item.getSubsurveyId())) {
					question.getItems().add(item);
					// A question's vote count is the sum of its options' counts, with a null count
					// taken as 0: options with 3, null and 2 give 5. A question with no options
					// shows 0.
					votes += item.getVoteCount() == null ? 0 : item.getVoteCount();
				}
			}
			question.setVoteCount(votes);
			questions.add(question);
		}
		SurveyBasicCompose compose = new SurveyBasicCompose();
		compose.setInquirySurveybasic(basic);
		compose.setSubsurveyAndICompose(questions);
		return compose;
	}

	/**
	 * Builds the same JSON shape that saveInquirySurveyBasic reads, so a survey can be loaded,
	 * edited and saved back. Ids go out as strings, and LinkedHashMap keeps the keys in insertion
	 * order.
	 */
	public String loadTempOrEdit(Map<String, Object> param) throws BusinessException {
		// A missing inquiryId becomes the text "null", which toId turns into null, so the method
		// answers null.
		SurveyBasicCompose compose = getInquiryBasic(String.valueOf(param.get("inquiryId")));
		if (compose == null) {
			return null;
		}
		InquirySurveybasic basic = compose.getInquirySurveybasic();
		Map<String, Object> pack = new LinkedHashMap<String, Object>();
		pack.put("inquiryId", String.valueOf(basic.getId()));
		pack.put("inquiryTitle", basic.getSurveyName());
		// str turns a null description, or a null extra-words flag below, into "" so the JSON
		// never carries null there.
		pack.put("inquiryBefore", str(basic.getSurveydesc()));
		List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
		for (SubsurveyAndItemsCompose q : compose.getSubsurveyAndICompose()) {
			Map<String, Object> question = new LinkedHashMap<String, Object>();
			question.put("qId", String.valueOf(q.getInquirySubsurvey().getId()));
			question.put("qContent", q.getInquirySubsurvey().getTitle());
			question.put("qType", String.valueOf(q.getInquirySubsurvey().getSingleMany()));
			List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
			for (InquirySubsurveyitem item : q.getItems()) {
				Map<String, Object> option = new LinkedHashMap<String, Object>();
				option.put("oId", String.valueOf(item.getId()));
				option.put("oContent", item.getContent());
				option.put("oExtContent", str(item.getContentExt2()));
				options.add(option);
			}
			question.put("qOpts", options);
			questions.add(question);
		}
		StringBuilder scope = new StringBuilder();
		for (InquiryScope s : inquiryScopeDao.getInquiryScopeListDAO(basic.getId())) {
			// Joins scopes as Type|id with commas and no trailing comma: Member 5 and Department 7
			// give "Member|5,Department|7", the text saveScope is later given.
			scope.append(scope.length() == 0 ? "" : ",").append(s.getScopeDesc()).append('|').append(s.getScopeId());
		}
		Map<String, Object> metaData = new LinkedHashMap<String, Object>();
		metaData.put("inquiryBoardId", String.valueOf(basic.getSurveyTypeId()));
		metaData.put("inquiryDeptId", String.valueOf(basic.getDepartmentId()));
		metaData.put("inquiryScope", scope.toString());
		// Formatted without seconds; a survey with no close date sends an empty string.
		metaData.put("inquiryCloseTime", basic.getCloseDate() == null ? "" : Datetimes.formatDatetimeWithoutSecond(basic.getCloseDate()));
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("package", pack);
		json.put("questions", questions);
		json.put("metaData", metaData);
		return JSONUtil.toJSONString(json);
	}

	/**
	 * Saves the survey of param's inquiryJson (a map or its JSON text) in its type: as a draft where
	 * createType is "save", as a template where it is "template", else sent. A draft or a refused survey
	 * of the same id is saved over. Answers the survey's id and censor.
	 */
	@SuppressWarnings("unchecked")
	public Object saveInquirySurveyBasic(Map<String, Object> param) throws BusinessException {
		Object value = param.get("inquiryJson");
		// inquiryJson arrives either as an already-parsed map or as JSON text; both end up as the
		// same map.
		Map<String, Object> json = value instanceof Map ? (Map<String, Object>) value : JSONUtil.parseJSONString(String.valueOf(value), Map.class);
		Map<String, Object> pack = (Map<String, Object>) json.get("package");
		Map<String, Object> metaData = (Map<String, Object>) json.get("metaData");
		// The type is resolved first, so an unknown or non-numeric board stops the save before
		// anything is written.
		InquirySurveytype type = getSurveyTypeById(toId(metaData.get("inquiryBoardId")));
		if (type == null) {
			throw new BusinessException("No survey type " + metaData.get("inquiryBoardId"));
		}
		User user = AppContext.getCurrentUser();
		String createType = str(param.get("createType"));
		// A new survey keeps the client's inquiryId when it is numeric.
		Long id = toId(pack.get("inquiryId"));
		InquirySurveybasic basic = getBasicByID(id);
		boolean isNew = basic == null;
		if (isNew) {
			basic = new InquirySurveybasic();
			basic.setId(id);
			basic.setIdIfNew();
			basic.setCreaterId(user.getId());
		} else if (!InquirySurveybasic.CENSOR_DRAUGHT.equals(basic.getCensor()) && !InquirySurveybasic.CENSOR_NO_PASS.equals(basic.getCensor())
				&& !InquirySurveybasic.FLAG_TEMPLATE.equals(basic.getFlag())) {
			// An existing survey may be saved over only while it is a draft, refused or a
			// template; otherwise this throws before any field changes.
			throw new BusinessException("The survey " + id + " is sent already");
		}
		basic.setSurveyName(str(pack.get("inquiryTitle")));
		basic.setSurveydesc(str(pack.get("inquiryBefore")));
		Long departmentId = toId(metaData.get("inquiryDeptId"));
		// With no department in the JSON, the current member's department is used.
		basic.setDepartmentId(departmentId == null ? user.getDepartmentId() : departmentId);
		basic.setSurveyTypeId(type.getId());
		// Account and space type come from the type, not from the JSON, so the survey always sits
		// in its board's space.
		basic.setAccountId(type.getAccountId());
		basic.setSpaceType(type.getSpaceType());
		String closeTime = str(metaData.get("inquiryCloseTime"));
		basic.setCloseDate(Strings.isBlank(closeTime) ? null : Datetimes.parse(closeTime));
		// The send date is reset on every save, so lists ordered by sendDate (createIStartTable,
		// getTemplateList) move a resaved survey to the top.
		basic.setSendDate(new Timestamp(System.currentTimeMillis()));
		basic.setFlag("template".equals(createType) ? InquirySurveybasic.FLAG_TEMPLATE : InquirySurveybasic.FLAG_NORMAL);
		// Every save restarts the survey as a draft with zero counters, including a refused survey
		// saved over; send below moves a sent save on from here.
		basic.setCensor(InquirySurveybasic.CENSOR_DRAUGHT);
		basic.setClickCount(0);
		basic.setVoteCount(0);
		basic.setTotals(0);
		basic.setAttachmentsFlag(Boolean.FALSE);
		// The survey row is written before its scope and questions, which carry its id.
		if (isNew) {
			save(basic);
		} else {
			update(basic);
		}
		saveScope(basic.getId(), str(metaData.get("inquiryScope")));
		saveQuestions(basic.getId(), (List<Map<String, Object>>) json.get("questions"));
		// Any createType other than "save" or "template", including none, sends the survey.
		if (!"save".equals(createType) && !"template".equals(createType)) {
			send(basic);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("inquiryId", String.valueOf(basic.getId()));
		// censor shows where the save ended: still a draft, waiting for audit, or published, as
		// set by send.
		result.put("censor", basic.getCensor());
		return result;
	}

	/**
	 * Replaces rather than merges: the old scope rows are deleted first, so the given text is the
	 * whole new scope. Where getSelectPeopleElements answers null, no scope is left.
	 */
	private void saveScope(Long basicId, String scope) {
		inquiryScopeDao.deleteAllScopeByInquiryId(basicId);
		String[][] entities = Strings.getSelectPeopleElements(scope);
		List<InquiryScope> scopes = new ArrayList<InquiryScope>();
		for (int i = 0; entities != null && i < entities.length; i++) {
			InquiryScope s = new InquiryScope();
			s.setIdIfNew();
			s.setScopeDesc(entities[i][0]);
			// The second part of each entry must be numeric, else Long.valueOf throws.
			s.setScopeId(Long.valueOf(entities[i][1]));
			s.setSurveybasicId(basicId);
			scopes.add(s);
		}
		inquiryScopeDao.savePatchAll(scopes);
	}

	@SuppressWarnings("unchecked")
	private void saveQuestions(Long basicId, List<Map<String, Object>> questions) {
		// Options are deleted before the questions they belong to, and all of both go, so every
		// save rewrites the full question set with vote counts at 0.
		inquiryItemDao.deleteAllItemByInquiryId(basicId);
		inquiryItemDao.deleteAllQuByInquiryId(basicId);
		List<InquirySubsurvey> subsurveys = new ArrayList<InquirySubsurvey>();
		List<InquirySubsurveyitem> items = new ArrayList<InquirySubsurveyitem>();
		for (int i = 0; questions != null && i < questions.size(); i++) {
			Map<String, Object> question = questions.get(i);
			InquirySubsurvey subsurvey = new InquirySubsurvey();
			// A question keeps its numeric qId, so ids loaded by loadTempOrEdit survive a save.
			// Options are not given their oId, so they are stored under new ids.
			subsurvey.setId(toId(question.get("qId")));
			subsurvey.setIdIfNew();
			subsurvey.setTitle(str(question.get("qContent")));
			// qType must be integer text; a missing one gives "" and Integer.valueOf throws.
			subsurvey.setSingleMany(Integer.valueOf(str(question.get("qType"))));
			// sort follows the JSON order, so the first question is 0 and the second is 1; options
			// number the same way within their question.
			subsurvey.setSort(i);
			subsurvey.setSurveybasicId(basicId);
			subsurveys.add(subsurvey);
			List<Map<String, Object>> options = (List<Map<String, Object>>) question.get("qOpts");
			for (int j = 0; options != null && j < options.size(); j++) {
				InquirySubsurveyitem item = new InquirySubsurveyitem();
				item.setIdIfNew();
				item.setContent(str(options.get(j).get("oContent")));
				item.setContentExt2(str(options.get(j).get("oExtContent")));
				item.setSort(j);
				item.setVoteCount(0);
				item.setSubsurveyId(subsurvey.getId());
				item.setSurveybasicId(basicId);
				items.add(item);
			}
		}
		inquiryDao.savePatchAll(subsurveys);
		inquiryItemDao.savePatchAll(items);
	}

	/** To the auditors of its type where it has any, else published. */
	private void send(InquirySurveybasic basic) throws BusinessException {
		// Auditors are the MANAGER_CHECK entries of the survey's type; a type with none skips
		// audit and publishes at once.
		List<Long> auditors = managerIds(basic.getSurveyTypeId(), InquirySurveytypeextend.MANAGER_CHECK);
		if (auditors.isEmpty()) {
			publish(basic);
			return;
		}
		// The censor is set to waiting before the affairs are made, and saveCheckerHandle accepts
		// only this censor.
		basic.setCensor(InquirySurveybasic.CENSOR_NO);
		update(basic);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List<Affair> affairs = new ArrayList<Affair>();
		// Creates one pending, unread platform affair per auditor, all with the same timestamp and
		// with the creator as sender.
		for (Long auditor : auditors) {
			Affair affair = new Affair();
			affair.setIdIfNew();
			affair.setApp(ApplicationCategoryEnum.inquiry);
			affair.setSubApp(ApplicationSubCategoryEnum.inquiry_audit);
			affair.setObjectId(basic.getId());
			affair.setMemberId(auditor);
			affair.setSenderId(basic.getCreaterId());
			affair.setSubject(basic.getSurveyName());
			affair.setState(StateEnum.col_pending.key());
			affair.setSubState(SubStateEnum.col_pending_unRead.key());
			affair.setCreateDate(now);
			affair.setReceiveTime(now);
			affairs.add(affair);
		}
		affairManager.createAffairs(affairs);
		message("inquiry.audit", basic, auditors);
	}

	/** Published now: a pending affair and a message for each member of its scope. */
	private void publish(InquirySurveybasic basic) throws BusinessException {
		Date now = new Date();
		basic.setCensor(InquirySurveybasic.CENSOR_PASS);
		basic.setIssueDate(now);
		basic.setIssuerId(basic.getCreaterId());
		// Members are resolved from the stored scope at publish time, so someone who joins a
		// scoped department afterwards gets no affair. totals records how many members were
		// reached.
		Set<V3xOrgMember> members = orgManager.getMembersByTypeAndIds(scopeOf(basic.getId()));
		basic.setTotals(members.size());
		update(basic);
		List<InquiryAffair> affairs = new ArrayList<InquiryAffair>();
		List<Long> memberIds = new ArrayList<Long>();
		for (V3xOrgMember member : members) {
			InquiryAffair affair = new InquiryAffair();
			affair.setNewId();
			affair.setMemberId(member.getId());
			affair.setAccountId(member.getOrgAccountId());
			affair.setDepartmentId(member.getOrgDepartmentId());
			affair.setPostId(member.getOrgPostId());
			affair.setSubject(basic.getSurveyName());
			affair.setSenderId(basic.getIssuerId());
			affair.setCreateDate(now);
			affair.setObjectId(basic.getId());
			affair.setTypeId(basic.getSurveyTypeId());
			affair.setSpaceType(basic.getSpaceType());
			// spaceId is the survey's accountId, taken from its type; for a custom space this is
			// the space's id (see saveCustomInquirySurveytype).
			affair.setSpaceId(basic.getAccountId());
			affair.setState(InquiryConstants.AFFAIR_STATE_PENDING);
			affair.setSubState(InquiryConstants.AFFAIR_SUBSTATE_UNREAD);
			affair.setIsDelete(InquiryConstants.AFFAIR_FLAG_NORMAL);
			affairs.add(affair);
			memberIds.add(member.getId());
		}
		// Affairs are saved before the messages go out; message() only logs its failures, so a
		// failed message does not stop the publish.
		inquiryAffairManager.saveAffairs(affairs);
		message("inquiry.send", basic, memberIds);
		changed(basic);
		// An index entry is added only where the index plugin is present; the index provider reads
		// the survey back by its id.
		if (AppContext.hasPlugin("index")) {
			indexManager.add(basic.getId(), ApplicationCategoryEnum.inquiry.getKey());
		}
	}

	/** The survey's scope as "Type|id,Type|id". */
	private String scopeOf(Long basicId) {
		// Uses the same Type|id text as loadTempOrEdit, here to feed
		// orgManager.getMembersByTypeAndIds.
		StringBuilder scope = new StringBuilder();
		for (InquiryScope s : inquiryScopeDao.getInquiryScopeListDAO(basicId)) {
			scope.append(scope.length() == 0 ? "" : ",").append(s.getScopeDesc()).append('|').append(s.getScopeId());
		}
		return scope.toString();
	}

	/**
	 * Each receiver carries the survey id, and the message key is filled with the survey name and
	 * the creator's display name. Sending failures are logged and swallowed so that callers carry
	 * on.
	 */
	private void message(String key, InquirySurveybasic basic, Collection<Long> memberIds) {
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		for (Long memberId : memberIds) {
			receivers.add(new MessageReceiver(basic.getId(), memberId));
		}
		try {
			userMessageManager.sendSystemMessage(MessageContent.get(key, basic.getSurveyName(), Functions.showMemberName(basic.getCreaterId())),
					ApplicationCategoryEnum.inquiry, basic.getCreaterId(), receivers);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/** The portal sections of the survey's space and type read their lists anew. */
	private void changed(InquirySurveybasic basic) {
		// The keys are the account id and the type id as text.
		eTagCacheManager.updateETagDate("INQUIRY_ACCOUNT", String.valueOf(basic.getAccountId()));
		eTagCacheManager.updateETagDate("INQUIRY_TYPE", String.valueOf(basic.getSurveyTypeId()));
	}

	/** Sends the drafts, refused surveys and those passed to be sent later of the comma-separated ids; answers the censor of the last. */
	public String publishInquiry(Map<String, Object> param) throws BusinessException {
		// Stays "-1" when no id led to a send, for example when all ids are unknown, templates,
		// deleted or already published.
		String result = "-1";
		// ids must be a comma-separated string; a missing value gives "null", which matches no
		// survey.
		for (String id : String.valueOf(param.get("ids")).split(",")) {
			InquirySurveybasic basic = getBasicByID(toId(id));
			if (basic == null || !InquirySurveybasic.FLAG_NORMAL.equals(basic.getFlag())) {
				continue;
			}
			if (InquirySurveybasic.CENSOR_DRAUGHT.equals(basic.getCensor()) || InquirySurveybasic.CENSOR_NO_PASS.equals(basic.getCensor())) {
				send(basic);
			} else if (InquirySurveybasic.CENSOR_PASS_NO_SEND.equals(basic.getCensor())) {
				publish(basic);
			} else {
				continue;
			}
			// Overwritten for each survey sent, so for ids "1,2" where both send, the result is
			// survey 2's censor after send or publish.
			result = String.valueOf(basic.getCensor());
		}
		return result;
	}

	/** Deletes the surveys of param's list (ids): flagged deleted, their affairs gone. */
	public void delInquiry(Map<String, Object> param) throws BusinessException {
		// list must be present; each entry may be a number or numeric text, since toId reads
		// either.
		for (Object id : (List<?>) param.get("list")) {
			InquirySurveybasic basic = getBasicByID(toId(id));
			if (basic == null) {
				continue;
			}
			// The row stays and only its flag changes. Its survey affairs are removed physically,
			// its platform affairs are deleted, its lock is dropped, the portal caches are
			// refreshed and its index entry is removed.
			basic.setFlag(InquirySurveybasic.FLAG_DELETE);
			update(basic);
			inquiryAffairManager.deletePhysicalByObjectId(basic.getId());
			affairManager.deleteByObject(ApplicationCategoryEnum.inquiry, basic.getId());
			unlock(basic.getId());
			changed(basic);
			if (AppContext.hasPlugin("index")) {
				indexManager.delete(basic.getId(), ApplicationCategoryEnum.inquiry.getKey());
			}
		}
	}

	public void updateSurveyBasic(InquirySurveybasic inquirySurveybasic) {
		update(inquirySurveybasic);
	}

	// ---- audit

	/**
	 * An auditor of the survey's type decides on a survey waiting for audit: type "2" passes and sends
	 * it, "0" passes it to be sent later, "1" refuses it. False, and nothing done, for another survey,
	 * member or type, or past the survey's close date.
	 */
	public Boolean saveCheckerHandle(String id, String type, String name, Long userId, String auditMsg) throws BusinessException {
		InquirySurveybasic basic = getBasicByID(toId(id));
		// The auditor's membership is checked against the type's current auditors when deciding,
		// so an auditor removed since sending can no longer decide.
		if (basic == null || !InquirySurveybasic.CENSOR_NO.equals(basic.getCensor()) || closed(basic)
				|| !("0".equals(type) || "1".equals(type) || "2".equals(type))
				|| !managerIds(basic.getSurveyTypeId(), InquirySurveytypeextend.MANAGER_CHECK).contains(userId)) {
			return Boolean.FALSE;
		}
		// All inquiry platform affairs of the survey are removed, so the other auditors' pending
		// audit affairs go as soon as one auditor decides.
		affairManager.deleteByObject(ApplicationCategoryEnum.inquiry, basic.getId());
		unlock(basic.getId());
		if ("2".equals(type)) {
			publish(basic);
		} else {
			// "0" leaves the survey passed and waiting for publishInquiry; "1" makes it refused,
			// which saveInquirySurveyBasic and publishInquiry can take again.
			basic.setCensor("0".equals(type) ? InquirySurveybasic.CENSOR_PASS_NO_SEND : InquirySurveybasic.CENSOR_NO_PASS);
			update(basic);
		}
		return Boolean.TRUE;
	}

	/**
	 * Decides as the current member; attitude takes the same "0", "1" or "2" as
	 * saveCheckerHandle's type.
	 */
	public void auditInquiry(String objectId, String attitude, String auditAdvice) throws BusinessException {
		User user = AppContext.getCurrentUser();
		saveCheckerHandle(objectId, attitude, user.getName(), user.getId(), auditAdvice);
	}

	public void lock(Long inquiryId, Long userId, String action) {
		// Overwrites any lock already held on the survey, even one held by another member.
		locks.put(inquiryId, new InquiryLock(inquiryId, userId, action));
	}

	public InquiryLock lock(Long inquiryId, String action) {
		InquiryLock lock = locks.get(inquiryId);
		User user = AppContext.getCurrentUser();
		// Answers the lock only when someone else holds it: no lock, or the current member's own
		// lock, gives null. With no current user, any lock is answered.
		return lock == null || (user != null && user.getId().equals(lock.getUserid())) ? null : lock;
	}

	public void unlock(Long inquiryId) {
		locks.remove(inquiryId);
	}

	// ---- votes

	private boolean closed(InquirySurveybasic basic) {
		// No close date means never closed; a close date before the server's current time closes
		// the survey.
		return basic.getCloseDate() != null && basic.getCloseDate().before(new Date());
	}

	private boolean hasVoted(Long userId, Long basicId) {
		// A member counts as having voted once he has any option choice or any written answer on
		// the survey.
		return !inquiryDao.findItemVotedByCurUser(userId, basicId).isEmpty() || !inquiryDao.findDiscussVotedByCurUser(userId, basicId).isEmpty();
	}

	public String checkSubmitAgain(Long userId, Long inquiryId) throws BusinessException {
		return hasVoted(userId, inquiryId) ? "again" : "";
	}

	/**
	 * The current member's vote (params' inquiryText): "success", "again" when he voted before, "fail"
	 * for a survey he may not vote in (not published, past its close date, out of his scope) or a vote
	 * that names none of its questions.
	 */
	@SuppressWarnings("unchecked")
	public String voteInquiry(Map<String, Object> params) throws BusinessException {
		Map<String, Object> vote = JSONUtil.parseJSONString(String.valueOf(params.get("inquiryText")), Map.class);
		InquirySurveybasic basic = getBasicByID(toId(vote.get("inquiryId")));
		User user = AppContext.getCurrentUser();
		// The survey checks come before the already-voted check, so a closed survey answers "fail"
		// even to a member who voted.
		if (basic == null || !InquirySurveybasic.FLAG_NORMAL.equals(basic.getFlag()) || !InquirySurveybasic.CENSOR_PASS.equals(basic.getCensor())
				|| closed(basic) || !checkScope(user.getId(), basic.getId())) {
			return "fail";
		}
		if (hasVoted(user.getId(), basic.getId())) {
			return "again";
		}
		// Questions and options are mapped by id once; a submitted id from another survey finds
		// nothing and is skipped.
		Map<Long, InquirySubsurvey> subsurveys = new HashMap<Long, InquirySubsurvey>();
		for (InquirySubsurvey subsurvey : inquiryDao.getSubsurveyByInquiryId(basic.getId())) {
			subsurveys.put(subsurvey.getId(), subsurvey);
		}
		Map<Long, InquirySubsurveyitem> items = new HashMap<Long, InquirySubsurveyitem>();
		for (InquirySubsurveyitem item : inquiryItemDao.findItemListByInquiryId(basic.getId())) {
			items.put(item.getId(), item);
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List<InquiryVotedefinite> votes = new ArrayList<InquiryVotedefinite>();
		List<InquirySurveydiscuss> answers = new ArrayList<InquirySurveydiscuss>();
		List<Map<String, Object>> questions = (List<Map<String, Object>>) vote.get("questions");
		for (int i = 0; questions != null && i < questions.size(); i++) {
			InquirySubsurvey subsurvey = subsurveys.get(toId(questions.get(i).get("qId")));
			if (subsurvey == null) {
				continue;
			}
			// Types 2 and 3 take only the written qContent; a blank one records nothing for that
			// question.
			if (subsurvey.getSingleMany() == 2 || subsurvey.getSingleMany() == 3) {
				String text = str(questions.get(i).get("qContent"));
				if (Strings.isNotBlank(text)) {
					InquirySurveydiscuss answer = new InquirySurveydiscuss();
					answer.setIdIfNew();
					answer.setDiscussContent(text);
					answer.setUserId(user.getId());
					answer.setDiscussDate(now);
					answer.setSubsurveyId(subsurvey.getId());
					answer.setSurveybasicId(basic.getId());
					answer.setOrgAccountId(user.getLoginAccount());
					answer.setOrgDepartmentId(user.getDepartmentId());
					answer.setOrgPostId(user.getPostId());
					answers.add(answer);
				}
				continue;
			}
			List<Map<String, Object>> options = (List<Map<String, Object>>) questions.get(i).get("qOpts");
			for (int j = 0; options != null && j < options.size(); j++) {
				InquirySubsurveyitem item = items.get(toId(options.get(j).get("oId")));
				// An option counts only under its own question; an option id sent under a
				// different question is ignored.
				if (item == null || !subsurvey.getId().equals(item.getSubsurveyId())) {
					continue;
				}
				InquiryVotedefinite choice = new InquiryVotedefinite();
				choice.setIdIfNew();
				choice.setSurveyitemId(item.getId());
				choice.setUserId(user.getId());
				String words = str(options.get(j).get("oExtContent"));
				// Blank words for an option are stored as null.
				choice.setVoteContent(Strings.isBlank(words) ? null : words);
				choice.setVoteDate(now);
				choice.setSurveybasicId(basic.getId());
				choice.setOrgAccountId(user.getLoginAccount());
				choice.setOrgDepartmentId(user.getDepartmentId());
				choice.setOrgPostId(user.getPostId());
				votes.add(choice);
			}
		}
		// When nothing valid is left (for example every qId is unknown or every answer is blank),
		// nothing is saved and hasVoted stays false, so the member can try again.
		if (votes.isEmpty() && answers.isEmpty()) {
			return "fail";
		}
		inquiryDao.savePatchAll(votes);
		inquiryDao.savePatchAll(answers);
		for (InquiryVotedefinite choice : votes) {
			inquiryItemDao.update(choice.getSurveyitemId());
		}
		// Adds one per successful vote call, not per choice, in a single database statement, so
		// choosing three options still adds 1.
		getHibernateTemplate().bulkUpdate("update InquirySurveybasic set voteCount = voteCount + 1 where id = ?", basic.getId());
		// The member's survey affair is marked done, and his own ETag is bumped so his cached
		// lists are read anew.
		inquiryAffairManager.updateAffairDone(basic.getId(), user.getId());
		eTagCacheManager.updateETagDate("INQUIRY_USER", String.valueOf(user.getId()));
		return "success";
	}

	// ---- lists

	/** A member may open a survey he started or whose scope holds one of his organization entities. */
	public Boolean checkScope(Long memberId, Long dataId) throws BusinessException {
		InquirySurveybasic basic = getBasicByID(dataId);
		if (basic == null) {
			return Boolean.FALSE;
		}
		// The creator passes without a scope check.
		if (memberId.equals(basic.getCreaterId())) {
			return Boolean.TRUE;
		}
		// A scope matches when its id is among the member's domain ids, whatever the scope's type.
		List<Long> domainIds = orgManager.getAllUserDomainIDs(memberId);
		for (InquiryScope scope : inquiryScopeDao.getInquiryScopeListDAO(dataId)) {
			if (domainIds.contains(scope.getScopeId())) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private Map<String, Object> visible(Long memberId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("flag", InquirySurveybasic.FLAG_NORMAL);
		// Closed surveys stay visible alongside published ones.
		params.put("censors", new Object[] { InquirySurveybasic.CENSOR_PASS, InquirySurveybasic.CENSOR_CLOSE });
		List<Long> domainIds = orgManager.getAllUserDomainIDs(memberId);
		// A member with no domain ids is matched on his own id, so the IN list is never empty.
		params.put("domainIds", Strings.isEmpty(domainIds) ? Collections.singletonList(memberId) : domainIds);
		params.put("memberId", memberId);
		return params;
	}

	/** The surveys that the member may open in his account, newest first, a page of the thread's Pagination. */
	@SuppressWarnings("unchecked")
	public List<InquiryBasicVo> getAcountInquiryByAcountid(Long memberId) throws BusinessException {
		Map<String, Object> params = visible(memberId);
		// The account is the member's own organization account.
		params.put("accountId", orgManager.getMemberById(memberId).getOrgAccountId());
		return toVos(find(VISIBLE + " and b.accountId = :accountId" + NEWEST_FIRST, "b.id", true, params, new Object[0]));
	}

	/** The surveys of the type (board) that the member may open, newest first, a page of the thread's Pagination. */
	@SuppressWarnings("unchecked")
	public List<InquiryBasicVo> getAcountInquiryByAcountid(long memberId, long boardId) throws BusinessException {
		Map<String, Object> params = visible(memberId);
		params.put("typeId", boardId);
		return toVos(find(VISIBLE + " and b.surveyTypeId = :typeId" + NEWEST_FIRST, "b.id", true, params, new Object[0]));
	}

	@SuppressWarnings("unchecked")
	public List<SurveyBasicCompose> getInquiryBasicListByUserIDByRecent(long accountId, long personId, int firstNum, int size)
			throws BusinessException {
		Map<String, Object> params = visible(personId);
		params.put("accountId", accountId);
		List<SurveyBasicCompose> result = new ArrayList<SurveyBasicCompose>();
		// Paging here is explicit through firstNum and size, and each survey is composed with its
		// questions and counts.
		for (InquirySurveybasic basic : (List<InquirySurveybasic>) find(VISIBLE + " and b.accountId = :accountId" + NEWEST_FIRST, firstNum, size,
				params, new Object[0])) {
			result.add(compose(basic));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<InquirySurveybasic> findInquiryBasicListForM3(List<Long> inquiryIds) {
		// A null or empty id list answers a new empty list without querying.
		if (Strings.isEmpty(inquiryIds)) {
			return new ArrayList<InquirySurveybasic>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", inquiryIds);
		return find("from InquirySurveybasic b where b.id in (:ids)" + NEWEST_FIRST, -1, -1, params, new Object[0]);
	}

	/** The surveys the current member started (not deleted), of a censor unless it is "all", of a space where one is given, of the types where a typeIdList is given, newest first. */
	@SuppressWarnings("unchecked")
	public FlipInfo createIStartTable(FlipInfo flipInfo, Map<String, Object> searchParams) throws BusinessException {
		StringBuilder hql = new StringBuilder("from InquirySurveybasic b where b.createrId = :memberId and b.flag = :flag");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", AppContext.currentUserId());
		params.put("flag", InquirySurveybasic.FLAG_NORMAL);
		String censor = str(searchParams.get("censor"));
		// Filters on censor only when it is all digits, so "all" or a blank value lists every
		// censor.
		if (Strings.isDigits(censor)) {
			hql.append(" and b.censor = :censor");
			params.put("censor", Integer.valueOf(censor));
		}
		String spaceType = str(searchParams.get("spaceType"));
		if (Strings.isDigits(spaceType)) {
			hql.append(" and b.spaceType = :spaceType");
			params.put("spaceType", Integer.valueOf(spaceType));
		}
		// spaceId is compared with the survey's accountId, where the space's id is stored.
		Long spaceId = toId(searchParams.get("spaceId"));
		if (spaceId != null) {
			hql.append(" and b.accountId = :spaceId");
			params.put("spaceId", spaceId);
		}
		List<Long> typeIdList = (List<Long>) searchParams.get("typeIdList");
		if (Strings.isNotEmpty(typeIdList)) {
			hql.append(" and b.surveyTypeId in (:typeIdList)");
			params.put("typeIdList", typeIdList);
		}
		hql.append(" order by b.sendDate desc");
		// DBAgent.find pages through flipInfo, whose data is then replaced with the view objects.
		flipInfo.setData(toVos(DBAgent.find(hql.toString(), params, flipInfo)));
		return flipInfo;
	}

	private List<InquiryBasicVo> toVos(List<InquirySurveybasic> list) throws BusinessException {
		List<InquiryBasicVo> vos = new ArrayList<InquiryBasicVo>();
		for (InquirySurveybasic basic : list) {
			InquiryBasicVo vo = new InquiryBasicVo();
			vo.setId(basic.getId());
			vo.setSurveyName(basic.getSurveyName());
			vo.setSurveyState(String.valueOf(basic.getCensor()));
			vo.setSurveyTypeId(basic.getSurveyTypeId());
			vo.setCreateUserId(basic.getCreaterId());
			vo.setCreateUserName(Functions.showMemberName(basic.getCreaterId()));
			vo.setDepartmentId(basic.getDepartmentId());
			vo.setSendDate(basic.getSendDate());
			// Issue and close dates become Timestamps; a survey never published, or one with no
			// close date, keeps null.
			vo.setIssueDate(basic.getIssueDate() == null ? null : new Timestamp(basic.getIssueDate().getTime()));
			vo.setCloseDate(basic.getCloseDate() == null ? null : new Timestamp(basic.getCloseDate().getTime()));
			vo.setHasAtt(basic.getAttachmentsFlag());
			vos.add(vo);
		}
		return vos;
	}

	// ---- templates

	public InquirySurveybasic getTemplateListByID(Long id) {
		return getBasicByID(id);
	}

	@SuppressWarnings("unchecked")
	public List<InquirySurveybasic> getTemplateList(Long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("flag", InquirySurveybasic.FLAG_TEMPLATE);
		return find("from InquirySurveybasic b where b.createrId = :memberId and b.flag = :flag order by b.sendDate desc", -1, -1, params,
				new Object[0]);
	}

	public void removeTemplate(List<Long> ids) {
		for (Long id : ids) {
			InquirySurveybasic basic = getBasicByID(id);
			// Only rows still flagged as templates are hard-deleted, together with their options,
			// questions and scope; any other id in the list is skipped.
			if (basic != null && InquirySurveybasic.FLAG_TEMPLATE.equals(basic.getFlag())) {
				inquiryItemDao.deleteAllItemByInquiryId(id);
				inquiryItemDao.deleteAllQuByInquiryId(id);
				inquiryScopeDao.deleteAllScopeByInquiryId(id);
				getHibernateTemplate().delete(basic);
			}
		}
	}

	public List<InquiryScope> getInquiryScopeListDAO(Long basicId) {
		return inquiryScopeDao.getInquiryScopeListDAO(basicId);
	}

	// ---- survey types

	public InquirySurveytype getSurveyTypeById(Long id) {
		return id == null ? null : getHibernateTemplate().get(InquirySurveytype.class, id);
	}

	@SuppressWarnings("unchecked")
	private List<InquirySurveytype> types(String where, Object... values) {
		// Every type query adds the flag test and sorts by type name. values must start with the
		// flag and then fill the where text's ? marks in order: (flag, 5, 0) binds flag, accountId
		// 5 and spaceType 0.
		return getHibernateTemplate().find("from InquirySurveytype where flag = ? and " + where + " order by typeName", values);
	}

	public List<InquirySurveytype> getAccountSurveyTypeList(Long unitId) {
		// spaceType holds the ordinal of Constants.SpaceType, here corporation.
		return types("accountId = ? and spaceType = ?", InquiryConstants.FLAG_NORMAL, unitId, Constants.SpaceType.corporation.ordinal());
	}

	public List<InquirySurveytype> findAccountInquiryTypes(Long accountId) {
		return getAccountSurveyTypeList(accountId);
	}

	public List<InquirySurveytype> getGroupSurveyTypeList() {
		return types("spaceType = ?", InquiryConstants.FLAG_NORMAL, Constants.SpaceType.group.ordinal());
	}

	public Object getGroupInquiryTypeList() {
		return getGroupSurveyTypeList();
	}

	public List<InquirySurveytype> getCustomAccInquiryTypeList(Long accountId, Integer spaceType) {
		return types("accountId = ? and spaceType = ?", InquiryConstants.FLAG_NORMAL, accountId, spaceType);
	}

	public List<InquirySurveytype> getAllCustomTypes() {
		return types("spaceType = ?", InquiryConstants.FLAG_NORMAL, Constants.SpaceType.custom.ordinal());
	}

	/** The type of a custom space: the space's id is the type's id and its account; made where it is missing. */
	public void saveCustomInquirySurveytype(Long spaceId, String spaceName, int spaceType, int typeFlag) {
		// The space's id doubles as the type id, so a custom space has at most one type; a later
		// call renames it and resets its flag.
		InquirySurveytype type = getSurveyTypeById(spaceId);
		boolean isNew = type == null;
		if (isNew) {
			type = new InquirySurveytype();
			type.setId(spaceId);
			type.setAccountId(spaceId);
			type.setSpaceType(spaceType);
		}
		type.setTypeName(spaceName);
		type.setFlag(typeFlag);
		if (isNew) {
			getHibernateTemplate().save(type);
		} else {
			getHibernateTemplate().update(type);
		}
	}

	public void saveCustomInquirySurveytype(Long spaceId, String spaceName, int spaceType) {
		saveCustomInquirySurveytype(spaceId, spaceName, spaceType, InquiryConstants.FLAG_NORMAL);
	}

	/** The types of a public custom space in use or not, as the space publishes or not. */
	public void updateCustomBoardFlag(int typeFlag, Long spaceId, int spaceType) {
		// Sets the flag on every type with this account and space type in one statement.
		getHibernateTemplate().bulkUpdate("update InquirySurveytype set flag = ? where accountId = ? and spaceType = ?",
				new Object[] { typeFlag, spaceId, spaceType });
	}

	public void updateInquiryType(InquirySurveytype bean, Set<InquirySurveytypeextend> managerSet) {
		// Managers and auditors are replaced wholesale: every extend row of the type is deleted,
		// then managerSet is saved.
		getHibernateTemplate().update(bean);
		getHibernateTemplate().bulkUpdate("delete InquirySurveytypeextend where surveytypeId = ?", bean.getId());
		inquiryDao.savePatchAll(managerSet);
	}

	// ---- managers (MANAGER_SYSTEM) and auditors (MANAGER_CHECK) of the types

	@SuppressWarnings("unchecked")
	private List<InquirySurveytypeextend> extendsOf(Long typeId, int managerDesc) {
		// Ordered by sort, so manager and auditor lists keep their configured order.
		return getHibernateTemplate().find("from InquirySurveytypeextend where surveytypeId = ? and managerDesc = ? order by sort",
				new Object[] { typeId, managerDesc });
	}

	private List<Long> managerIds(Long typeId, int managerDesc) {
		List<Long> ids = new ArrayList<Long>();
		for (InquirySurveytypeextend extend : extendsOf(typeId, managerDesc)) {
			ids.add(extend.getManagerId());
		}
		return ids;
	}

	/** The managers (or auditors) of the type of the survey. */
	public List<InquirySurveytypeextend> getSerById(Long basicId, int managerDesc) {
		InquirySurveybasic basic = getBasicByID(basicId);
		// An unknown survey gives an empty list rather than null.
		return basic == null ? new ArrayList<InquirySurveytypeextend>() : extendsOf(basic.getSurveyTypeId(), managerDesc);
	}

	public Boolean isInquiryManager(Long typeId, Long memberId) {
		// Only MANAGER_SYSTEM rows count, so an auditor who is not also a manager answers false.
		return managerIds(typeId, InquirySurveytypeextend.MANAGER_SYSTEM).contains(memberId);
	}

	public Boolean isInquiryManager(Long typeId) {
		return isInquiryManager(typeId, AppContext.currentUserId());
	}

	@SuppressWarnings("unchecked")
	public List<InquirySurveytype> getInquiryTypeListByUserId(String userId, int managerDesc) {
		return getHibernateTemplate().find("select t from InquirySurveytype t, InquirySurveytypeextend e where e.surveytypeId = t.id"
				+ " and e.managerId = ? and e.managerDesc = ?", new Object[] { Long.valueOf(userId), managerDesc });
	}

	/** The types that the member manages or audits. */
	@SuppressWarnings("unchecked")
	public List<InquirySurveytype> getInquiryTypeListByMemberAuth(long memberId) {
		// distinct, since a member who both manages and audits a type has two rows for it.
		return getHibernateTemplate().find("select distinct t from InquirySurveytype t, InquirySurveytypeextend e where e.surveytypeId = t.id"
				+ " and e.managerId = ?", memberId);
	}

	/** The new member audits the type in the old one's place, with the surveys waiting for him. */
	public void transfer2NewChecker(Long typeId, Long oldMemberId, Long newMemberId) {
		// Only the audit role moves; a manager row of the old member stays.
		getHibernateTemplate().bulkUpdate("update InquirySurveytypeextend set managerId = ? where surveytypeId = ? and managerId = ? and managerDesc = ?",
				new Object[] { newMemberId, typeId, oldMemberId, InquirySurveytypeextend.MANAGER_CHECK });
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newMember", newMemberId);
		params.put("oldMember", oldMemberId);
		params.put("app", ApplicationCategoryEnum.inquiry.key());
		params.put("typeId", typeId);
		// Then every inquiry affair of the old member on any survey of this type moves to the new
		// member.
		affairManager.bulkUpdate("update Affair set memberId = :newMember where memberId = :oldMember and app = :app"
				+ " and objectId in (select b.id from InquirySurveybasic b where b.surveyTypeId = :typeId)", params);
	}

	// ---- the full-text index's resume

	/** How many surveys were published in the range. */
	public Integer findIndexByDate(Date beginDate, Date endDate) {
		// Counts published and closed surveys whose issue date lies in the range, with both ends
		// included (between).
		List<?> count = find("select count(b.id) from InquirySurveybasic b where b.flag = :flag and b.censor in (:censors)"
				+ " and b.issueDate between :begin and :end", -1, -1, published(beginDate, endDate), new Object[0]);
		// A count query gives one row, whose number is narrowed to int.
		return ((Number) count.get(0)).intValue();
	}

	/** The ids of the surveys published in the range, a page of them. */
	@SuppressWarnings("unchecked")
	public List<Long> findDocSourcesList(Date beginDate, Date endDate, Integer firstRow, Integer pageSize) {
		// Ordered by issue date ascending, so consecutive pages follow the issue order.
		return find("select b.id from InquirySurveybasic b where b.flag = :flag and b.censor in (:censors) and b.issueDate between :begin and :end"
				+ " order by b.issueDate", firstRow, pageSize, published(beginDate, endDate), new Object[0]);
	}

	private Map<String, Object> published(Date beginDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("flag", InquirySurveybasic.FLAG_NORMAL);
		params.put("censors", new Object[] { InquirySurveybasic.CENSOR_PASS, InquirySurveybasic.CENSOR_CLOSE });
		params.put("begin", beginDate);
		params.put("end", endDate);
		return params;
	}

	private static String str(Object value) {
		// A null value becomes "", so a missing key never reads as "null" here.
		return value == null ? "" : String.valueOf(value);
	}

	private static Long toId(Object value) {
		String s = str(value).trim();
		// Only all-digit text after trimming gives an id: " 42 " gives 42, and "abc" or null give
		// null. A digit string beyond the range of long makes Long.valueOf throw.
		return Strings.isDigits(s) ? Long.valueOf(s) : null;
	}
}
