/*
 * Runs the life cycle of asset use requests: listing them for the starter, auditor, handling admin
 * and holder, starting and auditing their workflow cases, lending assets out and taking them back,
 * revoking, deleting, importing, and querying or exporting usage. Each list method parses
 * search-bar parameters in query mode, appends joins and filters to an HQL string, turns leftover
 * map entries into conditions on alias _this, pages the rows through DBAgent.find and converts
 * them into AssetUseVO objects. Mutating methods report through a map whose "state" key starts as
 * State.sucess and may gain a "msg" text; checeApply and checkLendRights overwrite that key on the
 * first failed check. A lend subtracts the handle log amount from the asset's currentCount and
 * writes a type 0 handle log, while a return adds the amount back and writes a type 1 log.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.constants.AssetUsedState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetAuditDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetAuditPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AssetInfoQueVO;
import com.rentedex.apps.office.vo.AssetInfoVO;
import com.rentedex.apps.office.vo.AssetUseImpVO;
import com.rentedex.apps.office.vo.AssetUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive through the setters near the end of the class; every public method reads
 * the current user and account from AppContext, so calls need a request context.
 */
public class AssetUseManagerImpl implements AssetUseManager {
	private static final Log log = LogFactory.getLog(AssetUseManagerImpl.class);
	/**
	 * Link key used by every system message sent here; each receiver link is built from the
	 * request id, the word "view" and SecurityHelper.func_digest of that id.
	 */
	private static final String msgKeyNode = "message.link.office.assetN.view";
	private AssetAuditDao assetAuditDao;
	private AssetApplyDao assetApplyDao;
	private AssetInfoDao assetInfoDao;
	private WorkflowApiManager wapi;
	private OrgManager orgManager;
	private AffairManager affairManager;
	private EnumManager enumManagerNew;
	private OfficeTemplateManager officeTemplateManager;
	private FileToExcelManager fileToExcelManager;

	private AssetApplyManager assetApplyManager;
	private AssetHouseManager assetHouseManager;
	private UserMessageManager userMessageManager;
	private AppLogManager appLogManager;
	
	/**
	 * Chooses which checks checeApply runs: apply checks only the applicant's house access, lend
	 * checks request state, asset state, admin rights, applicant access and stock, and remind
	 * checks only that the request is out on loan.
	 */
	enum CheckDot {apply,lend,remind};
	/**
	 * Outcome codes stored under the "state" key of the returned maps; the names are used as they
	 * stand because callers compare against them.
	 */
	enum State {sucess,assetInfoModify,notEnough,adminNoAcl4House,NoAcl4House,remindAmountBig,fail,handled,stateError}

	/**
	 * Lists requests the current user started, found through a CtpAffair owned by that user in
	 * sent or waiting-to-send state under the office app and asset sub-app; distinct drops
	 * duplicate rows that the optional joins can add.
	 */
	@Override
	public FlipInfo findApplyList(FlipInfo fi, Map<String, Object> useMap) {
		User user = AppContext.getCurrentUser();
		Map<String,Object> applyParams = new HashMap<String,Object>();
		Map<String,Object> otherParams = new HashMap<String,Object>();

		// Only the string "true" enables query mode; without it nothing from useMap is merged, so
		// only the fixed conditions below filter the rows.
		boolean isQuery = "true".equals(useMap.get("isQuery"));
		if (isQuery) {
			HqlUtil.parse2ClearSBarParam(useMap);
		}
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct _this from AssetApplyPO _this,CtpAffair a ");
			// These extra entities are joined only when the matching filter is appended further
			// down; both checks must stay in step, or the query gets a join with no condition
			// linking it.
			if (isQuery && useMap.get("applyUser") != null) {
				hql.append(",OrgMember m ");
			}
			if (isQuery && useMap.get("assetType") != null) {
				hql.append(",AssetInfoPO info ");
			}
		hql.append("where _this.id = a.objectId and a.memberId = :startMemberId ");
		hql.append("and a.app =:app and a.delete = :isDelete and a.state in(:astate) ");
		hql.append("and a.subApp =:subApp ");
		
		if (isQuery) {
			if (useMap.get("applyUser") != null) {
				// The typed name is escaped for LIKE and wrapped for a contains match, so "li"
				// becomes "%li%"; the key is removed so buildCondition does not also treat it as a
				// property of _this.
				hql.append("and _this.applyUser = m.id and m.name like :memberName ");
				otherParams.put("memberName",
						"%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString())	+ "%");
				useMap.remove("applyUser");
			}

			if (useMap.get("state") != null) {
				// A state of -1 means every state: the entry is dropped so no state condition is
				// built.
				if (Integer.valueOf(-1).equals(useMap.get("state"))) {
					useMap.remove("state");
				}
			}

			// Asset type is matched by display name: every enabled type whose name contains the
			// typed text adds its key to the IN list.
			if (useMap.get("assetType") != null) {
				Set<String> assetTypes = new HashSet<String>();
				hql.append("and _this.assetInfoId = info.id and info.assetType in (:assetTypes) ");
				otherParams.put("assetTypes", assetTypes);
				String value = (String) useMap.get("assetType");
				useMap.remove("assetType");

				Map<String, String> map = this.getAssetTypeEnum();
				Set<Entry<String, String>> entrySet = map.entrySet();
				for (Entry<String, String> entry : entrySet) {
					if (entry.getValue().indexOf(value) != -1) {
						assetTypes.add(entry.getKey());
					}
				}
				// Keeps the IN list non-empty; when no type name matches, -1 is the only value
				// left.
				assetTypes.add("-1");
			}
			// Whatever remains in useMap after the special keys were removed becomes a condition
			// on _this.
			HqlUtil.mergerParams(applyParams, useMap);
		}

		// Deleted requests are excluded and the starter's account is pinned through these entries,
		// which buildCondition turns into conditions on _this.
		applyParams.put("state_ne", AssetApplyState.delete.value);
		applyParams.put("starAccountId", AppContext.currentAccountId());
		HqlUtil.buildCondition(hql, applyParams, "_this");
		otherParams.put("startMemberId", user.getId());
		otherParams.put("astate", CommonTools.newArrayList(new Integer[]{StateEnum.col_sent.getKey(),StateEnum.col_waitSend.getKey()}));
		otherParams.put("app", ApplicationCategoryEnum.office.getKey());
		otherParams.put("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
		otherParams.put("isDelete", false);
		// The affair and join parameters are added only after buildCondition ran, so they are
		// bound to the named placeholders already in the HQL instead of becoming _this conditions.
		applyParams.putAll(otherParams);
		hql.append(" order by _this.createDate desc");

		// DBAgent.find with the FlipInfo applies paging; the page's requests are then enriched
		// with asset info by fillApplyToVO.
		List<AssetApplyPO> applys = DBAgent.find(hql.toString(), applyParams, fi);

		List<AssetUseVO> applyvos = fillApplyToVO(applys);
		fi.setData(applyvos);

		return fi;
	}

	/**
	 * Lists requests waiting on the current user's audit through their CtpAffair; each row carries
	 * the request, the affair id and the affair state, which become affairId and isAudit on the
	 * VO.
	 */
	@Override
	public FlipInfo findAuditList(FlipInfo fi, Map<String, Object> useMap) {
		Long userId = AppContext.currentUserId();
		Map<String,Object> otherParam = new HashMap<String,Object>();

		// This same list object is stored in otherParam below, so the changes made to it in query
		// mode reach the bound parameter.
		List<Integer> affStates = new ArrayList<Integer>();
		affStates.add(StateEnum.col_pending.getKey());

		boolean isQuery = "true".equals(useMap.get("isQuery"));
		if (isQuery) {
			HqlUtil.parse2ClearSBarParam(useMap);
		}
		StringBuilder hql = new StringBuilder();
		hql.append("select _this,a.id,a.state from CtpAffair a,AssetApplyPO _this ");
		if (isQuery && useMap.get("applyUser") != null) {
			if (useMap.get("applyUser") != null) {
				hql.append(",OrgMember m ");
			}
		}
		hql.append("where a.objectId = _this.id ");
		hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
		hql.append("and _this.state<>:delState ");
		// The member name filter uses an escaped contains match and is taken out of useMap so it
		// is not treated as a request property.
		if (useMap.get("applyUser") != null) {
			hql.append("and _this.applyUser = m.id and m.name like :memberName ");
			otherParam.put("memberName",
					"%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
			useMap.remove("applyUser");
		}
		List<Integer> apps = new ArrayList<Integer>();
		apps.add(ApplicationCategoryEnum.office.getKey());
		otherParam.put("affStates", affStates);
		otherParam.put("apps", apps);
		otherParam.put("affairDelete", false);
		otherParam.put("userId", userId);

		// Query mode widens the affairs to pending and done; a state filter of 0 narrows them back
		// to pending only, 1 to done only, and any other value keeps both.
		if (isQuery) {
			affStates.add(StateEnum.col_done.getKey());
			if (useMap.get("state") != null) {
				Integer state = (Integer) useMap.get("state");
				if (state.equals(0)) {
					affStates.clear();
					affStates.add(StateEnum.col_pending.getKey());
				}
				else if (state.equals(1)) {
					affStates.clear();
					affStates.add(StateEnum.col_done.getKey());
				}
				useMap.remove("state");
			}
			HqlUtil.buildCondition(hql, useMap, "_this");
		}
		// Remaining useMap entries are copied into the bound parameters in both modes, though
		// conditions for them were appended only in query mode.
		HqlUtil.mergerParams(otherParam, useMap);
		otherParam.put("delState", AssetApplyState.delete.value);

		hql.append(" order by _this.updateDate desc");

		// Rows come back as Object[] in select order: request, affair id, affair state.
		List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam, fi);

		List<AssetApplyPO> applys = new ArrayList<AssetApplyPO>();
		int zero = 0;
		for (Object[] objects : objectes) {
			applys.add((AssetApplyPO) objects[zero]);
		}
		List<AssetUseVO> audits = fillApplyToVO(applys);
		// fillApplyToVO returns one VO per request in input order, so index i of audits lines up
		// with row i of objectes.
		for (int i = 0; i < audits.size(); i++) {
			AssetUseVO vo = audits.get(i);
			vo.setAffairId((Long) objectes.get(i)[1]);
			vo.setIsAudit((Integer) objectes.get(i)[2]);
		}

		fi.setData(audits);
		return fi;
	}

	/**
	 * Lists requests an asset admin must handle, limited to houses where the current user is
	 * admin; a non-admin gets the FlipInfo back with no data set.
	 */
	@Override
	public FlipInfo findHandleList(FlipInfo fi, Map<String, Object> useMap) {
		User user = AppContext.getCurrentUser();
		Map<String,Object> applyParams = new HashMap<String,Object>();
		Map<String,Object> otherParams = new HashMap<String,Object>();
		boolean isAdmin = this.isAssetAdmin(user.getId(),AppContext.currentAccountId());
		if (!isAdmin) {
			return fi;
		}
		boolean isQuery = "true".equals(useMap.get("isQuery"));
		if (isQuery) {
			HqlUtil.parse2ClearSBarParam(useMap);
		}
		StringBuilder hql = new StringBuilder();
		hql.append("select _this,info from AssetApplyPO _this,AssetInfoPO info,AssetHousePO house ");
		if (isQuery && useMap.get("applyUser") != null) {
			hql.append(",OrgMember m ");
		}
		hql.append("where _this.assetInfoId = info.id and info.assetHouseId = house.id ");
		hql.append("and house.id in(:assetHouseId) ");
		// The house list from findAdminHasAclByUser gets -1 appended so the IN clause stays valid
		// when the admin has no houses.
		List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(user.getId());
		houseIds.add(-1L);
		otherParams.put("assetHouseId", houseIds);
		// By default only requests waiting for lending or still out on loan are shown.
		List<Integer> states = new ArrayList<Integer>();
		states.add(AssetApplyState.lending.value);
		states.add(AssetApplyState.reminding.value);
		states.add(AssetApplyState.oftenRemind.value);
		applyParams.put("state", states);

		// Query mode also admits returned requests, so finished loans can be searched.
		if (isQuery) {
			states.add(AssetApplyState.oftenRemind.value);
			states.add(AssetApplyState.reminded.value);
			// A requested house outside the admin's houses is swapped for -1 rather than honoured;
			// an allowed one narrows the list to that house.
			if (useMap.get("assetHouseId") != null) {
				if (!houseIds.contains(useMap.get("assetHouseId"))) {
					otherParams.put("assetHouseId", -1L);
				}else {
					otherParams.put("assetHouseId", useMap.get("assetHouseId"));
				}
				useMap.remove("assetHouseId");
			}
			if (useMap.get("applyUser") != null) {
				hql.append("and _this.applyUser = m.id and m.name like :memberName ");
				otherParams.put("memberName",
						"%" + SQLWildcardUtil.escape(useMap.get("applyUser").toString()) + "%");
				useMap.remove("applyUser");
			}
			// -1 keeps the default state list; any other value drops the default list so the
			// user's state entry, merged below, decides alone.
			if (useMap.get("state") != null) {
				if (Integer.valueOf(-1).equals(useMap.get("state"))) {
					useMap.remove("state");
				}else {
					applyParams.remove("state");
				}
			}
			// Same name-based type match as in findApplyList, but on the already joined info
			// alias.
			if (useMap.get("assetType") != null) {
				Set<String> assetTypes = new HashSet<String>();
				hql.append("and info.assetType in (:assetTypes) ");
				otherParams.put("assetTypes", assetTypes);
				String value = (String) useMap.get("assetType");
				useMap.remove("assetType");

				Map<String, String> map = this.getAssetTypeEnum();
				Set<Entry<String, String>> entrySet = map.entrySet();
				for (Entry<String, String> entry : entrySet) {
					if (entry.getValue().indexOf(value) != -1) {
						assetTypes.add(entry.getKey());
					}
				}
				assetTypes.add("-1");
			}

			HqlUtil.mergerParams(applyParams, useMap);
		}

		// Deleted requests are excluded; the house, type and member parameters are added after
		// buildCondition so they only bind placeholders.
		applyParams.put("state_ne", AssetApplyState.delete.value);
		HqlUtil.buildCondition(hql, applyParams, "_this");
		applyParams.putAll(otherParams);
		hql.append(" order by _this.updateDate desc");

		// Each row is a request with its asset info; AssetUseVO.valueOf pairs them and fills type
		// names from the enum map.
		List<Object[]> applyVOs = DBAgent.find(hql.toString(), applyParams, fi);
		Map<String, String> items = getAssetTypeEnum();
		List<AssetUseVO> applyvos = AssetUseVO.valueOf(applyVOs,items);
		fi.setData(applyvos);
		return fi;
	}

	/**
	 * Lists assets the current user holds: requests in a returnable state joined to their type 0
	 * lend logs, giving lend time and lent amount per row, then the summed type 1 amounts per
	 * request as hasAmount.
	 */
	@Override
	public FlipInfo findMyAssetList(FlipInfo fi, Map<String, Object> useMap) {
		User user = AppContext.getCurrentUser();
		Map<String,Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();

		// One row per lend log, so a request lent in several logs appears once per log.
		hql.append("select _this,info,handleLog.handleTime,handleLog.amount from AssetApplyPO _this,AssetHandleLogPO handleLog,AssetInfoPO info ");
		hql.append("where _this.id = handleLog.assetApplyId and info.id = _this.assetInfoId and handleLog.type=:type ");
		params.put("state_ne", AssetApplyState.delete.value);
		params.put("applyUser", user.getId());

		List<Integer> states = new ArrayList<Integer>();
		states.add(AssetApplyState.reminding.value);
		states.add(AssetApplyState.oftenRemind.value);
		params.put("state", states);
		HqlUtil.buildCondition(hql, params, "_this");
		// type is bound after buildCondition so it fills the :type placeholder instead of becoming
		// a _this condition.
		params.put("type", 0);
		hql.append(" order by handleLog.handleTime desc");
		List<Object[]> applys = DBAgent.find(hql.toString(), params,fi);

		List<AssetUseVO> applyvos = new ArrayList<AssetUseVO>();
		Set<Long> applyIds =new HashSet<Long>();
		// Type names and the admin flag are fetched only when there are rows, and only once for
		// the whole page.
		if (!applys.isEmpty()) {
			Map<String, String> items = getAssetTypeEnum();
			boolean isAdmin = this.isAssetAdmin(AppContext.currentUserId(),AppContext.currentAccountId());
			for (Object[] objects : applys) {
				AssetUseVO vo = new AssetUseVO((AssetApplyPO)objects[0], (AssetInfoPO)objects[1],(Date)objects[2],(Integer)objects[3]);
				vo.setAssetTypeName(items.get(vo.getAssetType()));
				vo.setAdmin(isAdmin);
				applyvos.add(vo);
				applyIds.add(vo.getId());
			}
		}
		// Sums type 1 amounts per request in a single grouped query; with returns of 2 and 3 the
		// request gets 5, and a request with no type 1 logs gets null.
		if (!applyIds.isEmpty()) {
			StringBuilder _hql = new StringBuilder();
			_hql.append("select assetApplyId,sum(amount) from AssetHandleLogPO ");
			_hql.append("where assetApplyId in(:assetApplyIds) and type =:type ");
			_hql.append("group by assetApplyId ");
			Map<String,Object> _params =new HashMap<String, Object>();
			_params.put("assetApplyIds", applyIds);
			_params.put("type", 1);
			List<Object[]> remindAmount = DBAgent.find(_hql.toString(),_params);
			Map<Long,Long> remindAmountMap =new HashMap<Long, Long>();
			for (Object[] objects : remindAmount) {
				remindAmountMap.put((Long)objects[0], (Long)objects[1]);
			}
			for (AssetUseVO vo : applyvos) {
				vo.setHasAmount(remindAmountMap.get(vo.getId()));
			}
		}
		fi.setData(applyvos);

		return fi;
	}

	/**
	 * Records an audit decision on a pending request; returns 1 when the request is missing or no
	 * longer pending, 2 when the workflow call fails, and 0 once the audit is saved.
	 */
	@Override
	public Integer assetAudit(Map<String, Object> auditMap) {
		Integer state = 1;
		AssetAuditPO assetAudit = new AssetAuditPO();
		// Copies the form values, including applyId, attitude, opinion and workflow data, into the
		// new audit record.
		ParamUtil.mapToBean(auditMap, assetAudit, false);
		AssetApplyPO apply = assetApplyDao.getById(assetAudit.getApplyId());
		if (apply != null && AssetApplyState.pending.value.equals(apply.getState())) {
			Long userId = AppContext.currentUserId();
			// The affair owner is stored as the auditor; when someone else acts on that affair,
			// the current user is also recorded as agent.
			Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));
			assetAudit.setNewId();
			assetAudit.setMemberId(affairMemberId);
			assetAudit.setAuditDate(new Date());
			if (!userId.equals(affairMemberId)) {
				assetAudit.setAgentId(userId);
			}
			WorkflowBpmContext context = new WorkflowBpmContext();
			Map<String,Object> workFlowMap = assetAudit.getWorkFlow();
			try {
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
				context.setCurrentUserName(AppContext.currentUserName());
				context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
				context.setCurrentAccountName(AppContext.currentAccountName());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
				context.setBusinessData("objectId", assetAudit.getApplyId());
				context.setBusinessData("senderId", apply.getStartMemberId());
				context.setBusinessData("applyInfoId", apply.getAssetInfoId());
				context.setBusinessData("comment", assetAudit.getAuditOpinion());
				// Attitude 0 approves by finishing the work item with the chosen node conditions
				// and people; attitude 1 cancels the case with operationType 31 and counts a
				// non-zero result as failure; any other attitude calls no workflow but still saves
				// the audit.
				if (assetAudit.getAuditAttitude().intValue() == 0) {
					// NumberUtils.toLong yields 0 when workItemId is missing or not numeric.
					Long workItemId =NumberUtils.toLong((String) workFlowMap.get("workItemId")) ;
					context.setCurrentWorkitemId(workItemId);
					context.setBusinessData("operationType", 2);

					context.setVersion("2.0");
					context.setConditionsOfNodes((String)workFlowMap.get("workflow_node_condition_input"));
					context.setSelectedPeoplesOfNodes((String)workFlowMap.get("workflow_node_peoples_input"));

					wapi.finishWorkItem(context);

				}else if (assetAudit.getAuditAttitude().intValue() == 1) {
					Long workItemId =NumberUtils.toLong((String) workFlowMap.get("workItemId")) ;
					context.setBusinessData("workItemId", workItemId);
					context.setCaseId(apply.getCaseId());
					context.setBusinessData("operationType", 31);
					int result = wapi.cancelCase(context);
					if (result != 0) {
						state = 2;
					}
				}
			} catch (BPMException e) {
				log.error("",e);
				state = 2;
			}finally {
				try {
					wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()),String.valueOf(AppContext.currentUserId()));
				} catch (BPMException e) {
					log.error("",e);
				}
			}
			// Only a run with no workflow failure stores the audit, which also turns the initial 1
			// into 0.
			if (state != 2) {
				assetAuditDao.save(assetAudit);
				state = 0;
			}
			}
		return state;
	}

	/**
	 * Two modes: with isAudit "true" it tells whether the affair named by affairId is still
	 * pending; otherwise it tells whether the request's current state is one of the given "states"
	 * strings; a missing list, affair or request, or an affair lookup error, gives false.
	 */
	@Override
	public Boolean isApplyHasState(Map<String, Object> params) {
		boolean isAuditCheck = "true".equals(params.get("isAudit"));
		if (params.get("states") == null || isAuditCheck) {
			if (isAuditCheck) {
				// A missing or non-numeric id becomes -1, which is then looked up like any other
				// id.
				Long affairId = NumberUtils.toLong((String) params.get("affairId"),-1L);
				try {
					CtpAffair affair = affairManager.get(affairId);
					if (affair != null) {
						return affair.getState().equals(StateEnum.col_pending.getKey());
					}
				} catch (BusinessException e) {
					log.error(e);
				}
			}
			return Boolean.FALSE;
		}
		Long applyId = NumberUtils.toLong((String) params.get("applyId"),-1L);
		Set<Integer> states = new HashSet<Integer>();
		// States that are not numeric become -1 and simply join the set.
		for (String state : (List<String>)params.get("states")) {
			states.add(NumberUtils.toInt(state, -1));
		}
		AssetApplyPO apply = assetApplyDao.getById(applyId);
		if (apply != null) {
			return states.contains(apply.getState());
		}

		return Boolean.FALSE;
	}

	/**
	 * Deletes the listed affairs one by one; ids that are not numeric become -1.
	 */
	@Override
	public void deleteAudit(Map<String, Object> auditMap) {
		List<String> affairIds = (List<String>)auditMap.get("affairIds");
		// The try surrounds the whole loop, so the first BusinessException stops it and the later
		// ids are not deleted.
		try {
			for (String affairId : affairIds) {
				affairManager.delete(NumberUtils.toLong(affairId, -1L));
			}
		} catch (BusinessException e) {
			log.error("",e);
		}

	}

	/**
	 * Three modes chosen by "operate": "modify" resubmits an existing request, "check" only
	 * validates a new one, and anything else creates and submits a new one.
	 */
	@Override
	public Map<String, Object> saveApply(Map<String, Object> useMap) {
		Date nowTime =new Date();
		User user = AppContext.getCurrentUser();
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);
		// Fresh pending request owned by the current user; the modify branch replaces it with the
		// stored one.
		AssetApplyPO apply = AssetApplyPO.valueOf(user,AssetApplyState.pending,nowTime);
		boolean isModify = "modify".equals(useMap.get("operate"));
		if (isModify) {
			Long applyId = TypeCastUtil.toLong(useMap.get("id"));
			// Resubmission resets the request to pending and removes its earlier audits and handle
			// logs before the form values are applied and a new case is started.
			apply = assetApplyDao.getById(applyId);
			apply.setState(AssetApplyState.pending.value);
			assetAuditDao.deleteByApplyId(applyId);
			assetApplyManager.deleteHandleLogByApplyId(applyId);
			ParamUtil.mapToBean(useMap, apply, false);
			// Must follow setState, because starting the flow may move the request straight to
			// lending.
			parseStartWorkFlow(useMap, nowTime, user, apply,true);
			// Create date is reset so the resubmitted request sorts as new in the lists ordered by
			// date.
			apply.setCreateDate(nowTime);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Modify, AppContext.currentUserName());
		}else {
			// Validation only: runs the apply checks against the chosen asset and returns without
			// saving anything.
			if ("check".equals(useMap.get("operate"))) {
				ParamUtil.mapToBean(useMap, apply, false);
				AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
				checeApply(state, apply, info,null,CheckDot.apply);
				return state;
			}
			ParamUtil.mapToBean(useMap, apply, false);
			// The start department is copied from the department chosen on the form.
			apply.setStartDepartmentId(apply.getApplyDept());
			// The id has to exist before the workflow starts, since it goes into the business data
			// and the starter's affair.
			apply.setIdIfNew();
			parseStartWorkFlow(useMap, nowTime, user, apply,false);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_New, AppContext.currentUserName());
		}
		// parseStartWorkFlow throws on any failure, so a request whose case did not start is never
		// saved.
		DBAgent.saveOrUpdate(apply);

		return state;
	}

	/**
	 * Handles an admin's lend decision on a request in lending state: "agree" lends the amount in
	 * the handle log, anything else refuses and cancels the process.
	 */
	@Override
	public Map<String, Object> updateLendApply(Map<String, Object> useMap) {
		Long applyId = TypeCastUtil.toLong(useMap.get("id"));
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);
		AssetApplyPO apply = assetApplyDao.getById(applyId);
		if (apply != null) {
			// Only the exact string "agree" counts as consent.
			boolean isAgree = "agree".equals(useMap.get("isAgree"));
			Date nowTime =new Date();
			Date handleTime = nowTime;
			// handleTime is parsed as "yyyy-MM-dd HH:mm"; when parsing fails the current time is
			// kept and the error only logged.
			try {
				handleTime = DateUtil.parse(ParamUtil.getString(useMap, "handleTime"),"yyyy-MM-dd HH:mm");
			} catch (ParseException e1) {
				log.error("",e1);
			}
			User user = AppContext.getCurrentUser();
			AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
			AssetHandleLogPO handleLog = new AssetHandleLogPO();
			ParamUtil.mapToBean(useMap, handleLog, false);
			handleLog.setHandleTime(handleTime);
			handleLog.setHandleUser(user.getId());
			handleLog.setNewId();
			// Checks run only when lending; a refusal goes straight to the state change.
			if (isAgree) {
				checeApply(state, apply, info,handleLog,CheckDot.lend);
			}
			// A failed check is returned as is unless it was assetInfoModify, the asset still
			// exists and isCheckInfoState was not "true"; then the asset state is ignored and only
			// rights and stock are checked, letting a caller confirm a lend after being shown the
			// asset state.
			if (!state.get("state").equals(State.sucess)) {
				boolean isCheckInfoState = "true".equals(useMap.get("isCheckInfoState"));
				if (isCheckInfoState || !state.get("state").equals(State.assetInfoModify) || info == null) {
					return state;
				}else {
					state.put("state", State.sucess);
					checkLendRights(state, apply, info, handleLog);
					if (!state.get("state").equals(State.sucess)) {
						return state;
					}
				}
			}
			apply.setUpdateDate(nowTime);
			if (isAgree) {
				// Stock drops by the lent amount, e.g. a currentCount of 5 and an amount of 2
				// leave 3.
				info.setCurrentCount(info.getCurrentCount() - handleLog.getAmount());
				// Requests flagged isOften go to oftenRemind, others to reminding; both count as
				// out on loan for the return checks.
				if (apply.getIsOften()) {
					apply.setState(AssetApplyState.oftenRemind.value);
				}else {
					apply.setState(AssetApplyState.reminding.value);
				}

				// The notice goes to the starter; if sending fails it is only logged and the lend
				// is still saved.
				try {
					String msgKey = "office.asset.message.sendUser.js";
					Set<Long> receiverIds = new HashSet<Long>();
					receiverIds.add(apply.getStartMemberId());
					Object[] msgContents = new Object[]{info.getAssetName()};
					MessageContent cont = MessageContent.get(msgKey, msgContents);
					Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,msgKeyNode, Constants.LinkOpenType.open, new Object[]{apply.getId(),"view",SecurityHelper.func_digest(apply.getId())});
					userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Asset_Jiechu.key()});
				} catch (BusinessException e) {
					log.error(e);
				}
			}else {
				// Refusal marks the request noLend, clears the amount so no stock change is
				// logged, and reports the cancel to the template manager with operationType 32.
				apply.setState(AssetApplyState.noLend.value);
				handleLog.setAmount(null);
				EventDataContext context =new EventDataContext();
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
				context.setCurrentUserName(AppContext.currentUserName());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
				context.setBusinessData("objectId", applyId);
				context.setBusinessData("senderId", apply.getStartMemberId());
				context.setBusinessData("applyInfoId", apply.getAssetInfoId());
				context.setBusinessData("comment", handleLog.getHandleDesc());
				context.setBusinessData("operationType", 32);
				context.setCurrentUserId(String.valueOf(user.getId()));
				context.setCurrentUserName(user.getName());
				// The user id and name set here replace the ones set at the start of the context.
				officeTemplateManager.onProcessCanceled(context);
			}
			// The log and both records are written after the branch, so the asset is updated even
			// on refusal, where its count is unchanged.
			DBAgent.save(handleLog);
			DBAgent.update(apply);
			DBAgent.update(info);
		}

		return state;
	}

	/**
	 * Lends an asset directly, without a workflow: a new request is made in lending state, checked
	 * as a lend and moved to an out-on-loan state in one call.
	 */
	@Override
	public Map<String, Object> saveDLendApply(Map<String, Object> useMap) {
		Date nowTime =new Date();
		Date handleTime = nowTime;
		try {
			handleTime = DateUtil.parse(ParamUtil.getString(useMap, "handleTime"),"yyyy-MM-dd HH:mm");
		} catch (ParseException e1) {
			log.error("",e1);
		}
		User user = AppContext.getCurrentUser();
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);

		// Starting in lending state is what lets the lend check below accept the request.
		AssetApplyPO apply = AssetApplyPO.valueOf(user,AssetApplyState.lending,nowTime);
		ParamUtil.mapToBean(useMap, apply, false);
		// The id is needed now because the handle log is linked to it before anything is saved.
		apply.setIdIfNew();
		// The log entry is written before the checks, so it is added even when the lend is then
		// rejected.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_New, AppContext.currentUserName());
		AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
		AssetHandleLogPO handleLog = new AssetHandleLogPO();
		ParamUtil.mapToBean(useMap, handleLog, false);
		handleLog.setHandleTime(handleTime);
		handleLog.setHandleUser(user.getId());
		handleLog.setNewId();
		handleLog.setAssetApplyId(apply.getId());

		// On any failed check the request, log and asset are left unsaved.
		checeApply(state, apply, info,handleLog,CheckDot.lend);
		if (!state.get("state").equals(State.sucess)) {
			return state;
		}
		// Same stock rule as updateLendApply: the count drops by the lent amount.
		info.setCurrentCount(info.getCurrentCount() - handleLog.getAmount());
		if (apply.getIsOften()) {
			apply.setState(AssetApplyState.oftenRemind.value);
		}else {
			apply.setState(AssetApplyState.reminding.value);
		}
		try {
			String msgKey = "office.asset.message.sendUser2.js";
			Set<Long> receiverIds = new HashSet<Long>();
			// The notice goes to the person the asset is lent to and names the admin and the
			// asset.
			receiverIds.add(apply.getApplyUser());
			Object[] msgContents = new Object[]{AppContext.currentUserName(),info.getAssetName()};
			MessageContent cont = MessageContent.get(msgKey, msgContents);
			Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,msgKeyNode, Constants.LinkOpenType.open, new Object[]{apply.getId(),"view",SecurityHelper.func_digest(apply.getId())});
			userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Asset_Jiechu.key()});
		} catch (BusinessException e) {
			log.error(e);
		}
		// The request is saved before its handle log and the asset update.
		DBAgent.save(apply);
		DBAgent.save(handleLog);
		DBAgent.update(info);

		return state;
	}

	/**
	 * Records a return against a request out on loan, restoring stock and closing the request once
	 * everything lent has come back.
	 */
	@Override
	public Map<String, Object> updateRemindApply(Map<String, Object> useMap) {
		Long applyId = TypeCastUtil.toLong(useMap.get("id"));
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);
		AssetApplyPO apply = assetApplyDao.getById(applyId);
		if (apply != null) {
			Date nowTime =new Date();
			Date handleTime = nowTime;
			try {
				handleTime = DateUtil.parse(ParamUtil.getString(useMap, "handleTime"),"yyyy-MM-dd HH:mm");
			} catch (ParseException e1) {
				log.error("",e1);
			}

			User user = AppContext.getCurrentUser();
			AssetHandleLogPO handleLog = new AssetHandleLogPO();
			ParamUtil.mapToBean(useMap, handleLog, false);
			handleLog.setHandleTime(handleTime);
			handleLog.setHandleUser(user.getId());
			handleLog.setNewId();
			AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
			// The DAO call with type 1 is treated as the total already returned and with type 0 as
			// the total lent; both are read before the new log is saved.
			Long remindSum = assetApplyDao.findRemindCountByApplyId(applyId,1);
			Long lendAmount = assetApplyDao.findRemindCountByApplyId(applyId,0);
			// Only the state check applies to returns, so returns go through whatever the asset's
			// own state is.
			checeApply(state, apply, info,handleLog,CheckDot.remind);
			if (!state.get("state").equals(State.sucess)) {
				return state;
			}
			// Returns may not exceed what was lent: with 5 lent and 3 returned, returning 3 more
			// gives 6 and fails with remindAmountBig.
			if (lendAmount < remindSum + handleLog.getAmount()) {
				state.put("state", State.remindAmountBig);
				return state;
			}
			apply.setUpdateDate(nowTime);
			// Closes the request when the return completes the loan: 5 lent, 3 returned and 2 now
			// gives 5, so the state becomes reminded; a partial return keeps the state.
			if (lendAmount == remindSum+handleLog.getAmount()) {
				apply.setState(AssetApplyState.reminded.value);
			}
			// Stock rises by the returned amount.
			info.setCurrentCount(info.getCurrentCount() + handleLog.getAmount());
			// Data is saved before the notice, so a messaging failure does not undo the return.
			DBAgent.save(handleLog);
			DBAgent.update(apply);
			DBAgent.update(info);

			try {
				String msgKey = "office.asset.message.remindSendUser.js";
				Set<Long> receiverIds = new HashSet<Long>();
				receiverIds.add(apply.getStartMemberId());
				Object[] msgContents = new Object[]{info.getAssetName()};
				MessageContent cont = MessageContent.get(msgKey, msgContents);
				Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds,msgKeyNode, Constants.LinkOpenType.open, new Object[]{apply.getId(),"view",SecurityHelper.func_digest(apply.getId())});
				userMessageManager.sendSystemMessage(cont,ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Asset_Guihuan.key()});
			} catch (BusinessException e) {
				log.error(e);
			}
		}
		return state;
	}

	/**
	 * Runs the checks chosen by dot in a fixed order and stops at the first failure, writing its
	 * State into the map; when all pass the map keeps whatever state it already held.
	 */
	private void checeApply(Map<String, Object> state,AssetApplyPO apply,AssetInfoPO info,AssetHandleLogPO handleLog,CheckDot dot) {
		// A request that has already moved on is reported as handled: lending must be in lending
		// state, and remind must be reminding or oftenRemind.
		if ((CheckDot.lend == dot && !AssetApplyState.lending.value.equals(apply.getState())) ||
			(CheckDot.remind == dot && (!AssetApplyState.reminding.value.equals(apply.getState()) && !AssetApplyState.oftenRemind.value.equals(apply.getState())))) {
			state.put("state", State.handled);
			return;
		}
		// For apply and lend the asset must exist and be in normal state; otherwise
		// assetInfoModify is returned with the asset state's text, or a fixed deleted text when
		// the asset or its state is not found.
		if (CheckDot.remind != dot && (info == null || !AssetInfoStateEnum.normal.value.equals(info.getState()))) {
			state.put("state", State.assetInfoModify);
			if (info != null) {
				AssetInfoStateEnum infoState = OfficeEnumFactory.valueOf(info.getState(), AssetInfoStateEnum.class);
				if (infoState != null) {
					state.put("msg", infoState.getText());
				}else {
					state.put("msg", "已删除");
				}
			}else {
				state.put("msg", "已删除");
			}
			return;
		}
		// Lending needs the AssetsAdmin role in the current account and admin rights on the
		// asset's house.
		if (CheckDot.lend == dot) {
			if (!isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId())) {
				state.put("state", State.adminNoAcl4House);
				return;
			}else {
				List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
				if (!houseIds.contains(info.getAssetHouseId())) {
					state.put("state", State.adminNoAcl4House);
					return;
				}
			}
		}
		// The applicant must be allowed to use the asset's house for both apply and lend.
		if (CheckDot.apply == dot || CheckDot.lend == dot) {
			List<Long> houseIds = assetHouseManager.findHasAclByUser(apply.getApplyUser());
			if (!houseIds.contains(info.getAssetHouseId())) {
				state.put("state", State.NoAcl4House);
				return;
			}
		}
		if (CheckDot.lend == dot) {
			// A null count counts as 0, so a lend of 2 from a count of 1 or null gives notEnough;
			// handleLog must not be null here.
			Integer assetCount = info.getCurrentCount() == null ? 0 :info.getCurrentCount() ;
			if (assetCount < handleLog.getAmount()) {
				state.put("state", State.notEnough);
				return;
			}
		}
	}

	/**
	 * Runs the admin, applicant-house and stock checks of a lend without the state and asset-state
	 * checks, writing only the first failure; used when a caller goes ahead despite
	 * assetInfoModify.
	 */
	private void checkLendRights(Map<String, Object> state,AssetApplyPO apply,AssetInfoPO info,AssetHandleLogPO handleLog) {
		if (!isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId())
				|| !assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId()).contains(info.getAssetHouseId())) {
			state.put("state", State.adminNoAcl4House);
		}else if (!assetHouseManager.findHasAclByUser(apply.getApplyUser()).contains(info.getAssetHouseId())) {
			state.put("state", State.NoAcl4House);
		}else if ((info.getCurrentCount() == null ? 0 : info.getCurrentCount()) < handleLog.getAmount()) {
			state.put("state", State.notEnough);
		}
	}

	/**
	 * Loads the asset info for all given requests in one query and builds one VO per request in
	 * input order; a request whose info is missing gets a VO with null info, and an empty list
	 * returns an empty list.
	 */
	public List<AssetUseVO> fillApplyToVO(List<AssetApplyPO> applys) {
		List<AssetUseVO> applyvos = new ArrayList<AssetUseVO>();
		Map<String, String> items = getAssetTypeEnum();
		boolean isAdmin = this.isAssetAdmin(AppContext.currentUserId(),AppContext.currentAccountId());
		if (!applys.isEmpty()) {
			List<Long> infoIds = new ArrayList<Long>();
			for (AssetApplyPO apply : applys) {
				infoIds.add(apply.getAssetInfoId());
			}
			// Ids are not deduplicated, so requests sharing an asset repeat its id in the query.
			List<AssetInfoPO> infos = assetInfoDao.findByIds(infoIds);
			Map<Long,AssetInfoPO> infoMap =new HashMap<Long,AssetInfoPO>();
			for (AssetInfoPO info : infos) {
				infoMap.put(info.getId(),info);
			}
			for (AssetApplyPO apply : applys) {
				AssetUseVO vo = new AssetUseVO(apply, infoMap.get(apply.getAssetInfoId()));
				vo.setAssetTypeName(items.get(vo.getAssetType()));
				vo.setAdmin(isAdmin);
				applyvos.add(vo);
			}
		}
		return applyvos;
	}

	/**
	 * Starts a workflow case from the account's asset template and stores its process and case ids
	 * on the request, then marks the starter's affair as sent, either by updating the waiting
	 * affair on resubmit or by creating a new sent affair.
	 */
	private void parseStartWorkFlow(Map<String, Object> useMap, Date nowTime,
			User user, AssetApplyPO apply,boolean isModify) {
		try {
		Map<String,Object> workFlowMap = (Map<String, Object>) useMap.get("workFlow");
		// The template is looked up for the current account and the asset app key, and its
		// workflow id is the process template to run.
		OfficeTemplatePO officeTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(), OfficeAppEnum.asset.key());
		Long processTemplateId = officeTemplate.getWorkflowId();
		WorkflowBpmContext context = new WorkflowBpmContext();
		context.setAppName(ApplicationCategoryEnum.office.name());
		context.setProcessTemplateId(String.valueOf(processTemplateId));
		context.setStartUserId(String.valueOf(user.getId()));
		context.setStartUserName(AppContext.currentUserName());
		context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));
		context.setStartAccountName(AppContext.currentAccountName());
		context.setBusinessData("operationType", 1);
		context.setBusinessData("senderId", user.getId());
		context.setBusinessData("applyInfoId", apply.getAssetInfoId());
		context.setBusinessData("objectId", apply.getId());
		context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
		context.setVersion("2.0");

		context.setConditionsOfNodes((String)workFlowMap.get("workflow_node_condition_input"));
		context.setSelectedPeoplesOfNodes((String)workFlowMap.get("workflow_node_peoples_input"));

		// The returned array holds the case id at index 0, the process id at index 1 and, at index
		// 5, the flag that sends the request straight to lending.
		String[] result = wapi.transRunCaseFromTemplate(context);
		apply.setProcessId(Long.valueOf(result[1]));
		apply.setCaseId(Long.valueOf(result[0]));
		if ("true".equals(result[5])) {
			apply.setState(AssetApplyState.lending.value);
		}
		// On resubmit, every waiting-to-send affair of this request owned by the starter becomes
		// sent; this is the affair that findApplyList looks for.
		if (isModify) {
			List<CtpAffair> colSend = affairManager.getAffairsByObjectIdAndState(apply.getId(),StateEnum.col_waitSend);
			if (!colSend.isEmpty()) {
				for (CtpAffair ctpAffair : colSend) {
					if (user.getId().equals(ctpAffair.getMemberId())) {
						ctpAffair.setState(StateEnum.col_sent.getKey());
						affairManager.updateAffair(ctpAffair);
					}
				}
				return;
			}
		} else {
			// A new request gets a sent affair owned by the starter, pointing at the request
			// through objectId.
			CtpAffair affair = new CtpAffair();
			affair.setIdIfNew();
			affair.setApp(ApplicationCategoryEnum.office.getKey());
			affair.setSubApp(ApplicationSubCategoryEnum.office_asset.getKey());
			affair.setState(StateEnum.col_sent.key());
			affair.setSubState(SubStateEnum.col_normal.key());
			affair.setSubject(ResourceUtil.getString("office.pending.asset.js"));
			affair.setMemberId(user.getId());
			affair.setSenderId(user.getId());
			affair.setObjectId(apply.getId());
			affair.setCreateDate(nowTime);
			affair.setReceiveTime(nowTime);
			affairManager.save(affair);
		}
		} catch (Exception e) {
			log.error(e);
			// Any error, checked or not, is rethrown unchecked so that saveApply stops before
			// saving the request.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lists normal-state assets the given user may pick, with their houses; the house scope
	 * depends on "operate", and an empty scope returns the FlipInfo with no data set.
	 */
	@Override
	public FlipInfo findSelectTabList(FlipInfo fi, Map<String, Object> infoMap) {
		Long userId =ParamUtil.getLong(infoMap, "userId");
		String operate = ParamUtil.getString(infoMap,"operate","");
		infoMap.remove("operate");
		infoMap.remove("userId");
		List<Long> houseIds = null;
		// For "dLend" the houses come from findAdmin2UseAclByUserToMap for the current admin and
		// the target user; otherwise from the houses the user may use.
		if ("dLend".equals(operate)) {
			houseIds = assetHouseManager.findAdmin2UseAclByUserToMap(AppContext.currentUserId(),userId);
		}else {
			houseIds = assetHouseManager.findHasAclByUser(userId);
		}
		if (!houseIds.isEmpty()) {
			Map<String, Object> params= new HashMap<String, Object>();
			// A tree node id is used as the asset type filter unless its pid is "0"; both keys are
			// removed afterwards so they never become conditions.
			if (!"0".equals(infoMap.get("pid")) && infoMap.get("id") != null) {
				String assetType = infoMap.get("id").toString();
				params.put("assetType", assetType);
			}
			infoMap.remove("id");
			infoMap.remove("pid");
			StringBuilder hql = new StringBuilder();
			hql.append("select _this,house from AssetInfoPO _this,AssetHousePO house where _this.assetHouseId=house.id ");
			if("true".equals(infoMap.get("isQuery"))){
				HqlUtil.parse2ClearSBarParam(infoMap);
				HqlUtil.mergerParams(params, infoMap);
			}
			// Only assets in normal state can be picked.
			params.put("state", AssetInfoStateEnum.normal.value);
			// A requested house outside the allowed ones becomes -1; with no house requested, all
			// allowed houses are used.
			if (params.get("assetHouseId") != null && !houseIds.contains(params.get("assetHouseId"))) {
				params.put("assetHouseId",-1L);
			}else if (params.get("assetHouseId") == null){
				params.put("assetHouseId",houseIds);
			}
			HqlUtil.buildCondition(hql, params,"_this");
			hql.append(" order by _this.createDate desc");
			List<Object[]> infoHouses = DBAgent.find(hql.toString(), params, fi);
			Map<String, String> enumItems = this.getAssetTypeEnum();
			fi.setData(AssetInfoVO.valueOf(infoHouses, enumItems));
		}

		return fi;
	}

	/**
	 * Builds the asset type tree for the picker: one root from the enum bean with pid "-1", and
	 * one child per enabled type under it.
	 */
	@Override
	public List<Map<String, Object>> findSelectTree(Map<String, Object> params) throws BusinessException {
		CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_asset_type.name());
		Map<String, String> enumItems = this.getAssetTypeEnum();
		List<Map<String,Object>> treeData = new ArrayList<Map<String,Object>>();
		// The whole tree is sent on the first load, so a request for a node's children gets an
		// empty list.
		if (params.get("id") != null) {
			return treeData;
		}else {
			Map<String,Object> root = new HashMap<String, Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()));
			treeData.add(root);
			Set<Entry<String, String>> enumMap = enumItems.entrySet();
			for (Entry<String, String> item : enumMap) {
				Map<String,Object> node = new HashMap<String, Object>();
				node.put("pid",rootId);
				node.put("id", item.getKey());
				// Type names are HTML-escaped before going into the tree.
				node.put("name", Strings.toHTML(item.getValue()));
				treeData.add(node);
			}
		}

		return treeData;
	}

	/**
	 * Withdraws a request: a pending one by cancelling its workflow case, one in lending state by
	 * telling the template manager of the cancel; other states fail with a message; on success the
	 * request becomes withdraw and a log entry is added.
	 */
	@Override
	public Map<String, Object> revokeApplyByIds(Map<String, Object> userMap) {
		Long applyId = TypeCastUtil.toLong(userMap.get("applyId"));
		AssetApplyPO apply = assetApplyDao.getById(applyId);
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);
		if (apply != null) {
			if (AssetApplyState.pending.value.equals(apply.getState())) {
				WorkflowBpmContext context =new WorkflowBpmContext();
				context.setCaseId(apply.getCaseId());
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
				context.setCurrentUserName(AppContext.currentUserName());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
				context.setBusinessData("objectId", applyId);
				context.setBusinessData("senderId", apply.getStartMemberId());
				context.setBusinessData("applyInfoId", apply.getAssetInfoId());
				context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
				context.setBusinessData("operationType", 3);
				try {
					// Any non-zero result fails; -1, 2 and 1 each also set their own explanation.
					int result = wapi.cancelCase(context);
					if (result != 0) {
						state.put("state", State.fail);
					}
					if (result == -1) {
						state.put("msg", "当前流程未生成完毕，请稍后进行撤销操作!");
					}else if (result == 2) {
						state.put("msg", "当前流程已经有子流程已结束，不能撤销!");
					}else if (result == 1) {
						state.put("msg", "流程已结束，不能撤销!");
					}
				} catch (BPMException e) {
					log.error(e);
					state.put("state", State.fail);
				}
			}else if (!AssetApplyState.lending.value.equals(apply.getState())) {
				state.put("state", State.fail);
				state.put("msg", "当前状态不能撤销!");
			}else if (AssetApplyState.lending.value.equals(apply.getState())) {
				EventDataContext context =new EventDataContext();
				context.setAppName(ApplicationCategoryEnum.office.name());
				context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
				context.setCurrentUserName(AppContext.currentUserName());
				context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_asset.getKey());
				context.setBusinessData("objectId", applyId);
				context.setBusinessData("senderId", apply.getStartMemberId());
				context.setBusinessData("applyInfoId", apply.getAssetInfoId());
				context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
				context.setBusinessData("operationType", 3);
				officeTemplateManager.onProcessCanceled(context);
			}
			// The state change and log happen only when nothing above failed.
			if (State.sucess.equals(state.get("state"))) {
				apply.setState(AssetApplyState.withdraw.value);
				assetApplyDao.update(apply);
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Repeal, AppContext.currentUserName());
			}
		}
		return state;
	}

	/**
	 * Marks the given requests deleted, except those pending, lending or out on loan; blocked ones
	 * set stateError and a message naming the first blocked applicant, with a suffix added when
	 * more than one was blocked.
	 */
	@Override
	public Map<String, Object> deleteApplyByIds(Map<String, Object> userMap) {

		Date now = new Date();
		Map<String, Object> state = new HashMap<String, Object>();
		state.put("state", State.sucess);
		List<Long> applyIds = TypeCastUtil.toLongList(userMap.get("applyIds"));
		List<AssetApplyPO> applys = assetApplyDao.findByIds(applyIds);
		List<Integer> notCanDelState = CommonTools.newArrayList(new Integer[]{AssetApplyState.pending.value,AssetApplyState.lending.value,AssetApplyState.reminding.value,AssetApplyState.oftenRemind.value});
		StringBuilder msg = new StringBuilder();
		int flag = 0;
		List<Long> objectIds = new ArrayList<Long>();
		// Deletable requests get the delete state and current time and are noted for affair
		// removal; blocked ones stay unchanged.
		for (AssetApplyPO apply : applys) {
			if (notCanDelState.contains(apply.getState())) {
				state.put("state", State.stateError);
				// Only the first blocked request is named; with three blocked the message gets the
				// first name, the suffix and the failure text.
				if (flag == 0) {
					msg.append("《").append(Functions.showMemberName(apply.getApplyUser())+"设备申请单").append("》");
				}
				flag++;
			}else {
				apply.setUpdateDate(now);
				apply.setState(AssetApplyState.delete.value);
				objectIds.add(apply.getId());
			}
		}
		if (State.stateError == state.get("state")) {
			if (flag > 1) {
				msg.append("等");
			}
			msg.append("删除失败!");
			state.put("msg", msg.toString());
		}
		// All loaded requests are written back, the blocked ones unchanged.
		DBAgent.updateAll(applys);
		for (Long objectId : objectIds) {
			// Each removal has its own try, so a failed affair lookup or delete is logged and the
			// loop carries on.
			try {
				CtpAffair affair = affairManager.getSenderAffair(objectId);
				affairManager.delete(affair.getId());
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Apply_Delete, AppContext.currentUserName());
			} catch (BusinessException e) {
				log.error("",e);
			}
		}

		return state;
	}

	/**
	 * Maps each enabled asset type's value to its resolved display name, sorted by value; a lookup
	 * error gives an empty map.
	 */
	@Override
	public Map<String, String> getAssetTypeEnum() {
		Map<String, String> assetTypeMap = new TreeMap<String, String>();
		try {
			List<CtpEnumItem> assetTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			for (CtpEnumItem item : assetTypeEnum) {
				// Only items whose state equals 1 are included, so other items never show as
				// options or names.
				if (1 == item.getState().intValue()) {
					assetTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
				}
			}
			return assetTypeMap;
		} catch (BusinessException e) {
			log.error(e);
		}
		return assetTypeMap;
	}

	/**
	 * Loads one request with its asset, excluding deleted ones; returns null when the request or
	 * its asset row is missing, otherwise adds audits, handle logs, the admin flag and the type
	 * name.
	 */
	@Override
	public AssetUseVO getUseApplyVoById(Long applyId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select _this,info from AssetApplyPO _this,AssetInfoPO info ");
		hql.append("where _this.assetInfoId = info.id ");
		hql.append("and _this.id = :id and _this.state <>:state_ne ");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("state_ne", AssetApplyState.delete.value);
		param.put("id", applyId);
		List<Object[]> applys = DBAgent.find(hql.toString(), param);
		// Audits and handle logs are fetched only once the request is known to exist.
		if (!applys.isEmpty()) {
			List<AssetAuditPO> auditList = assetAuditDao.findByApplyId(applyId);
			Object[] objects = applys.get(0);
			AssetUseVO vo = new AssetUseVO((AssetApplyPO)objects[0], (AssetInfoPO)objects[1],auditList);
			vo.setAdmin(this.isAssetAdmin(AppContext.currentUserId(),AppContext.currentAccountId()));
			Map<String, String> items = getAssetTypeEnum();
			vo.setAssetTypeName(items.get(vo.getAssetType()));
			List<AssetHandleLogPO> handleLogs = assetApplyDao.findAssetHandleLogByApplyId(applyId);
			vo.setHandleLogs(handleLogs);
			return vo;
		}
		return null;
	}

	/**
	 * Scans the account's AssetsAdmin role members for the user id; a lookup error counts as not
	 * admin.
	 */
	@Override
	public boolean isAssetAdmin(Long userId, Long accountId) {
		try {
			List<V3xOrgMember> members = orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.AssetsAdmin.name());
			for (V3xOrgMember member : members) {
				if (userId.equals(member.getId())) {
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("",e);
		}
		return false;
	}

	/**
	 * Each import row yields one request and one handle log; requests are saved in one batch
	 * before the logs, and an empty list saves nothing.
	 */
	@Override
	public void impAssetUseInfo(List<AssetUseImpVO> impvos) {
		List<AssetApplyPO> applyList = new ArrayList<AssetApplyPO>();
		List<AssetHandleLogPO> handleLogList = new ArrayList<AssetHandleLogPO>();

		for (AssetUseImpVO assetUseImpVO : impvos) {
			applyList.add(assetUseImpVO.getAssetApplyPO());
			handleLogList.add(assetUseImpVO.getAssetHandleLogPO());
		}
		if (!applyList.isEmpty()) {
			DBAgent.saveAll(applyList);
			DBAgent.saveAll(handleLogList);
		}
	}

	/**
	 * The whole result is built in memory, then paged into the FlipInfo.
	 */
	@Override
	public FlipInfo assetInfoQuery(FlipInfo fi,Map<String, Object> params) {
		List<AssetInfoQueVO> resultList = findAssetInfoUse(params);
		DBAgent.memoryPaging(resultList, fi);
		return fi;
	}

	/**
	 * Replaces the ids in each row with display text: type value with the enum show value, house
	 * id with the house name, user and department ids with names, and handleTime cut to its first
	 * ten characters.
	 */
	private List<AssetInfoQueVO> parseAssetInfoQueVOs(List<AssetInfoQueVO> queVoList){
		List<AssetInfoQueVO> newQueVOs = new ArrayList<AssetInfoQueVO>();
		// The returned list is a new list, but the rows in it are the same objects as in the
		// input, which are changed in place.
		newQueVOs.addAll(queVoList);
		try {
			// 转换设备所属type
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			// A BusinessException stops the conversion, leaving later rows unconverted while the
			// list is still returned.
			for (AssetInfoQueVO queObj : newQueVOs) {
				String assetType = queObj.getAssetType();
				// The raw show value is stored here, not the text resolved through ResourceUtil
				// that getAssetTypeEnum uses.
				if (Strings.isNotBlank(assetType)) {
					for( CtpEnumItem e : enumItems){
						if(e.getEnumvalue().equals(assetType)){
							queObj.setAssetType(e.getShowvalue());
						}
					}
				}
				// 转换设备所属设备库
				String assetHouse = queObj.getAssetHouse();
				if(Strings.isNotBlank(assetHouse)){
					AssetHousePO tempHouse = assetHouseManager.findById(Long.valueOf(assetHouse));
					queObj.setAssetHouse(tempHouse.getName());
				}
				// 转换使用人
				String applyUser = queObj.getApplyUser();
				if (Strings.isNotBlank(applyUser)) {
					V3xOrgMember orgMember = orgManager.getMemberById(Long.valueOf(applyUser));
					queObj.setApplyUser(orgMember.getName());
				}
				// 转换使用部门
				String applyDep = queObj.getApplyDept();
				if (Strings.isNotBlank(applyDep)) {
					V3xOrgDepartment orgDepartment = orgManager.getDepartmentById(Long.valueOf(applyDep));
					queObj.setApplyDept(orgDepartment.getName());
				}
				// 转换办理人
				String handleUser = queObj.getHandleUser();
				// A blank or "-1" handler becomes an empty string.
				if (Strings.isNotBlank(handleUser) && !"-1".equals(handleUser)) {
					V3xOrgMember orgMember = orgManager.getMemberById(Long.valueOf(handleUser));
					queObj.setHandleUser(orgMember.getName());
				}else {
					queObj.setHandleUser("");
				}
				// 办理时间
				String handTime = queObj.getHandleTime();
				if (Strings.isNotBlank(handTime)) {
					queObj.setHandleTime(handTime.substring(0, 10));
				}
			}
		}catch (BusinessException e) {
			log.error(new StringBuilder().append(e).toString());
		}
		return newQueVOs;
	}
	/**
	 * Setters through which the collaborators are supplied; each must be set before a method that
	 * uses it is called.
	 */
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public void setAssetApplyManager(AssetApplyManager assetApplyManager) {
		this.assetApplyManager = assetApplyManager;
	}
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
		this.assetHouseManager = assetHouseManager;
	}

	public void setOfficeTemplateManager(
			OfficeTemplateManager officeTemplateManager) {
		this.officeTemplateManager = officeTemplateManager;
	}

	public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
		this.assetInfoDao = assetInfoDao;
	}

	public void setAssetAuditDaoN(AssetAuditDao assetAuditDao) {
		this.assetAuditDao = assetAuditDao;
	}

	public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
		this.assetApplyDao = assetApplyDao;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Writes the usage query result as an Excel file to the raw response; any error is only
	 * logged, so the caller gets no failure signal.
	 */
	@Override
	public void exportAssetUseInfo(Map<String, Object> params) {
		HttpServletResponse response  = AppContext.getRawResponse();
		try {
			DataRecord dr = getDataRecord(params);
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[] { dr });
		} catch (Exception e) {
			log.error(new StringBuilder().append(e).toString());
		}
	}

	/**
	 * Builds a single sheet with thirteen columns, each 30 wide; cells are added in the same order
	 * as the column names.
	 */
	private DataRecord getDataRecord(Map<String, Object> params) throws BusinessException {
		List<AssetInfoQueVO> _queList = findAssetInfoUse(params);

		DataRecord dr = new DataRecord();
		dr.setTitle("设备查询");
		dr.setSheetName("sheet1");

		String[] columnName = { "设备编号","名称","设备分类", "品牌", "型号", "描述", "数量", "设备库", "使用人","使用部门", "办理时间", "办理人","状态" };
		dr.setColumnName(columnName);

		short[] width = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
		dr.setColumnWith(width);
		for (AssetInfoQueVO vo : _queList) {
			DataRow row = new DataRow();
			row.addDataCell(vo.getAssetNum(), 1);
			row.addDataCell(vo.getAssetName(), 1);
			row.addDataCell(vo.getAssetType(), 1);
			row.addDataCell(vo.getAssetBrand(), 1);
			row.addDataCell(vo.getAssetModel(), 1);
			row.addDataCell(vo.getAssetDesc(), 1);
			// sum must be non-null here, or toString fails.
			row.addDataCell(vo.getSum().toString(),1);
			row.addDataCell(vo.getAssetHouse(), 1);
			row.addDataCell(vo.getApplyUser(), 1);
			row.addDataCell(vo.getApplyDept(), 1);
			row.addDataCell(vo.getHandleTime(), 1);
			row.addDataCell(vo.getHandleUser(), 1);
			// Rows with no state get no state cell, leaving them one cell short.
			if (vo.getState() != null) {
				AssetUsedState state = OfficeEnumFactory.valueOf(vo.getState(), AssetUsedState.class);
				row.addDataCell(state.getText(), 1);
			};
			dr.addDataRow(row);
		}
		return dr;
	}

	/**
	 * Runs two queries over the caller's houses, free assets with their current count and lent
	 * assets with their lend log amounts, reduces lent amounts by returns, and picks which list to
	 * return from the filters given.
	 */
	private List<AssetInfoQueVO> findAssetInfoUse(Map<String, Object> params){
		Map<String,Object> freeConditions = new HashMap<String, Object>();
		Map<String,Object> conditions = new HashMap<String, Object>();
		String freeAssetInfo = ParamUtil.getString(params, "freeAssetInfo");
		StringBuilder freeHql = new StringBuilder();
		StringBuilder hql = new StringBuilder();

		// Free rows take currentCount as their sum and carry no applicant, handler or time.
		freeHql.append("select new Map(po.assetNum as assetNum,po.assetType as assetType,po.assetName as assetName,po.assetBrand as assetBrand,po.assetModel as assetModel,po.assetDesc as assetDesc,po.assetHouseId as assetHouse,po.currentCount as sum )");
		freeHql.append(" from AssetInfoPO po where po.state !=:deleteState and po.assetHouseId in(:assetHouseId)");
		hql.append("select new Map(po.assetNum as assetNum,po.assetType as assetType,po.assetName as assetName,po.assetBrand as assetBrand,po.assetModel as assetModel,po.assetDesc as assetDesc,");
		hql.append(" po.assetHouseId as assetHouse,a.applyUser as applyUser,a.applyDept as applyDept,a.state as state,h.amount as sum,h.handleUser as handleUser,h.handleTime as handleTime,h.assetApplyId as assetApplyId)from AssetInfoPO po,");
		// Lent rows come from type 0 logs of requests in states 10 or 15, one row per log.
		hql.append(" AssetApplyPO a,AssetHandleLogPO h where a.state in(10,15) and po.id = a.assetInfoId and h.assetApplyId = a.id and h.type = 0 and po.assetHouseId in(:assetHouseId)");
		// 设备所属地
		List<Long> houseIds = new ArrayList<Long>();
		// Houses come from findOfSelf; a requested house is kept only if it is among them, and -1
		// stands in when none remain so the IN clause stays valid.
		String assetHouse = ParamUtil.getString(params, "assetHouseId");
		if (!Strings.isNotBlank(assetHouse)) {
			List<AssetHousePO> myHouse=assetHouseManager.findOfSelf();
			for(AssetHousePO ah : myHouse){
				houseIds.add(ah.getId());
			}
			if(myHouse.isEmpty()){
				houseIds.add(-1L);
			}
		}else {
			Long houseId = Long.valueOf(assetHouse);
			for (AssetHousePO ah : assetHouseManager.findOfSelf()) {
				if (houseId.equals(ah.getId())) {
					houseIds.add(houseId);
				}
			}
			if (houseIds.isEmpty()) {
				houseIds.add(-1L);
			}
		}
		// The same list object scopes both queries.
		conditions.put("assetHouseId", houseIds);
		freeConditions.put("assetHouseId", houseIds);
		freeConditions.put("deleteState", AssetInfoStateEnum.delete);
		// 编号
		String assetNum = ParamUtil.getString(params, "assetNum");
		if (Strings.isNotBlank(assetNum)) {
			freeHql.append(" and po.assetNum like:assetNum");
			freeConditions.put("assetNum", "%" + SQLWildcardUtil.escape(assetNum) + "%");
			hql.append(" and po.assetNum like:assetNum");
			conditions.put("assetNum", "%" + SQLWildcardUtil.escape(assetNum) + "%");
		}
		// 设备分类
		String assetType =ParamUtil.getString(params, "assetType");
		if (Strings.isNotBlank(assetType)) {
			freeHql.append(" and po.assetType=:assetType");
			freeConditions.put("assetType", assetType);
			hql.append(" and po.assetType=:assetType");
			conditions.put("assetType", assetType);
		}
		// 设备名称
		String assetName = ParamUtil.getString(params, "assetName");
		if (Strings.isNotBlank(assetName)) {
			freeHql.append(" and po.assetName like:assetName");
			freeConditions.put("assetName", "%" + SQLWildcardUtil.escape(assetName) + "%");
			hql.append(" and po.assetName like:assetName");
			conditions.put("assetName", "%" + SQLWildcardUtil.escape(assetName) + "%");
		}
		// 未借用
		List<Map<String, Object>> freeMap = DBAgent.find(freeHql.toString(), freeConditions);
		// Free rows are given the reminded used-state so they show as not lent.
		List<AssetInfoQueVO> freeList = ParamUtil.mapsToBeans(freeMap, AssetInfoQueVO.class, true);
		for (AssetInfoQueVO q : freeList) {
			q.setState(AssetUsedState.reminded.value);
		}
		// 已借用状态
		String lendAssetInfo = ParamUtil.getString(params, "lendAssetInfo");
		// Both state filters bind :state; when both are given the lending value replaces the other
		// and applies to both clauses.
		if (Strings.isNotBlank(lendAssetInfo)) {
			hql.append(" and a.state=:state ");
			conditions.put("state", Integer.valueOf(lendAssetInfo));
		}

		// 有效状态
		String lending =ParamUtil.getString(params, "lending");
		if (Strings.isNotBlank(lending)) {
			hql.append(" and a.state=:state ");
			conditions.put("state", Integer.valueOf(lending));
		}
		// 使用人
		String applyUser = ParamUtil.getString(params, "applyUser");
		if (Strings.isNotBlank(applyUser)) {
			// Selector values look like "Member|123,Member|456"; the prefix is stripped and each
			// part parsed, giving 123 and 456.
			String[] uaerArray = applyUser.split(",");
			List<Long> appluUserId = new ArrayList<Long>();
			for (String memberId : uaerArray) {
				String _tempId = memberId.replace("Member|", "");
				appluUserId.add((Long.valueOf(_tempId)));
			}
			hql.append(" and a.applyUser in(:applyUser) ");
			conditions.put("applyUser", appluUserId);
		}
		// 使用部门
		String applyDept =ParamUtil.getString(params, "applyDept");
		if (Strings.isNotBlank(applyDept)) {
			String[] deptArray = applyDept.split(",");
			List<Long> applyDeptId = new ArrayList<Long>();
			for (String depId : deptArray) {
				String _tempId = depId.replace("Department|", "");
				applyDeptId.add((Long.valueOf(_tempId)));
			}
			hql.append(" and a.applyDept in(:applyDept)");
			conditions.put("applyDept", applyDeptId);
		}
		// 办理时间
		String startDate = ParamUtil.getString(params, "startDate");
		String endDate = ParamUtil.getString(params, "endDate");
		// The date range is put in search-bar form, value [start, end] on handleTime typed as
		// date, so HqlUtil can turn it into conditions on alias h.
		Map<String,Object> m = new HashMap<String, Object>();
		List<Object> timeList =new ArrayList<Object>();
		timeList.add(startDate);
		timeList.add(endDate);
		m.put("value", timeList);
		m.put("condition", "handleTime");
		m.put("_type_","date");
		HqlUtil.parse2ClearSBarParam(m);
		HqlUtil.buildCondition(hql, m, "h");
		conditions.putAll(m);
		hql.append(" order by h.handleTime desc");
		// The lent query runs after every filter has been appended.
		List<Map<String,Object>> mapList = DBAgent.find(hql.toString(), conditions);
		List<AssetInfoQueVO> queList = ParamUtil.mapsToBeans(mapList,AssetInfoQueVO.class, true);
		// 计算已归还设备实际数
		StringBuilder remindedHql = new StringBuilder();
		// All type 1 logs are loaded, not just those of the rows found, and matched to rows by
		// request id.
		remindedHql.append("select ah from AssetHandleLogPO ah where ah.type =1");

		List<AssetHandleLogPO> remindedList = DBAgent.find(remindedHql.toString());
		// Returned amounts are taken off each lent row: a log of 4 lent with 1 returned shows 3.
		for (AssetHandleLogPO ah : remindedList) {
			for (AssetInfoQueVO aq : queList) {
				if (ah.getAssetApplyId().equals(aq.getAssetApplyId())) {
					Integer currentSum = aq.getSum() - ah.getAmount();
					aq.setSum(currentSum);
				}
			}
		}
		// freeAssetInfo wins over all other filters and returns only free rows.
		if (Strings.isNotBlank(freeAssetInfo)) {
			return parseAssetInfoQueVOs(freeList);
		}
		// Person, department or date filters only make sense for lent rows, so only those are
		// returned.
		if (Strings.isNotBlank(applyDept) || Strings.isNotBlank(applyUser) || Strings.isNotBlank(startDate) || Strings.isNotBlank(endDate)) {
			return parseAssetInfoQueVOs(queList);
		}
		if (Strings.isNotBlank(lending) || Strings.isNotBlank(lendAssetInfo)) {
			return parseAssetInfoQueVOs(queList);
		}
		String allAssetInfo = ParamUtil.getString(params, "allAssetInfo");
		if (Strings.isNotBlank(allAssetInfo) && (Strings.isBlank(applyUser) && Strings.isBlank(applyUser))) {
			queList.addAll(freeList);
			return parseAssetInfoQueVOs(queList);
		}
		// With no selecting filter, lent rows come first, followed by free rows.
		queList.addAll(freeList);
		return parseAssetInfoQueVOs(queList);
	}
	@Override
	public AssetInfoDao getAssetInfoDao() {
		return assetInfoDao;
	}

}
