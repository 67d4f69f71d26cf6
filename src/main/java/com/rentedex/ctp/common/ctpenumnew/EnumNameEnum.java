package com.rentedex.ctp.common.ctpenumnew;

/** The names of the system enumerations that the applications read through the EnumManager. */
public enum EnumNameEnum {
	office_stock_type,
	office_asset_type,
	office_book_type,
	office_auto_type,
	office_auto_nature,
	edoc_secret_level,
	edoc_urgent_level,
	edoc_keep_period,
	edoc_send_type,
	office_flow_perm_policy;
}
