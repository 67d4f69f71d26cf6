package com.rentedex.v3x.edoc.manager;

public class EdocRoleHelper {
	/** The account role of the clerk who receives edocs sent from outside (named as the other account roles: AccountBbs, AccountNews, ...). */
	public static final String acountExchangeRoleName = "AccountExchange";
}
