/*
 * Manages the vehicle-use cycle of an office application. It lists audits and dispatch lists, runs
 * audit steps through the workflow engine, and moves each application from dispatch through
 * departure to return. autoUseManage routes a "type" string to private handlers. Each handler
 * loads an application, checks its current state, runs checkUseState's access, repair, car-overlap
 * and driver-overlap checks, then saves the record, reschedules timeout jobs and sends system
 * messages. Handlers report through a map whose "state" entry holds a State value that starts as
 * fail. Collaborators are set through setters, and the current user and account come from
 * AppContext on each call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoAuditDao;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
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
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.constants.ApplicationSubCategoryEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no per-call state beyond its injected collaborators. Every method reads the current user
 * and account from AppContext when it runs, so one instance can serve all requests.
 */
public class AutoUseManagerImpl implements AutoUseManager {
    /**
     * Check point that checkUseState runs for. send dispatches an existing application that is
     * still in sending. dsend dispatches a new application built from the request, so it skips the
     * sending-state check and the exclusion of the application's own id. out records the actual
     * departure and checks a single instant instead of a time range.
     */
    enum CheckDot{
        send,dsend,out;
    }
    
    /**
     * Outcome codes stored under the "state" key of the result maps. Every handler starts at fail
     * and overwrites it once, so the first failing check decides what the caller sees. saveSucess
     * is set only in autoOut, when the form was saved without departing.
     */
    enum State{
        success,
        
        saveSucess,
        
        fail,
        /**操作人为管理员但无对该车辆的权限*/
        adminNoneAcl,
        /**被申请用车人无该车的权限*/
        userNoneAcl,
        /**司机正在出车，未返回*/
        driverBusy,
        
        driverDelete,
        /**车辆在该时间段已经被预定*/
        carBusy,
        /**车辆在该时间段正在维修，无法用车*/
        carNotState,
        /**车辆状态不正常，无法用车*/
        carStateNotNormal,
        /**申请单已经被处理*/
        handled;
    }
    
    private static final Log log = LogFactory.getLog(AutoUseManagerImpl.class);
    
    /**
     * Link key passed to MessageReceiver.get for the linked messages. Each link's argument array
     * starts with the application id.
     */
    private static final String msgKeyNode = "message.link.office.autoN.view";
    
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private UserMessageManager userMessageManager;
    private AffairManager affairManager;
    
    private AutoAuditDao autoAuditDao;
    private AutoApplyDao autoApplyDao;
    private AutoDriverDao autoDriverDao;
    private AutoInfoDao autoInfoDao;
    
    private AutoApplyManager autoApplyManager;
    
    private AutoInfoManager autoInfoManager;
    
    private AutoDriverManager autoDriverManager;
    
    private OfficeTemplateManager officeTemplateManager;
    
    private ProcessTemplateManager processTemplateManager;
    
    private EnumManager enumManagerNew;
    
    /**
     * Prefix of Quartz job names. The full name adds the message enum name and the application id,
     * so there is one job per application and kind.
     */
    private static final String autoUseJob = "AutoJob_";
    
    @Override
    public FlipInfo findAutoAudit(FlipInfo fi, Map<String, Object> params) {
        Long userId = AppContext.currentUserId();
        StringBuilder hql = new StringBuilder();
        // Joins affairs to applications on the affair's objectId. Rows are limited to the current
        // user's undeleted office affairs in the states held by affStates.
        hql.append("select _this,a.id,a.state from CtpAffair a,AutoApplyPO _this ");
        hql.append("where a.objectId = _this.id ");
        hql.append("and a.memberId =:userId ");
        hql.append("and a.app in (:apps) and a.delete = :affairDelete and a.state in(:affStates) ");
        Map<String, Object> affairParam = new HashMap<String, Object>();

        List<Integer> apps = new ArrayList<Integer>();
        apps.add(ApplicationCategoryEnum.office.getKey());
        List<Integer> affStates = new ArrayList<Integer>();
        affStates.add(StateEnum.col_pending.getKey());
        affairParam.put("affStates", affStates);
        affairParam.put("apps", apps);
        affairParam.put("affairDelete", false);
        affairParam.put("userId", userId);
        
        // userType is removed before the query branch and again after parseSBarParam, so it is
        // never merged into the query parameters.
        params.remove("userType");
        if("true".equals(params.get("isQuery"))){
            HqlUtil.parseSBarParam(params);
            params.remove("userType");
            params.remove("isQuery");
            // A name filter becomes a set of member ids that always holds -1, so the later
            // condition never gets an empty list.
            if(params.get("applyUser") != null){
                Set<Long> applyUserIds = findOrgMemberByName(params.get("applyUser").toString(), params);
                params.put("applyUser", applyUserIds);
            }
            if(params.get("state") != null){
                // The cast expects parseSBarParam to have left the state as an Integer.
                Integer state = (Integer)params.get("state");
                if(state.equals(1)){
                    // affStates is already stored in affairParam by reference, so editing the list
                    // here changes the value bound to :affStates.
                    affStates.clear();
                    affStates.add(StateEnum.col_done.getKey());
                }else if(state.equals(2)){
                    affStates.add(StateEnum.col_done.getKey());
                }
                params.remove("state");
                HqlUtil.buildCondition(hql, params, "_this");
            }else{
                affStates.add(StateEnum.col_done.getKey());
                HqlUtil.buildCondition(hql, params, "_this");
            }
            
        }
        HqlUtil.mergerParams(affairParam, params);
        hql.append(" order by _this.updateDate desc");
        // Each row is an array of the application, the affair id and the affair state, in that
        // order.
        List<Object[]> objectes = DBAgent.find(hql.toString(), affairParam, fi);
        List<AutoApplyPO> applys = new ArrayList<AutoApplyPO>();

        for(Object[] objects : objectes){
            AutoApplyPO apply = (AutoApplyPO)objects[0];
            Long affairId = (Long)objects[1];
            apply.addWorkFlowItem("affairId", affairId);
            applys.add(apply);
        }
        List<AutoUseInfoVO> audits = fillApplyToVO(applys);
        // fillApplyToVO keeps input order, so audits.get(i) matches objectes.get(i). A done affair
        // marks the VO as audited; a null state leaves the flag unset.
        for(int i = 0; i<audits.size(); i++){
            Object[] objects = objectes.get(i);
            Integer state = (Integer)objects[2];
            if(state != null)
                audits.get(i).setAuditDone(StateEnum.col_done.getKey()==state.intValue());
        }
        fi.setData(audits);
        return fi;
    }

    @Override
    public AutoUseInfoVO getAutoAudit(Map<String, Object> params) {
        Long applyId = (Long)params.get("applyId");
        AutoApplyPO apply = autoApplyManager.getById(applyId);
        if(apply != null && !AutoApplyState.delete.value.equals(apply.getState())){
            Map<String, Object> auditParam = new HashMap<String, Object>();
            auditParam.put("applyId", applyId);
            List<AutoAuditPO> auditList = findAutoAuditBy(auditParam);
            AutoUseInfoVO vo = new AutoUseInfoVO(apply, auditList);
            if(apply.getApplyAutoId() != null){
                AutoInfoPO car = autoInfoManager.findById(apply.getApplyAutoId()) ;
                vo.setAutoInfo(car);
            }

            if(apply.getApplyDriver() != null && (apply.getSelfDriving() == null || !apply.getSelfDriving())){
                AutoDriverPO driver = autoDriverManager.findById(apply.getApplyDriver()) ;
                vo.setDriver(driver);
            }else if(apply.getSelfDriving() != null && apply.getSelfDriving()){
                AutoDriverPO driver = autoDriverManager.getSystemDriver(apply.getApplyUser(), apply.getStarAccountId()) ;
                vo.setDriver(driver);
            }
            apply.addWorkFlowItem("processId", apply.getProcessId());
            apply.addWorkFlowItem("caseId", apply.getCaseId());
            return vo;
        }
        return null;
    }

    @Override
    public Integer autoAudit(Map<String, Object> auditMap) {
        Integer state = 1;
        AutoAuditPO autoAudit = new AutoAuditPO();
        ParamUtil.mapToBean(auditMap, autoAudit, false);
        AutoApplyPO apply = autoApplyDao.getById(autoAudit.getApplyId());
        if(apply != null && !AutoApplyState.delete.value.equals(apply.getState())){
            Long affairMemberId = TypeCastUtil.toLong(auditMap.get("affairMemberId"));
            Long userId = AppContext.currentUserId();
            autoAudit.setNewId();
            autoAudit.setMemberId(affairMemberId);
            autoAudit.setAuditDate(new Date());
            // When the current user acts on another member's affair, the audit keeps the affair
            // owner as member and records the actor as agent.
            if(!userId.equals(affairMemberId))// 代理
                autoAudit.setAgentId(userId);
            WorkflowBpmContext context = new WorkflowBpmContext();
            Map<String, Object> workFlowMap = autoAudit.getWorkFlow();
            try {
                context.setAppName(ApplicationCategoryEnum.office.name());
                context.setCurrentUserId(String.valueOf(AppContext.currentUserId()));
                context.setCurrentUserName(AppContext.currentUserName());
                context.setCurrentAccountId(String.valueOf(AppContext.currentAccountId()));
                context.setCurrentAccountName(AppContext.currentAccountName());
                context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
                context.setBusinessData("objectId", autoAudit.getApplyId());
                context.setBusinessData("senderId", apply.getStartMemberId());
                context.setBusinessData("applyInfoId", apply.getApplyAutoId());
                context.setBusinessData("comment", autoAudit.getAuditOpinion());
                // A missing or non-numeric workItemId becomes 0 through NumberUtils.toLong.
                Long workItemId = NumberUtils.toLong((String) workFlowMap.get("workItemId"));
                if(autoAudit.getAuditAttitude() == 0){
                    context.setCurrentWorkitemId(workItemId);
                    context.setBusinessData("operationType", 2);
                    context.setFormData((String)workFlowMap.get("officeData"));
                    context.setVersion("2.0");
                    context.setConditionsOfNodes((String)workFlowMap.get("workflow_node_condition_input"));
                    context.setSelectedPeoplesOfNodes((String)workFlowMap.get("workflow_node_peoples_input"));
                    wapi.finishWorkItem(context);
                }else if(autoAudit.getAuditAttitude() == 1){
                    context.setBusinessData("workItemId", workItemId);
                    context.setCaseId(apply.getCaseId());
                    context.setBusinessData("operationType", 31);
                    int result = wapi.cancelCase(context);
                    if(result != 0)
                        state = 2;
                }
            } catch (BPMException e) {
                log.error("", e);
                state = 2;
            }finally{
                try {
                    wapi.releaseWorkFlowProcessLock(String.valueOf(apply.getProcessId()), String.valueOf(AppContext.currentUserId()));
                } catch (BPMException e) {
                    log.error("", e);
                }
            }
            // On workflow failure no audit row is written, so the history holds only steps the
            // engine accepted.
            if(state == 2)
                return state;
            autoAuditDao.save(autoAudit);
            state = 0;
        }
        return state;
    }
    
    @Override
    public void autoAuditDel(Map<String, Object> auditMap) {
        Long userId = AppContext.currentUserId();
        List<String> applyIds = (List<String>)auditMap.get("applyIds");
        try {
            for(String applyId : applyIds){
                affairManager.deleteByObjectIdAndMemberId(NumberUtils.toLong(applyId, -1L), userId);
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
    }

    @Override
    public FlipInfo findAutoUseList(FlipInfo fi,
            Map<String, Object> useMap) throws BusinessException{
        Long userId = AppContext.currentUserId();
        long accountId = AppContext.currentAccountId();
        Map<String, Object> param = new HashMap<String, Object>();
        boolean isAdmin = isAdminByType(userId, accountId, OrgConstants.Role_NAME.CarsAdmin);
        Set<Long> carIds = new HashSet<Long>();
        List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByAdmin2States(userId);
        // For autoRecedeOut this list is put into param by reference. Clearing or extending it in
        // the query branch therefore changes the state filter that is already stored.
        List<Integer> state = CommonTools.newArrayList(AutoApplyState.remand.value, AutoApplyState.outing.value);
        if("autoSend".equals(useMap.get("type"))){
            param.put("state", AutoApplyState.sending.value);
            // The dispatch list is only for admins who manage at least one car; anyone else gets
            // fi back untouched.
            if(!isAdmin || cars.isEmpty())//sendlist only for admin
                return fi;
            
        }else if("autoRecedeOut".equals(useMap.get("type"))){
            param.put("state", state);
            // A non-admin must also be a registered driver, otherwise there is nothing to show.
            if(!isAdmin){
                AutoDriverPO driver = autoDriverDao.getSystemDriver(userId, accountId);
                if(driver == null)
                    return fi;
                param.put("applyDriver", driver.getId());
            }
        }
        
        for (AutoInfoPO car : cars) {
            carIds.add(car.getId());
        }
        
        
        StringBuilder hql = new StringBuilder();
        hql.append("select _this from AutoApplyPO _this");
        boolean byAutoNum = false;
        String applyUser = null;
        if("true".equals(useMap.get("isQuery"))){
            HqlUtil.parseSBarParam(useMap);
            useMap.remove("isQuery");
            useMap.remove("type");
            useMap.remove("userType");
            if(useMap.get("applyAutoIdName") != null){
                String applyAutoIdName = useMap.get("applyAutoIdName").toString();
                // Car-number search matches only among the admin's cars, and the matches then
                // replace the managed set. byAutoNum later drops the unassigned-application branch
                // and applies the car filter even for non-admins.
                List<AutoInfoPO> matchedCars = autoInfoManager.findByAutoNum(applyAutoIdName, carIds);
                List<Long> infoIds = CommonTools.getIds(matchedCars);
                carIds.clear();;
                if(infoIds != null){
                    carIds.addAll(infoIds);
                }
                byAutoNum = true;
                useMap.remove("applyAutoIdName");
            }
            // A name search joins OrgMember and compares names with LIKE against :applyUser. The
            // value is escaped and wrapped in % only after the conditions are built, so "Li"
            // becomes "%Li%".
            if(useMap.get("applyUser")!= null){
                hql.append(",OrgMember m where _this.applyUser = m.id and m.name like ");
                hql.append(":applyUser").append(" ");
                applyUser = useMap.get("applyUser").toString();
                useMap.remove("applyUser");
            }
            // An explicit state filter empties the default list. Without one, remanded is added so
            // the search also covers returned applications: [remand, outing] becomes [remand,
            // outing, remanded].
            if(useMap.get("state") != null){
                state.clear();
            }else{
                state.add(AutoApplyState.remanded.value);
            }
            HqlUtil.mergerParams(param, useMap);
        }
        carIds.add(-1L);//sendlist add a useles car id,so when the sql 'in' not blank
        // param2 is copied before applyAutoId is added. The unassigned branch therefore filters on
        // the same criteria but not on the car list.
        Map<String, Object> param2 = new HashMap<String, Object>();//可能会修改param，先保存一份
        param2.putAll(param);
        // Example for an admin with no car search: the clause becomes ((applyAutoId is null and
        // wfTemplateAccountId = account plus the param2 conditions) or (1=1 plus the param
        // conditions with applyAutoId in carIds)). Whether it opens with where or and depends on
        // whether the applicant join already wrote a where.
        if(isAdmin && !byAutoNum){//管理员由于可以查看所有自己管理的账号下的数据
            if(hql.indexOf("where") != -1){
                hql.append(" and ");
            }else{
                hql.append(" where ");
            }
            hql.append(" ((_this.applyAutoId is null and _this.wfTemplateAccountId =:wfTemplateAccountId ");
            HqlUtil.buildCondition(hql, param2, "_this");
            hql.append(") or (1=1 ");
        }
        if(isAdmin || byAutoNum){
            param.put("applyAutoId", carIds);
        }
        HqlUtil.buildCondition(hql, param, "_this");
        if(isAdmin && !byAutoNum){
            hql.append("))");
            // The account is put into param only after buildCondition has read it, so it serves
            // only as the value of :wfTemplateAccountId.
            param.put("wfTemplateAccountId", accountId);
        }
        if(applyUser != null)
            param.put("applyUser", new StringBuilder("%").append(SQLWildcardUtil.escape(applyUser)).append("%").toString());
        hql.append(" order by _this.updateDate desc");
        
        List<AutoApplyPO> applys =  DBAgent.find(hql.toString(), param, fi);
        List<AutoUseInfoVO> audits = fillApplyToVO(applys);
        fi.setData(audits);
        return fi;
    }

    @Override
    public Map<String, Object> autoUseManage(Map<String, Object> useMap) {
        if("autoSend".equals(useMap.get("type"))){
            return autoSend(useMap);
        }else if("autoNoneSend".equals(useMap.get("type"))){
            return autoNoneSend(useMap);
        }else if("autoOut".equals(useMap.get("type"))){
            return autoOut(useMap);
        }else if("autoDOut".equals(useMap.get("type"))){
            return autoDOut(useMap);
        }else if("autoRecede".equals(useMap.get("type"))){
            return autoRecede(useMap);
        }else if("autoDSend".equals(useMap.get("type"))){
            return autoDSend(useMap);
        }
        return new HashMap<String, Object>();
    }
    
    /**
     * Dispatches an existing application. An applyId that does not parse becomes -1, finds nothing
     * and leaves fail. checkSendCar validates the dispatch form and copies it onto the
     * application; only then is it saved, the departure timeout job scheduled and the messages
     * sent. On any failed check nothing is saved.
     */
    private Map<String, Object> autoSend(Map<String, Object> useMap){
        Long applyId = NumberUtils.toLong((String)useMap.get("applyId"), -1L); 
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = autoApplyDao.getById(applyId);
        if(apply != null){
            Long userId = AppContext.currentUserId();
            Date nowTime = new Date();
            AutoApplyPO po = new AutoApplyPO();
            ParamUtil.mapToBean(useMap, po, false);
            
            // checkSendCar changes apply in memory only, so an early return here leaves the stored
            // record as it was.
            checkSendCar(userId, nowTime, state, apply, po, CheckDot.send);
            if(State.success != state.get("state"))
                return state;
            apply.setUpdateDate(nowTime);
            autoApplyDao.update(apply);
            addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);
            autoSendParseMsg(userId, apply, false);
        }
        return state;
    }
    
    
    
    /**
     * Creates and dispatches an application in one step, with no workflow case. The same request
     * map fills both the record to store and the form copy. After the checks pass, the id, dates
     * and starter fields come from the current user and account. The new id is returned as a
     * string under applyId.
     */
    private Map<String, Object> autoDSend(Map<String, Object> useMap){
        Long userId = AppContext.currentUserId();
        Date nowTime = new Date();
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = new AutoApplyPO();
        AutoApplyPO po = new AutoApplyPO();
        ParamUtil.mapToBean(useMap, po, false);
        ParamUtil.mapToBean(useMap, apply, false);
        
        checkSendCar(userId, nowTime, state, apply, po, CheckDot.dsend);
        if(State.success != state.get("state"))
            return state;
        // The id is assigned only after the checks, which is why dsend skips the exclusion of its
        // own id in checkUseState.
        apply.setIdIfNew();
        apply.setApplyDate(nowTime);
        apply.setCreateDate(nowTime);
        apply.setUpdateDate(nowTime);
        apply.setUpdateDate(nowTime);
        apply.setStartMemberId(userId);
        apply.setStartDepartmentId(AppContext.getCurrentUser().getDepartmentId());
        apply.setStarAccountId(AppContext.currentAccountId());
        apply.setWfTemplateAccountId(AppContext.currentAccountId());
        
        autoApplyDao.save(apply);
        state.put("applyId", apply.getId().toString());
        addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);
        autoSendParseMsg(userId, apply, false);
        return state;
    }
    
    /**
     * 发送消息
     * @param userId
     * @param apply
     * @param isSendOut 是否在手动补录出车信息时触发的
     */
    private void autoSendParseMsg(Long userId, AutoApplyPO apply, boolean isSendOut){
        // Sends up to three dispatch messages. The first goes to the applicant, to the starter
        // when a workflow case exists, and to passengers when msgToPassenger is 1. The second goes
        // to the assigned driver's member, unless that member is already in the first group or
        // isSendOut is true. The third goes to the car's managers other than the current user.
        // Each passenger id is the second element of its selected-people pair, and null ids are
        // removed.
        try {
            Set<Long> receiverIds = new HashSet<Long>();
            if(apply.getCaseId() != null){
                receiverIds.add(apply.getStartMemberId());
            }
            receiverIds.add(apply.getApplyUser());
            String[][] passengers = Strings.getSelectPeopleElements(apply.getPassenger());
            if(passengers != null && apply.getMsgToPassenger() != null && apply.getMsgToPassenger().equals(1)){
                for(String[] strings : passengers){
                    receiverIds.add(Long.valueOf(strings[1]));
                }
            }
            AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
            receiverIds.remove(null);
            
            if(!receiverIds.isEmpty()){
                String msgKey = "office.auto.message.sendUser.js";
                Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                MessageContent cont = MessageContent.get(msgKey, msgContents);
                Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState()});
                userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Paiche.key()});
            }
            
            Long driverMemberId = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
            if(driverMemberId != null && !isSendOut){
                String msgKey = "office.auto.message.sendDriver.js";
                Set<Long> receiverIds0 = new HashSet<Long>();
                receiverIds0.add(driverMemberId);
                // removeAll keeps a driver who is also the applicant or a passenger from getting
                // two messages.
                receiverIds0.removeAll(receiverIds);
                if(!receiverIds0.isEmpty()){
                    Object[] msgContents = new Object[] { Functions.showMemberName(apply.getApplyUser()), info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                    MessageContent cont = MessageContent.get(msgKey, msgContents);
                    Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds0, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "true", "false", apply.getState()});
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Paiche.key()});
                }
            }
            
            Set<Long> receiverIds2 = new HashSet<Long>();
            receiverIds2.addAll(info.getAutoManagerList());
            receiverIds2.remove(userId);
            receiverIds2.remove(null);
            if(!receiverIds2.isEmpty()){
                String msgKey = "office.auto.message.sendAdmin.js";
                Object[] msgContents = new Object[] { info.getAutoNum(), Functions.showMemberName(Long.valueOf(AppContext.currentUserId()))};
                MessageContent cont = MessageContent.get(msgKey, msgContents);
                Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds2, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "true", "false", apply.getState()});
                userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Paiche.key()});
            }
        } catch (BusinessException e) {
            log.error(e);
        }
        
    }
    
    /**
     * Rejects a dispatch. Only an application still in sending can be rejected; any other state
     * returns handled. The application moves to noSend, and the template manager is told the
     * process was cancelled. The dispatch opinion is then rewritten with a fixed marker, the form
     * opinion, the HTML-escaped current user name, the time, and the current account name in
     * brackets when the starter belongs to another account.
     */
    private Map<String, Object> autoNoneSend(Map<String, Object> useMap){
        Long applyId = NumberUtils.toLong((String)useMap.get("applyId"), -1L);
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = autoApplyDao.getById(applyId);
        if(apply != null){
            Long userId = AppContext.currentUserId();
            Date nowTime = new Date();
            AutoApplyPO po = new AutoApplyPO();
            ParamUtil.mapToBean(useMap, po, false);
            if(!AutoApplyState.sending.value.equals(apply.getState())){
                state.put("state", State.handled);
                return state;
            }
            apply.setState(AutoApplyState.noSend.value);
            EventDataContext context = new EventDataContext();
            context.setAppName(ApplicationCategoryEnum.office.name());
            context.setBusinessData("subApp", ApplicationSubCategoryEnum.office_auto.getKey());
            context.setBusinessData("objectId", apply.getId());
            context.setBusinessData("operationType", 32);
            context.setBusinessData("senderId", apply.getStartMemberId());
            context.setBusinessData("applyInfoId", apply.getApplyAutoId());
            context.setBusinessData("comment", apply.getDispatchOpinion());
            context.setCurrentUserId(String.valueOf(userId));
            context.setCurrentUserName(AppContext.currentUserLoginName());
            // The cancel event is raised before the opinion is rewritten, so it carries the
            // opinion stored on the application, not the one from the form.
            officeTemplateManager.onProcessCanceled(context);
            state.put("state", State.success);
            apply.setUpdateDate(nowTime);
            StringBuilder otherAccSB = new StringBuilder();
            try {
                // A failed member lookup only drops the account suffix; the rejection still goes
                // ahead.
                V3xOrgMember m = orgManager.getMemberById(apply.getStartMemberId());
                if(m != null){
                    Long startAccountId = m.getOrgAccountId();
                    if(!startAccountId.equals(AppContext.currentAccountId()))
                    otherAccSB.append("(").append(AppContext.currentAccountName()).append(")");
                }
            } catch (BusinessException e) {
                log.error("", e);
            }
            apply.setDispatchOpinion(new StringBuilder("【不同意】 ")
            .append(po.getDispatchOpinion() == null ? "":po.getDispatchOpinion()).append(" ")
            .append(Strings.toHTML(Functions.showMemberName(userId))).append(otherAccSB.toString()).append(" ")
            .append(DateUtil.formatDateTime(nowTime)).toString());
            autoApplyDao.update(apply);
        }
        return state;
    }
    
    /**
     * Edits or confirms the departure of an application in outing. A clkBtn value of out runs the
     * out-point checks, moves the application to remand, sends departure messages and swaps the
     * departure timeout job for a return timeout job. Any other value only saves the edited times,
     * driver and car, clears realOuttime and returns saveSucess. Old values are captured first so
     * the change message can compare them in both cases.
     */
    private Map<String, Object> autoOut(Map<String, Object> useMap){
        Long applyId = NumberUtils.toLong((String)useMap.get("applyId"), -1L);
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = autoApplyDao.getById(applyId);
        if(apply != null){
            Long userId = AppContext.currentUserId();
            Date nowTime = new Date();
            AutoApplyPO po = new AutoApplyPO();
            ParamUtil.mapToBean(useMap, po, false);
            
            if(!AutoApplyState.outing.value.equals(apply.getState())){
                state.put("state", State.handled);
                return state;
            }
            
            // Checks run only for a real departure; a plain save is stored without any
            // availability checks.
            if("out".equals(useMap.get("clkBtn"))){
                checkUseState(userId, state, apply, po, CheckDot.out);
                if(State.success != state.get("state"))
                    return state;
            }
            Long autoId = apply.getApplyAutoId();
            Date applyOuttime = apply.getApplyOuttime();
            Date applyBacktime = apply.getApplyBacktime();
            Long applyDriver = apply.getApplyDriver();
            String applyDep = apply.getApplyDep();
            String applyDes = apply.getApplyDes();
            apply.setApplyOuttime(po.getApplyOuttime());
            apply.setApplyBacktime(po.getApplyBacktime());
            apply.setApplyDriver(po.getApplyDriver());
            apply.setApplyAutoId(po.getApplyAutoId());
            if(po.getRealOuttime() != null)
                apply.setRealOuttime(po.getRealOuttime());;
            // A missing departure mileage is stored as 0.
            apply.setOutmileage(po.getOutmileage() == null ? 0 : po.getOutmileage());
            if("out".equals(useMap.get("clkBtn"))){
                apply.setState(AutoApplyState.remand.value);
                state.put("state", State.success);
                autoOutParseMsg(apply);
                delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);
                addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);
            }else{
                // A save without departing clears any actual departure time, including one sent in
                // the form.
                apply.setRealOuttime(null);
                state.put("state", State.saveSucess);
            }
            //出车信息不是随事发生改变的，所以在 保存，或者发车按钮上一起处理
            autoOutParseModifyMsg(apply, autoId, applyOuttime, applyBacktime, applyDriver, applyDep, applyDes);
            apply.setUpdateDate(nowTime);
            autoApplyDao.update(apply);
        }
        return state;
    }
    /**
     * 发送出车信息变更的消息
     * @param apply
     * @param autoId
     * @param applyOuttime
     * @param applyBacktime
     * @param applyDriver
     * @param applyDep
     * @param applyDes
     */
    private void autoOutParseModifyMsg(AutoApplyPO apply, Long autoId, Date applyOuttime, Date applyBacktime, Long applyDriver, String applyDep, String applyDes){
        // Sends messages when departure details change. A change is a different driver when both
        // old and new are set, a different car when an old car existed, or a changed planned out
        // or back time. Message arguments give the old car and old out time first, then the new
        // car and new out time. The applicant, starter and chosen passengers, minus the current
        // user, get one message. The current driver gets another unless already included, and a
        // replaced driver gets a plain message built from the old route.
        try {
            if((apply.getApplyDriver() != null && applyDriver != null && !apply.getApplyDriver().equals(applyDriver)) || 
                    (autoId != null && !apply.getApplyAutoId().equals(autoId)) || !apply.getApplyOuttime().equals(applyOuttime)
                    || !apply.getApplyBacktime().equals(applyBacktime)){
                String msgKey = "office.auto.message.sendModifyApply.js";
                // info1 is the new car. info2 briefly points to it but is then reloaded from
                // autoId, so it is the old car.
                AutoInfoPO info1 = autoInfoDao.getById(apply.getApplyAutoId());
                AutoInfoPO info2 = info1;
                info2 = autoInfoDao.getById(autoId);
                Set<Long> receiverIds = new HashSet<Long>();
                receiverIds.add(apply.getStartMemberId());
                receiverIds.add(apply.getApplyUser());
                String[][] passengers = Strings.getSelectPeopleElements(apply.getPassenger());
                if(passengers != null && apply.getMsgToPassenger() != null && apply.getMsgToPassenger().equals(1)){
                    for(String[] strings : passengers){
                        receiverIds.add(Long.valueOf(strings[1]));
                    }
                }
                receiverIds.remove(null);
                receiverIds.remove(AppContext.currentUserId());
                if(!receiverIds.isEmpty()){
                    Object[] msgContents = new Object[] { info2.getAutoNum(), DateUtil.formatDateTime(applyOuttime), apply.parseDep2Des(), info1.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime())};
                    MessageContent cont = MessageContent.get(msgKey, msgContents);
                    Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", SecurityHelper.func_digest(apply.getId())});
                    userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Chuche.key()});
                }
                Long driver = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
                if(driver != null){
                    msgKey = "office.auto.message.sendModifyApply2Driver.js";
                    Set<Long> receiverIds0 = new HashSet<Long>();
                    receiverIds0.add(driver);
                    receiverIds0.removeAll(receiverIds);
                    if(!receiverIds0.isEmpty()){
                        Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info2.getAutoNum(), DateUtil.formatDateTime(applyOuttime), apply.parseDep2Des(), info1.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime())};
                        MessageContent cont0 = MessageContent.get(msgKey, msgContents0);
                        Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "true", "false", SecurityHelper.func_digest(apply.getId())});
                        userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[]{OfficeMessageEnum.Auto_Chuche.key()});
                    }
                }
                
                if(applyDriver != null && apply.getApplyDriver() != null && !apply.getApplyDriver().equals(applyDriver)){
                    Long driverMemberId = autoDriverDao.getSystemDriverMemberId(applyDriver);
                    if(driverMemberId != null){
                        msgKey = "office.auto.message.sendModifyApply2OldDriver.js";
                        // Builds route text from the old departure and destination. "A" and "B"
                        // give "A—B,". A blank departure with "B" gives "【—B】,". Both blank give
                        // an empty string.
                        StringBuilder dep2des0 = new StringBuilder();
                        if(Strings.isNotBlank(applyDep) || Strings.isNotBlank(applyDes)){
                            boolean depNull = Strings.isBlank(applyDep) ;
                            boolean desNull = Strings.isBlank(applyDes);
                            dep2des0.append(depNull ? "【" : applyDep).append(desNull ? "】—" : "—");
                            dep2des0.append(desNull ? "【" : applyDes).append(depNull ? "】," : ",");
                        }
                        
                        Set<Long> receiverIds0 = new HashSet<Long>();
                        receiverIds0.add(driverMemberId);
                        Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info2.getAutoNum(), DateUtil.formatDateTime(applyOuttime), dep2des0.toString()};
                        MessageContent cont0 = MessageContent.get(msgKey, msgContents0);
                        Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0);
                        userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[]{OfficeMessageEnum.Auto_Chuche.key()});
                    }
                }
            }
        } catch (BusinessException e) {
            log.error(e);
        }
    }
    
    /**
     * 车辆发车成功后发送的消息
     * @param apply
     */
    private void autoOutParseMsg(AutoApplyPO apply){
        // Sends departure messages. The applicant, and the starter when a case exists, get one
        // text. The driver's member and the car managers get another text, minus the current user,
        // anyone in the first group and nulls, and only if someone remains.
        try {
            Set<Long> receiverIds = new HashSet<Long>();
            if(apply.getCaseId() != null){
                receiverIds.add(apply.getStartMemberId());
            }
            receiverIds.add(apply.getApplyUser());
            String msgKey = "office.auto.message.autoOut4ApplyUser.js";
            AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
            Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
            MessageContent cont = MessageContent.get(msgKey, msgContents);
            Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState()});
            userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Chuche.key()});
            
            
            msgKey = "office.auto.message.autoOut4driver.js";
            Set<Long> receiverIds0 = new HashSet<Long>();
            Long driverMemberId = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
            if(driverMemberId != null)
                receiverIds0.add(driverMemberId);
            receiverIds0.addAll(info.getAutoManagerList());
            receiverIds0.remove(AppContext.currentUserId());
            receiverIds0.removeAll(receiverIds);
            receiverIds0.remove(null);
            if(!receiverIds0.isEmpty()){
                Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                MessageContent cont0 = MessageContent.get(msgKey, msgContents0);
                Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "true", "true", apply.getState()});
                userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[]{OfficeMessageEnum.Auto_Chuche.key()});
            }
        } catch (BusinessException e) {
            log.error(e);
        }
    }
    
    /**
     * Records a departure directly for an application in outing, without running checkUseState. It
     * takes the current time as the actual departure and moves the application to remand. It then
     * saves, sends messages and swaps the departure timeout job for the return one.
     */
    private Map<String, Object> autoDOut(Map<String, Object> useMap){
        Long applyId = NumberUtils.toLong((String)useMap.get("applyId"), -1L);
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = autoApplyDao.getById(applyId);
        if(apply != null){
            Date nowTime = new Date();
            AutoApplyPO po = new AutoApplyPO();
            ParamUtil.mapToBean(useMap, po, false);
            
            if(!AutoApplyState.outing.value.equals(apply.getState())){
                state.put("state", State.handled);
                return state;
            }
            
            apply.setRealOuttime(nowTime);
            apply.setState(AutoApplyState.remand.value);
            state.put("state", State.success);
            apply.setUpdateDate(nowTime);
            autoApplyDao.update(apply);
            autoOutParseMsg(apply);
            delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Chuche, apply);
            addQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);
        }
        return state;
    }
    
    /**
     * Records the return of an application in remand; any other state gives handled. The actual
     * return time comes from the form, or now when the form has none. The planned out time is
     * replaced only when one is given, and departure mileage defaults to 0. Return mileage, fees
     * and memo are copied as sent, nulls included. The application then moves to remanded, the
     * return timeout job is deleted and messages are sent.
     */
    private Map<String, Object> autoRecede(Map<String, Object> useMap){
        Long applyId = NumberUtils.toLong((String)useMap.get("applyId"), -1L);
        Map<String, Object> state = new HashMap<String, Object>();
        state.put("state", State.fail);
        AutoApplyPO apply = autoApplyDao.getById(applyId);
        if(apply != null){
            Date nowTime = new Date();
            AutoApplyPO po = new AutoApplyPO();
            ParamUtil.mapToBean(useMap, po, false);
            
            if(!AutoApplyState.remand.value.equals(apply.getState())){
                state.put("state", State.handled);
                return state;
            }
            
            if(po.getRealBacktime() != null){
                apply.setRealBacktime(po.getRealBacktime());
            }else{
                apply.setRealBacktime(nowTime);
            }
            if(po.getApplyOuttime() != null){
                apply.setApplyOuttime(po.getApplyOuttime());
            }
            apply.setOutmileage(po.getOutmileage() == null ? 0 : po.getOutmileage());
            
            apply.setBackMileage(po.getBackMileage());
            apply.setTravelMileage(po.getTravelMileage());
            apply.setFuelPrice(po.getFuelPrice());
            apply.setRoadPrice(po.getRoadPrice());
            apply.setParkingFee(po.getParkingFee());
            apply.setCardFee(po.getCardFee());
            
            apply.setCashFee(po.getCashFee());
            apply.setWashesFee(po.getWashesFee());
            apply.setOtherFee(po.getOtherFee());
            
            apply.setBackMemo(po.getBackMemo());
            
            apply.setState(AutoApplyState.remanded.value);
            state.put("state", State.success);
            apply.setUpdateDate(nowTime);
            autoApplyDao.update(apply);
            delQuartz4AutoUseTimeOut(OfficeMessageEnum.Auto_Huanche, apply);
            try {
                Set<Long> receiverIds = new HashSet<Long>();
                // Without a process id the applicant is told; with one, the starter is told.
                if(apply.getProcessId() == null){
                    receiverIds.add(apply.getApplyUser());
                }else{
                    receiverIds.add(apply.getStartMemberId());
                }
                String msgKey = "office.auto.message.autoRecede4ApplyUser.js";
                AutoInfoPO info = autoInfoDao.getById(apply.getApplyAutoId());
                Object[] msgContents = new Object[] { info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                MessageContent cont = MessageContent.get(msgKey, msgContents);
                Collection<MessageReceiver> receivers = MessageReceiver.get(apply.getId(), receiverIds, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState()});
                userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers, new Object[]{OfficeMessageEnum.Auto_Huanche.key()});
                
                //--还车后通知司机和车辆管理员
                msgKey = "office.auto.message.autoRecede4driver.js";
                Set<Long> receiverIds0 = new HashSet<Long>();
                // The driver id may resolve to no member. That null is removed below, along with
                // the current user and the first group.
                Long driverMemberId = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
                receiverIds0.add(driverMemberId);
                receiverIds0.addAll(info.getAutoManagerList());
                receiverIds0.remove(AppContext.currentUserId());
                receiverIds0.removeAll(receiverIds);
                receiverIds0.remove(null);
                if(!receiverIds0.isEmpty()){
                    Object[] msgContents0 = new Object[] { Functions.showMemberName(apply.getApplyUser()), info.getAutoNum(), DateUtil.formatDateTime(apply.getApplyOuttime()), apply.parseDep2Des()};
                    MessageContent cont0 = MessageContent.get(msgKey, msgContents0);
                    Collection<MessageReceiver> receivers0 = MessageReceiver.get(apply.getId(), receiverIds0, msgKeyNode, Constants.LinkOpenType.open, new Object[] { apply.getId(), "false", "false", apply.getState()});
                    userMessageManager.sendSystemMessage(cont0, ApplicationCategoryEnum.office, AppContext.currentUserId(), receivers0, new Object[]{OfficeMessageEnum.Auto_Huanche.key()});
                }
            } catch (BusinessException e) {
                log.error(e);
            }
        }
        return state;
    }
    
    
    /**
     * 
     * @param userId
     * @param nowTime
     * @param state
     * @param apply
     * @param po
     * @param dot 用车时间点
     */
    private void checkSendCar(Long userId, Date nowTime, Map<String, Object> state, AutoApplyPO apply, AutoApplyPO po, CheckDot dot){
        // Runs the dispatch checks. Only when they all pass does it copy the dispatch form onto
        // the application and set it to outing with a signed opinion. For send the application
        // must still be in sending, otherwise the result is handled; dsend skips this because its
        // record is new. The opinion holds a fixed marker, the form opinion, the current user's
        // name, the time, and the current account in brackets when the starter is from another
        // account.
        if(!AutoApplyState.sending.value.equals(apply.getState()) && dot != CheckDot.dsend){
            state.put("state", State.handled);
            return;
        }
        
        checkUseState(userId, state, apply, po, dot);
        if(State.success != state.get("state"))
            return;
        
        apply.setApplyOuttime(po.getApplyOuttime());
        apply.setApplyBacktime(po.getApplyBacktime());
        apply.setApplyAutoId(po.getApplyAutoId());
        apply.setSelfDriving(po.getSelfDriving());
        apply.setMsgToPassenger(po.getMsgToPassenger());
        apply.setApplyDriver(po.getApplyDriver());
        apply.setApplyDriverPhone(po.getApplyDriverPhone());
        StringBuilder otherAccSB = new StringBuilder();
        try {
            V3xOrgMember m = orgManager.getMemberById(apply.getStartMemberId());
            if(m != null){
                Long startAccountId = m.getOrgAccountId();
                if(!startAccountId.equals(AppContext.currentAccountId()))
                otherAccSB.append("(").append(AppContext.currentAccountName()).append(")");
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        apply.setDispatchOpinion(new StringBuilder("【同意】 ")
        .append(po.getDispatchOpinion() == null ? "":po.getDispatchOpinion()).append(" ")
        .append(Functions.showMemberName(Long.valueOf(AppContext.currentUserId()))).append(otherAccSB.toString()).append(" ")
        .append(DateUtil.formatDateTime(nowTime)).toString());
        // The state changes in memory only; the callers save it.
        apply.setState(AutoApplyState.outing.value);
    }
    
    /**
     * Runs ordered availability checks and stops at the first failure, leaving success only if all
     * pass. The order is: admin access and car status, the applicant's access to the car, repair
     * overlap, booking overlap, deleted driver, then driver booking overlap. The verdict is
     * written into returnState, sometimes with a msg holding the car state text.
     */
    private void checkUseState(Long userId, Map<String, Object> returnState, AutoApplyPO apply, AutoApplyPO po, CheckDot dot){
        boolean hasAcl = false;
        boolean isAdmin = isAdminByType(userId, AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin);
        //--判断登录用户是否有权限
        if(isAdmin){
            //--判断选择的车辆状态是否正常
            isAdmin = true;
            // An admin has access only if the chosen car is among the cars they manage. A managed
            // car whose state is not normal fails at once with carStateNotNormal. Non-admins keep
            // hasAcl false at this point.
            List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByAdmin2States(userId);
            for(AutoInfoPO car : cars){
                if(car.getId().equals(po.getApplyAutoId())){
                    if(!AutoInfoStateEnum.normal.value.equals(car.getState())){
                        returnState.put("state", State.carStateNotNormal);
                        returnState.put("msg", OfficeEnumFactory.valueOf(car.getState(), AutoInfoStateEnum.class).getText());
                        return;
                    }else{
                        hasAcl = true;
                        break;
                    }
                }
            }
            
        }
        //--判断司机是否正在出车
        Long driverId = -1L;
        // driverId stays -1 when neither self-driving nor a driver is given. Self-driving uses the
        // applicant's own system driver record, looked up without an account.
        boolean isSelfDriving = false;
        
        if(po.getSelfDriving() != null && po.getSelfDriving()){
            isSelfDriving = true;
            AutoDriverPO driver = autoDriverDao.getSystemDriver(apply.getApplyUser(), null);
            if(driver!= null)
                driverId = driver.getId();
        }else if(po.getApplyDriver() != null){
            driverId = po.getApplyDriver();
        }
        
        boolean isDriverOut = false;
        //总管理员外调用车时，不用判断是否有用车权限，如果是自己开车，则是总管理员的外调
        if(CheckDot.out == dot){
            // At the out point, a user whose own driver record is the chosen driver passes the
            // access check even without managing the car.
            AutoDriverPO driver = autoDriverDao.getSystemDriver(AppContext.currentUserId(), null);
            if(driver != null && driverId.equals(driver.getId())){
                isDriverOut = true;
            }
        }
        
        if(!hasAcl && !isDriverOut){
            returnState.put("state", State.adminNoneAcl);
            return;
        }
        //--判断被申请用车的用户是否有该车的权限
        Map<String, Object> param = new HashMap<String, Object>();
        hasAcl = false;
        // The applicant, not the operator, must have access to the chosen car.
        List<AutoInfoPO> cars = autoInfoManager.findHasAclCarByUser(apply.getApplyUser());
        for(AutoInfoPO car : cars)
            if(car.getId().equals(po.getApplyAutoId())){
                hasAcl = true;
                break;
            }
        if(!hasAcl){
            returnState.put("state", State.userNoneAcl);
            return;
        }
        //--判断选定的车辆在此段时间内是否处于维修状态
        param.clear();
        StringBuilder repairHql = new StringBuilder();
        Map<String, Object> repairParam = new HashMap<String, Object>();
        // Finds repairs that overlap the window, using strict comparisons: a repair starting
        // inside it, ending inside it, spanning it, or lying inside it. A repair that ends exactly
        // when the window starts does not count.
        repairHql.append("from AutoRepairPO r where r.autoInfoId = :autoInfoId and ");
        repairHql.append("((r.repairTime > :sdate and r.repairTime<:edate) or (r.repairTime<:sdate and r.retrievalTime>:edate) or ");
        repairHql.append("(r.retrievalTime > :sdate and r.retrievalTime<:edate) or (r.repairTime>:sdate and r.retrievalTime<:edate))");
        repairParam.put("autoInfoId", po.getApplyAutoId());
        
        // send and dsend check the planned window. out checks from the actual departure to the
        // planned return.
        if(CheckDot.send == dot || CheckDot.dsend == dot){
            repairParam.put("sdate", po.getApplyOuttime());
            repairParam.put("edate", po.getApplyBacktime());
        }else if(CheckDot.out == dot && po.getRealOuttime() != null){
            repairParam.put("sdate", po.getRealOuttime());
            repairParam.put("edate", po.getApplyBacktime());
        }
        
        boolean isRepair = DBAgent.exists(repairHql.toString(), repairParam);
        
        if(isRepair){
            returnState.put("state", State.carNotState);
            return;
        }
        
        
        //--判断选定的车辆在此段时间内是否已经被别人预定
        param.put("applyAutoId", po.getApplyAutoId());
        
        StringBuilder timeArea = new StringBuilder();
        // Clauses cover outing bookings by their planned times, and remand bookings, which are
        // already out, by actual departure and planned return. With the swapped values bound
        // below, and out times before back times, only the last clause of each group can match, so
        // this becomes an overlap test. For a request from 10:00 to 12:00, :applyOuttime is 12:00
        // and :applyBacktime is 10:00. An outing booking from 11:00 to 13:00 matches (11:00<=12:00
        // and 13:00>=10:00); one from 12:30 to 14:00 does not. Touching bounds count.
        if(CheckDot.send == dot || CheckDot.dsend == dot){
            timeArea.append(" and ((_this.applyBacktime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateOuting) ");
            timeArea.append("or(_this.applyOuttime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateOuting)");
            timeArea.append("or(_this.applyOuttime>=:applyOuttime and _this.applyOuttime<=:applyBacktime and _this.state=:stateOuting)");
            timeArea.append("or(_this.applyOuttime<=:applyOuttime and _this.applyBacktime>=:applyBacktime and _this.state=:stateOuting)");
            timeArea.append("or(_this.applyBacktime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateRemand)");
            timeArea.append("or(_this.realOuttime>=:applyOuttime and _this.applyBacktime<=:applyBacktime and _this.state=:stateRemand)");
            timeArea.append("or(_this.realOuttime>=:applyOuttime and _this.realOuttime<=:applyBacktime and _this.state=:stateRemand)");
            timeArea.append("or(_this.realOuttime<=:applyOuttime and _this.applyBacktime>=:applyBacktime and _this.state=:stateRemand))");
        }else if(CheckDot.out == dot){
            // At the out point, the actual departure must fall inside another outing booking's
            // planned window, or inside a remand booking's window from actual out to planned back,
            // bounds included.
            timeArea.append(" and ((_this.applyOuttime<=:realOuttime and _this.applyBacktime>=:realOuttime and _this.state=:stateOuting) ");
            timeArea.append("or(_this.realOuttime<=:realOuttime and _this.applyBacktime >=:realOuttime and _this.state=:stateRemand))");
        }
        // The application is left out of its own conflict search; a dsend record has no id yet.
        if(CheckDot.dsend != dot)
            param.put("id_ne", apply.getId());
        StringBuilder hql = new StringBuilder();
        hql.append("select _this.id from AutoApplyPO _this");
        HqlUtil.buildCondition(hql, param, "_this");
        // The status values are put after buildCondition has read param, so they only fill the
        // named parameters in timeArea.
        if(CheckDot.send == dot || CheckDot.dsend == dot || CheckDot.out == dot){
            param.put("stateOuting", AutoApplyState.outing.value);
            param.put("stateRemand", AutoApplyState.remand.value);
        }
        
        hql.append(timeArea.toString());
        
        //出车、还车时间对调传入，使包含条件成为时间段重叠的判断
        if(CheckDot.send == dot || CheckDot.dsend == dot){
            param.put("applyOuttime", po.getApplyBacktime());
            param.put("applyBacktime", po.getApplyOuttime());
        }else if(CheckDot.out == dot){
            param.put("realOuttime", po.getRealOuttime());
        }
        
        List<Long> list = DBAgent.find(hql.toString(), param);
        if(!list.isEmpty()){
            returnState.put("state", State.carBusy);
            return;
        }
        param.clear();
        
        //--判断司机是否已经删除
        AutoDriverPO driver2 = autoDriverDao.getById(driverId);
        if((driver2 == null && !isSelfDriving) || (!isSelfDriving && (driver2 == null || AutoConstants.DriverState.delete.value.equals(driver2.getState())))){
            returnState.put("state", State.driverDelete);
            return;
        }
        
        //--判断司机是否已经预定
        param.put("applyDriver", driverId);
        if(CheckDot.dsend != dot)
            param.put("id_ne", apply.getId());
        
        hql = new StringBuilder();
        hql.append("from AutoApplyPO _this");
        HqlUtil.buildCondition(hql, param, "_this");
        
        hql.append(timeArea.toString());
        if(CheckDot.send == dot || CheckDot.dsend == dot || CheckDot.out == dot){
            param.put("stateOuting", AutoApplyState.outing.value);
            param.put("stateRemand", AutoApplyState.remand.value);
        }
        
        if(CheckDot.send == dot || CheckDot.dsend == dot){
            param.put("applyOuttime", po.getApplyBacktime());
            param.put("applyBacktime", po.getApplyOuttime());
        }else if(CheckDot.out == dot){
            param.put("realOuttime", po.getRealOuttime());
        }
        
        list = DBAgent.find(hql.toString(), param);
        if(!list.isEmpty()){
            returnState.put("state", State.driverBusy);
            return;
        }
        returnState.put("state", State.success);
    }
    
    /**
     * Builds one VO per application in input order. All drivers and all cars are loaded with one
     * query each and matched by id. An application whose driver or car is not found gets null for
     * it.
     */
    private List<AutoUseInfoVO> fillApplyToVO(List<AutoApplyPO> applys){
        Set<Number> driverIds = new HashSet<Number>();
        Set<Number> carIds = new HashSet<Number>();
        for(AutoApplyPO po : applys){
            driverIds.add(po.getApplyDriver());
            carIds.add(po.getApplyAutoId());
        }
        List<AutoDriverPO> drivers = autoDriverDao.findByIds(driverIds);
        
        Map<Long, AutoDriverPO> driverMap = new HashMap<Long, AutoDriverPO>();
        for(AutoDriverPO driver : drivers){
            driverMap.put(driver.getId(), driver);
        }
        List<AutoInfoPO> cars = autoInfoDao.findByIds(carIds);
        Map<Long, AutoInfoPO> carMap = new HashMap<Long, AutoInfoPO>();
        for(AutoInfoPO car : cars){
            carMap.put(car.getId(), car);
        }
        List<AutoUseInfoVO> audits = new ArrayList<AutoUseInfoVO>();
        for(AutoApplyPO po : applys){
            AutoUseInfoVO vo = new AutoUseInfoVO(po, carMap.get(po.getApplyAutoId()), driverMap.get(po.getApplyDriver()));
            driverIds.add(po.getApplyDriver());
            audits.add(vo);
        }
        return audits;
    }

    @Override
    public Boolean isApplyHasState(Map<String, Object> params) {
        boolean isAuditCheck = "true".equals(params.get("isAudit"));
        if(params.get("states") != null && !isAuditCheck){
            Long applyId = NumberUtils.toLong((String)params.get("applyId"), -1L);
            Set<Integer> states = new HashSet<Integer>();
            for(String state : (List<String>)params.get("states")){
                states.add(NumberUtils.toInt(state, -1));
            }
            AutoApplyPO apply = autoApplyDao.getById(applyId);
            if(apply != null){
                //exist by actual data.
                return states.contains(apply.getState());
            }
        }else if(isAuditCheck){
            Long affairId = NumberUtils.toLong((String)params.get("affairId"), -1L);
            try {
                CtpAffair affair = affairManager.get(affairId);
                if(affair!=null)
                    return affair.getState().equals(StateEnum.col_pending.getKey());
            } catch (BusinessException e) {
                log.error(e);
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 判断用户是否为给定账号下，指定角色的角色
     * @param userId 用户id
     * @param accountId
     * @param role 要判断的角色名
     * @return 给出的value是否为给定的角色
     */
    @Override
    public boolean isAdminByType(Long userId, Long accountId, OrgConstants.Role_NAME role){
        // Scans the role's member list for the account. A lookup error is logged and answered as
        // false.
        try {
            List<V3xOrgMember> members = orgManager.getMembersByRole(accountId, role.name());

            for(V3xOrgMember member : members){
                if(userId.equals(member.getId())){
                    return true;
                }
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        return false;
    }
    
    
    @Override
    public Map<String, Object> findAutoWorkFlowArgs(Map<String, Object> params){
        Map<String, Object> workFlowArgs =  new HashMap<String, Object>();
        Long accountId = -1L;
        if("selectCar".equals(params.get("operate"))){
            accountId = TypeCastUtil.toLong(params.get("accountId"));
        }else if("selectMember".equals(params.get("operate"))){
            try {
                Long selectMemberId = TypeCastUtil.toLong(params.get("memberId"));
               
                V3xOrgMember orgMember = orgManager.getMemberById(selectMemberId);
                accountId = orgMember.getOrgAccountId();
                List<Long> ids = orgManager.getAllUserDomainIDs(selectMemberId);
                List<AutoInfoPO> autoList = autoApplyManager.findCanApplyAutoByApplyId(ids);
                Set<Long> otherAccIdSet = new HashSet<Long>();
                for(AutoInfoPO info : autoList){
                    otherAccIdSet.add(info.getAccountId());
                }
                //如果只有其他单位的车，用其他单位的流程，如果既有本单位，有有其他单位，用本单位
                if(otherAccIdSet.size() == 1 && !otherAccIdSet.contains(orgMember.getOrgAccountId())){
                    for(Long otherAccId : otherAccIdSet){
                        accountId = otherAccId;
                    }
                }
            } catch (BusinessException e) {
                log.error("综合办公-车辆-查找工作流流程Id错误", e);
            }
        }
        // -1 means no account was chosen, so no template lookup is made and the ids are left out.
        if(!Long.valueOf(-1L).equals(accountId)){
            OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.auto.key());
            if(autoTemplate != null){
                workFlowArgs.put("processId", autoTemplate.getWorkflowId());
                workFlowArgs.put("workflowId", autoTemplate.getWorkflowId());
            }
        }
        workFlowArgs.put("currentUserName", AppContext.currentUserName());
        workFlowArgs.put("currentUserAccountName", AppContext.currentAccountName());
        
        return workFlowArgs;
    }
    
    /**
     * Turns a fuzzy name into member ids for an IN filter. Up to 999 matching members are used
     * directly. Above that, it instead collects the distinct applicants of applications that match
     * the other filters and whose name is like the escaped name. -1 is added after a successful
     * lookup; an error from the member lookup is logged and gives an empty set.
     */
    public Set<Long> findOrgMemberByName(String name, Map<String, Object> baseParam){
        Set<Long> ids = new HashSet<Long>();
        try {
            List<V3xOrgMember> orgMembers = orgManager.getMemberByIndistinctName(name);
            if(orgMembers.size() <= 999){
                for(V3xOrgMember v3xOrgMember : orgMembers){
                    ids.add(v3xOrgMember.getId());
                }
            }else{
                Map<String, Object> param = new HashMap<String, Object>();
                param.putAll(baseParam);
                param.remove("applyUser");
                StringBuilder hql = new StringBuilder();
                hql.append("select distinct m.id from AutoApplyPO _this,OrgMember m where _this.applyUser = m.id and m.name like :name ");
                HqlUtil.buildCondition(hql, param, "_this");
                // The name is bound after buildCondition has read param, so it only fills :name.
                param.put("name", new StringBuilder("%").append(SQLWildcardUtil.escape(name)).append("%").toString());
                List<Long> mids = DBAgent.find(hql.toString(), param);
                ids.addAll(mids);
            }
            ids.add(-1L);//add a useless member id, so the sql 'in' is not blank
        } catch (BusinessException e) {
            log.error("", e);
        }

        return ids;
    }
    
    /**
     * Schedules the timeout job for one application and kind, replacing any job with the same
     * name. For example, Auto_Chuche with id 42 gives AutoJob_Auto_Chuche42. Departure jobs fire
     * at the planned out time and return jobs at the planned back time, but only if that time is
     * still in the future. The old job is deleted even when no new one is made, and failures are
     * logged, not thrown.
     */
    private void addQuartz4AutoUseTimeOut(OfficeMessageEnum messgeEnum, AutoApplyPO apply){
        Long now = System.currentTimeMillis();
        String jobName = new StringBuilder(autoUseJob).append(messgeEnum.name()).append(apply.getId()).toString();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("applyId", String.valueOf(apply.getId()));
        parameters.put("type", messgeEnum.name());
        
        try {
            if(QuartzHolder.hasQuartzJob(jobName)){
                QuartzHolder.deleteQuartzJob(jobName);
            }
            Date date = OfficeMessageEnum.Auto_Chuche == messgeEnum ? apply.getApplyOuttime() : apply.getApplyBacktime();
            if((now < apply.getApplyOuttime().getTime() && OfficeMessageEnum.Auto_Chuche == messgeEnum) || 
                    (now < apply.getApplyBacktime().getTime() && OfficeMessageEnum.Auto_Huanche == messgeEnum)){
                QuartzHolder.newQuartzJob(jobName, date, "autoUseTimeOutQuartz", parameters);
            }
        } catch (Exception e) {
            log.error("创建定时任务失败：", e);
        }
    }
    /**
     * Removes the job under the same name addQuartz4AutoUseTimeOut builds. A missing job is
     * ignored and errors are logged.
     */
    private void delQuartz4AutoUseTimeOut(OfficeMessageEnum messgeEnum, AutoApplyPO apply){
        String jobName = new StringBuilder(autoUseJob).append(messgeEnum.name()).append(apply.getId()).toString();
        try {
            if(QuartzHolder.hasQuartzJob(jobName)){
                QuartzHolder.deleteQuartzJob(jobName);
            }
        } catch (Exception e) {
            log.error("删除定时任务失败：", e);
        }
    }
    
    //查找至少管理一辆车的车辆管理员
    @Override
    public Set<Long> findHasCarManager(){
        // For each manager id, counts cars whose autoManager text contains the id as a substring,
        // using one count query per id. Ids with a count above zero are kept.
        Set<Long> managerIds = new HashSet<Long>();
        Set<Long> memberIds = autoInfoManager.findAutoInfoManager();
        Map<String, Object> param = new HashMap<String, Object>();
        String hql = "select _this from AutoInfoPO _this where _this.autoManager like :ids";
        for(Long memberId : memberIds){
            param.put("ids", new StringBuilder("%").append(memberId).append("%").toString());
            int autoInfos = DBAgent.count(hql, param);
            if(autoInfos > 0)
                managerIds.add(memberId);
        }
        return managerIds;
    }
    
    /**
     * 获得申请部门的类别
     */
    @Override
    public List<CtpEnumItem> getApplyDepartType() {
    	// Returns the nature enum items whose outputSwitch is 1, in their original order. A lookup
    	// error gives an empty immutable list.
    	try {
    		List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
    		List<CtpEnumItem> newEnumItems = new ArrayList<CtpEnumItem>();
    		for (CtpEnumItem ctpEnumItem : enumItems) {
    			if (ctpEnumItem.getOutputSwitch().equals(1)) {
    				newEnumItems.add(ctpEnumItem); 
    			}
    		}
    		return newEnumItems;
    	} catch(BusinessException e) {
    		return Collections.emptyList();
    	}
    }

    @Override
    public List<AutoAuditPO> findAutoAuditBy(Map<String, Object> params){
        return autoAuditDao.findBy(params);
    }

    /**
     * The collaborator fields are assigned only through these setters and never created inside the
     * class, so a method used before its setter has run meets a null field.
     */
    public void setAutoAuditDao(AutoAuditDao autoAuditDao) {
        this.autoAuditDao = autoAuditDao;
    }
    

    public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
        this.autoApplyDao = autoApplyDao;
    }

    public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
        this.autoApplyManager = autoApplyManager;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
        this.autoDriverDao = autoDriverDao;
    }

    public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
        this.autoInfoDao = autoInfoDao;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setProcessTemplateManager(ProcessTemplateManager processTemplateManager) {
        this.processTemplateManager = processTemplateManager;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

}
