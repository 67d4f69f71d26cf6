package com.rentedex.v3x.edoc.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.organization.manager.OrgManager;

public class EdocRoleHelper {
	/** The account role of the clerk who receives edocs sent from outside (named as the other account roles: AccountBbs, AccountNews, ...). */
	public static final String acountExchangeRoleName = "AccountExchange";

	/**
	 * The account roles of those who may create an edoc of each type (EdocEnum.edocType ordinal:
	 * sent, received, report to sign), named as the other account roles; the names are chosen, no
	 * file of the tree shows them.
	 */
	private static final String[] createRoleNames = { "AccountEdocSend", "AccountEdocRec", "AccountEdocSign" };

	/** Whether the current member holds, in his login account, the role that creates edocs of the type. */
	public static boolean isEdocCreateRole(int edocType) {
		if (edocType < 0 || edocType >= createRoleNames.length) {
			return false;
		}
		User user = CurrentUser.get();
		try {
			return ((OrgManager) AppContext.getBean("orgManager")).isRole(user.getId(), createRoleNames[edocType], user.getLoginAccount());
		} catch (BusinessException e) {
			return false;
		}
	}
}
