/*
 * Serves the workflow-design pages for the office sub-applications, chosen by the officeApp
 * request parameter. "1" and "2" are checked against the stock and asset admin rules, and any
 * other value falls back to the car-admin rule. index loads the default node policy and the
 * account's saved workflow id for the designer page. save writes the edited process XML and rules
 * back through the workflow API, logs the change and redirects to index. The show methods return
 * the popup views for node permission, branch conditions and repeal settings, and every
 * collaborator must be set through its setter before a handler runs.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.OfficeField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 办公设备流程设计Controller类
 */
public class OfficeTemplateController extends BaseController {
	
	/**
	 * Workflow API that save uses to overwrite the process template.
	 */
	private WorkflowApiManager wapi;
	private EnumManager enumManagerNew;
    private PermissionManager permissionManager;
    private AppLogManager appLogManager;
    private OrgManager orgManager;
    private OfficeTemplateManager officeTemplateManager;
    
    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // A user who is not admin of the chosen sub-application gets null back and no view is
        // rendered; the rule matches isOfficeAppAdmin.
        String officeApp = request.getParameter("officeApp");
        //只有对应应用（车辆、物品、设备）的管理员才能进入
        if(!"1".equals(officeApp) && !"2".equals(officeApp)){
        	if(!OfficeUtils.isCarsAdmin(this.orgManager, AppContext.currentUserId(), AppContext.currentAccountId())){
        		return null;
        	}
        }else if("1".equals(officeApp)){
        	if(!OfficeUtils.isStocksAdmin(this.orgManager, AppContext.currentUserId(), AppContext.currentAccountId())){
        		return null;
        	}
        }else if("2".equals(officeApp)){
        	if(!OfficeUtils.isAssetsAdmin(this.orgManager, AppContext.currentUserId(), AppContext.currentAccountId())){
        		return null;
        	}
        }
        ModelAndView mav = new ModelAndView("apps/office/officeWorkflowIndex");
        Long accountId = AppContext.currentAccountId();

        // NumberUtils.toInt turns a missing or non-numeric officeApp into 0, so such requests
        // resolve through valueOf(0), the same requests that passed the car-admin check above.
        OfficeAppEnum subApp = OfficeAppEnum.valueOf(NumberUtils.toInt(officeApp));
        // Looks up this sub-application's default node policy for the account; if there is none,
        // the page gets no default policy attributes.
        Permission permission=permissionManager.getPermission(EnumNameEnum.office_flow_perm_policy.name(), subApp.getPolicy(), accountId);
		if(permission!=null){
			 mav.addObject("defaultPolicyId", permission.getName());
			 mav.addObject("defaultPolicyName", permission.getLabel());
		}
		
		// -1 goes to the page when the account has no saved template for this sub-application.
		Long workflowId = -1L;
		OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId,subApp.key());
		if(autoTemplate!=null){
			workflowId = autoTemplate.getWorkflowId();
		}
		
		mav.addObject("officeApp", officeApp);
        mav.addObject("subAppName", subApp.name());
		mav.addObject("workflowId", workflowId);
        return mav;
    }
    
    /**
     * 保存模板
     */
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Long userId = AppContext.currentUserId();
    	Long accountId = AppContext.currentAccountId();
    	String officeApp = request.getParameter("officeApp");
        String processXml = request.getParameter("processXml");
        String workflowRule = request.getParameter("workflowRule");
        // Same admin rule as index; a non-admin gets null and nothing is saved or logged.
        if(!isOfficeAppAdmin(officeApp, userId, accountId)){
        	return null;
        }
        
        // The saved template only supplies the subject; without one, the enum's default process
        // subject is used, e.g. a first save for officeApp "2" takes its subject from valueOf(2).
        OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId,NumberUtils.toInt(officeApp));
        // A missing or non-numeric processTemplateId parses to 0.
        long processId = NumberUtils.toLong(request.getParameter("processTemplateId"));
        wapi.updateWorkflowTemplate(processId, ApplicationCategoryEnum.office.name(),
        		autoTemplate != null ? autoTemplate.getSubject() : OfficeAppEnum.valueOf(NumberUtils.toInt(officeApp)).getProcessSubject(),
        		processXml, workflowRule, String.valueOf(userId));
        
        // The log action defaults to the auto-process entry and is replaced by the stock entry for
        // "1" or the asset entry for "2".
        AppLogAction action = AppLogAction.Office_Auto_Process_Modify;
        if("1".equals(officeApp)){
        	action = AppLogAction.Office_Stock_Process_Modify;
        }else if("2".equals(officeApp)){
        	action = AppLogAction.Office_Asset_Process_Modify;
        }
        appLogManager.insertLog(AppContext.getCurrentUser(), action, new String[]{AppContext.currentUserName()});
        
        // Redirects to index with prompt=success and the same officeApp, so the designer reopens
        // on the sub-application just saved.
        return super.redirectModelAndView("officeTemplate.do?method=index&prompt=success&officeApp="+officeApp);
    }
    
    /**
     * 办公设备的节点权限
     */
    public ModelAndView showOfficeWorkflowNodePolicy(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/officeWorkflowNodePolicy");
    	return mav;
    }

    /**
     * 办公设备的自动分支
     */
    public ModelAndView showOfficeWorkflowBranchSet(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/officeWorkflowBranchSet");
    	// The enum's id becomes the last argument of the select-type UseType field; the other four
    	// fields pass an empty string there.
    	CtpEnumBean ctpEnum=enumManagerNew.getEnumByProCode(EnumNameEnum.office_auto_nature.name());
        // Five fixed condition fields, each with a code, a display label, VARCHAR and an input
        // kind: member, department, select or text.
        List<OfficeField> officeFields = new ArrayList<OfficeField>();
        officeFields.add(new OfficeField("UseMember", "用车人", "VARCHAR", "member", "", ""));
        officeFields.add(new OfficeField("UseDept", "用车部门", "VARCHAR", "department", "", ""));
        officeFields.add(new OfficeField("UseType", "用车性质", "VARCHAR", "select", "", String.valueOf(ctpEnum.getId())));
        officeFields.add(new OfficeField("UseReason", "用车事由", "VARCHAR", "text", "", ""));
        officeFields.add(new OfficeField("UseAutoNum", "车辆", "VARCHAR", "text", "", ""));
    	mav.addObject("officeFields", officeFields);
    	return mav;
    }

    /**
     * 办公设备的撤销设置
     */
    public ModelAndView showOfficeWorkflowRepeal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    	ModelAndView mav = new ModelAndView("apps/office/officeWorkflowRepeal");
    	return mav;
    }
    

    /**
     * Maps officeApp to its admin check; anything but "1" or "2", null included, is checked as a
     * car admin.
     */
    private boolean isOfficeAppAdmin(String officeApp, Long userId, Long accountId) {
        if("1".equals(officeApp)){
            return OfficeUtils.isStocksAdmin(this.orgManager, userId, accountId);
        }else if("2".equals(officeApp)){
            return OfficeUtils.isAssetsAdmin(this.orgManager, userId, accountId);
        }
        return OfficeUtils.isCarsAdmin(this.orgManager, userId, accountId);
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }
    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }
}
