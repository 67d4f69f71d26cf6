/*
 * Serves the admin pages for REST users. index and createUser only pick a view, while edit and
 * authorizeUser load one RestUser through the injected RestUserManager and hand its fields to the
 * view as a map under the request attribute "ffmyfrm". The class is marked for SystemAdmin access.
 * restUserManager must be set through its setter before edit or authorizeUser run.
 */
package com.rentedex.ctp.usersystem.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
public class RestUserController extends BaseController {
	private static final Log			logger				= LogFactory.getLog(RestUserController.class);
	private RestUserManager restUserManager;
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		  
		  ModelAndView result = new ModelAndView("apps/usersystem/restUserList");
		return result;
	}

	
	public ModelAndView createUser(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Uses the same view as edit but sets no "ffmyfrm" attribute, so the form gets no user
		// data.
		ModelAndView result = new ModelAndView("apps/usersystem/restUserNew");
		
		return result;
	}
	
	public ModelAndView edit(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView result = new ModelAndView("apps/usersystem/restUserNew");		
		// A missing or non-numeric id parameter makes parseLong throw NumberFormatException; if
		// findUserById returns null, the getters below throw NullPointerException.
		Long userid = Long.parseLong(request.getParameter("id"));
		RestUser user = restUserManager.findUserById(userid);
		Map<String, Object> userMap = new HashMap<String, Object>();
		userMap.put("id", String.valueOf(user.getId()));
		userMap.put("userName", user.getUserName());
		userMap.put("loginName", user.getLoginName());
		userMap.put("userOrder", user.getUserOrder());
		userMap.put("enable", user.getEnabled());
		userMap.put("createTime", user.getCreateTime());
		userMap.put("type", user.getType());
		userMap.put("loginIp", user.getLoginIp());
		// callType is fixed to "1" here, while authorizeUser copies it from the request parameter.
		userMap.put("callType", "1");
		userMap.put("resourceAuthority", user.getResourceAuthority());
		userMap.put("validationip", user.getValidationip());
		request.setAttribute("ffmyfrm", userMap);
		return result;
	}
	
	public ModelAndView authorizeUser(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView result = new ModelAndView("apps/usersystem/authorizeUser");		
		Long userid = Long.parseLong(request.getParameter("id"));
		String callType = request.getParameter("callType");
		RestUser user = restUserManager.findUserById(userid);
		Map userMap = new HashMap();
		userMap.put("id", String.valueOf(user.getId()));
		// The user's resourceAuthority, which RestUserManagerImpl.updateResource sets to a group
		// id string, reaches the view under the key resourceId.
		userMap.put("resourceId", user.getResourceAuthority());
		userMap.put("callType", callType);
		request.setAttribute("ffmyfrm", userMap);
		return result;
	}
	
	
	

	public RestUserManager getRestUserManager() {
		return restUserManager;
	}

	public void setRestUserManager(RestUserManager restUserManager) {
		this.restUserManager = restUserManager;
	}
}
