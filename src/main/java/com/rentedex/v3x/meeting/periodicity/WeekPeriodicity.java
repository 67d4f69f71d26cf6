/*
 * Creates one meeting a week on weekday scope (1 is Monday through 7 Sunday), stepping seven days
 * at a time. It starts from the first such day on or after the recurrence start and runs through
 * its end date.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.ctp.util.Datetimes;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WeekPeriodicity extends CalculateMeeting {

	@Override
	public void calculate(MtPeriodicityInfo pinfo, String startTime,
			String endTime, MtMeeting bean, MtMeeting oldBean,
			List<MtMeeting> beanList, List<MtMeeting> oldBeanList, Map<String, String> singleModifysMap)
			throws CloneNotSupportedException {
		Date bDate = pinfo.getStartDate();
		int scope = Integer.parseInt(pinfo.getScope());
		Date beginDate = getNextDayOfWeek(bDate, scope);
		// getNextDayOfWeek gives that weekday in the week after bDate, so stepping back seven days
		// gives it in bDate's own week; that day is kept if it is bDate or later. Example: a
		// Wednesday start with scope 5 begins that Friday, and a Saturday start with scope 1
		// begins the next Monday.
		Date before = Datetimes.addDate(beginDate, -7);
		String bDateStr = Datetimes.format(bDate, "yyyy-MM-dd");
		String beforeStr = Datetimes.format(before, "yyyy-MM-dd");
		// The string test counts bDate as equal even when only the time of day differs.
		if(bDateStr.equals(beforeStr) || before.after(bDate)){//判断bDate和beginDate是否在同一个星期内
			beginDate = before;
		}
		Date endDate = Datetimes.addDate(pinfo.getEndDate(), 1);
		int count = 0;
		Date now = new Date();
		for (Date curDate = beginDate; curDate.before(endDate); curDate = Datetimes.addDate(curDate, 7)) {
			count++;
			count = createOneMeetingInPeriodicity(pinfo, startTime, endTime, bean, oldBean, beanList, oldBeanList, curDate, count, now, singleModifysMap);
		}
	}
	
	public static Date getNextDayOfWeek(Date date,int day){
		int dayOfWeek = -1;
		switch(day){
			case 1 : dayOfWeek=Calendar.MONDAY;break;
			case 2 : dayOfWeek=Calendar.TUESDAY;break;
			case 3 : dayOfWeek=Calendar.WEDNESDAY;break;
			case 4 : dayOfWeek=Calendar.THURSDAY;break;
			case 5 : dayOfWeek=Calendar.FRIDAY;break;
			case 6 : dayOfWeek=Calendar.SATURDAY;break;
			case 7 : dayOfWeek=Calendar.SUNDAY;break;
			default:break;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Week boundaries follow Calendar's default first day of week, which decides the week
		// DAY_OF_WEEK is set within.
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return cal.getTime();
	}
}
