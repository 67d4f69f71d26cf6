/*
 * Manages content templates and is limited by annotation to group admins and account
 * administrators. create and edit prepare a template with default values for the shared create
 * form. save copies request fields onto a new or loaded template, checks for a duplicate name when
 * an existing template is renamed, and stores the type in a column that depends on whether the
 * login account is a group. It then redirects to listMain, or on failure shows the form again with
 * the exception in the session. delete, list and detail read request parameters to remove
 * templates, filter them by type, or pick a preview view.
 */
package com.rentedex.v3x.contentTemplate.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.contentTemplate.manager.ContentTemplateManager;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {
				OrgConstants.Role_NAME.GroupAdmin,
				OrgConstants.Role_NAME.AccountAdministrator})
public class ContentTemplateController extends BaseController {
	
	private ContentTemplateManager contentTemplateManager;
	private OrgManager  orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setContentTemplateManager(
			ContentTemplateManager contentTemplateManager) {
		this.contentTemplateManager = contentTemplateManager;
	}

	// Returning null means Spring MVC renders no view for this action.
	@Override
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return null;
	}
	
	/**创建模板**/
	@SuppressWarnings("unused")
	public ModelAndView  create(HttpServletRequest request, HttpServletResponse response)throws Exception{
		// These defaults only fill the form; nothing is saved until save(), which sets its own
		// creation data for new beans.
		ContentTemplate bean = new ContentTemplate();
		bean.setUsedFlag(true);
		bean.setCreateDate(new Date());
		bean.setCreateUser(AppContext.getCurrentUser().getId());
		//设置编辑框为html格式
		bean.setTemplateFormat("HTML");
		
		return new ModelAndView("sysMgr/contentTemplate/content_template_create", "bean", bean);
	}

	/**修改模板**/
	@SuppressWarnings("unused")
	public ModelAndView  edit(HttpServletRequest request, HttpServletResponse response)throws Exception{
		String idStr = request.getParameter("id");
		ContentTemplate bean = null;
		// A blank id falls back to the same defaults as create(), so edit can also start a new
		// template.
		if(StringUtils.isBlank(idStr)) {
			bean = new ContentTemplate();
			bean.setUsedFlag(true);
			bean.setCreateDate(new Date());
			bean.setCreateUser(AppContext.getCurrentUser().getId());
			bean.setTemplateFormat("HTML");
		} else {
			// Long.valueOf throws NumberFormatException for a non-numeric id.
			bean = contentTemplateManager.getById(Long.valueOf(idStr));
		}
		return new ModelAndView("sysMgr/contentTemplate/content_template_create", "bean", bean);
	}
	
	/**保存模板**/
	@SuppressWarnings("unused")
	public ModelAndView  save(HttpServletRequest request, HttpServletResponse response)throws Exception{
		ContentTemplate bean = null;
		String idStr = request.getParameter("id");
		String contentType = request.getParameter("bodyType");
		String type = request.getParameter("type");
		User user = AppContext.getCurrentUser();
		// The login account is used both as the owner of new templates and to decide whether type
		// goes into ext1 or ext2.
		Long accountId = user.getLoginAccount();
		if(StringUtils.isBlank(idStr)) {
			bean = new ContentTemplate();
		} else {
			bean = contentTemplateManager.getById(Long.valueOf(idStr));
			//判断是否修改过主题
			String orgName = bean.getTemplateName();
			String name = request.getParameter("templateName");
			// The duplicate check only runs when the name changed, so re-saving under the same
			// name does not clash with the template itself.
			if(!orgName.equals(name)){
				try{
					contentTemplateManager.checkDupleName(name);
				}catch(BusinessException e){
					ModelAndView mav = new ModelAndView("sysMgr/contentTemplate/content_template_create");
					mav.addObject("bean", bean);
					request.getSession().setAttribute("_my_exception", e);
					return mav;
				}
			}
		}
		// Binding must come before the setters below so that those values overwrite whatever the
		// request bound.
		super.bind(request, bean);
		// Only new templates get creation data and an account; existing ones keep their original
		// values.
		if(bean.isNew()){
			bean.setCreateDate(new Date());
			bean.setCreateUser(AppContext.getCurrentUser().getId());
			bean.setAccountId(accountId);
		}		
		V3xOrgAccount account = orgManager.getAccountById(accountId);
		// Group accounts store type in ext2 and all others in ext1; list() reads them back with
		// the same split, e.g. a group admin saving type "x" sets ext2 to "x".
		if(account.isGroup()){
			bean.setExt2(type);
		}else{
			bean.setExt1(type);
		}
		 
		//选中编辑器的类型
		bean.setTemplateFormat(contentType);
		
		bean.setUpdateDate(new Date());
		bean.setUpdateUser(AppContext.getCurrentUser().getId());
		// Any save failure shows the form again with the bound bean and the exception in the
		// session instead of redirecting.
		try {
			contentTemplateManager.saveTemplate(bean);
		} catch (Exception e) {
			ModelAndView mav = new ModelAndView("sysMgr/contentTemplate/content_template_create");
			mav.addObject("bean", bean);
			request.getSession().setAttribute("_my_exception", e);
			return mav;
		}
		
		// After the redirect, a browser refresh reloads the list instead of resending the save.
		return redirectModelAndView("/contentTemplate.do?method=listMain");
		
	}
	
	/**删除模板**/
	@SuppressWarnings("unused")
	public ModelAndView  delete(HttpServletRequest request, HttpServletResponse response)throws Exception{
		List<Long> ids = CommonTools.parseStr2Ids(request.getParameter("id"));
		// An empty or unparsable id list skips the delete but still redirects to the list.
		if(CollectionUtils.isNotEmpty(ids)) {
			contentTemplateManager.deletes(ids);
		}
		
		return redirectModelAndView("/contentTemplate.do?method=listMain");
	}
	
	/**左边视图**/
	@SuppressWarnings("unused")
	public ModelAndView  homeEntry(HttpServletRequest request, HttpServletResponse response)throws Exception{
		return new ModelAndView("sysMgr/contentTemplate/homeEntry");
	}

	/**右边，上面视图**/
	@SuppressWarnings("unused")
	public ModelAndView  listMain(HttpServletRequest request, HttpServletResponse response)throws Exception{
		return new ModelAndView("sysMgr/contentTemplate/content_template_list_main");
	}
	
	/**右边，下面视图**/
	@SuppressWarnings("unused")
	public ModelAndView  list(HttpServletRequest request, HttpServletResponse response)throws Exception{
		List<ContentTemplate> list = null;
		String type = request.getParameter("type");
		// A blank or "all" type lists every template. Any other type is filtered by group or
		// non-group column, based on the user's login account, as in save().
		if (Strings.isBlank(type) || "all".equals(type)) {
			list = contentTemplateManager.findAll();
		} else {
			Long accountId = AppContext.getCurrentUser().getLoginAccount();
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			list = account.isGroup() ? contentTemplateManager.findGroupTypeAll(type) : contentTemplateManager.findTypeAll(type);
		}
		// type is sent back to the view as given, so it is null when the parameter was absent.
		return new ModelAndView("sysMgr/contentTemplate/content_template_list_iframe").addObject("list", list).addObject("type", type);
	}

	/**新建时工作流预览或编辑时预览**/
	@SuppressWarnings("unused")
	public ModelAndView  detail(HttpServletRequest request, HttpServletResponse response)throws Exception{
		String idStr = request.getParameter("id");
		ContentTemplate bean = null;
		// A blank id gives an empty template, so a preview also works before the template is
		// saved.
		if(StringUtils.isBlank(idStr)) {
			bean = new ContentTemplate();
		} else {
			bean = contentTemplateManager.getById(Long.valueOf(idStr));
		}
		String view = "sysMgr/contentTemplate/content_template_list_detail_iframe";
		// preview takes precedence over oper when both are present; with neither, the detail
		// iframe view is used.
		if(request.getParameter("preview") != null) {//工作流预览
			view = "sysMgr/contentTemplate/template_preview";
		} else if(request.getParameter("oper") != null) {//内容设计器中显示
			view = "sysMgr/contentTemplate/showContent";
		}
		return new ModelAndView(view, "bean", bean);
	}

}
