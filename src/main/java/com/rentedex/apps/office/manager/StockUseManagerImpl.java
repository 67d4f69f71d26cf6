/*
 * Runs the office-supplies requisition flow: list queries for applicants, approvers and granting
 * admins are assembled as HQL strings, and the audit, withdraw, submit, grant and not-grant
 * actions drive a workflow case and its to-do affairs. Every application is linked to CtpAffair
 * rows through objectId and owns one StockGrantRecordPO per requested stock item, whose grant
 * state (apply, grant or notGrant) decides the application's own state. Write actions report their
 * outcome through a mutable result map whose "state" key holds a State value. That key starts as
 * sucess, and checkApply replaces it on the first rule that fails, so callers stop unless it is
 * still sucess. The class also answers "is this application still actionable" checks for vehicle,
 * asset and book applications.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.constants.StockInfoStateEnum;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.BookInfoApplyDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.dao.StockApplyDao;
import com.rentedex.apps.office.dao.StockAuditDao;
import com.rentedex.apps.office.dao.StockHouseDao;
import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.StockInfoVO;
import com.rentedex.apps.office.vo.StockLogGrantVO;
import com.rentedex.apps.office.vo.StockUseVO;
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
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators arrive only through the setters at the end; no other field holds request data, so
 * each method reads the current user and account from AppContext on every call.
 */
public class StockUseManagerImpl implements StockUseManager {

    private static final Log log = LogFactory.getLog(StockUseManagerImpl.class);
    /**
     * Message link key passed to MessageReceiver.get when stockGrant notifies the applicant,
     * together with the apply id and its digest as link arguments.
     */
    private final static String msgKeyNode = "message.link.office.stockN.view";

    /**
     * DAOs read and write the office entities directly, while the managers below provide
     * permission lookups, workflow, affairs, enum items, app logs and user messages.
     */
    private StockAuditDao stockAuditDao;
    private StockApplyDao stockApplyDao;
    private StockInfoDao stockInfoDao;
    private StockHouseDao stockHouseDao;
    private AutoApplyDao autoApplyDao;
    private AssetApplyDao assetApplyDao;
    private AssetInfoDao assetInfoDao;
    private BookInfoApplyDao bookInfoApplyDao;
    private BookInfoDao bookInfoDao;
    /**
     * Workflow API used for finishWorkItem, cancelCase, transRunCaseFromTemplate and
     * releaseWorkFlowProcessLock on stock application cases.
     */
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private EnumManager enumManagerNew;
    private OfficeTemplateManager officeTemplateManager;
    private StockApplyManager stockApplyManager;
    private StockHouseManager stockHouseManager;
    private UserMessageManager userMessageManager;
    private StockInfoManager stockInfoManager;
    private AppLogManager appLogManager;
    private AutoInfoManager autoInfoManager;
    private AssetHouseManager assetHouseManager;
    private BookHouseManager bookHouseManager;

    /**
     * Serves two pages. On "stockApply", the current user's own applications are joined to their
     * office-stock affairs in the sent or waiting-to-send state. On "stockGrant", a stock admin
     * sees applications with records in houses they manage, filtered by translated grant states.
     * Search values from useMap are merged into applyParams, which become generated conditions.
     * Keys placed in otherParams are only bound to hand-written named parameters.
     */
    @Override
    public FlipInfo findStockUseList(FlipInfo fi, Map<String, Object> useMap) {
        User user = AppContext.getCurrentUser();
        Map<String, Object> applyParams = new HashMap<String, Object>();
        Map<String, Object> otherParams = new HashMap<String, Object>();

        // Search-bar filters apply only when the request flags isQuery as the string "true";
        // otherwise only the page defaults are used.
        boolean isQuery = "true".equals(useMap.get("isQuery"));
        String page = TypeCastUtil.toString(useMap.get("page"));
        boolean isApplyPage = false;
        StringBuilder hql = new StringBuilder();
        List<Long> houseIds = null;
        // The affair join can match several affairs per application, so distinct keeps one row per
        // application.
        if ("stockApply".equals(useMap.get("page"))) {
            hql.append("select distinct _this from StockApplyPO _this,CtpAffair a where _this.id = a.objectId and a.memberId = :applyUser ");
            hql.append("and a.app =:app and a.delete = :isDelete and a.state in(:astate) ");
            hql.append("and a.subApp =:subApp ");
            applyParams.put("applyUser", user.getId());
            applyParams.put("starAccountId", AppContext.currentAccountId());
            // Only affairs in the sent or waiting-to-send state count, so the applicant's list
            // follows their sender affair.
            otherParams.put("astate", CommonTools.newArrayList((Object) StateEnum.col_sent.getKey(), StateEnum.col_waitSend.getKey()));
            otherParams.put("app", ApplicationCategoryEnum.office.getKey());
            otherParams.put("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            otherParams.put("isDelete", Boolean.FALSE);
            isApplyPage = true;
        } else if ("stockGrant".equals(page)) {//用品发放查询
            // A non-admin gets the FlipInfo back without any data being set, so the grant page
            // shows nothing.
            boolean isAdmin = isStockAdmin(user.getId(), AppContext.currentAccountId());
            if (!isAdmin) {
                return fi;
            } else {//只查询所有有管理权限的仓库
                hql.append("select _this from StockApplyPO _this ");
                houseIds = stockHouseManager.findAdminHasAclByUser(user.getId());
                // The -1 keeps the in(:stockHouseId) list non-empty when the admin manages no
                // house; the same list object is later passed to fillApplyToVO as the house
                // filter.
                houseIds.add(-1L);
                otherParams.put("stockHouseId", houseIds);
                List<Integer> states = new ArrayList<Integer>();
                // Without a search state, the grant page lists only applications waiting to be
                // granted.
                states.add(StockApplyState.sending.value);
                applyParams.put("state", states);//只查询待发放
            }
        }
        if (isQuery) {
            HqlUtil.parse2ClearSBarParam(useMap);

            // A name search joins OrgMember and matches an escaped LIKE pattern, for example
            // "%Li%". The key is then removed so mergerParams does not also turn it into a column
            // condition on _this.
            if (useMap.get("applyUser") != null) {
                hql.append(",OrgMember m where _this.applyUser = m.id and m.name like :memberName ");
                otherParams.put("memberName", new StringBuilder("%").append(SQLWildcardUtil.escape(useMap.get("applyUser").toString())).append("%").toString());
                useMap.remove("applyUser");
            } else if (useMap.get("state") != null) {
                applyParams.remove("state");//清除原先条件
                if (Integer.valueOf(-1).equals(useMap.get("state"))) {
                    useMap.remove("state");
                } else if (Integer.valueOf(-100).equals(useMap.get("state"))) {
                    useMap.put("state", CommonTools.newArrayList(StockApplyState.sending.value, StockApplyState.remanded.value));
                } else {
                    useMap.put("state", CommonTools.newArrayList(useMap.get("state")));
                }
            }
            // This default also catches the -1 case on the grant page. For example, state -1 is
            // removed above, so this line restores [sending, remanded], and -1 then behaves like
            // -100 there.
            if (useMap.get("state") == null && !isApplyPage) {
                applyParams.put("state", (CommonTools.newArrayList(StockApplyState.sending.value, StockApplyState.remanded.value)));
            }
            HqlUtil.mergerParams(applyParams, useMap);
        }
        // Deleted applications are hidden on every page; the grant page swaps this condition for
        // the wider state_notIn list below.
        applyParams.put("state_ne", StockApplyState.delete.value);
        List<Integer> grantStates = new ArrayList<Integer>();
        // The grant page filters by grant-record state instead of application state, so the state
        // list is moved out of applyParams and translated. sending maps to the apply grant state,
        // and remanded maps to grant and notGrant. For example, the default [sending, remanded]
        // becomes [apply, grant, notGrant].
        if ("stockGrant".equals(page)) {
            List<Integer> states = (List<Integer>) applyParams.remove("state");
            if (Strings.isNotEmpty(states)) {
                if (states.contains(StockApplyState.sending.value)) {
                    grantStates.add(StockConstants.GrantState.apply.value);
                }
                if (states.contains(StockApplyState.remanded.value)) {
                    grantStates.add(StockConstants.GrantState.grant.value);
                    grantStates.add(StockConstants.GrantState.notGrant.value);
                }
            }

            applyParams.remove("state_ne");
            applyParams.put("state_notIn", CommonTools.newArrayList(StockApplyState.delete.value, StockApplyState.pending.value, StockApplyState.noPass.value, StockApplyState.withdraw.value));//用品发放只能查询已经审核通过，发起人已发送的
        }
        // Only applyParams become generated conditions. otherParams are merged afterwards so the
        // named parameters used in the hand-written HQL get bound without producing extra
        // conditions.
        HqlUtil.buildCondition(hql, applyParams, "_this");
        applyParams.putAll(otherParams);
        if ("stockApply".equals(page)) {
            hql.append(" order by _this.applyDate desc");
        } else {
            // Only the grant branch puts stockHouseId into the parameters. The exists subquery
            // keeps an application when at least one of its records is in a managed house and, if
            // grant states were chosen, in one of those states.
            if (applyParams.get("stockHouseId") != null) {
                hql.append(" and exists (from StockGrantRecordPO grecord,StockInfoPO info where _this.id = grecord.stockApplyId ");
                hql.append("and grecord.stockInfoId = info.id and info.stockHouseId in(:stockHouseId) ");
                if (!grantStates.isEmpty()) {
                    hql.append("and grecord.grantState in(:grantState)) ");
                    applyParams.put("grantState", grantStates);
                } else {
                    // This closes the exists subquery when no grant-state filter was added.
                    hql.append(")");
                }
            }
            hql.append(" order by _this.updateDate desc");
        }
        // DBAgent.find pages through fi. fillApplyToVO then adds each application's grant state,
        // using the same houses and grant states only when this is the grant page.
        List<StockApplyPO> applys = DBAgent.find(hql.toString(), applyParams, fi);
        List<StockUseVO> applyvos = fillApplyToVO(applys, "stockGrant".equals(page), houseIds, grantStates);
        fi.setData(applyvos);
        return fi;
    }

    /**
     * Records one approval step. It returns 1 when the application is missing or deleted, 2 when a
     * workflow call fails or cancelCase returns non-zero, and 0 after the audit row is saved.
     * Attitude 0 finishes the current work item and attitude 1 cancels the whole case. Any other
     * attitude makes no workflow call but still saves the audit.
     */
    @Override
    public Integer stockAudit(Map<String, Object> auditMap) {
        Integer state = 1;
        StockAuditPO stockAudit = new StockAuditPO();
        // The form fields, including the nested workflow map read below, are copied into the new
        // audit bean.
        ParamUtil.mapToBean(auditMap, stockAudit, false);
        StockApplyPO apply = stockApplyDao.getById(stockAudit.getApplyId());
        if (apply == null || StockApplyState.delete.value.equals(apply.getState())) {
            return state;
        }
        Long userId = AppContext.currentUserId();//当前登录人
        // The audit is recorded for the member the affair belongs to. When someone else is acting,
        // the current user is stored as the agent.
        Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));//页面带入的member
        stockAudit.setNewId();
        stockAudit.setMemberId(affairMemberId);
        stockAudit.setAuditDate(new Date());
        if (!userId.equals(affairMemberId)) {//代理流程的操作人
            stockAudit.setAgentId(userId);
        }
        WorkflowBpmContext context = new WorkflowBpmContext();
        Map<String, Object> workFlowMap = stockAudit.getWorkFlow();
        try {
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
            context.setCurrentUserName(AppContext.currentUserName());
            context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
            context.setCurrentAccountName(AppContext.currentAccountName());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            context.setBusinessData("objectId", stockAudit.getApplyId());
            context.setBusinessData("senderId", apply.getStartMemberId());
            context.setBusinessData("comment", stockAudit.getAuditOpinion());
            if (stockAudit.getAuditAttitude().intValue() == 0) {//同意
                // NumberUtils.toLong yields 0 for a missing or non-numeric workItemId, so the
                // workflow engine receives 0 rather than an exception being thrown here.
                Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));
                context.setCurrentWorkitemId(workItemId);
                context.setBusinessData("operationType", 2);//结束代办事项
                context.setVersion("2.0");
                context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
                context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
                wapi.finishWorkItem(context);

            } else if (stockAudit.getAuditAttitude().intValue() == 1) {//不同意
                Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));
                context.setBusinessData("workItemId", workItemId);
                context.setCaseId(apply.getCaseId());
                context.setBusinessData("operationType", 31);//作废
                // Any non-zero cancelCase result is treated as failure, so the audit row is not
                // saved.
                int result = wapi.cancelCase(context);
                if (result != 0) {
                    state = 2;
                }
            }
        } catch (BPMException e) {
            log.error("", e);
            state = 2;
        } finally {
            // The process lock is released even after a BPMException, so the next approver is not
            // blocked; a failure to release is only logged.
            try {
                wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()), String.valueOf(AppContext.currentUserId()));
            } catch (BPMException e) {
                log.error("", e);
            }
        }
        // The audit row is written only after the workflow step has succeeded, so a failed step
        // leaves no audit history.
        if (state == 2) {
            return state;
        }
        stockAuditDao.save(stockAudit);
        state = 0;
        return state;

    }

    /**
     * Lists applications whose office affair for the current user is pending by default. Each row
     * carries the application plus the affair id and affair state, which are copied onto the VOs.
     * With a search state, 1 means done only, 2 means pending plus done, and 0 means pending only.
     * A query without a state adds done and builds the remaining search conditions.
     */
    @Override
    public FlipInfo findStockAuditList(FlipInfo fi, Map<String, Object> params) {
        Long userId = AppContext.currentUserId();
        StringBuilder hql = new StringBuilder();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        List<Integer> affStates = new ArrayList<Integer>();
        affStates.add(StateEnum.col_pending.getKey());

        hql.append("select _this,a.id,a.state from CtpAffair a,StockApplyPO _this ");
        // An applicant-name search also shows affairs the user has already handled.
        if ("true".equals(params.get("isQuery")) && "applyUser".equals(params.get("condition"))) {
            HqlUtil.parse2ClearSBarParam(params);
            affStates.add(StateEnum.col_done.getKey());
            if (params.get("applyUser") != null) {
                hql.append(",OrgMember m ");
            }
        }
        hql.append("where a.objectId = _this.id ");
        // affStates is bound later by reference, so the clear and add calls below still change
        // what the query matches.
        hql.append("and a.memberId =:userId and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        hql.append("and _this.state<>:delState ");
        if (params.get("applyUser") != null) {
            hql.append("and _this.applyUser = m.id and m.name like :memberName ");
            otherParam.put("memberName", new StringBuilder("%").append(SQLWildcardUtil.escape(params.get("applyUser").toString())).append("%").toString());
            params.remove("applyUser");//清除原有条件
        }
        List<Integer> apps = new ArrayList<Integer>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        otherParam.put("affStates", affStates);
        otherParam.put("apps", apps);
        otherParam.put("affairDelete", Boolean.FALSE);
        otherParam.put("userId", userId);

        params.remove("type");
        if ("true".equals(params.get("isQuery"))) {
            HqlUtil.parse2ClearSBarParam(params);
            // The state filter acts only on the affair states, so it is removed before params are
            // merged into the query parameters.
            if (params.get("state") != null) {
                Integer state = (Integer) params.get("state");
                if (state.equals(1)) {//已审
                    affStates.clear();
                    affStates.add(StateEnum.col_done.getKey());
                } else if (state.equals(2)) {//被回退
                    affStates.add(StateEnum.col_done.getKey());
                } else if (state.equals(0)) {//所有待审核的
                    affStates.clear();
                    affStates.add(StateEnum.col_pending.getKey());
                }
                params.remove("state");
            } else {
                affStates.add(StateEnum.col_done.getKey());//默认加上已审核
                HqlUtil.buildCondition(hql, params, "_this");
            }

        }
        HqlUtil.mergerParams(otherParam, params);
        otherParam.put("delState", StockApplyState.delete.value);
        hql.append(" order by _this.updateDate desc");
        List<Object[]> objectes = DBAgent.find(hql.toString(), otherParam, fi);
        List<StockApplyPO> applys = new ArrayList<StockApplyPO>();
        for (Object[] objects : objectes) {
            applys.add((StockApplyPO) objects[0]);
        }
        // fillApplyToVO keeps the input order, so VO i matches result row i and receives that
        // row's affair id and state.
        List<StockUseVO> audits = fillApplyToVO(applys, false, null, null);
        for (int i = 0; i < audits.size(); i++) {
            StockUseVO vo = audits.get(i);
            vo.setAffairId((Long) objectes.get(i)[1]);
            vo.setAuditState((Integer) objectes.get(i)[2]);//封装待审核的affair state
        }
        fi.setData(audits);
        return fi;
    }

    /**
     * Returns a JSON array of stock counts in the order of the given ids, using 0 for ids with no
     * stock row. The -1 is added to the same list already placed in params, so it is both queried
     * and echoed. For example, ids [5,7], where item 5 has 3 and item 7 is absent, give "[3,0,0]".
     */
    @Override
    public String getStockCountByIds(Map<String, Object> args) {
        Map<String, Object> params = new HashMap<String, Object>();
        List<Long> ids = TypeCastUtil.toLongList(args.get("ids"));
        params.put("id", ids);
        ids.add(-1L);//防止ids为空
        List<StockInfoPO> stockList = stockInfoDao.findBy(params);
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        for (StockInfoPO stock : stockList) {
            map.put(stock.getId(), stock.getStockCount());
        }
        List<Integer> counts = new ArrayList<Integer>();
        Integer zero = 0;
        for (Long id : ids) {
            counts.add(map.get(id) == null ? zero : map.get(id));
        }
        return JSONUtil.toJSONString(counts);
    }

    /**
     * Answers whether an application or an approval is still in an expected state. With isAudit
     * "true", it is true only if the affair exists and is still pending. Without states, the
     * answer is false. Otherwise the application's state is tested against the given codes. The
     * special code 5 means "no record in grant state 1 or 2" and returns that result directly. A
     * missing application gives false.
     */
    @Override
    public Boolean isApplyHasState(Map<String, Object> params) {
        boolean isAuditCheck = "true".equals(params.get("isAudit"));
        if (params.get("states") == null || isAuditCheck) {//检测是否是审核
            if (isAuditCheck) {
                // A missing or non-numeric affairId becomes -1 before the lookup. A
                // BusinessException is logged and the answer falls through to false.
                Long affairId = NumberUtils.toLong((String) params.get("affairId"), -1L);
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
        Long applyId = NumberUtils.toLong((String) params.get("applyId"), -1L);
        Set<Integer> states = new HashSet<Integer>();
        for (String state : (List<String>) params.get("states")) {
            states.add(NumberUtils.toInt(state, -1));
        }
        StockApplyPO apply = stockApplyDao.getById(applyId);
        if (apply != null) {
            // The grant-state map is built for every existing application, but it is read only
            // when code 5 was requested.
            Map<Long, Integer> applyId2GrantState = getGrantState(CommonTools.newArrayList(applyId), null, CommonTools.newArrayList(1, 2));
            if (states.contains(5)) {
                if (applyId2GrantState.get(applyId) == null) {
                    return true;
                } else {
                    return false;
                }
            }
            return states.contains(apply.getState());

        }

        return Boolean.FALSE;
    }

    /**
     * Takes and returns JSON. It reports whether an application of the given mode (auto, stock,
     * asset or book) is in one of checkStates and was started by someone else. It also reports
     * whether the current admin lacks rights for the requested operate action. The output holds
     * msg, hasState and, when the application was loaded, its raw state.
     */
    @Override
    public String hasApplyHasState(String json) {
        Map<String, Object> params = (Map<String, Object>) JSONUtil.parseJSONString(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Long applyId = NumberUtils.toLong((String) params.get("applyId"), -1L);
        // Without an applyId, the id is taken from the affair's objectId. A missing affair, or a
        // lookup error, returns hasState true with the "not exists" message.
        if (applyId == -1L) {//不存在，申请id
            try {
                CtpAffair affair = affairManager.get(NumberUtils.toLong((String) params.get("affairId"), -1L));
                if (affair == null) {
                    map.put("msg", ResourceUtil.getString("office.padding.not.exists.js"));
                    map.put("hasState", Boolean.TRUE);
                    return JSONUtil.toJSONString(map);
                } else {
                    applyId = affair.getObjectId();
                }
            } catch (BusinessException e) {
                log.error("", e);
                map.put("msg", ResourceUtil.getString("office.padding.not.exists.js"));
                map.put("hasState", Boolean.TRUE);
                return JSONUtil.toJSONString(map);
            }
        }
        // mode must be present, because toString is called on it directly. An unknown mode loads
        // nothing and leaves hasState false.
        String mode = params.get("mode").toString();
        String operate = TypeCastUtil.toString(params.get("operate"));
        //判断申请单的状态是否可操作
        Boolean hasState = Boolean.FALSE;
        StringBuilder msg = new StringBuilder();
        boolean isAudit = false;
        if (params.get("checkStates") != null) {
            Set<Integer> states = new HashSet<Integer>();
            for (String state : (List<String>) params.get("checkStates")) {
                states.add(NumberUtils.toInt(state, -1));
            }
            long currentUserId = AppContext.currentUserId();
            long currentAccountId = AppContext.currentAccountId();
            if ("auto".equals(mode)) {
                AutoApplyPO apply = autoApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.clsysq.js"));//车辆使用申请
                // hasState is true only when the vehicle application is in a checked state and was
                // not started by the current user.
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                if ("send".equals(operate)) {
                    // For send, a user without the cars-admin role is flagged. An admin is also
                    // flagged when the application names a car that is not among the cars they
                    // administer.
                    isAudit = !isOfficeAdmin(currentUserId, currentAccountId, OrgConstants.Role_NAME.CarsAdmin);
                    if (!isAudit && apply.getApplyAutoId() != null) {
                        List<AutoInfoPO> autoInfos = autoInfoManager.findHasAclCarByAdmin2States(currentUserId);
                        boolean hasAcl = false;
                        for (AutoInfoPO car : autoInfos) {
                            if (car.getId().equals(apply.getApplyAutoId())) {
                                hasAcl = true;
                                break;
                            }
                        }
                        isAudit = !hasAcl;
                    }
                }
            } else if ("stock".equals(mode)) {
                StockApplyPO apply = stockApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.bgyplysq.js"));//办公用品领用申请
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                if ("grant".equals(operate)) {
                    // For grant, the user is flagged unless they have grant rights on a house
                    // holding this application's items.
                    isAudit = !stockHouseManager.findAdminHasGrantAclByApply(apply.getId(), currentUserId);
                }
            } else if ("asset".equals(mode)) {
                AssetApplyPO apply = assetApplyDao.getById(applyId);
                map.put("state", apply.getState());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.bgsbsysq.js"));//办公设备使用申请
                hasState = states.contains(apply.getState()) && !apply.getStartMemberId().equals(currentUserId);
                // For lend or remind, the user is flagged when the asset's house is not one they
                // manage. A missing asset leaves the flag false.
                if ("lend".equals(operate) || "remind".equals(operate)) {
                    AssetInfoPO info = assetInfoDao.getById(apply.getAssetInfoId());
                    if (info != null) {
                        List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(currentUserId);
                        isAudit = !houseIds.contains(info.getAssetHouseId());
                    }
                }

            } else if ("book".equals(mode)) {
                BookApplyPO apply = bookInfoApplyDao.getById(applyId);
                map.put("state", apply.getBookApplystate());
                msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.tszljysq.js"));//图书资料借用申请
                hasState = states.contains(apply.getBookApplystate()) && !apply.getApplyUser().equals(currentUserId);
                // The role check sets the flag first. When the book exists, the house check
                // replaces it, so house rights alone decide.
                if ("audit".equals(operate)) {
                    //图书管理员只能审核管理了的图书
                    isAudit = !isOfficeAdmin(currentUserId, currentAccountId, OrgConstants.Role_NAME.BooksAdmin);
                    BookInfoPO book = bookInfoDao.findById(apply.getBookId());
                    if (book != null) {
                        List<Long> houseIds = bookHouseManager.findAdminHasAclByUser(currentUserId, currentAccountId);
                        isAudit = !houseIds.contains(book.getHouseId());

                    }

                }
            }
        }
        // A rights failure wins and reports hasState true with the no-acl message. Otherwise the
        // message is the mode label followed by the "revoked or timed out" suffix, or only the
        // suffix when no mode matched.
        if (isAudit) {
            map.put("msg", ResourceUtil.getString("office.apply.admin.not.acl.js"));
            map.put("hasState", isAudit);
        } else {
            msg.append(ResourceUtil.getString("office.manager.StockUseManagerImpl.yjcxhsc.js"));//已经被撤销或超时！
            map.put("msg", msg.toString());
            map.put("hasState", hasState);
        }
        return JSONUtil.toJSONString(map);
    }

    /**
     * Deletes the listed affairs one by one; ids that are not numeric become -1. The try wraps the
     * whole loop, so a BusinessException stops at that affair and the rest are not deleted.
     */
    @Override
    public void stockAuditDel(Map<String, Object> auditMap) {
        List<String> affairIds = (List<String>) auditMap.get("affairIds");//删除待办事项时的逻辑
        try {
            for (String affairId : affairIds) {
                affairManager.delete(NumberUtils.toLong(affairId, -1));
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
    }

    /**
     * Dispatches on operate. checkApply only validates the current user's request and returns
     * without saving anything. applySubmit, grant and notGrant update the result map in place. An
     * unknown operate returns sucess unchanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> saveApply(Map<String, Object> useMap) {
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        if ("checkApply".equals(useMap.get("operate"))) {
            List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
            List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
            User user = AppContext.getCurrentUser();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", infoIds);
            List<StockInfoPO> infoList = stockInfoDao.findBy(params);
            Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
            for (StockInfoPO info : infoList) {
                infoMap.put(info.getId(), info);
            }
            checkApply(state, user.getId(), applyAmounts, infoIds, Collections.EMPTY_LIST, infoList, infoMap, CheckDot.apply);
            return state;
        } else if ("applySubmit".equals(useMap.get("operate"))) {//申请提交
            stockApplySubmit(useMap, state);
        } else if ("grant".equals(useMap.get("operate"))) {//发放
            stockGrant(useMap, state);
        } else if ("notGrant".equals(useMap.get("operate"))) {//不发放
            stockNotGrant(useMap, state);
        }
        return state;
    }

    /**
     * Marks the requested items as not granted. The application must be sending or partly granted,
     * otherwise the result is handled. Only the admin's house rights are checked
     * (CheckDot.notGrant). The workflow event then ends the pending to-do, and the application
     * stores the grant opinion, the granting user and the recomputed state.
     */
    private void stockNotGrant(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        StockApplyPO apply = stockApplyDao.getById(applyId);
        if (!StockApplyState.sending.value.equals(apply.getState()) && !StockApplyState.grantPart.value.equals(apply.getState())) {//申请单已经"发放"，请刷新！
            state.put("state", State.handled);
            return;
        } else {
            checkApply(state, apply.getApplyUser(), applyAmounts, infoIds, Collections.EMPTY_LIST, infoList, infoMap, CheckDot.notGrant);
            if (!state.get("state").equals(State.sucess))
                return;
        }
        List<StockGrantRecordPO> recordList = stockApplyDao.findRecordByApplyId(applyId);
        Map<Long, StockGrantRecordPO> infoId2recordMap = new HashMap<Long, StockGrantRecordPO>();
        for (StockGrantRecordPO record : recordList) {
            infoId2recordMap.put(record.getStockInfoId(), record);
        }
        List<StockGrantRecordPO> updateGrantRecord = new ArrayList<StockGrantRecordPO>();
        Integer zero = 0;
        //设置不发放
        for (Long infoId : infoIds) {
            StockGrantRecordPO record = infoId2recordMap.get(infoId);
            // Only records still in the apply state change, so items already granted keep their
            // amount and state.
            if (StockConstants.GrantState.apply.value.equals(record.getGrantState())) {
                record.setGrantAmount(zero);
                record.setGrantState(StockConstants.GrantState.notGrant);
                updateGrantRecord.add(record);
            }
        }
        DBAgent.updateAll(updateGrantRecord);
        apply.setGrantOpinion(apply.parseGrantOpinion(false, useMap.get("grantOpinion"), user.getId(), orgManager));
        // recordList holds the same objects changed above, so the derived state includes them. For
        // example, {grant, notGrant} gives remanded, and all notGrant gives noSend.
        apply.setState(getGrantState(recordList).value);
        EventDataContext context = new EventDataContext();
        context.setAppName(ApplicationCategoryEnum.office.name());
        context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
        context.setBusinessData("objectId", apply.getId());
        context.setBusinessData("operationType", 32);//结束待办事项
        context.setBusinessData("senderId", apply.getStartMemberId());
        context.setBusinessData("comment", useMap.get("grantOpinion"));
        context.setCurrentUserId(String.valueOf(user.getId()));
        context.setCurrentUserName(user.getName());
        officeTemplateManager.onProcessCanceled(context);
        apply.setGrantUserId(user.getId());
        apply.setUpdateDate(nowTime);
        DBAgent.update(apply);
    }

    /**
     * 制定发放
     *
     * @param useMap
     * @param state
     */
    private void stockGrant(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        StockApplyPO apply = stockApplyDao.getById(applyId);
        if (!StockApplyState.sending.value.equals(apply.getState()) && !StockApplyState.grantPart.value.equals(apply.getState())) {//申请单已经"发放"，请刷新！
            state.put("state", State.handled);
            return;
        }
        List<StockGrantRecordPO> recordList = stockApplyDao.findRecordByApplyId(applyId);
        Map<Long, StockGrantRecordPO> infoId2recordMap = new HashMap<Long, StockGrantRecordPO>();
        List<Long> grantInfoIds = new ArrayList<Long>();
        for (StockGrantRecordPO record : recordList) {
            infoId2recordMap.put(record.getStockInfoId(), record);
            // Records already granted or refused are collected so checkApply skips their
            // stock-shortage test.
            if (!StockConstants.GrantState.apply.value.equals(record.getGrantState())) {//找到不需要当前时间检测的id
                grantInfoIds.add(record.getStockInfoId());
            }
        }
        checkApply(state, apply.getApplyUser(), applyAmounts, infoIds, grantInfoIds, infoList, infoMap, CheckDot.grant);
        if (!state.get("state").equals(State.sucess))
            return;

        List<StockGrantRecordPO> updateGrantRecord = new ArrayList<StockGrantRecordPO>();
        // infoIds and applyAmounts are parallel by index. Each record still in the apply state is
        // granted the requested amount and its item's stock drops by it; for example, 10 in stock
        // with 3 granted leaves 7. The low-stock check then runs on the reduced count.
        for (int i = 0; i < infoIds.size(); i++) {
            StockInfoPO info = infoMap.get(infoIds.get(i));
            StockGrantRecordPO record = infoId2recordMap.get(infoIds.get(i));
            if (StockConstants.GrantState.apply.value.equals(record.getGrantState())) {//检测申请单对应库存记录状态
                Integer amount = applyAmounts.get(i);
                record.setGrantAmount(amount);
                Integer stockCount = info.getStockCount();
                info.setStockCount(stockCount - amount);
                record.setGrantState(StockConstants.GrantState.grant);
                updateGrantRecord.add(record);
                stockInfoManager.sendMessageForMinCount(info);
            }
        }
        apply.setGrantOpinion(apply.parseGrantOpinion(true, useMap.get("grantOpinion"), user.getId(), orgManager));
        // The state is derived after the loop, so a partial grant leaves {apply, grant}, which
        // gives grantPart and keeps the application open for a later grant.
        apply.setState(getGrantState(recordList).value);
        apply.setGrantUserId(user.getId());
        apply.setUpdateDate(nowTime);
        // Grant records are written before the application total is recomputed from its id, and
        // the changed stock rows are written before the application itself.
        DBAgent.updateAll(updateGrantRecord);
        apply.setApplyTotal(stockApplyManager.getApplyTotal(apply.getId()));
        DBAgent.updateAll(infoList);
        DBAgent.update(apply);

        // The applicant is notified after the data is written; a messaging failure is only logged
        // and does not undo the grant.
        try {//发送通知
            String msgKey = "office.stock.message.sendUser.js";//您有一条办公用品发放提醒！
            Set<Long> receiverIds = new HashSet<Long>();
            receiverIds.add(apply.getStartMemberId());
            Object[] msgContents = new Object[]{};
            MessageContent cont = MessageContent.get(msgKey, msgContents);
            Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[]{
                    apply.getId(), "", SecurityHelper.func_digest(apply.getId())});
            userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Stock_Fafang.key()});
        } catch (BusinessException e) {
            log.error(e);
        }
    }

    /**
     * 用品申请发起流程
     *
     * @param useMap
     * @param state
     */
    private void stockApplySubmit(Map<String, Object> useMap, Map<String, Object> state) {
        Long applyId = TypeCastUtil.toLong(useMap.get("id"));
        List<Long> infoIds = TypeCastUtil.toLongList(useMap.get("infoIds"));
        List<Integer> applyAmounts = TypeCastUtil.toIntegerList(useMap.get("infoAmounts"));
        Date nowTime = new Date();
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", infoIds);
        List<StockInfoPO> infoList = stockInfoDao.findBy(params);
        Map<Long, StockInfoPO> infoMap = new HashMap<Long, StockInfoPO>();
        for (StockInfoPO info : infoList) {
            infoMap.put(info.getId(), info);
        }
        //开始发启流程并保存申请信息
        StockApplyPO apply = StockApplyPO.valueOf(user, StockApplyState.pending, nowTime);
        boolean isModify = "true".equals(useMap.get("isModify"));//申请单修改
        // Resubmitting reuses the stored application: old audits and grant records are deleted
        // before the new records are built, and the previous grant opinion is cleared.
        if (isModify) {
            apply = stockApplyDao.getById(applyId);
            apply.setState(StockApplyState.pending.value);
            apply.setApplyDate(new Date());
            apply.setGrantOpinion("");//清空发放意见
            stockAuditDao.deleteByApplyId(apply.getId());
            stockApplyDao.deleteStockGrantRecordByApplyId(apply.getId());
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Modify, new String[]{AppContext.currentUserName()});
        } else {//新申请
            // Only a new application takes the department sent with the form, as both its start
            // department and its apply department.
            Long applyDept = TypeCastUtil.toLong(useMap.get("applyDept"));//修改后的部门
            apply.setStartDepartmentId(applyDept);
            apply.setApplyDept(applyDept);
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_New, new String[]{AppContext.currentUserName()});
        }
        List<StockGrantRecordPO> recordList = new ArrayList<StockGrantRecordPO>();
        int size = infoIds.size();
        // Amounts of 0 are skipped. For example, ids [4,9] with amounts [2,0] create a single
        // record for item 4.
        for (int i = 0; i < size; i++) {//忽略申请数量为0的采购品
            StockInfoPO info = infoMap.get(infoIds.get(i));
            Integer amount = applyAmounts.get(i);
            if (!amount.equals(0)) {
                StockGrantRecordPO record = new StockGrantRecordPO(apply.getId(), info.getId(), amount, StockConstants.GrantState.apply);
                recordList.add(record);
            }
        }
        DBAgent.saveAll(recordList);
        // This must run before saveOrUpdate, because it sets caseId, processId and possibly the
        // sending state on the application.
        parseStartWorkFlow(useMap, nowTime, user, apply, isModify);
        apply.setApplyTotal(TypeCastUtil.toDouble(useMap.get("applyTotal")));
        apply.setApplyDesc(TypeCastUtil.toString(useMap.get("applyDesc")));
        DBAgent.saveOrUpdate(apply);

    }

    /**
     * Derives the application state from the set of its record grant states. {apply, grant} gives
     * grantPart. {notGrant} or an empty list gives noSend. {grant} or {grant, notGrant} gives
     * remanded. A set holding only apply also reaches the last branch and gives remanded.
     */
    private StockApplyState getGrantState(List<StockGrantRecordPO> recordList) {
        Set<Integer> grantStates = new HashSet<Integer>();
        for (StockGrantRecordPO record : recordList) {
            grantStates.add(record.getGrantState());
        }
        if (grantStates.contains(StockConstants.GrantState.apply.value) && grantStates.size() > 1) {
            return StockApplyState.grantPart;//部分发放
        } else if (!grantStates.contains(StockConstants.GrantState.apply.value) && !grantStates.contains(StockConstants.GrantState.grant.value)) {
            return StockApplyState.noSend;//不发放
        } else
            return StockApplyState.remanded;//发放
    }

    /**
     * Selects which checks checkApply runs: house rights for the admin on grant and notGrant, user
     * house rights on apply and grant, item state on apply, stock shortage on grant.
     */
    enum CheckDot {
        apply, grant, notGrant;
    }

    /**
     * Result codes stored under "state" in the map returned by saveApply and revokeApplyByIds;
     * anything other than sucess stops the caller.
     */
    enum State {
        sucess, applyEmpty, stockInfoModify, notEnough, adminNoAcl4House, NoAcl4House, stockInfoModify4NoAcl, fail, handled, stateError
    }

    /**
     * 检测申请库存数量与当前库存数量
     *
     * @param state         操作成功状态
     * @param applyUserId   申请人id
     * @param inforAmounts  申请数量
     * @param infoIds       申请仓库项id
     * @param grantInfoIds  已经发放了仓库项id
     * @param stockInfoList 所有的库存
     * @param infoMap       仓库项id与库存的对应
     * @param dot           检测环节
     */
    private void checkApply(Map<String, Object> state, Long applyUserId, List<Integer> inforAmounts, List<Long> infoIds, List<Long> grantInfoIds,
                            List<StockInfoPO> stockInfoList, Map<Long, StockInfoPO> infoMap, CheckDot dot) {
        // Amounts are keyed by item id; when an id repeats, the later amount wins.
        Map<Long, Integer> infoId2amount = new HashMap<Long, Integer>();
        for (int i = 0; i < inforAmounts.size(); i++) {
            Integer amount = inforAmounts.get(i);
            infoId2amount.put(infoIds.get(i), amount);
        }
        // Ids with no stock row add no house, so they escape the house-rights checks below.
        Set<Long> applyHouseIds = new HashSet<Long>();
        //申请仓库项对应的管理员是否含有该管理权限
        for (Long infoId : infoIds) {
            StockInfoPO info = infoMap.get(infoId);
            if (info != null) {
                applyHouseIds.add(info.getStockHouseId());
            }
        }
        // For grant and notGrant, the current user must hold the stock-admin role and manage every
        // house involved; otherwise the result is adminNoAcl4House.
        if (CheckDot.grant == dot || CheckDot.notGrant == dot) {
            if (isStockAdmin(AppContext.currentUserId(), AppContext.currentAccountId())) {
                List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
                for (Long stockHouseId : applyHouseIds) {
                    if (!houseIds.contains(stockHouseId)) {
                        state.put("state", State.adminNoAcl4House);
                        return;
                    }
                }
            } else {
                state.put("state", State.adminNoAcl4House);
                return;
            }
        }
        // For apply and grant, the applicant needs use rights to at least one house, otherwise the
        // result is NoAcl4House. Items that sit in a house outside those rights and have a
        // non-zero amount are then listed. For example, with rights to house 1, an item in house 2
        // with amount 2 is named and gives stockInfoModify4NoAcl.
        if (CheckDot.grant == dot || CheckDot.apply == dot) {
            List<Long> houseIds = stockHouseManager.findHasAclByUser(applyUserId);//当前使用人拥有
            if (houseIds.isEmpty()) {
                state.put("state", State.NoAcl4House);//您无库存使用权限，不允许申请！
                return;
            } else {
                //对于使用人来说是否对仓库拥有申请这些采购品的权限
                StringBuilder stockNames = new StringBuilder();
                boolean flag = false;
                for (StockInfoPO info : stockInfoList) {
                    for (Long stockHouseId : applyHouseIds) {
                        if (houseIds.contains(stockHouseId)) {
                            continue;//有权限
                        }
                        if (!Objects.equals(info.getStockHouseId(), stockHouseId) || Integer.valueOf(0).equals(infoId2amount.get(info.getId()))) {//申请数量到为零时，不让进行申请数检测!
                            continue;
                        }
                        if (flag) {
                            stockNames.append("、");
                        }
                        stockNames.append(info.getStockName()).append("[" + ResourceUtil.getString("office.manager.StockUseManagerImpl.bh.js") + "：").append(info.getStockNum()).append("]");
                        flag = true;
                    }
                }
                if (flag) {
                    state.put("state", State.stockInfoModify4NoAcl);//无权限申请的采购品提示
                    state.put("stockNames", stockNames.toString());
                    return;
                }

            }
        }
        // On apply, any requested item no longer in the normal state is listed and the result
        // becomes stockInfoModify.
        if (CheckDot.apply == dot) {
            boolean isModify = false;
            StringBuilder stockNames = new StringBuilder();
            for (StockInfoPO info : stockInfoList) {
                if (!StockInfoStateEnum.normal.value.equals(info.getState())) {
                    if (isModify) {
                        stockNames.append("、");
                    }
                    stockNames.append(info.getStockName()).append("[编号：").append(info.getStockNum()).append("]");
                    isModify = true;
                }
            }
            if (isModify) {
                state.put("state", State.stockInfoModify);//仓库内采购品修改提示
                state.put("stockNames", stockNames.toString());
                return;
            }
        }
        // On grant, an item whose stock (null counts as 0) is below the requested amount is listed
        // as notEnough, unless its record was already handled. For example, stock 2 against a
        // request of 5 is listed.
        if (CheckDot.grant == dot) {
            boolean notEnoughFlag = false;
            StringBuilder stockNames = new StringBuilder();
            for (int i = 0, size = infoIds.size(); i < size; i++) {
                Long id = infoIds.get(i);
                Integer amount = inforAmounts.get(i);
                StockInfoPO info = infoMap.get(id);
                Integer stockCount = info.getStockCount() == null ? 0 : info.getStockCount();
                if (stockCount < amount) {//库存不足
                    if (grantInfoIds.contains(id)) {//剔除已经发放的数量
                        continue;
                    }
                    if (notEnoughFlag) {
                        stockNames.append("、");
                    }
                    stockNames.append(info.getStockName()).append("[编号：").append(info.getStockNum()).append("]");
                    notEnoughFlag = true;
                }
            }
            if (notEnoughFlag) {
                state.put("state", State.notEnough);//库存不足
                state.put("stockNames", stockNames.toString());
                return;
            }
        }
    }

    /**
     * 启动申请单流程
     *
     * @param useMap
     * @param nowTime
     * @param user
     * @param apply
     * @param isModify
     */
    @SuppressWarnings("unchecked")
    private void parseStartWorkFlow(Map<String, Object> useMap, Date nowTime, User user, StockApplyPO apply, boolean isModify) {
        try {
            Map<String, Object> workFlowMap = (Map<String, Object>) useMap.get("workFlow");
            OfficeTemplatePO officeTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(), OfficeAppEnum.stock.key());//模板
            Long processTemplateId = officeTemplate.getWorkflowId();//流程ID
            WorkflowBpmContext context = new WorkflowBpmContext();
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setProcessTemplateId(String.valueOf(processTemplateId));
            context.setStartUserId(String.valueOf(user.getId()));
            context.setStartUserName(AppContext.currentUserName());
            context.setStartAccountId(String.valueOf(AppContext.currentAccountId()));
            context.setStartAccountName(AppContext.currentAccountName());
            context.setBusinessData("operationType", 1);//启动
            context.setBusinessData("senderId", user.getId());
            context.setBusinessData("objectId", apply.getId());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
            context.setVersion("2.0");
            context.setConditionsOfNodes((String) workFlowMap.get("workflow_node_condition_input"));
            context.setSelectedPeoplesOfNodes((String) workFlowMap.get("workflow_node_peoples_input"));
            String[] result = wapi.transRunCaseFromTemplate(context);
            apply.setProcessId(Long.valueOf(result[1]));
            apply.setCaseId(Long.valueOf(result[0]));
            if ("true".equals(result[5])) {
                apply.setState(StockApplyState.sending.value);
            }
            if (isModify) {
                // On resubmission, the applicant's waiting-to-send affairs are switched to sent.
                // When there are none, no affair is created or updated.
                List<CtpAffair> colSend = affairManager.getAffairsByObjectIdAndState(apply.getId(), StateEnum.col_waitSend);
                if (!colSend.isEmpty()) {
                    for (CtpAffair ctpAffair : colSend) {
                        if (user.getId().equals(ctpAffair.getMemberId())) {//第一次显示为已发送
                            ctpAffair.setState(StateEnum.col_sent.getKey());
                            affairManager.updateAffair(ctpAffair);
                        }

                    }
                    return;
                }
            } else {
                // A new application gets a sender affair in the sent state, which is the row
                // findStockUseList joins for the applicant's list.
                CtpAffair affair = new CtpAffair();
                affair.setIdIfNew();
                affair.setApp(ApplicationCategoryEnum.office.getKey());
                affair.setSubApp(ApplicationSubCategoryEnum.office_stock.getKey());
                affair.setState(StateEnum.col_sent.key());
                affair.setSubState(SubStateEnum.col_normal.key());
                affair.setSubject(ResourceUtil.getString("office.pending.stock.js"));
                affair.setMemberId(user.getId());
                affair.setSenderId(user.getId());
                affair.setObjectId(apply.getId());
                affair.setCreateDate(nowTime);
                affair.setReceiveTime(nowTime);
                affairManager.save(affair);

            }
        } catch (Exception e) {
            log.error(e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Lists normal-state items in the houses the current user may use, paged by fi; with no such
     * house, fi comes back without data. A pid other than "0" together with an id filters on that
     * stock type. Item types are shown only for enabled type values.
     */
    @Override
    public FlipInfo findSelectStockTabList(FlipInfo fi, Map<String, Object> infoMap) {
        List<Long> houseIds = stockHouseManager.findHasAclByUser(AppContext.currentUserId());
        if (!houseIds.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>();
            if (!"0".equals(infoMap.get("pid")) && infoMap.get("id") != null) {
                String stockType = infoMap.get("id").toString();
                params.put("stockType", stockType);
            }
            infoMap.remove("id");
            infoMap.remove("pid");
            StringBuilder hql = new StringBuilder();
            hql.append("select _this,house from StockInfoPO _this,StockHousePO house where _this.stockHouseId = house.id ");
            if ("true".equals(infoMap.get("isQuery"))) {
                HqlUtil.parse2ClearSBarParam(infoMap);
                // A searched house is kept only if the user may use it, otherwise -1 is used. The
                // whole search map is then cleared, so other search values are dropped when a
                // house is chosen.
                if (infoMap.get("stockHouseId") != null) {
                    if (!houseIds.contains(infoMap.get("stockHouseId"))) {
                        houseIds.clear();
                        houseIds.add(-1L);
                    } else {
                        houseIds.clear();
                        houseIds.add((Long) infoMap.get("stockHouseId"));
                    }
                    infoMap.clear();
                }
                HqlUtil.mergerParams(params, infoMap);
            }
            params.put("state", StockInfoStateEnum.normal.value);
            params.put("stockHouseId", houseIds);
            HqlUtil.buildCondition(hql, params, "_this");
            hql.append(" order by _this.createDate desc");
            List<Object[]> infoHouses = DBAgent.find(hql.toString(), params, fi);
            Map<String, String> enumItems = getStockTypeEnum(false);//只取启用的用品类型
            fi.setData(StockInfoVO.valueOf(infoHouses, enumItems));
        }
        return fi;
    }

    /**
     * Builds a flat tree with one root from the stock-type enum and one child per enabled type,
     * keyed by its enum value. Any request with an id returns an empty list, because all nodes are
     * delivered in the first call.
     */
    @Override
    public List<Map<String, Object>> findSelectStockTree(Map<String, Object> params) throws BusinessException {

        CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_stock_type.name());
        Map<String, String> enumItems = getStockTypeEnum(false);
        List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
        if (params.get("id") != null) {
            return treeData;
        }
        Map<String, Object> root = new HashMap<String, Object>();
        Long rootId = cb.getId();
        root.put("pid", "-1");
        root.put("id", rootId);
        root.put("name", ResourceUtil.getString(cb.getEnumname()));
        treeData.add(root);
        Set<Map.Entry<String, String>> enumMap = enumItems.entrySet();
        for (Map.Entry<String, String> item : enumMap) {
            Map<String, Object> node = new HashMap<String, Object>();
            node.put("pid", rootId);
            node.put("id", item.getKey());
            node.put("name", Strings.escapeJson(item.getValue()));
            treeData.add(node);
        }
        return treeData;
    }

    /**
     * Withdraws an application. A pending one has its workflow case cancelled; result 0 succeeds,
     * and -1, 2 and 1 each set their own failure message. A sending one fires the cancel event.
     * Every other state fails with the "cannot withdraw" message. Only on success does the
     * application move to withdraw and get logged. A missing application returns sucess with no
     * change.
     */
    @Override
    public Map<String, Object> revokeApplyByIds(Map<String, Object> userMap) {
        Long applyId = TypeCastUtil.toLong(userMap.get("applyId"));
        StockApplyPO apply = stockApplyDao.getById(applyId);
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        if (apply != null) {
            if (StockApplyState.pending.value.equals(apply.getState())) {
                WorkflowBpmContext context = new WorkflowBpmContext();
                context.setCaseId(apply.getCaseId());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
                context.setBusinessData("objectId", applyId);
                context.setBusinessData("operationType", 3);//撤销
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
                try {
                    int result = wapi.cancelCase(context);
                    if (result != 0) {
                        state.put("state", State.fail);
                    }
                    if (result == -1) {
                        state.put("msg", ResourceUtil.getString("office.manager.StockUseManagerImpl.dqlcwscwb.js"));
                    } else if (result == 2) {
                        state.put("msg", ResourceUtil.getString("office.manager.StockUseManagerImpl.dqlcyjyzlcyjs.js"));
                    } else if (result == 1) {//流程已结束
                        state.put("msg", ResourceUtil.getString("office.manager.StockUseManagerImpl.lcyjs.js"));
                    }
                } catch (BPMException e) {
                    log.error(e);
                    state.put("state", State.fail);
                }

            } else if (!StockApplyState.sending.value.equals(apply.getState())) {
                state.put("state", State.fail);
                state.put("msg", ResourceUtil.getString("office.manager.StockUseManagerImpl.dqzsbncx.js"));//当前状态不能撤销！
            } else if (StockApplyState.sending.value.equals(apply.getState())) {
                EventDataContext context = new EventDataContext();
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_stock.getKey());
                context.setBusinessData("objectId", apply.getId());
                context.setBusinessData("operationType", 3);//撤销
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("comment", TypeCastUtil.toString(userMap.get("repealComment")));
                officeTemplateManager.onProcessCanceled(context);
            }
            if (State.sucess == state.get("state")) {//撤销成功
                apply.setState(StockApplyState.withdraw.value);
                stockApplyDao.update(apply);
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Repeal, new String[]{AppContext.currentUserName()});
            }
        }
        return state;
    }

    /**
     * Soft-deletes applications by setting the delete state. If any of them is pending or sending,
     * it returns stateError before anything is written. The sender affairs are then deleted one by
     * one; a failure is logged and the loop goes on with the next id.
     */
    @Override
    public Map<String, Object> deleteApplyByIds(Map<String, Object> userMap) {
        Date now = new Date();
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.sucess);
        List<Long> applyIds = TypeCastUtil.toLongList(userMap.get("applyIds"));
        List<StockApplyPO> applys = stockApplyDao.findByIds(applyIds);
        List<Integer> notCanDelState = CommonTools.newArrayList(StockApplyState.pending.value, StockApplyState.sending.value);
        //检测将删除的信息的状态是否有问题
        for (StockApplyPO apply : applys) {
            if (notCanDelState.contains(apply.getState())) {
                state.put("state", State.stateError);
                return state;
            }
            apply.setState(StockApplyState.delete.value);
            apply.setUpdateDate(now);
        }
        DBAgent.updateAll(applys);
        for (Long objectId : applyIds) {
            try {
                CtpAffair affair = affairManager.getSenderAffair(objectId);
                affairManager.delete(affair.getId());
                appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Apply_Delete, new String[]{AppContext.currentUserName()});
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
        return state;
    }

    /**
     * Maps enum value to localized label, sorted by value because a TreeMap is used. With isAll
     * false, only items with state 1 are kept. A lookup error is logged and returns whatever was
     * collected.
     */
    public Map<String, String> getStockTypeEnum(boolean isAll) {
        Map<String, String> stockTypeMap = new TreeMap<String, String>();
        List<CtpEnumItem> stockTypeEnum;
        try {
            stockTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
            for (CtpEnumItem item : stockTypeEnum) {
                if (!isAll) {
                    if (1 == item.getState()) {
                        stockTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
                    }
                } else {
                    stockTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
                }
            }
        } catch (BusinessException e) {
            log.error("综合办公-办公用品", e);
        }
        return stockTypeMap;
    }

    @Override
    public Map<String, String> getStockTypeEnum() {
        return getStockTypeEnum(false);
    }

    /**
     * 填充list<StockApplyPO>中每一项为VO对象，且根据查询条件设置显示状态
     *
     * @param applys            StockApplyPO集合
     * @param isGrantPage       是否是发放申请
     * @param houseIds          管理的，当前查询条件下仓库id集合
     * @param grantStateTypes   管理员选择的查询发放状态
     */
    private List<StockUseVO> fillApplyToVO(List<StockApplyPO> applys, boolean isGrantPage, List<Long> houseIds, List<Integer> grantStateTypes) {
        List<StockUseVO> applyvos = new ArrayList<StockUseVO>();
        if (!applys.isEmpty()) {
            for (StockApplyPO apply : applys) {
                StockUseVO vo = new StockUseVO(apply);
                vo.setGrantPage(isGrantPage);
                // The grant-state map covers every listed application, but only this application's
                // entry is read.
                if (isGrantPage) { //管理员用品发放的查询
                    List<Long> applyIds = CommonTools.getIds(applys);
                    Map<Long, Integer> applyId2GrantState = getGrantState(applyIds, houseIds, grantStateTypes);
                    vo.setGrantState(applyId2GrantState.get(apply.getId()));
                }
                applyvos.add(vo);
            }
        } else {
            return applyvos;
        }
        return applyvos;

    }

    /**
     * 用品发放中，根据查询条件和页面域部件获取申请单的信息
     *
     * @param applyIds 查询出的申请单id
     * @param houseIds 管理的，当前查询条件下仓库id集合
     * @param gStates  管理员选择的查询发放状态
     */
    private Map<Long, Integer> getGrantState(List<Long> applyIds, List<Long> houseIds, List<Integer> gStates) {
        Map<Long, Integer> applyId2GrantState = new HashMap<Long, Integer>();
        StringBuilder hql = new StringBuilder();
        hql.append("select new map(grecord.stockApplyId as applyId,grecord.grantState as grantState) ");
        hql.append("from StockGrantRecordPO grecord,StockInfoPO info ");
        hql.append("where grecord.stockInfoId =info.id and grecord.stockApplyId in(:stockApplyId) ");
        Map<String, Object> params = new HashMap<String, Object>();
        if (Strings.isNotEmpty(houseIds)) {
            hql.append("and info.stockHouseId in(:stockHouseId) ");
            params.put("stockHouseId", houseIds);
        }
        if (Strings.isNotEmpty(gStates)) {
            hql.append("and grecord.grantState in(:gStates) ");
            params.put("gStates", gStates);
        }
        params.put("stockApplyId", applyIds);
        hql.append("group by grecord.stockApplyId,grecord.grantState ");
        List<Map<String, Object>> grantStates = DBAgent.find(hql.toString(), params);
        for (Map<String, Object> map : grantStates) {
            if (applyId2GrantState.get(map.get("applyId")) != null) {
                Integer grantSate = applyId2GrantState.get(map.get("applyId"));
                if (!StockConstants.GrantState.apply.value.equals(grantSate)) {
                    applyId2GrantState.put((Long) map.get("applyId"), (Integer) map.get("grantState"));
                }

            } else {
                applyId2GrantState.put((Long) map.get("applyId"), (Integer) map.get("grantState"));
            }

        }
        return applyId2GrantState;
    }

    /**
     * Returns null for a missing or deleted application. Otherwise the VO holds its audits and,
     * for each grant record, the item and house, ordered by grant state descending and then house
     * name. With isGrant, the records are limited to houses the current user manages and the grant
     * state is read for those houses only. The VO's house is the one from the last row, or null
     * when there are none.
     */
    @Override
    public StockUseVO getUseApplyVoById(Long applyId, boolean isGrant) {
        StockApplyPO apply = stockApplyManager.getById(applyId);
        if (apply != null && !StockApplyState.delete.value.equals(apply.getState())) {
            Map<String, Object> auditParam = new HashMap<String, Object>();
            auditParam.put("applyId", applyId);
            List<StockAuditPO> auditList = findStockAuditBy(auditParam);
            StockUseVO vo = new StockUseVO(apply, auditList);
            StringBuilder hql = new StringBuilder();
            hql.append("select record,_this,house from StockGrantRecordPO record,StockInfoPO _this,StockHousePO house ");
            hql.append("where _this.id = record.stockInfoId and _this.stockHouseId = house.id");
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("stockApplyId", apply.getId());
            HqlUtil.buildCondition(hql, param, "record");
            if (isGrant) {//仓库管理员查看某仓库下用品信息
                hql.append(" and _this.stockHouseId in(:stockHouseId) ");
                List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
                houseIds.add(-1L);
                param.put("stockHouseId", houseIds);
                vo.setGrantPage(isGrant);
                Map<Long, Integer> applyId2grantState = getGrantState(CommonTools.newArrayList(applyId), houseIds, null);//查看发放状态
                vo.setGrantState(applyId2grantState.get(applyId));
            }
            hql.append(" order by record.grantState desc,house.name ");
            List<Object[]> list = DBAgent.find(hql.toString(), param);
            Map<String, String> items = getStockTypeEnum();
            StockHousePO house = null;
            for (Object[] rin : list) {
                house = (StockHousePO) rin[2];
                StockInfoVO infoVO = new StockInfoVO((StockInfoPO) rin[1], house);
                infoVO.setStockTypeName(items.get(infoVO.getStockType()));
                vo.addRecord2Info((StockGrantRecordPO) rin[0], infoVO);//获取发放记录表中的信息
            }
            vo.setHouse(house);
            vo.setAdmin(isStockAdmin(AppContext.currentUserId(), AppContext.currentAccountId()));
            apply.addWorkFlowItem("processId", apply.getProcessId());
            apply.addWorkFlowItem("caseId", apply.getCaseId());
            return vo;
        }
        return null;
    }

    /**
     * Lists granted records with their application, item and house. An admin sees the houses they
     * manage; a requested house outside that set is swapped for -1. Other users see only their own
     * applications, optionally limited to one house. Type, name (escaped LIKE), department and
     * apply-date filters are added when present.
     */
    @Override
    public FlipInfo findStockGrantLog(FlipInfo fi, Map<String, Object> useMap) {
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> otherParam = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("select apply,record,info,house ");
        hql.append("from StockApplyPO apply,StockGrantRecordPO record,StockInfoPO info,StockHousePO house ");
        boolean hasApplyUser = useMap.get("applyUser") != null;
        if (hasApplyUser) {
            hql.append(",OrgMember m ");
        }
        hql.append("where apply.id = record.stockApplyId and record.stockInfoId = info.id and info.stockHouseId = house.id ");
        hql.append("and record.grantState =:grantState ");
        params.put("grantState", StockConstants.GrantState.grant.value);//发放状态

        if (hasApplyUser) {
            hql.append("and apply.applyUser = m.id and m.name like :memberName ");
            otherParam.put("memberName", new StringBuilder("%").append(SQLWildcardUtil.escape(useMap.get("applyUser").toString())).append("%").toString());
            useMap.remove("applyUser");//清除原有条件
        }
        if (isStockAdmin(user.getId(), user.getAccountId())) {
            List<Long> houseIds = stockHouseManager.findAdminHasAclByUser(user.getId());
            houseIds.add(-1L);
            if (useMap.get("stockHouseId") != null) {
                Long stockHouseId = TypeCastUtil.toLong(useMap.get("stockHouseId"));
                if (houseIds.contains(stockHouseId)) {
                    houseIds.clear();
                    houseIds.add(stockHouseId);
                } else {
                    houseIds.clear();
                    houseIds.add(-1L);//防止无权限查看，选择所有仓库；
                }
            }
            hql.append("and info.stockHouseId in(:stockHouseId) ");
            params.put("stockHouseId", houseIds);
        } else {
            List<Long> houseIds = new ArrayList<Long>();
            if (useMap.get("stockHouseId") != null) {
                Long stockHouseId = TypeCastUtil.toLong(useMap.get("stockHouseId"));
                houseIds.clear();
                houseIds.add(stockHouseId);
                hql.append("and info.stockHouseId in(:stockHouseId) ");
                params.put("stockHouseId", houseIds);
            }
            hql.append("and apply.applyUser =:applyUser ");
            params.put("applyUser", user.getId());
        }
        if (useMap.get("stockType") != null) {
            hql.append("and info.stockType = :stockType ");
            params.put("stockType", useMap.get("stockType"));
        }
        if (useMap.get("stockName") != null) {
            hql.append("and info.stockName like :stockName ");
            params.put("stockName", new StringBuilder("%").append(SQLWildcardUtil.escape(useMap.get("stockName").toString())).append("%").toString());
        }
        if (useMap.get("applyDept") != null) {
            Long applyDept = TypeCastUtil.toLong(useMap.get("applyDept"));
            hql.append("and apply.applyDept = (:applyDept) ");
            params.put("applyDept", applyDept);
        }
        if (useMap.get("applyDate") != null) {
            Map<String, Object> applyDateMap = new HashMap<String, Object>();
            applyDateMap.put("value", useMap.get("applyDate"));
            applyDateMap.put("condition", "applyDate");
            applyDateMap.put("_type_", "date");
            // The apply date is wrapped as a search-bar style map (value, condition, _type_ date)
            // so the same HqlUtil helpers build the date condition on the apply alias. Its
            // parameters are then merged into params.
            HqlUtil.parse2ClearSBarParam(applyDateMap);
            HqlUtil.buildCondition(hql, applyDateMap, "apply");
            params.putAll(applyDateMap);
        }

        hql.append(" order by apply.createDate desc");
        params.putAll(otherParam);
        List<Object[]> grantLogs = DBAgent.find(hql.toString(), params, fi);
        fi.setData(StockLogGrantVO.valueOf(grantLogs));
        return fi;
    }

    /**
     * Reuses findStockGrantLog with a page size of 2147483646 and no total count, so every
     * matching row lands in one page. Each VO becomes one data row.
     */
    @Override
    public DataRecord expStockGrantLog(Map<String, Object> useMap) {
        FlipInfo fi = new FlipInfo();
        fi.setNeedTotal(false);
        fi.setSize(2147483646);
        findStockGrantLog(fi, useMap);
        List<StockLogGrantVO> exportList = (List<StockLogGrantVO>) fi.getData();
        DataRecord record = new DataRecord();
        record.setTitle("发放记录");
        record.setSheetName("sheet1");
        record.setColumnName(StockLogGrantVO.colNames);
        record.setColumnWith(StockLogGrantVO.colWidths);
        for (StockLogGrantVO vo : exportList) {
            record.addDataRow(new DataRow[]{vo.buildExpRow()});
        }
        return record;

    }

    /**
     * 是否是物品管理员
     */
    @Override
    public boolean isStockAdmin(Long userId, Long accountId) {
        return isOfficeAdmin(userId, accountId, OrgConstants.Role_NAME.StocksAdmin);

    }

    /**
     * Scans the members holding the role in the given account; a lookup error is logged and counts
     * as not an admin.
     */
    private boolean isOfficeAdmin(Long userId, Long accountId, OrgConstants.Role_NAME role) {
        try {
            List<V3xOrgMember> members = orgManager.getMembersByRole(accountId, role.name());
            for (V3xOrgMember member : members) {
                if (userId.equals(member.getId())) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * Returns house option maps: the houses managed by an admin, or the houses a user may use.
     * findStockTypeEnum reads their "value" key as the house id.
     */
    @Override
    public List<Map<String, Object>> findHasAclHouseName(User user) {
        boolean isAdmin = isStockAdmin(user.getId(), user.getAccountId());
        if (isAdmin) {
            return stockHouseManager.findAdminHasAclByUserToMap(user.getId());
        } else {
            return stockHouseDao.findUsedHouseNameByUser(user.getId());
        }
    }

    /**
     * A houseId of -1 means every house from findHasAclHouseName; when there is none, an empty
     * list is returned. The distinct types found are kept in query order, and only those whose
     * enum item has outputSwitch 1 are returned.
     */
    @Override
    public List<Map<String, Object>> findStockTypeEnum(Long houseId) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        hql.append("select distinct info.stockType from StockInfoPO info where ");
        Map<String, Object> params = new HashMap<String, Object>();
        List<Map<String, Object>> stockTypeEnums = new ArrayList<Map<String, Object>>();
        if (Long.valueOf(-1).equals(houseId)) {
            hql.append("info.stockHouseId in(:stockHouseIds) ");
            List<Map<String, Object>> uesedHouseEnums = findHasAclHouseName(AppContext.getCurrentUser());//获取当前用户拥有权限的仓库
            Set<Object> houseIds = new HashSet<Object>();
            for (Map<String, Object> map : uesedHouseEnums) {
                houseIds.add(map.get("value"));
            }
            if (houseIds.isEmpty()) {
                return stockTypeEnums;
            }
            params.put("stockHouseIds", houseIds);
        } else {
            hql.append("info.stockHouseId =:stockHouseId ");
            params.put("stockHouseId", houseId);
        }
        hql.append("order by info.stockType asc");
        List<String> stockTypes = DBAgent.find(hql.toString(), params);
        List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
        Map<String, Map<String, Object>> stockTypeMap = new HashMap<String, Map<String, Object>>();
        for (CtpEnumItem item : enumItems) {
            if (item.getOutputSwitch().intValue() == 1) {
                Map<String, Object> node = new HashMap<String, Object>();
                node.put("value", item.getEnumvalue());
                node.put("text", ResourceUtil.getString(item.getShowvalue()));
                stockTypeMap.put(item.getEnumvalue(), node);
            }
        }
        for (String stockType : stockTypes) {
            if (stockTypeMap.get(stockType) != null) {
                stockTypeEnums.add(stockTypeMap.get(stockType));
            }
        }
        return stockTypeEnums;
    }


    /**
     * 审核历史列表
     */
    public List<StockAuditPO> findStockAuditBy(Map<String, Object> params) {
        return stockAuditDao.findBy(params);
    }


    public void setStockAuditDao(StockAuditDao stockAuditDao) {
        this.stockAuditDao = stockAuditDao;
    }

    public void setStockApplyDao(StockApplyDao stockApplyDao) {
        this.stockApplyDao = stockApplyDao;
    }

    public void setStockInfoDao(StockInfoDao stockInfoDao) {
        this.stockInfoDao = stockInfoDao;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setStockApplyManager(StockApplyManager stockApplyManager) {
        this.stockApplyManager = stockApplyManager;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }

    public void setOfficeTemplateManager(
            OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setStockHouseDao(StockHouseDao stockHouseDao) {
        this.stockHouseDao = stockHouseDao;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }


    public void setStockInfoManager(StockInfoManager stockInfoManager) {
        this.stockInfoManager = stockInfoManager;
    }

    public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
        this.autoApplyDao = autoApplyDao;
    }


    /**
     * This setter is named setAssetApplyDaoN but fills the assetApplyDao field.
     */
    public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
        this.assetApplyDao = assetApplyDao;
    }

    public void setBookInfoApplyDao(BookInfoApplyDao bookInfoApplyDao) {
        this.bookInfoApplyDao = bookInfoApplyDao;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
        this.assetInfoDao = assetInfoDao;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    public void setBookInfoDao(BookInfoDao bookInfoDao) {
        this.bookInfoDao = bookInfoDao;
    }

}
