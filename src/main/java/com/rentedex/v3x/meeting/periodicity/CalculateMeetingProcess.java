/*
 * Expands a recurrence into meetings by choosing a strategy from pinfo's periodicity type and
 * delegating to it. When the recurrence already has an id, it first collects two sets of dates:
 * occurrences modified singly, and occurrences that have already begun or ended. The strategy then
 * marks those dates as not to be created. When there is no id, or nothing is found, the map passed
 * on is null.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.ctp.util.Datetimes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalculateMeetingProcess {
    public static final int DAY_Periodicity = 1;
    public static final int WEEK_Periodicity = 2;
    public static final int MONTH_Periodicity = 3;

    Map<Integer,CalculateMeeting> map = new HashMap<Integer,CalculateMeeting>();

    /**
     * Must run before calculate; otherwise map.get returns null and calculate fails on the
     * strategy call.
     */
    public void init() {
        map.put(DAY_Periodicity, new DayPeriodicity());
        map.put(WEEK_Periodicity, new WeekPeriodicity());
        map.put(MONTH_Periodicity, new MonthPeriodicity());
    }

    public void calculate(MtPeriodicityInfo pinfo,String startTime,String endTime,MtMeeting bean,MtMeeting oldBean,List<MtMeeting> beanList,List<MtMeeting> oldBeanList) throws CloneNotSupportedException {
    	MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
    	Map<String,String> singleModifysMap = null;
    	if(pinfo.getId() != null){
	        List<MtMeeting> singleModifys = mtMeetingManager.findSingleModifyInPeriodicity(pinfo.getId());
	    	if(Strings.isNotEmpty(singleModifys)){
	    		singleModifysMap = new HashMap<String,String>();
	    		for(MtMeeting mt : singleModifys){
	    			String key = mt.getSingleModifyDate();
	    			// Trims a value that carries a time part to its first ten characters, so the
	    			// key matches the date-only keys built for each occurrence.
	    			if(key.length()>10){
	    				key = key.substring(0, 10);
	    			}
	    			singleModifysMap.put(key, "");
	    		}
	    	}
	    	//获取周期会议中开始了或者结束了的会议(这些修改了会议不能影响到周期会议)
	    	List<MtMeeting> beginOrEnds = mtMeetingManager.findBeginOrEndMeetingsByPeriodicityId(pinfo.getId());
	    	if(Strings.isNotEmpty(beginOrEnds)){
	    		if(singleModifysMap == null){
	    			singleModifysMap = new HashMap<String,String>();
	    		}
	    		for(MtMeeting mt : beginOrEnds){
	    			String key = Datetimes.format(mt.getBeginDate(), "yyyy-MM-dd");
	    			singleModifysMap.put(key,"");
	    		}
	    	}
    	}
    	// Types other than 1, 2 and 3 find no strategy in the map.
    	int type = pinfo.getPeriodicityType();
        CalculateMeeting cal = map.get(type);
        cal.calculate(pinfo, startTime, endTime, bean, oldBean, beanList, oldBeanList, singleModifysMap);
    }
}
