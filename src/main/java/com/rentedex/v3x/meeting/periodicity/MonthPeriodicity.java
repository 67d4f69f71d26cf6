/*
 * Creates one meeting a month on day scope, from the first such day on or after the recurrence
 * start through its end date. getRealDate turns a day that a month lacks into a real date by
 * moving to a later month. The loop keeps days above 28 pinned to scope.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MonthPeriodicity extends CalculateMeeting {

	@Override
	public void calculate(MtPeriodicityInfo pinfo, String startTime,
			String endTime, MtMeeting bean, MtMeeting oldBean,
			List<MtMeeting> beanList, List<MtMeeting> oldBeanList, Map<String, String> singleModifysMap)
			throws CloneNotSupportedException {
		Date bDate = pinfo.getStartDate();
		int scope = Integer.parseInt(pinfo.getScope());
		String bDateStr = Datetimes.format(bDate, "yyyy-MM-dd");
		int day = 0;
		if(bDateStr.substring(8,9).equals("0")){
			day = Integer.parseInt(bDateStr.substring(9));
		}else{
			day = Integer.parseInt(bDateStr.substring(8));
		}
		String beginDateStr = "";
		if(scope<10){
			beginDateStr = bDateStr.substring(0,8)+"0"+scope;
		}else{
			beginDateStr = bDateStr.substring(0,8)+scope;
		}
		Date beginDate = getRealDate(beginDateStr);
		// Example: a start on day 20 with scope 15 moves the first meeting to day 15 of the next
		// month, while a start on day 10 keeps day 15 of the same month.
		if(day>scope){//当前日期大于设定日期，下次开始日期取下个月
			beginDate = getRealDate(Datetimes.format(Datetimes.addMonth(beginDate, 1), "yyyy-MM")+beginDateStr.substring(7));
		}
		Date endDate = Datetimes.addDate(pinfo.getEndDate(), 1);
		Date curDate = beginDate;
		int count = 0;
		Date now = new Date();
		while (curDate.before(endDate)) {
			count++;
			count = createOneMeetingInPeriodicity(pinfo, startTime, endTime, bean, oldBean, beanList, oldBeanList, curDate, count, now, singleModifysMap);
			curDate = Datetimes.addMonth(curDate, 1);
			// If the shifted date's day is not scope, e.g. 30 instead of 31, one more month is
			// added and the day is set back to scope, so months without that day are skipped.
			if(scope>28){
				String curDateStr = Datetimes.format(curDate, "yyyy-MM-dd");
				String curDateDay = curDateStr.substring(8);
				if(!curDateDay.equals(String.valueOf(scope))){//判断是否为设定日期，不是就下一次循环给他替换
					curDate = Datetimes.addMonth(curDate, 1);
					curDateStr = Datetimes.format(curDate, "yyyy-MM")+"-"+scope;
					curDate = Datetimes.parse(curDateStr);
				}
			}
		}
	}
	
	//每个月至少有28天，如果遇到30、31号的情况，将日期转化为真实日期
	public static Date getRealDate(String dateStr){
		Date newDate = Datetimes.parse(dateStr, "yyyy-MM-dd");
		String newDateStr = Datetimes.format(newDate, "yyyy-MM-dd");
		// While the parsed date formats differently from the input, the month is advanced by one,
		// with 12 wrapping to 01 and the year unchanged. Example: day 31 in month 04 is retried as
		// month 05.
		while(!dateStr.equals(newDateStr)){//转换后的日期与传入的日期不相同，需要处理
			String monthStr = dateStr.substring(5, 7);
			int month = 0;
			if(monthStr.substring(0,1).equals("0")){
				month = Integer.parseInt(monthStr.substring(1));
			}else{
				month = Integer.parseInt(monthStr);
			}
			month = month+1;
			if(month==13) month=1;
			String newMonthStr = "";
			if(month<10){
				newMonthStr = "0"+month;
			}else{
				newMonthStr = String.valueOf(month);
			}
			dateStr = dateStr.substring(0, 5)+newMonthStr+dateStr.substring(7);
			newDate = Datetimes.parse(dateStr, "yyyy-MM-dd");
			newDateStr = Datetimes.format(newDate, "yyyy-MM-dd");
		}
		return newDate;
	}

	/**
	 * Prints getRealDate of a sample string and the date one month later; calculate does not use
	 * it.
	 */
	public static void main(String[] args) {
		String dateStr = "2014-03-31";
		Date d = getRealDate(dateStr);
		System.out.println(d);
		d = Datetimes.addMonth(d, 1);
		System.out.println(d);
	}
}
