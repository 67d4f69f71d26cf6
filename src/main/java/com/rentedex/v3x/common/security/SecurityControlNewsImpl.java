/*
 * Access check for news that returns true for any request, user, object, affair or archive id.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import javax.servlet.http.HttpServletRequest;

public class SecurityControlNewsImpl implements SecurityControl {

	public boolean check(HttpServletRequest request,
			ApplicationCategoryEnum appEnum, Long currentUserId, Long objectId,CtpAffair affair,
			Long preArchiveId) {
		return true;
	}

}
