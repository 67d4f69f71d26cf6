/*
 * Spring MVC controller for the personal settings page where the signed-in user changes their own
 * password. managerFrame builds the page with the login name and the password-strength settings,
 * and the page then posts to modifyIndividual. That method checks the posted name against the
 * session login, updates the principal, writes an app log, syncs LDAP when enabled and fires a
 * ChangePwdEvent. It replies with a JavaScript alert. OrgManager and AppLogManager are injected
 * through setters, while PrincipalManager and the LDAP event bean are looked up from the context
 * on each call.
 */
package com.rentedex.v3x.personalaffair.controller;

import com.rentedex.v3x.common.ldap.config.LDAPConfig;
import com.rentedex.apps.ldap.event.OrganizationLdapEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.v3x.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.event.EventDispatcher;
import com.rentedex.v3x.organization.manager.OrganizationMessage;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.system.Constants;
import com.rentedex.v3x.system.util.PwdStrengthValidationUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class IndividualManagerController extends BaseController {
	
	private final static Log logger = LogFactory.getLog(IndividualManagerController.class);
	private OrgManager orgManager;
	private AppLogManager appLogManager;
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Passes the checkpwdpower parameter through as pwdpower, using "0" when the parameter is
	 * absent. Requires a current user, because getLoginName is called on it.
	 */
	public ModelAndView managerFrame(HttpServletRequest request, HttpServletResponse response) {
		
		ModelAndView result = new ModelAndView("personalAffair/person/individualManager");
		User user = AppContext.getCurrentUser();
		String checkpwd = request.getParameter("checkpwdpower");
		if (checkpwd != null)
			result.addObject("pwdpower", checkpwd);
		else
			result.addObject("pwdpower", "0");
		
		String logerName = user.getLoginName();
		result.addObject("logerName", logerName);
		result.addObject("initPage", true);
		result.addObject("pwdStrengthValidation", PwdStrengthValidationUtil.getPwdStrengthValidationValue());
		result.addObject("pwdNeedUpdate", PwdStrengthValidationUtil.getPwdNeedUpdate());
		
		return result;
	}
	
	/**
	 * Always returns null and writes its own JavaScript response. When the posted individualName
	 * differs from the login name, it logs and returns without writing anything.
	 */
	public ModelAndView modifyIndividual(HttpServletRequest request, HttpServletResponse response) {
		PrincipalManager principalManager = (PrincipalManager) AppContext.getBean("principalManager");
		String password = request.getParameter("nowpassword");
		String individualName = request.getParameter("individualName");
		User user = AppContext.getCurrentUser();
		String logerName = user.getLoginName();
		if (!logerName.equals(individualName)) {
			logger.error(logerName + ",you must be stung by a spy." + individualName);
			return null;
		}
		
		try {
			V3xOrgMember member = orgManager.getMemberById(user.getId());
			
			// memberBeforeUpdate is copied before the new principal is set and newMember after it,
			// so the LDAP sync below receives the old state and the new state. copyProperties
			// takes the target first and the source second.
			V3xOrgMember memberBeforeUpdate = new V3xOrgMember();
			V3xOrgMember newMember = new V3xOrgMember();
			BeanUtils.copyProperties(memberBeforeUpdate, member);
			V3xOrgPrincipal newOrgPrincipal = new V3xOrgPrincipal(member.getId(),logerName,password);
			member.setV3xOrgPrincipal(newOrgPrincipal);
			BeanUtils.copyProperties(newMember, member);
			
			OrganizationMessage om = principalManager.update(newOrgPrincipal);
	        // Any error text is passed to OrgHelper.throwBusinessExceptionTools; an exception from
	        // anywhere in this try ends in the failure alert below.
	        if (Strings.isNotEmpty(om.getErrorMsgs())) {
	            OrgHelper.throwBusinessExceptionTools(om);
	        }
			
	        appLogManager.insertLog(user, AppLogAction.Update_Personal_Password, new String[] { user.getName() });
	        
			//ldap那边也要同步修改
	        if(LDAPConfig.getInstance().getIsEnableLdap() && SystemEnvironment.hasPlugin("ldap")){
	        	OrganizationLdapEvent event = (OrganizationLdapEvent)AppContext.getBean("organizationLdapEvent");
	        	event.changePassword(memberBeforeUpdate, newMember);
	        	appLogManager.insertLog(user, AppLogAction.LDAP_Member_PassWord_Update, new String[] { member.getName() });
	        }
			//触发密码变更事件
	        ChangePwdEvent event = new ChangePwdEvent(this);
        
	        // The event carries the member object whose principal now holds the new password.
	        event.setMember(member);
	        EventDispatcher.fireEvent(event);
			// On success the navigation is refreshed. On failure the parent frame is reloaded
			// instead, and if that reply cannot be written either, the error is only logged.
			super.rendJavaScript(response, "alert('" + Constants.getString4CurrentUser("system.manager.ok") + "');"
					+ "parent.getA8Top().refreshNavigation();");
		} catch (Exception e) {
			logger.error("", e);
			try {
				super.rendJavaScript(response, "alert('" + Constants.getString4CurrentUser("system.manager.fail") + "');"
						+ "parent.location.href = parent.location;");
			} catch (IOException e1) {
				logger.error("", e1);
			}
		}
		return null;
	}
}
