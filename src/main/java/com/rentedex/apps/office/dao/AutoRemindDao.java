/*
 * Declares loading reminder settings for the current or a given account, and saving them.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRemindPO;

public interface AutoRemindDao {

	AutoRemindPO findRemin();

	AutoRemindPO saveRemin(AutoRemindPO autoRemindPO);

	AutoRemindPO findReminByAccountId(Long accountId);

}
