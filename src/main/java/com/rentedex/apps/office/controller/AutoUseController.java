/*
 * Spring MVC controller for the vehicle-management pages of the office app. Each handler picks a
 * view under apps/office/auto and fills its model from request parameters, the current user and
 * account in AppContext, and the injected managers. The send, out, recede and fast-out edit pages
 * share paseSendOutRecedeVO, which loads one application by applyId and puts it in the model as
 * escaped JSON under "jval". The two application pages resolve a workflow template by account.
 * Role-guarded pages return null instead of a view when the current user fails the role check. The
 * audit edit page first checks that the pending affair belongs to the caller or to someone the
 * caller acts as agent for. The only state the handlers share is the set of managers, which must
 * be injected through the setters before any request.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Stateless apart from the manager references, so one instance can serve concurrent requests as
 * long as the setters are not called again after startup.
 */
public class AutoUseController extends BaseController {

    private static final Log            log         = LogFactory.getLog(AutoUseController.class);

    /**
     * Each collaborator is assigned only through its setter at the end of the class; a handler
     * that runs before injection fails with a NullPointerException at its first manager call.
     */
    private AutoUseManager              autoUseManager;
    private AutoApplyManager            autoApplyManager;
    private AutoInfoManager             autoInfoManager;
    private AutoDriverManager           autoDriverManager;
    private OfficeTemplateManager       officeTemplateManager;
    private ProcessTemplateManager      processTemplateManager;
    private AffairManager               affairManager;
    /**
     * Enum lookups go through this field; the paseSendOutRecedeVO and autoAuditEdit handlers use
     * it to fetch the office_auto_nature items.
     */
    private EnumManager                 enumManagerNew;
    private OrgManager                  orgManager;
    private ColManager                  colManager;

    /* 车辆管理主界面 */
    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // tabIndex selects the initially open tab. It stays 0 unless tgt is "autoAudit". In that
        // case it counts one, plus one for each of the two resource codes the user holds. Example:
        // tgt=autoAudit with both codes gives 3, with only F03_officeAutoSend gives 2, and with
        // neither gives 1. The audit tab's position therefore shifts with the tabs the user can
        // see.
        ModelAndView mav = new ModelAndView("apps/office/auto/autoUse");
        int tabIndex = 0;
        String tgt = request.getParameter("tgt");
        if ("autoAudit".equals(tgt)) {
            tabIndex++;
            if (AppContext.hasResourceCode("F03_officeAutoSend")) {
                tabIndex++;
            }
            if (AppContext.hasResourceCode("F03_officeAutoRecedeOut")) {
                tabIndex++;
            }
        }
        mav.addObject("tabIndex", tabIndex);
        return mav;
    }

    /* 车辆管理-派车 */
    @CheckRoleAccess(roleTypes = { Role_NAME.CarsAdmin, Role_NAME.CarsDriver })
    public ModelAndView autoSend(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The annotation admits both admins and drivers, but this body then requires the admin
		// check. A driver passes the annotation and still gets null here.
		long userId = AppContext.currentUserId();
		long accountId = AppContext.currentAccountId();
		// A null ModelAndView tells Spring the request is handled, so a failed check yields an
		// empty response rather than an error page.
		if(!OfficeUtils.isCarsAdmin(orgManager, userId, accountId)){
			return null;
		}
        return new ModelAndView("apps/office/auto/autoSend");
    }

    /* 车辆管理-派车-编辑 */
    public ModelAndView sendEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSendEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    /* 车辆管理-派车 --公务*/
    public ModelAndView autoDSendEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoDSendEdit");
        // This page gets the department-type enum items in addition to what paseSendOutRecedeVO
        // adds. Its "enumItems" is overwritten by the vehicle-nature items whenever the
        // application is found.
        List<CtpEnumItem> enumItems = autoUseManager.getApplyDepartType(); 
        mav.addObject("enumItems", enumItems);
        paseSendOutRecedeVO(mav, request);
        return mav;
    }
    /* 车辆管理-出车/撤车 */
    @CheckRoleAccess(roleTypes = { Role_NAME.CarsAdmin, Role_NAME.CarsDriver })
    public ModelAndView autoRecedeOut(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	long userId = AppContext.currentUserId();
    	long accountId = AppContext.currentAccountId();
    	// Unlike autoSend, either role passes here: the view is refused only when the user is
    	// neither a vehicle admin nor a driver.
    	if(!OfficeUtils.isCarsAdmin(orgManager, userId, accountId) && !OfficeUtils.isCarsDriver(orgManager, userId, accountId)){
    		return null;
    	}
        return new ModelAndView("apps/office/auto/autoRecedeOut");
    }

    /* 车辆管理-撤车-编辑 */
    public ModelAndView autoRecedeEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoRecedeEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    /* 车辆管理-出车-编辑 */
    public ModelAndView autoOutEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoOutEdit");
        paseSendOutRecedeVO(mav, request);
        return mav;
    }

    /* 车辆管理-快速出车 */
    public ModelAndView autoFastOutEdit(HttpServletRequest request,HttpServletResponse response) throws Exception{
       ModelAndView mav = new ModelAndView("apps/office/auto/autoFastOutEdit");
       paseSendOutRecedeVO(mav, request);
       return mav;
    }
    
    private void paseSendOutRecedeVO(ModelAndView mav, HttpServletRequest request){
        // A missing or non-numeric applyId becomes -1 and is passed to getAutoAudit. When that
        // lookup finds nothing, the method adds no attributes and the caller still renders its
        // view with an empty model.
        Long applyId = NumberUtils.toLong(request.getParameter("applyId"),-1L);
        AutoUseInfoVO vo = autoUseManager.getAutoAudit(CommonTools.newHashMap("applyId", applyId));
        if (vo != null){
            // The admin flag is stored on the VO before it is serialized below, so the JSON in
            // "jval" carries it as well as the separate "isAdmin" attribute.
            boolean isAdmin = autoUseManager.isAdminByType(AppContext.currentUserId(),AppContext.currentAccountId(), Role_NAME.CarsAdmin);
            vo.setAdmin(isAdmin);// 是否为车辆管理员
            mav.addObject("isAdmin", isAdmin);
            mav.addObject("isDriver", vo.isAutoDriver());//是否为司机
            mav.addObject("state", vo.getState());
            // The JSON is escaped with Strings.escapeJson so the page can embed it in a script
            // string.
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
            mav.addObject("applyDate", vo.getCreateDate());
            mav.addObject("startMemberId", vo.getStartMemberId());
            mav.addObject("startMemberIdName", vo.getStartMemberIdName());
            //车辆管理 -> 车辆列表 ->车类型  
            try {
                // A BusinessException from the enum lookup is only logged. The page still renders,
                // just without "enumItems".
                List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
                mav.addObject("enumItems", enumItems);
            } catch (BusinessException e) {
                log.error("",e);
            }
        }
    }
    
    /* 车辆管理-申请用车 */
    public ModelAndView autoApply(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoApply");
        Map<String,Object> map = new HashMap<String,Object>();
        // The page receives a small JSON object whose single key "v" holds
        // SecurityHelper.func_digest(0).
        map.put("v", SecurityHelper.func_digest(0));
        mav.addObject("jval",JSONUtil.toJSONString(map));
        return mav;
    }

    /* 私车公用--公务 */
    public ModelAndView autoDSendIframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoDSendIframe");
    }
    
    /* 公车公用 */
    public ModelAndView autoApplyIframe(HttpServletRequest request,HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoApplyIframe");
        // applyId defaults to -1 when absent or non-numeric. operate=new forces the
        // new-application branch even when an applyId is given.
        Long applyId = NumberUtils.toLong(request.getParameter("applyId"),-1L);
        Boolean isNewOrEdit = "new".equals(request.getParameter("operate"));
        // The fresh PO is replaced by the lookup below whenever an existing application is
        // requested. If that lookup returns null, no application attributes are added.
        AutoApplyPO po = new AutoApplyPO();
        if (applyId != -1L && !isNewOrEdit) {
            po = autoApplyManager.getById(applyId);
            if (po != null) {
                mav.addObject("state",po.getState());
                mav.addObject("caseId", po.getCaseId());
                mav.addObject("processId", po.getProcessId());
                mav.addObject("applyDate", DateUtil.formatDateTime(po.getCreateDate()));
                mav.addObject("startMemberId", po.getStartMemberId());
                mav.addObject("startMemberIdName", Functions.showMemberName(po.getStartMemberId()));
                // An existing application without a process id is shown in the autoDSendIframe
                // view instead, and the method returns at once, so the new-application branch
                // below never runs for it.
                if(po.getProcessId()==null){
                	mav.setViewName("apps/office/auto/autoDSendIframe");
                	return mav;
                }
            }
        }

        // Reached for new applications, and also when an existing one is loaded with a non-null
        // process id. That second path skips this block because its applyId is set and operate is
        // not "new".
        if (applyId == -1L || isNewOrEdit) {
            Long accountId = AppContext.currentAccountId();
            Long workflowId = -1L;
            Long applyUser = AppContext.currentUserId();
            List<Long> ids = orgManager.getAllUserDomainIDs(applyUser);
            //查询可申请的车辆
            List<AutoInfoPO> autoList =  autoApplyManager.findCanApplyAutoByApplyId(ids);
            Set<Long> otherAccIdSet = new HashSet<Long>();
            for(AutoInfoPO info : autoList){
                otherAccIdSet.add(info.getAccountId());
            }
            // The current account is swapped only when every applicable vehicle belongs to one
            // single other account. Example: current account 3 with vehicles only in {7} switches
            // to 7. {3, 7}, {3} or an empty list keeps 3.
            if(otherAccIdSet.size()==1 && !otherAccIdSet.contains(accountId)){
                for(Long otherAccId : otherAccIdSet){
                    accountId = otherAccId;
                }
            }
            // Without a template for the account, processId stays -1.
            OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId,OfficeAppEnum.auto.key());
            if (autoTemplate != null) {
                workflowId = autoTemplate.getWorkflowId();
            }
            mav.addObject("processId", workflowId);
            mav.addObject("applyDate", DateUtil.formatDateTime(new Date()));
            mav.addObject("startMemberId", AppContext.currentUserId());
            mav.addObject("startMemberIdName", Functions.showMemberName(AppContext.currentUserId()));
        }
        return mav;
    }

    /* 申请用车- 编辑 -- 公务 */
    public ModelAndView autoApplyEdit(HttpServletRequest request,HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/auto/autoApplyEdit");
        Long applyId = NumberUtils.toLong(request.getParameter("applyId"),-1L);
        Long accountId = AppContext.currentAccountId();
        Long memberId = AppContext.currentUserId();
        
        // 当前用户,部门,兼职人员 其他工作地的部门信息
        V3xOrgMember member = orgManager.getMemberById(memberId);
        String otherAccount = "";
        V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
        // When the user's home account differs from the current one, the name gets the home
        // account's name in parentheses. The department becomes the first of the user's
        // departments that lies in the current account. If none does, the home department is kept.
        if (!member.getOrgAccountId().equals(accountId)) {
            V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
            otherAccount = otherAccount + "(" + account.getName() + ")";

            List<V3xOrgDepartment> depts = orgManager.getDepartmentsByUser(memberId);
            for (V3xOrgDepartment orgDept : depts) {
                if (orgDept.getOrgAccountId().equals(accountId)) {
                    dept = orgDept;
                    break;
                }
            }
        }
        mav.addObject("memberId",memberId);
        mav.addObject("memberName", member.getName() + otherAccount);
        mav.addObject("memberTel",member.getTelNumber());
        mav.addObject("deptId",dept.getId());
        mav.addObject("deptName",dept.getName());
        
        //用车条目
        List<CtpEnumItem> enumItems = autoUseManager.getApplyDepartType(); 
        mav.addObject("enumItems", enumItems);
        
        //查询可申请的车辆
        List<Long> ids = orgManager.getAllUserDomainIDs(memberId);
        List<AutoInfoPO> autoList =  autoApplyManager.findCanApplyAutoByApplyId(ids);
        Set<Long> otherAccIdSet = new HashSet<Long>();
        for (AutoInfoPO info : autoList) {
            otherAccIdSet.add(info.getAccountId());
        }
        // Same single-foreign-account rule as autoApplyIframe: a different account is used only if
        // all applicable vehicles belong to it.
        if (otherAccIdSet.size() == 1 && !otherAccIdSet.contains(accountId)) {
            for (Long otherAccId : otherAccIdSet) {
                accountId = otherAccId;
            }
        }
        
        // 流程
        Long workflowId = -1L;
        String workflowRule = "";
        // With a template, both its workflow id and the process template's workflow rule are sent
        // to the page. Without one, the page gets -1 and an empty rule.
        OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.auto.key());
        if (autoTemplate != null) {
            workflowId = autoTemplate.getWorkflowId();
            ProcessTemplete processTemplate = processTemplateManager.selectProcessTemplateById(workflowId);
            workflowRule = processTemplate.getWorkflowRule();
        }
        mav.addObject("workflowId",workflowId);
        mav.addObject("workflowRule", workflowRule);
        
        // 查询对应数据
        AutoApplyPO po = autoApplyManager.getById(applyId);
        if(po != null){
            Map<String,Object> auditParam = new HashMap<String,Object>();
            auditParam.put("applyId", applyId);
            List<AutoAuditPO> auditList = autoUseManager.findAutoAuditBy(auditParam);
            // The VO combines the application with its audit records. The vehicle and the driver
            // are attached only when the application names them.
            AutoUseInfoVO vo = new AutoUseInfoVO(po, auditList);
            
            if(po.getApplyAutoId() != null){
                AutoInfoPO autoInfo = autoInfoManager.findById(po.getApplyAutoId());
                vo.setAutoInfo(autoInfo);
            }
            if(po.getApplyDriver() != null){
                AutoDriverPO driver = autoDriverManager.findById(po.getApplyDriver());
                vo.setDriver(driver);
            }
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
        }
        return mav;
    }
    /* 车辆使用状态 */
    public ModelAndView autoUseState(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoUseState");
        // With no selectedDate, the current date is used. Otherwise Datetimes.parseDate reads the
        // parameter.
        Date date = new Date();
        String selectedDate = request.getParameter("selectedDate");
        String autoId = request.getParameter("autoId");
        if (Strings.isNotBlank(selectedDate)) {
            date = Datetimes.parseDate(selectedDate);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Moves the calendar back to the Monday of the week containing the date. DAY_OF_WEEK runs
        // from Sunday=1 to Saturday=7, so a Wednesday (4) is shifted by 2-4=-2. A Monday is
        // shifted by 0. A Sunday is treated as the last day of the week and shifted by -6, to the
        // Monday before it.
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH,
                firstDayOfWeek != Calendar.SUNDAY ? (Calendar.MONDAY - firstDayOfWeek) : -6);
        // The week runs from the Monday's first time to the last time of the day six days later,
        // covering Monday through Sunday.
        Date beginDate = Datetimes.getTodayFirstTime(cal.getTime());
        Date endDate = Datetimes.getTodayLastTime(Datetimes.addDate(beginDate, 6));

        // The bounds go to findByTime twice: as minute-precision strings under beginDate and
        // endDate, and as Date objects under begin_Date and end_Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("beginDate", sdf.format(beginDate));
        param.put("endDate", sdf.format(endDate));
        param.put("begin_Date", beginDate);
        param.put("end_Date", endDate);
        // Long.valueOf throws NumberFormatException when autoId is missing or not numeric, so the
        // page needs a vehicle id.
        param.put("id", Long.valueOf(autoId));
        List<HashMap> list = autoApplyManager.findByTime(param);
        // 月份从0开始
        mav.addObject("year", cal.get(Calendar.YEAR));
        mav.addObject("month", cal.get(Calendar.MONTH));
        mav.addObject("day", cal.get(Calendar.DATE));
        mav.addObject("calevents", JSONUtil.toJSONString(list));
        mav.addObject("autoId", autoId);
        return mav;
    }
    /* 用车审批 */
    public ModelAndView autoAudit(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoAudit");
    }

    /* 用车审批-修改 */
    public ModelAndView autoAuditEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoAuditEdit");
        // A missing affairId becomes -1. affairManager.get then decides whether such an affair
        // exists, and the null check below handles the case where it does not.
        Long affairId = NumberUtils.toLong(request.getParameter("affairId"), -1L);
        List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_nature);
        mav.addObject("enumItems", enumItems);
        
        CtpAffair ctpAffair = affairManager.get(affairId);
        Long userId = AppContext.currentUserId();
        // Access is allowed only when the affair exists and the current user is its member or that
        // member's agent for the office application. Otherwise a script is written straight to the
        // response and null stops view rendering.
        if (ctpAffair == null || !(userId.equals(ctpAffair.getMemberId())
                || userId.equals(AgentUtil.getAgentByApp(ctpAffair.getMemberId(), ApplicationCategoryEnum.office.getKey())))) {
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        Long objectId = ctpAffair.getObjectId();
        // For objectId -1 the page renders with only the enum items and no application data.
        if (objectId != -1) {
            // The click is recorded on the affair before the application is loaded, so it happens
            // even if the lookup below finds nothing.
            colManager.updateAffairStateWhenClick(ctpAffair);
            AutoUseInfoVO vo = autoUseManager.getAutoAudit(CommonTools.newHashMap("applyId", objectId));
            // If the affair points to an application that no longer exists, the affair is flagged
            // deleted and saved. The user gets the same not-found script as for a missing affair.
            if(vo == null){
                //找不到对应的申请
                ctpAffair.setDelete(Boolean.TRUE);
                affairManager.updateAffair(ctpAffair);
                super.rendJavaScript(response, OfficeUtils.pendingNotExists());
                return null;
            }
            // The affair's member, sub-object and activity ids are added to the VO as workflow
            // items under the keys the audit page reads.
            vo.addWorkFlowItem("affairMemberId",ctpAffair.getMemberId());
            vo.addWorkFlowItem("workItemId",ctpAffair.getSubObjectId());
            vo.addWorkFlowItem("activityId",ctpAffair.getActivityId());
            
            // auditDone is true only when the affair's state equals 4. For any other state the
            // page treats the audit as still open.
            vo.setAuditDone(ctpAffair.getState().intValue() == 4);// 是否已完成。
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
            mav.addObject("applyDate", vo.getCreateDate());
            mav.addObject("startMemberId", vo.getStartMemberId());
            mav.addObject("startMemberIdName", vo.getStartMemberIdName());
        }
        return mav;
    }

    /* 车辆管理-订单使用IFrame */
    public ModelAndView autoOrderIframe(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderIframe");
        // applyUserId is added only when it is non-blank, so the view sees no attribute rather
        // than an empty string. The image and list variants below follow the same rule.
        String applyUserId = request.getParameter("applyUserId");
        if (Strings.isNotBlank(applyUserId)) {
            mav.addObject("applyUserId", applyUserId);
        }
        return mav;
    }

    /* 车辆管理-订单使用-图片 */
    public ModelAndView autoOrderImage(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderImage");
        String applyUserId = request.getParameter("applyUserId");
        if (Strings.isNotBlank(applyUserId)) {
            mav.addObject("applyUserId", applyUserId);
        }
        return mav;
    }
    
    /* 车辆管理-订单使用-表格 */
    public ModelAndView autoOrderList(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("apps/office/auto/autoOrderList");
        String applyUserId = request.getParameter("applyUserId");
        if (Strings.isNotBlank(applyUserId)) {
            mav.addObject("applyUserId", applyUserId);
        }
        return mav;
    }
    
    /* 用车记录 */
    public ModelAndView autoRecord(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoRecord");
    }

    /* 车辆类别 */
    public ModelAndView autoCategory(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoCategory");
    }

    /* 车辆类别 -新增编辑*/
    public ModelAndView autoCategoryEdit(HttpServletRequest request,HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoCategoryEdit");
    }
    
    /* 车辆管理设置 */
    public ModelAndView autoBase(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoBase");
    }
    
    /* 系统信息通知设置 */
    public ModelAndView autoNoticeSet(HttpServletRequest request, HttpServletResponse response) throws Exception{
        return new ModelAndView("apps/office/auto/autoNoticeSet");
    }

    /* 选人界面 */
    public ModelAndView selectPeople(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/selectPeople");
    }

    /* 车辆管理-选人界面 */
    public ModelAndView autoSelectPeople(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Unlike the other handlers, this one declares only BusinessException, though its body
        // throws nothing.
        return new ModelAndView("apps/office/auto/autoSelectPeople");
    }

    /**
     * Setter injection: each setter stores its manager for all later requests, and none checks for
     * null.
     */
    public void setAutoUseManager(AutoUseManager autoUseManager) {
        this.autoUseManager = autoUseManager;
    }

    public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
        this.autoApplyManager = autoApplyManager;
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

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }


}
