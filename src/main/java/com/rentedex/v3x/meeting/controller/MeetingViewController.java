/*
 * Builds the meeting calendar view for one or more people over a day, week or month range.
 * arrangeTime first calls getCalEventViewDate, which works out the date range, the viewer and the
 * person filter from the request and returns them as a query map. That method also stores the
 * start hour, view type, day, month and year in the request context for display, using
 * getBeginTime for the start hour. The meetings found for that map become sorted calendar events
 * written as JSON, and when person ids are given the matching members are added. The three
 * managers are supplied through setters and must be set before arrangeTime runs.
 */
package com.rentedex.v3x.meeting.controller;

import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.manager.MeetingManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 会议时间安排查看控制；
 */
public class MeetingViewController extends BaseController {
	
	private final static Log LOGGER = LogFactory.getLog(MeetingViewController.class);

	private MeetingManager meetingManager;
	private OrgManager orgManager;
	private WorkTimeSetManager workTimeSetManager;
	
	/**
	 * Supplies the manager that getBeginTime reads the account's working hours from; it is only
	 * used when the worktimeset plugin is present.
	 */
	public void setWorkTimeSetManager(WorkTimeSetManager workTimeSetManager) {
		this.workTimeSetManager = workTimeSetManager;
	}
	// 会议时间安排：
	public ModelAndView arrangeTime(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ModelAndView mav = new ModelAndView("apps/calendar/arrangeTime/arrangeTime");
		Map<String, Object> map = getCalEventViewDate(request);
		
		// The query map carries beginDate, endDate, currentUserID, replyState and perId; a null
		// result is handled as no meetings.
		List<Meeting> meetings = meetingManager.findMeetingListForExternalCalls(ApplicationCategoryEnum.meeting.key(), map);
		List<TimeCompare> compareEvent = new ArrayList<TimeCompare>();
		if (meetings != null) {
			TimeCalEvent timeCalEvent = null;
			// Each meeting becomes one event of type MEETING. Its title is written to subject,
			// title and content alike, and its state number is stored in string form.
			for (Meeting meeting : meetings) {
				timeCalEvent = new TimeCalEvent();
				timeCalEvent.setBeginDate(meeting.getMtMeeting().getBeginDate());
				timeCalEvent.setEndDate(meeting.getMtMeeting().getEndDate());
				timeCalEvent.setId(meeting.getMtMeeting().getId());
				timeCalEvent.setStates(String.valueOf(meeting.getMtMeeting().getState()));
				timeCalEvent.setType(TemplateEventEnum.MEETING);
				timeCalEvent.setSubject(meeting.getMtMeeting().getTitle());
				timeCalEvent.setReplyState(meeting.getReplyState());
				timeCalEvent.setCanView(meeting.isCanView());
				timeCalEvent.setMeetingNature(meeting.getMtMeeting().getMeetingType());
				timeCalEvent.setTitle(meeting.getMtMeeting().getTitle());
				timeCalEvent.setContent(meeting.getMtMeeting().getTitle());
				compareEvent.add(new TimeCompare(timeCalEvent));
			}
		}
		// 排序后输出为 JSON;
		Collections.sort(compareEvent);
		// The events were put in TimeCompare's own ordering just above, so the JSON keeps that
		// order.
		request.setAttribute("calevents", JSONUtil.toJSONString(compareEvent));

		// 会议多人员安排;
		if (Strings.isNotBlank(request.getParameter("perId")) && Strings.isNotBlank(request.getParameter("perIds"))) {
			// Reached only when both perId and perIds are non-blank. perIds is a comma-separated
			// id list, so 5,9 gives two lookups; an entry that is not a plain number, including
			// one with a space, makes Long.parseLong throw.
			String perIds=request.getParameter("perIds");
			String[] perArr = perIds.split(",");
			V3xOrgMember orgMember = null;
			List<V3xOrgMember> persons = new ArrayList<V3xOrgMember>();
			for (int i = 0; i < perArr.length; i++) {
				// Members keep the order of perIds, and the same list is exposed both as JSON in
				// the persons attribute and as the personList model object.
				orgMember = orgManager.getMemberById(Long.parseLong(perArr[i]));
				persons.add(orgMember);
			}
			request.setAttribute("persons", JSONUtil.toJSONString(persons));
			mav.addObject("personList",persons);
			return mav;
		}

		//会议单人员安排；
		return mav;
	}
    /**
     * Returns the first hour shown as a string. It takes the account's morning start time with the
     * colon turned into a decimal point and raises it to the current hour if that is later. For
     * example, 08:30 at hour 10 compares 8.3 with 10.0 and returns 10.0, while at hour 7 it
     * returns 8.3. Without the worktimeset plugin the result is 8.
     */
    private String getBeginTime() throws Exception {
    	if(AppContext.hasPlugin("worktimeset")){
			WorkTimeCurrency workTimeCurrency = workTimeSetManager.findComnWorkTimeSet(AppContext.getCurrentUser().getLoginAccount());
			
			double beginTime = Double.parseDouble(workTimeCurrency.getAmWorkTimeBeginTime().replace(":", "."));
			Date curDate=Calendar.getInstance().getTime();
			double curBeginTime = Double.parseDouble(new SimpleDateFormat("HH").format(curDate));
			if(beginTime<curBeginTime){
				beginTime = curBeginTime;
			}
			return String.valueOf(beginTime);
    	}
    	return "8";
    }
	
	/**
	 * Builds the query map for arrangeTime. As a side effect it fills the request context with
	 * iniHour, type, day, month and year, and sets type as a request attribute.
	 */
	private Map<String,Object> getCalEventViewDate(HttpServletRequest request) throws Exception {
		
        String beginTime = getBeginTime();
		AppContext.putRequestContext("iniHour", beginTime);
		String type = Strings.isBlank(request.getParameter("type")) ? "week" : request.getParameter("type");
		request.setAttribute("type", type);
	
		String selectedDate = request.getParameter("selectedDate");
		AppContext.putRequestContext("type", type);
		Map<String,Object> map=new HashMap<String, Object>();
		
		StringBuffer beginDateStr=new StringBuffer();
		StringBuffer endDateStr=new StringBuffer();
		// A selected date is split on dashes into year, month and day, and the month is stored
		// zero-based to match Calendar. A value with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		if (selectedDate != null && !"".equals(selectedDate)) {// 使用页面选中的日期；
			String[] dateArr = selectedDate.split("-");
			AppContext.putRequestContext("day",  dateArr[2]);
			AppContext.putRequestContext("month", Integer.valueOf(dateArr[1]) - 1);
			AppContext.putRequestContext("year", dateArr[0]);
			// 时间范围按视图类型由选中日期确定；
			Calendar selCal = Calendar.getInstance();
			// clear resets every field first, so the date built here is midnight of the selected
			// day.
			selCal.clear();
			selCal.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
			Date fromDate = selCal.getTime();
			Date toDate = fromDate;
			// The month view runs from the first of the month to the result of Datetimes.addDate
			// with -1 applied one month later. The week view starts at the Monday set on the
			// calendar and ends at addDate with 6. Any other type, such as day, keeps both bounds
			// on the selected date.
			if ("month".equals(type)) {
				selCal.set(Calendar.DATE, 1);
				fromDate = selCal.getTime();
				toDate = Datetimes.addDate(DateUtils.addMonths(fromDate, 1), -1);
			} else if ("week".equals(type)) {
				selCal.setFirstDayOfWeek(Calendar.MONDAY);
				selCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				fromDate = selCal.getTime();
				toDate = Datetimes.addDate(fromDate, 6);
			}
			beginDateStr.append(DateFormatUtils.format(fromDate, getAllAndSDateDFormat()[0]));
			endDateStr.append(DateFormatUtils.format(toDate, getAllAndSDateDFormat()[0]));
		} else {
			// 无选择页面时，初始化选中日期为当前日期：
			Calendar calendar = Calendar.getInstance();
			// With no selected date, the context takes today's values, with the month zero-based
			// straight from Calendar. The range is the current week from Monday whatever the type
			// is, so a month type still gets a week range unless the page sends a date.
			AppContext.putRequestContext("day", calendar.get(Calendar.DATE));
			AppContext.putRequestContext("month", calendar.get(Calendar.MONTH));
			AppContext.putRequestContext("year", calendar.get(Calendar.YEAR));
			// 时间范围为本周周一至周日；
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			beginDateStr.append(DateFormatUtils.format(calendar.getTime(), getAllAndSDateDFormat()[0]));
			endDateStr.append(DateFormatUtils.format(Datetimes.addDate(calendar.getTime(), 6), getAllAndSDateDFormat()[0]));
		}
		// For the week view, weekStart and weekEnd from the page replace the computed bounds
		// independently of each other. A value not in yyyy-MM-dd form fails to parse below, and
		// that failure is only logged.
		if (type != null && "week".equals(type)) {
			// 周视图以页面传入的周起止日期为准。
			if(Strings.isNotBlank(request.getParameter("weekStart"))){
				beginDateStr.setLength(0);
				beginDateStr.append(request.getParameter("weekStart"));
			}
			if(Strings.isNotBlank(request.getParameter("weekEnd"))){
				endDateStr.setLength(0);
				endDateStr.append(request.getParameter("weekEnd"));
			}
		}

		// The suffixes make the strings match yyyy-MM-dd HH:mm, the second pattern parseDate
		// tries, so the range runs from 00:00 on the first day to 23:59 on the last.
		beginDateStr.append(" 00:00");
		endDateStr.append(" 23:59");
		try {
			map.put("beginDate", DateUtils.parseDate(beginDateStr.toString(),getAllAndSDateDFormat()));
			map.put("endDate", DateUtils.parseDate(endDateStr.toString(),getAllAndSDateDFormat()));
		} catch (ParseException e) {
			// On a parse failure the request goes on, but the map lacks endDate, and it also lacks
			// beginDate if that one failed first.
			LOGGER.error("", e);
		}
		map.put("currentUserID", CurrentUser.get().getId());
		map.put("replyState", request.getParameter("replyState"));
		// Without a perId parameter, perId equals currentUserID.
		long perId=Strings.isBlank(request.getParameter("perId"))?CurrentUser.get().getId():Long.parseLong(request.getParameter("perId"));
		map.put("perId",  perId);
		return map;
	}
	
	/**
	 * Returns a new array on each call. Index 0, date only, is used to format the range bounds,
	 * while parseDate is given the whole array and tries the patterns in order.
	 */
	public static String[] getAllAndSDateDFormat(){
		String[] dateFormate = new String[4];
		dateFormate[0] = "yyyy-MM-dd";
		dateFormate[1] = "yyyy-MM-dd HH:mm";
		dateFormate[2] = "yyyy-MM-dd HH:mm:ss";
		dateFormate[3] = "yyyy-MM-dd HH:mm:ss.S";
		return dateFormate;
	}

	/**
	 * Supplies the member lookup that arrangeTime uses for the ids in perIds.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Supplies the meeting query that arrangeTime runs with the map from getCalEventViewDate.
	 */
	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	
	
}
