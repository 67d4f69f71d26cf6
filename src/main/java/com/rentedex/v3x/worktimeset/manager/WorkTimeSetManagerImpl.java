package com.rentedex.v3x.worktimeset.manager;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * The working time settings of the plugin "worktimeset" (table v3x_worktime_currency): the current
 * setting of each account, and the copies saved for a year. An account that has set none works from
 * 08:00, the hour the meeting schedule starts at without the plugin.
 */
public class WorkTimeSetManagerImpl extends BaseHibernateDao<WorkTimeCurrency> implements WorkTimeSetManager {

	private static final String DEFAULT_BEGIN_TIME = "08:00";

	@SuppressWarnings("unchecked")
	public WorkTimeCurrency findComnWorkTimeSet(Long accountId) {
		List<WorkTimeCurrency> sets = find("from WorkTimeCurrency w where w.orgAccountId = ? and w.year is null", accountId);
		if (!sets.isEmpty()) {
			return sets.get(0);
		}
		WorkTimeCurrency set = new WorkTimeCurrency();
		set.setOrgAccountId(accountId);
		set.setAmWorkTimeBeginTime(DEFAULT_BEGIN_TIME);
		return set;
	}

	/** The current setting of every account is saved as the year's, in place of an earlier copy of that year. */
	@SuppressWarnings("unchecked")
	public void insertWorkTimeCurrencySetByYear(int year) throws WorkTimeSetExecption {
		try {
			bulkUpdate("delete from WorkTimeCurrency w where w.year = ?", null, year);
			for (WorkTimeCurrency current : (List<WorkTimeCurrency>) find("from WorkTimeCurrency w where w.year is null")) {
				WorkTimeCurrency saved = new WorkTimeCurrency();
				saved.setNewId();
				saved.setOrgAccountId(current.getOrgAccountId());
				saved.setYear(year);
				saved.setAmWorkTimeBeginTime(current.getAmWorkTimeBeginTime());
				save(saved);
			}
		} catch (DataAccessException e) {
			throw new WorkTimeSetExecption(e.getMessage());
		}
	}
}
