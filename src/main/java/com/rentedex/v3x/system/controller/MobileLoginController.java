/*
 * Serves the system-admin page for the single group-wide mobile login setting. index loads that
 * record, creating and saving an empty one if none exists, and adds its scope text, the SMS check
 * result and the verify_code setting to the view. save keeps the old create date, deletes the
 * stored record and saves a new one built from the request. It then updates verify_code, shows an
 * alert and redirects back to index.
 */
package com.rentedex.v3x.system.controller;

import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.system.Constants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.mobile.login.domain.MobileLogin;
import com.rentedex.v3x.mobile.login.domain.MobileLoginScope;
import com.rentedex.v3x.mobile.login.manager.MobileLoginManager;
import com.rentedex.v3x.mobile.message.manager.MobileMessageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 移动登录配置Controller
 */
@CheckRoleAccess(roleTypes={ OrgConstants.Role_NAME.SystemAdmin })
public class MobileLoginController extends BaseController {

	private static final Log log = LogFactory.getLog(MobileLoginController.class);

	// Injected through the setters below; each request uses them without a null check.
	private MobileLoginManager mobileLoginManager;
	private MobileMessageManager mobileMessageManager;
	
	private SystemConfig systemConfig;

	public void setMobileLoginManager(MobileLoginManager mobileLoginManager) {
		this.mobileLoginManager = mobileLoginManager;
	}
	
	public void setMobileMessageManager(MobileMessageManager mobileMessageManager) {
		this.mobileMessageManager = mobileMessageManager;
	}
	
	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// 检测配置信息
		boolean isValidateMobileMessage = mobileMessageManager.isValidateMobileMessage();
		
		ModelAndView mav = new ModelAndView("sysMgr/mobile/mobileLoginSet");
		mav.addObject("isValidateMobile", isValidateMobileMessage);
		mav.addObject("isValidateMobileMessage", Constants.getString4CurrentUser("sms.config.error"));
		
		//查询数据库中是否已有当前Account的记录
		MobileLogin bean = mobileLoginManager.getMobileLoginByAccountId(OrgConstants.GROUPID);
		// An empty record is saved with a null scope set, so later calls to index or save find a
		// stored record.
		if(null == bean)
		{
			bean= new MobileLogin();
			//初始一下
			bean.setIdIfNew();
			bean.setCreateDate(new Date());
			mobileLoginManager.saveMobileLogin(bean,null);
		}
		
		// Scope text is built only when login is on and the scope is restricted. For example,
		// scopes (typeA, 5) and (typeB, 9) give "typeA|5,typeB|9," and the trailing comma is then
		// cut.
		if(bean.getDefaultOn()&&bean.getControlScope()){
			String entity = "";
			List<MobileLoginScope> mls = bean.getMobileLoginScope();
			for(MobileLoginScope scope : mls){
				entity += scope.getUserType()+"|"+scope.getUserId()+",";
			}
			if(!"".equals(entity)){
				entity = entity.substring(0,entity.length()-1);
			}			
			bean.setScopeEntity(entity);
			// A null page context is passed on as is.
			PageContext pageContext = null;
			bean.setScopeName(OrgHelper.showOrgEntities(entity, pageContext));
		}
		mav.addObject("bean",bean);
		
		//是否需要用短信验证码
		String isOpen = systemConfig.get("verify_code");
		mav.addObject("verify_code", isOpen);
		
		return mav;
	}

	public ModelAndView save(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		boolean isValidateMobileMessage = mobileMessageManager.isValidateMobileMessage();
		// Settings are saved only when the SMS message check passes; otherwise only the no-plugin
		// alert is shown.
		if(isValidateMobileMessage){
			String defaultOn = request.getParameter("defaultOn");
			Boolean controlScope = "1".equals(request.getParameter("controlScope"));
			
			//查询表中是否有对应记录
			MobileLogin bean = mobileLoginManager.getMobileLoginByAccountId(OrgConstants.GROUPID);
			Date createDate = null;
			Date updateDate = null;
			// The record is replaced under a new id rather than edited. The old create date is
			// carried over, and an update date is set only when a record existed before.
			if(bean!=null){
				createDate = bean.getCreateDate();
				updateDate = new Date();
				mobileLoginManager.deleteMobileLogin(OrgConstants.GROUPID,bean.getId());
			}else{
				createDate = new Date();
			}
			
			MobileLogin newBean = new MobileLogin();
			newBean.setIdIfNew();
			newBean.setDefaultOn("1".equals(defaultOn));
			newBean.setCreateDate(createDate);
			newBean.setUpdateDate(updateDate);
			newBean.setControlScope(controlScope);
			// Any other defaultOn value, including a missing one, goes to the scope branch with
			// defaultOn stored as false.
			if("0".equals(defaultOn)||("1".equals(defaultOn)&&!controlScope)){
				mobileLoginManager.saveMobileLogin(newBean,null);
			}else{
				String memberScope = request.getParameter("memberScope");
				// In each element, [0] is the type and [1] is parsed as a long id; a non-numeric
				// id makes Long.valueOf throw before anything is saved.
				String[][] eles = Strings.getSelectPeopleElements(memberScope);
				
				// Because of the HashSet, the list order follows set iteration, not the order of
				// selection.
				Set<MobileLoginScope> mlScope = new HashSet<MobileLoginScope>();
				
				if(eles!=null&&eles.length>0){
					for(int i=0;i<eles.length;i++){
						MobileLoginScope mls = new MobileLoginScope();
						mls.setIdIfNew();
						mls.setMobileLoginId(newBean.getId());
						mls.setUserId(Long.valueOf(eles[i][1]));
						mls.setUserType(eles[i][0]);
						mlScope.add(mls);
					}
				}
				
				List<MobileLoginScope> list = new ArrayList<MobileLoginScope>(mlScope);
				newBean.setMobileLoginScope(list);
				mobileLoginManager.saveMobileLogin(newBean,mlScope);
			}
			
			//是否需要启用短信验证码登录
			String isOpen = request.getParameter("verify");
    		// The verify value is written even when the request leaves it out.
    		systemConfig.update("verify_code", isOpen);
			
			super.rendJavaScriptUnclose(response, "alert('" + Constants.getString4CurrentUser("system.manager.ok") + "')");
		}else{
			super.rendJavaScriptUnclose(response, "alert('" +ResourceUtil.getString("messageManager.set.noplugin") + "')");
		}
		
		// Both branches return to the index page after the alert.
		return super.redirectModelAndView("/mobileLogin.do?method=index");
	}

}
