package com.rentedex.v3x.common.security;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import javax.servlet.http.HttpServletRequest;

public interface SecurityControl {
	/**
	 * 是否允许访问
	 * @param request
	 * @param appEnum 日常事务的appEnum
	 * @param currentUserId 当前用户ID
	 * @param objectId 实体对象id
	 * @param affair 当前事项
	 * @param preArchiveId 当前事项的archiveID
	 * @return
	 */
	public boolean check(HttpServletRequest request,ApplicationCategoryEnum appEnum,Long currentUserId,Long objectId,CtpAffair affair,Long preArchiveId);
}
