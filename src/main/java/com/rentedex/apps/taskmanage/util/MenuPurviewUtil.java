package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.authenticate.domain.User;

/** Which menus of the project space a user may open. */
public class MenuPurviewUtil {

	/** The project's forum: for those who may use the forum. */
	public static boolean isHaveBbs(User user) {
		return user != null && user.hasResourceCode("F05_bbsIndexAccount");
	}
}
