package com.rentedex.ctp.organization.selectpeople.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;

/** A panel of the select-people dialog that an application adds: its entries as JSON, by type. */
public abstract class SelectPeoplePanel {

	/** The type of the panel (an ApplicationCategoryEnum name). */
	public abstract String getType();

	/** The entries of the panel for the member in the account. */
	public abstract String getJsonString(long memberId, long accountId) throws BusinessException;

	/** When the entries last changed, or null where this is not known. */
	public abstract Date getLastModifyTimestamp(Long accountId) throws BusinessException;
}
