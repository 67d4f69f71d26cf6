/*
 * Creates one meeting every scope days, from the recurrence start date up to and including its end
 * date.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DayPeriodicity extends CalculateMeeting {

	@Override
	public void calculate(MtPeriodicityInfo pinfo, String startTime,
			String endTime, MtMeeting bean, MtMeeting oldBean,
			List<MtMeeting> beanList, List<MtMeeting> oldBeanList, Map<String, String> singleModifysMap) throws CloneNotSupportedException {
		Date beginDate = pinfo.getStartDate();
		// One day is added so that the strict before test still includes the end date. Example:
		// start on day 1, end on day 7 and scope 3 give meetings on days 1, 4 and 7.
		Date endDate = Datetimes.addDate(pinfo.getEndDate(), 1);
		int count = 0;
		Date now = new Date();
		for (Date curDate = beginDate; curDate.before(endDate); curDate = Datetimes.addDate(curDate, Integer.parseInt(pinfo.getScope()))) {
			count++;
			count = createOneMeetingInPeriodicity(pinfo, startTime, endTime, bean, oldBean, beanList, oldBeanList, curDate, count, now, singleModifysMap);
		}
	}

}
