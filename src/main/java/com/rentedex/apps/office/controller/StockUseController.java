/*
 * Serves the office stock-use pages. Each handler builds a ModelAndView for a JSP view, loads
 * stock houses, apply records or workflow data through the injected managers, and passes them to
 * the page as escaped JSON under "jval". The managers arrive through the setters at the end, so
 * every handler depends on them being injected before any request comes in. Apply editing reads
 * the account's stock office template to find the workflow id. The audit page starts from a
 * pending affair, checks who may open it and merges its workflow details into the apply record.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.manager.StockApplyManager;
import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

public class StockUseController extends BaseController
{

    private StockApplyManager stockApplyManager;

    private StockUseManager stockUseManager;

    private StockHouseManager stockHouseManager;

    private OfficeTemplateManager officeTemplateManager;

    /**
     * Loads and saves affairs, used only by stockAuditEdit.
     */
    private AffairManager affairManager;

    /**
     * Writes export records to the HTTP response as Excel, used only by expStockGrantLog.
     */
    private FileToExcelManager fileToExcelManager;

    /**
     * Reads the workflow rule of the stock template's process in stockApplyEdit.
     */
    private ProcessTemplateManager processTemplateManager;

    private ColManager colManager;

    /**
     * Used for the department lookup in stockApplyEdit and the stocks-admin check in stockGrant.
     */
    private OrgManager orgManager;

    /**
     * Picks the tab the stock-use page opens on. It is 0 by default and 1 when tgt is
     * "stockAudit". It is 2 when tgt is "stockAudit" and the user also holds the
     * F03_officeStockGrant resource code.
     */
    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockUse");
        int tabIndex = 0;
        if ("stockAudit".equals(request.getParameter("tgt")))
        {
            tabIndex++;
            if (AppContext.hasResourceCode("F03_officeStockGrant"))
            {
                tabIndex++;
            }
        }
        mav.addObject("tabIndex", tabIndex);
        return mav;
    }

    /**
     * 选择库房和物品
     */
    public ModelAndView selectStock(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Lists the houses the current user has access rights on, serialized and escaped so the
        // page can embed them as a JSON string.
        ModelAndView mav = new ModelAndView("apps/office/stock/selectStock");
        List<Map<String, Object>> houseId2nameMap = this.stockHouseManager
                .findHasAclByUserToMap(AppContext.currentUserId());
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(houseId2nameMap)));
        return mav;
    }

    /*
     * 添加申请
     */
    public ModelAndView stockApplyIframe(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockApplyIframe");
        // Add and modify both start from the account's stock template workflow. Any other operate
        // value, including none, opens an existing apply by applyId.
        boolean isAdd = "add".equals(request.getParameter("operate"));
        boolean isModify = "modify".equals(request.getParameter("operate"));
        if (isAdd || isModify)
        {
            // Stays -1 as processId when the account has no stock template.
            Long workflowId = -1L;
            Long accountId = AppContext.currentAccountId();
            OfficeTemplatePO stockTemplate = this.officeTemplateManager.findByAccountId(accountId,
                    OfficeAppEnum.stock.key());
            if (stockTemplate != null)
            {
                workflowId = stockTemplate.getWorkflowId();
            }
            mav.addObject("processId", workflowId);
        }
        else
        {
            // NumberUtils.toLong yields 0 when applyId is missing or not a number. When no record
            // comes back, caseId and processId are left off the model.
            Long applyId = NumberUtils.toLong(request.getParameter("applyId"));
            StockApplyPO po = this.stockApplyManager.getById(applyId);
            if (po != null)
            {
                mav.addObject("caseId", po.getCaseId());
                mav.addObject("processId", po.getProcessId());
            }
        }
        return mav;

    }

    /*
     * 申请管理
     */
    @SuppressWarnings("unchecked")
    public ModelAndView stockApply(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockApply");
        // Uses the houses the user may apply from, not the access-right list that selectStock and
        // stockAudit use.
        List<Map<String, Object>> houseId2nameMap = stockHouseManager.findHasApplyByUserToMap(AppContext.currentUserId());
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(houseId2nameMap)));
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("v", SecurityHelper.func_digest(0));
        mav.addObject("isCarsAdmin", JSONUtil.toJSONString(map));
        return mav;
    }

    /*
     * 新建物品领用单 申请 编辑
     */
    @SuppressWarnings("unchecked")
    public ModelAndView stockApplyEdit(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockApplyEdit");
        boolean isNew = "add".equals(request.getParameter("operate"));
        // Stays -1 when the account has no stock template. In that case no workflowRule is added,
        // and the VO carries -1 as its workflowId.
        Long workflowId = -1L;
        OfficeTemplatePO stockTemplate = this.officeTemplateManager.findByAccountId(
                AppContext.currentAccountId(), OfficeAppEnum.stock.key());
        if (stockTemplate != null)
        {
            workflowId = stockTemplate.getWorkflowId();
            ProcessTemplete processTemplate = this.processTemplateManager
                    .selectProcessTemplateById(workflowId);
            String workflowRule = processTemplate.getWorkflowRule();
            mav.addObject("workflowRule", workflowRule);
        }
        if (isNew)
        {
            //新建物品申请单，取出当前人员信息，填入信息
            User user = AppContext.getCurrentUser();
            StockApplyPO apply = new StockApplyPO();
            Long memberId = user.getId();
            apply.setApplyUser(memberId);
            Long deptId = user.getDepartmentId();
            //登录单位不是所属单位时，取登录单位下的部门
            if (!user.getAccountId().equals(user.getLoginAccount()))
            {
                List<V3xOrgDepartment> depts = orgManager.getDepartmentsByUser(memberId);
                // Takes the first of the user's departments whose account is the login account. If
                // none matches, the department id from the user object is kept.
                for (V3xOrgDepartment orgDept : depts)
                {
                    if (orgDept.getOrgAccountId().equals(user.getLoginAccount()))
                    {
                        deptId = orgDept.getId();
                        break;
                    }
                }

            }
            apply.setApplyDept(deptId);
            apply.setApplyDate(new Date());
            // A new apply starts with an empty item list, and the template's workflow id is
            // attached as a workflow item for the page.
            StockUseVO vo = new StockUseVO(apply, Collections.EMPTY_LIST);
            vo.addWorkFlowItem("workflowId", workflowId);
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
        }
        else
        {
            boolean isModify = "modify".equals(request.getParameter("operate"));
            // -1 is the fallback when applyId is absent or unparsable. operate=grant is passed to
            // the manager as a boolean flag. When no VO is found, the view gets no jval, isAdmin
            // or state.
            Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1L);
            StockUseVO vo = stockUseManager.getUseApplyVoById(applyId,
                    "grant".equals(request.getParameter("operate")));
            if (vo != null)
            {
                vo.addWorkFlowItem("workflowId", workflowId);
                mav.addObject("isAdmin", vo.isAdmin());
                mav.addObject("state", vo.getState());
                if (isModify)
                {
                    // On modify, the apply date is reset to now before serializing, so the page
                    // shows the current date rather than the stored one.
                    vo.setApplyDate(new Date());
                }
                mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
            }
        }
        mav.addObject("height", 249);
        return mav;
    }

    /*
     * 申请审核
     */
    public ModelAndView stockAudit(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockAudit");
        // Same access-right house list as selectStock, sent to the audit page.
        List<Map<String, Object>> listMap = stockHouseManager.findHasAclByUserToMap(AppContext.currentUserId());              
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));  
        return mav;
    }

    /*
     * 新建申请单审核
     */
    public ModelAndView stockAuditEdit(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockAuditEdit");
        Long affairId = NumberUtils.toLong(request.getParameter("affairId"), -1L);
        CtpAffair ctpAffair = affairManager.get(affairId);
        Long userId = AppContext.currentUserId();
        // The page is filled only when the affair exists and the current user either owns it or is
        // the owner's agent for the office application. Otherwise the bare view is returned
        // without jval or applyId.
        if (ctpAffair != null && (userId.equals(ctpAffair.getMemberId())
                || userId.equals(AgentUtil.getAgentByApp(ctpAffair.getMemberId(), ApplicationCategoryEnum.office.getKey()))))
        {
            Long objectId = ctpAffair.getObjectId();
            StockApplyPO po = this.stockApplyManager.getById(objectId);
            // A pending item whose apply record is gone is marked deleted and saved. A script from
            // OfficeUtils is then written to the response, and null is returned so no view is
            // rendered.
            if (po == null)
            {
                ctpAffair.setDelete(Boolean.TRUE);
                affairManager.updateAffair(ctpAffair);
                super.rendJavaScript(response,OfficeUtils.pendingNotExists());
                return null;
            }
            // Runs before the validity check and before the affair's ids are copied into the apply
            // below.
            colManager.updateAffairStateWhenClick(ctpAffair);
            // An invalid affair sets auditState to false and adds the error message from ColUtil.
            // A valid affair sets auditState to true only when its state is 4.
            if (!ColUtil.isAfffairValid(ctpAffair))
            {
                po.addWorkFlowItem("auditState", Boolean.FALSE);
                po.addWorkFlowItem("auditMsg", ColUtil.getErrorMsgByAffair(ctpAffair));
            }
            else
            {
                po.addWorkFlowItem("auditState", ctpAffair.getState().intValue() == 4);
            }
            // Owner, work item and activity ids are copied into the apply's workflow items, so the
            // page receives them inside jval. applyId is also sent on its own.
            po.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
            po.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
            po.addWorkFlowItem("activityId", ctpAffair.getActivityId());
            mav.addObject("applyId", po.getId());
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(po)));
        }
        return mav;
    }

    /*
     * 公物领用/物品领用 管理员授权
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.StocksAdmin)
    public ModelAndView stockGrant(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Besides the role annotation, the handler checks stocks-admin rights for the current
        // account itself. When they are missing it returns null and renders nothing.
        if (!OfficeUtils
                .isStocksAdmin(this.orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
        {
            return null;
        }
        ModelAndView mav = new ModelAndView("apps/office/stock/stockGrant");
        // Uses the admin variant of the house lookup, unlike the access-right list of stockAudit.
        List<Map<String, Object>> listMap = stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));
        return mav;
    }

    /*
     * 库房授权<日志>
     */
    public ModelAndView stockLogGrant(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        ModelAndView mav = new ModelAndView("apps/office/stock/stockLogGrant");
        // The default date filter covers the year up to now. applyDate0 is one year back and
        // applyDate1 is today, both formatted by DateUtil.
        final Date now = new Date();
        final Date beforYear = DateUtil.addYear(new Date(), -1);
        List<Map<String, Object>> uesedHouseEnums = stockUseManager.findHasAclHouseName(AppContext.getCurrentUser());//有权限的库房
        List<Map<String, Object>> stockTypeEnums = stockUseManager.findStockTypeEnum(-1L);
        // The object literal is assembled by hand with unquoted keys. isAdmin is appended as a raw
        // boolean and the other values as escaped JSON text. The whole string goes to the page as
        // jval.
        StringBuilder sb = new StringBuilder();
        sb.append("{uesedHouseEnums:").append(
                Strings.escapeJson(JSONUtil.toJSONString(uesedHouseEnums)));
        sb.append(",applyDate0:").append(
                Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(beforYear))));
        sb.append(",applyDate1:").append(
                Strings.escapeJson(JSONUtil.toJSONString(DateUtil.format(now))));
        sb.append(",isAdmin:").append(
                stockUseManager.isStockAdmin(AppContext.currentUserId(),AppContext.currentAccountId()));
        sb.append(",stockTypeEnums:").append(
                Strings.escapeJson(JSONUtil.toJSONString(stockTypeEnums)));
        sb.append("}");
        mav.addObject("jval", sb.toString());
        return mav;

    }

    /*
     * 导出物品领用日志
     */
    public ModelAndView expStockGrantLog(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Filter values come from the request's JSON parameters. The manager turns them into a
        // single DataRecord, whose title is passed to the Excel writer along with it.
        Map<String, Object> param = ParamUtil.getJsonParams();
        DataRecord record = stockUseManager.expStockGrantLog(param);
        fileToExcelManager.save(response, record.getTitle(), new DataRecord[] { record });
        // Null is returned because the Excel data is written straight to the response and no view
        // is needed.
        return null;
    }

    /**
     * The setters below are the injection points for the managers, and the handlers above assume
     * all of them have been set.
     */
    public void setStockApplyManager(StockApplyManager stockApplyManager)
    {
        this.stockApplyManager = stockApplyManager;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager)
    {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setStockUseManager(StockUseManager stockUseManager)
    {
        this.stockUseManager = stockUseManager;
    }

    public void setProcessTemplateManager(ProcessTemplateManager processTemplateManager)
    {
        this.processTemplateManager = processTemplateManager;
    }

    public void setAffairManager(AffairManager affairManager)
    {
        this.affairManager = affairManager;
    }

    public void setStockHouseManager(StockHouseManager stockHouseManager)
    {
        this.stockHouseManager = stockHouseManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager)
    {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setColManager(ColManager colManager)
    {
        this.colManager = colManager;
    }
    
    public void setOrgManager(OrgManager orgManager)
    {
        this.orgManager = orgManager;
    }

}
