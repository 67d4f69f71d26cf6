/*
 * Access check for calendar items that always allows access. check returns true for any request,
 * user, object, affair or archive id, null ones included.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityControlCalendarImpl implements SecurityControl {
	private Log log = LogFactory.getLog(SecurityControlCalendarImpl.class);

	public boolean check(HttpServletRequest request,
			ApplicationCategoryEnum appEnum, Long currentUserId, Long objectId,CtpAffair affair,
			Long preArchiveId) {
		return true;
	}

}
