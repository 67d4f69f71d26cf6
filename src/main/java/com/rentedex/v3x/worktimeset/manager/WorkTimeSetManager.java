package com.rentedex.v3x.worktimeset.manager;

import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

/**
 * The working time settings of the plugin "worktimeset" (bean workTimeSetManager); not in the
 * tree: the callers ask for it only when the plugin is there.
 */
public interface WorkTimeSetManager {

	/** The common working time of the account. */
	public WorkTimeCurrency findComnWorkTimeSet(Long accountId);

	/** Stores the working time settings of the year (the year-end job). */
	public void insertWorkTimeCurrencySetByYear(int year) throws WorkTimeSetExecption;
}
