/*
 * Spring MVC controller behind the office asset-use pages: each handler builds a ModelAndView for
 * a view under apps/office/asset and, for most pages, packs its data as escaped JSON into the
 * "jval" model attribute. Managers are injected through the setters at the end of the class and
 * must all be set before any handler runs. Requests are tied to the current user and account from
 * AppContext. Audit links go through assetAuditEdit, which checks that the caller owns or is agent
 * for the pending affair. Spreadsheet import runs from importAssetApply (upload page) to doImport
 * (read, validate, report), and exportAssetTemplete returns either the rejected rows or the blank
 * template.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AssetApplyManager;
import com.rentedex.apps.office.manager.AssetHouseManager;
import com.rentedex.apps.office.manager.AssetUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.AssetLendImportVO;
import com.rentedex.apps.office.vo.AssetUseVO;
import com.rentedex.apps.office.vo.ErrorMsg;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.fileupload.util.FileUploadUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.ProcessTemplateManager;
import com.rentedex.ctp.workflow.po.ProcessTemplete;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

public class AssetUseController extends BaseController{

    /**
     * Collaborators injected by the setters below; none is null-checked before use, so an unset
     * one fails with a NullPointerException on the first handler that touches it.
     */
    private AssetApplyManager     assetApplyManager;
    private AssetUseManager       assetUseManager;
    private AssetHouseManager     assetHouseManager;
    private OfficeTemplateManager officeTemplateManager;
    private AffairManager         affairManager;
    private ProcessTemplateManager processTemplateManager;
    private ColManager            colManager;
    private OrgManager            orgManager;
    private FileManager           fileManager;
    private FileToExcelManager fileToExcelManager;

    @Override
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Chooses which tab the asset-use page opens on; the view reads "tabIndex" as a zero-based
    	// position.
    	ModelAndView mav = new ModelAndView("apps/office/asset/assetUse");
    	// Worked cases: no "tgt" gives 0; tgt=assetAudit gives 1; tgt=assetAudit plus the recede
    	// resource code gives 2, because the recede tab sits before the pending tab and shifts it
    	// right.
    	int tabIndex = 0;
    	if("assetAudit".equals(request.getParameter("tgt"))){//我的待办
    		tabIndex++; //tabIndex = tabIndex + 1
    		if(AppContext.hasResourceCode("F03_officeAssetRecede")){//根据权限判断是否有待办的撤销标签
    			tabIndex++;//tabIndex = tabIndex + 1
    		}
    	}
    	mav.addObject("tabIndex", tabIndex);
        return mav;
    }

    /**
     * 资产办理
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AssetsAdmin})//资产管理员
    public ModelAndView assetHandle(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Repeats the role check in code, so the page is not built unless the user is an assets
    	// admin in the current account; returning null renders no view.
    	if(!OfficeUtils.isAssetsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())){
    		return null;
    	}
        ModelAndView mav = new ModelAndView("apps/office/asset/assetHandle");
        Map<String, Object> json = new HashMap<String, Object>();
        Date now = new Date();
        // Default search range for the handle page runs from one year ago to now, both formatted
        // as dates, e.g. now on 2 March gives 2 March of the previous year as applyDate0.
        Date beforYear = DateUtil.addYear(new Date(), -1);

        // Only warehouses the current user administers are offered as filters, unlike selectAsset
        // and assetAudit, which use the broader findHasAclByUserToMap.
        List<Map<String, Object>> uesedHouseEnums = assetHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
        json.put("uesedHouseEnums", uesedHouseEnums);

        String applyDate0 = DateUtil.format(beforYear);
        json.put("applyDate0", applyDate0);
        String applyDate1 = DateUtil.format(now);
        json.put("applyDate1", applyDate1);

        // Admin status is passed to the page separately from the role check above and comes from
        // the asset manager's own rule.
        json.put("isAdmin", assetUseManager.isAssetAdmin(AppContext.currentUserId(), AppContext.currentAccountId()));
        
        // The digest result goes to the page as "v"; the same call is made in assetApply.
        json.put("v", SecurityHelper.func_digest(0));

        // The JSON is escaped so it can be embedded in the view as a string literal.
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(json)));
        return mav;
    }

    /**
     * Lists the warehouses a given user can access; the user defaults to the caller and can be
     * replaced by the "userId" request parameter.
     */
    public ModelAndView selectAsset(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/asset/selectAsset");
        String suserId = request.getParameter("userId");
        Long userId = AppContext.currentUserId();
        if(Strings.isNotBlank(suserId)){
            // Long.valueOf throws NumberFormatException for a non-numeric userId, so a malformed
            // parameter fails the request rather than falling back to the caller.
            userId = Long.valueOf(suserId);
        }
        List<Map<String, Object>> uesedHouseEnums = assetHouseManager.findHasAclByUserToMap(userId);
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(uesedHouseEnums)));
        // The attribute receives the resolved user id itself, not a boolean.
        mav.addObject("isCarsAdmin", userId);
        return mav;
    }

    @SuppressWarnings("unchecked")
    public ModelAndView assetApplyIframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/asset/assetApplyIframe");
        String operate = request.getParameter("operate");
        boolean isAdd = "add".equals(operate);
        boolean isModify = "modify".equals(operate);
        boolean isDLend = "dLend".equals(operate);
        if (isAdd || isModify) {
            Long accountId = AppContext.currentAccountId();
            // -1 marks "no workflow" when the account has no asset template.
            Long workflowId = -1L;
            OfficeTemplatePO assetTemplate = officeTemplateManager.findByAccountId(accountId, OfficeAppEnum.asset.key());
            if (assetTemplate != null) {
                workflowId = assetTemplate.getWorkflowId();
            }
            mav.addObject("processId", workflowId);

        } else if (!isDLend) {
            // NumberUtils.toLong returns 0 for a missing or non-numeric id; getById is then
            // expected to find nothing, leaving caseId and processId unset.
            Long applyId = NumberUtils.toLong(request.getParameter("applyId"));
            AssetApplyPO po = assetApplyManager.getById(applyId);
            if (po != null) {
                mav.addObject("caseId", po.getCaseId());
                mav.addObject("processId", po.getProcessId());
            }
        }
        
        return mav;
    }

    public ModelAndView assetApply(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only the digest value is passed; unlike most handlers the JSON here is not escaped.
        ModelAndView mav = new ModelAndView("apps/office/asset/assetApply");

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("v", SecurityHelper.func_digest(0));

        mav.addObject("jval", JSONUtil.toJSONString(map));

        return mav;
    }

    public ModelAndView assetApplyEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Edit form for an application; "add" and "dLend" build a new one in memory, any other
        // operate loads an existing one by applyId.
        ModelAndView mav = new ModelAndView("apps/office/asset/assetApplyEdit");
        String operate = request.getParameter("operate");
        boolean isNew = "add".equals(operate);
        boolean isDLend = "dLend".equals(operate);
        Long workflowId = -1L;
        OfficeTemplatePO assetTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(), OfficeAppEnum.asset.key());
        // Direct lending (dLend) skips the workflow, so workflowId stays -1 and no workflowRule is
        // sent.
        if (assetTemplate != null && !isDLend) {
            workflowId = assetTemplate.getWorkflowId();
            //加载模板关联的流程
            ProcessTemplete processTemplate = processTemplateManager.selectProcessTemplateById(workflowId);
            String workflowRule = processTemplate.getWorkflowRule();
            mav.addObject("workflowRule", workflowRule);
        }
        Date now = new Date();
        mav.addObject("now", DateUtil.formatDateTime(now));

        if (isNew || isDLend) {
            User user = AppContext.getCurrentUser();
            AssetApplyPO apply = new AssetApplyPO();
            Long memberId = user.getId();
            apply.setApplyUser(memberId);
            //取得部门ID
            Long deptId = user.getDepartmentId();
            // When the login account differs from the user's main account (a part-time or seconded
            // post), the department is taken from the first of the user's departments that belongs
            // to the login account; if none matches, the main department is kept.
            if(!user.getAccountId().equals(user.getLoginAccount())){ //为兼职随岗
            	List<V3xOrgDepartment> depts = orgManager.getDepartmentsByUser(memberId);
            	for(V3xOrgDepartment orgDept : depts){
            		if(orgDept.getOrgAccountId().equals(user.getLoginAccount())){//部门属于登录单位
                		deptId = orgDept.getId();
                		break;
                	}
            	}
            	
            }
            apply.setApplyDept(deptId);

            // A blank asset and an empty list stand in for the asset details, which are chosen
            // later on the form.
            AssetUseVO vo = new AssetUseVO(apply, new AssetInfoPO(), Collections.EMPTY_LIST);
            if (isDLend) {
                vo.setDLend(true);
                vo.setAdmin(true);
                // A direct lend starts in the lending state with quantity 1 and admin rights, so
                // the form opens in the admin's lending mode instead of the request flow.
                apply.setState(AssetApplyState.lending.value);
                apply.setApplyAmount(1);

                mav.addObject("isAdmin", vo.isAdmin());
                mav.addObject("state", vo.getState());
            }
            vo.addWorkFlowItem("workflowId", workflowId);

            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
            mav.addObject("height", 180);
        } else {
            // A missing or invalid applyId becomes -1; if no application is found, no jval,
            // isAdmin or state is added and the view gets no data.
            Long applyId = NumberUtils.toLong(request.getParameter("applyId"), -1L);
            AssetUseVO vo = assetUseManager.getUseApplyVoById(applyId);
            if (vo != null) {
                vo.addWorkFlowItem("workflowId", workflowId);

                mav.addObject("isAdmin", vo.isAdmin());
                mav.addObject("state", vo.getState());
                mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(vo)));
            }
        }

        return mav;
    }

    public ModelAndView assetAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Pending-audit list page; it is given every warehouse the user can access, not only those
        // they administer.
        ModelAndView mav = new ModelAndView("apps/office/asset/assetAudit");
        List<Map<String, Object>> listMap = assetHouseManager.findHasAclByUserToMap(AppContext.currentUserId());
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));
        return mav;
    }

    public ModelAndView assetAuditEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Opens a workflow affair for audit; everything below runs only if the affair exists and
        // the caller is its member or that member's agent for the office application.
        ModelAndView mav = new ModelAndView("apps/office/asset/assetAuditEdit");

        Long affairId = NumberUtils.toLong(request.getParameter("affairId"), -1L);
        CtpAffair ctpAffair = affairManager.get(affairId);
        Long userId = AppContext.currentUserId();
        if (ctpAffair != null && (userId.equals(ctpAffair.getMemberId())
                || userId.equals(AgentUtil.getAgentByApp(ctpAffair.getMemberId(), ApplicationCategoryEnum.office.getKey())))) {
            // Marks the affair as opened before the application is loaded, so a click is recorded
            // even if the application turns out to be gone.
            colManager.updateAffairStateWhenClick(ctpAffair);

            Long objectId = ctpAffair.getObjectId();
            AssetApplyPO po = assetApplyManager.getById(objectId);
            // The affair points at an application that no longer exists, so the affair is flagged
            // deleted, the browser gets the "pending item missing" script, and no view is
            // rendered.
            if (po == null) {
                ctpAffair.setDelete(Boolean.TRUE);
                affairManager.updateAffair(ctpAffair);

                super.rendJavaScript(response, OfficeUtils.pendingNotExists());
                return null;
            }

            // These workflow items let the page submit the audit against the right work item and
            // activity, on behalf of the affair's member even when an agent is acting.
            po.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
            po.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
            po.addWorkFlowItem("activityId", ctpAffair.getActivityId());
            // 4 = pending state
            po.addWorkFlowItem("auditState", ctpAffair.getState().intValue() == 4);

            // If the access check fails, the view is still returned but without applyId or jval.
            mav.addObject("applyId", po.getId());
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(po)));
        }
        return mav;
    }

    public ModelAndView myAsset(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Personal asset page; its filter list is limited to warehouses the caller administers.
        ModelAndView mav = new ModelAndView("apps/office/asset/myAsset");
        List<Map<String, Object>> listMap = assetHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(listMap)));
        return mav;
    }

    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AssetsAdmin})//资产管理员
    public ModelAndView assetInfoQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Same in-code admin check as assetHandle; non-admins get no view.
    	if(!OfficeUtils.isAssetsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId())){
    		return null;
    	}
        ModelAndView mav = new ModelAndView("apps/office/asset/assetInfoQuery");
        // Only today's date is sent; the query itself is driven by the page.
        Calendar cal = Calendar.getInstance();

        Date now = cal.getTime();
        mav.addObject("now", DateUtil.format(now));
        return mav;
    }

    /**
     * 导出assetUse的信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView exportAssetUseInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Filters arrive as JSON request parameters; returning null means no view is rendered, so
        // any output comes from the manager call.
        Map<String, Object> params = ParamUtil.getJsonParams();
        assetUseManager.exportAssetUseInfo(params);
        
        return null;
    }
    
    /**
     * 通过Execl导入办公资产申请
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView importAssetApply(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Charset is set up front so the upload page's text is sent as UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        ModelAndView mav = new ModelAndView("apps/office/asset/selectImportExcel");
        mav.addObject("from", "apply");
        return mav;
    }
    
    public ModelAndView doImport(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	int total = 0;
        // Handles the uploaded spreadsheet and reports how many data rows passed or failed
        // validation.
        ModelAndView mav = new ModelAndView("apps/office/importAssetApplyReport");
        Map<String, Object> params = (Map) request.getParameterMap();
        String impUrl = ParamUtil.getString(params, "impURL"); 
        mav.addObject("impURL", impUrl);

        // Only .xls and .xlsx uploads are accepted; a null result skips straight to the empty
        // report.
        Map<String, V3XFile> v3xFiles = fileManager.uploadFiles(request,"xls,xlsx",null);
        if(v3xFiles!=null){
            Iterator<String> keys = v3xFiles.keySet().iterator();
            while(keys.hasNext()){
                String key = keys.next();
                V3XFile v3xFile = v3xFiles.get(key);
                File file = null;
                if(v3xFile!=null){
                    file = fileManager.getFile(v3xFile.getId(), v3xFile.getCreateDate());
                    String path = file.getAbsolutePath() + file.getName();
                    //从文件里面读取数据
                    File realfile = new File(path) ; 
                    // The stored upload is copied to a working file, which is read and then
                    // removed.
                    DataUtil.CopyFile(file, realfile) ; 
                    List<List<String>> impData;
                    // The finally block deletes the working copy even when reading the spreadsheet
                    // throws.
                    try {
                        impData = fileToExcelManager.readExcel(realfile);
                    } finally {
                        realfile.delete();
                    }
                    AssetLendImportVO lendImp = new AssetLendImportVO(impData);
                    // The import object validates rows against organization data and existing
                    // asset info, so both must be supplied before check2imp.
                    lendImp.setManager(orgManager, assetUseManager.getAssetInfoDao());
                    //验证导入的数据是否正确，有无错误信息
                    List<ErrorMsg> errorMsgs = lendImp.check2imp();
                    // Rows up to and including the column-title row are not data, e.g. 10 rows
                    // read with the title at index 1 gives 10 - 2 = 8.
                    total = impData.size() - (lendImp.colTitleRowIndex + 1);
                    mav.addObject("errorMsgs", errorMsgs);
                    mav.addObject("isImport",lendImp.isImport());
                    mav.addObject("errorDataJSON",Strings.escapeJson(lendImp.getErrorDataJSON()));
                    
                    mav.addObject("total", total);
                    // Each failing row is counted once, so success is total minus errors, e.g. 8
                    // rows with 3 errors reports 5 successes; with several uploaded files, the
                    // last one's figures overwrite earlier ones.
                    mav.addObject("failNum", errorMsgs.size());
                    mav.addObject("successNum", total - errorMsgs.size());
                }
            }
        }
        return mav;
    }
    
    @SuppressWarnings("unchecked")
	public ModelAndView exportAssetTemplete(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	List<List<String>> dataList = null;
    	String errorDataList = request.getParameter("errorDataList");
    	if(Strings.isNotBlank(errorDataList)){
    		// The rows come back from the report page as the JSON produced by getErrorDataJSON in
    		// doImport.
    		dataList = (List<List<String>>)JSONUtil.parseJSONString(errorDataList, List.class);
    		// No import data is needed here; the object only formats the given rows into a record
    		// for the sheet writer.
    		DataRecord dr = new AssetLendImportVO(null).getDataRecord(dataList);
            fileToExcelManager.save(response,  dr.getTitle(), new DataRecord[] { dr });
    	}else{ 
    		String path = "apps_res" + File.separator + "office" + File.separator + "assetTemple.xls" ;
            String cfghome=AppContext.getCfgHome().toString() ;
            // The web root is cut from the config home path at "WEB-INF", e.g.
            // "/srv/web/WEB-INF/cfg" gives "/srv/web/apps_res/office/assetTemple.xls"; a path
            // without "WEB-INF" makes substring throw.
            String filepath = cfghome.substring(0,cfghome.indexOf("WEB-INF")) + path ; 
            // On non-Windows systems a "/bin/.." segment is removed from the path before the file
            // is opened.
            if(System.getProperty("os.name").toLowerCase().indexOf("windows") < 0){
            	filepath = filepath.replace("/bin/..","");  	
            }
            InputStream in = new FileInputStream(filepath);
            // The download takes its file name from the localized resource rather than the file on
            // disk.
            request.setAttribute("filename", ResourceUtil.getString("office.asset.lend.templete.name.js"));
            if (in != null) {
                FileUploadUtil.downLoadStream(request, response, in);
            }
    	}
    	return null;
    }
    
    /**
     * Setters used to inject the managers listed in the fields above.
     */
    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setAssetApplyManager(AssetApplyManager assetApplyManager) {
        this.assetApplyManager = assetApplyManager;
    }

    public void setAssetUseManager(AssetUseManager assetUseManager) {
        this.assetUseManager = assetUseManager;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setProcessTemplateManager(ProcessTemplateManager processTemplateManager) {
        this.processTemplateManager = processTemplateManager;
    }

    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }
}
