/*
 * Access check that lets requests opened from the register view through, refuses those that have
 * no affair, and hands every other case to the injected collaboration checker. That checker must
 * be set through its setter before check runs.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityControlEdocImpl implements SecurityControl {
	private Log log = LogFactory.getLog(SecurityControlEdocImpl.class);

	private SecurityControlColImpl colSecurityControlManager;

	public void setColSecurityControlManager(
			SecurityControlColImpl colSecurityControlManager) {
		this.colSecurityControlManager = colSecurityControlManager;
	}

	public boolean check(HttpServletRequest request,
			ApplicationCategoryEnum appEnum, Long currentUserId, Long objectId,CtpAffair affair,
			Long preArchiveId) {
		// The request must be non-null. Only the exact value "register" skips the affair test.
		String openFrom = request.getParameter("openFrom");
		if("register".equals(openFrom)){
			return true;
		}
		if (affair == null) {
			return false;
		}
		// The category is rebuilt from the affair's own app value, so the appEnum argument is not
		// passed on.
		boolean isCanAccess = colSecurityControlManager.check(request,
				ApplicationCategoryEnum.valueOf(affair.getApp()), currentUserId, objectId, affair,
				preArchiveId);
		return isCanAccess;
	}
}
