/*
 * Serves the system-admin page that lists and purges REST login log records within a date range.
 * Both handlers turn the optional startDay and endDay request parameters into a Date pair through
 * getDateTime, so listing and deleting follow the same range rules. The list handler loads log
 * rows through CtpRestLogsManager and looks up each row's userId among the users from
 * RestUserManager to get a name. It flattens each row into a seven-slot array for the restLog
 * view. The delete handler removes the rows in the range and returns the same view without
 * results.
 */
package com.rentedex.ctp.common.restlog.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.restlog.CtpRestLogs;
import com.rentedex.ctp.common.restlog.manager.CtpRestLogsManager;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes={Role_NAME.SystemAdmin})
public class RestLogController extends BaseController{
	private static Log log = LogFactory.getLog(RestLogController.class);
	// Both managers are injected through the setters below and must be set before either handler
	// runs.
	private CtpRestLogsManager ctpRestLogsManager;
	private RestUserManager restUserManager;
	public void setRestUserManager(RestUserManager restUserManager) {
		this.restUserManager = restUserManager;
	}
	public void setCtpRestLogsManager(CtpRestLogsManager ctpRestLogsManager) {
		this.ctpRestLogsManager = ctpRestLogsManager;
	}
	
    @CheckRoleAccess(roleTypes={Role_NAME.SystemAdmin})
	public ModelAndView restLogList(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mv = new ModelAndView("apps/usersystem/restLog");
    	String startDay = request.getParameter("startDay");
		String endDay = request.getParameter("endDay");
		Date[] dates = getDateTime(startDay, endDay);
		Date startTime = dates[0];
		Date endTime = dates[1];
		List resultList = null;
		// Passes -1 as the user id; the DAO query filters on loginTime only, so rows of every user
		// in the range come back, newest first.
		resultList = ctpRestLogsManager.getRestLogManager(-1l, startTime, endTime,true);
		List returnlist = new ArrayList();
		// The whole REST user list is loaded once per request and then scanned again for every log
		// row inside setRestLogs.
		FlipInfo userInfo = restUserManager.findUser();
		List<RestUser> restUserList = (List<RestUser>)userInfo.getData();
		// Null rows are skipped, so returnlist can be shorter than resultList.
		for (int i = 0 ; i < resultList.size(); i++) {
			CtpRestLogs object = (CtpRestLogs)resultList.get(i);
			Object[] result = new Object[7];
			RestUser restName = null;
			if (object != null) {
				setRestLogs(returnlist, restUserList, object, result, restName);
			}
		}
		// Pagination is applied to the finished display arrays, after every row in the range has
		// been loaded and mapped.
		returnlist = CommonTools.pagenate(returnlist);
		mv.addObject("results", returnlist);
		// When a bound was blank, the view gets the computed default formatted as yyyy-MM-dd, so
		// the form shows the range actually used; a supplied value is echoed unchanged.
		mv.addObject("startDay", startDay == null || "".equals(startDay) ? Datetimes.format(startTime, "yyyy-MM-dd") : startDay);
		mv.addObject("endDay", endDay == null || "".equals(endDay) ? Datetimes.format(endTime, "yyyy-MM-dd") : endDay);
		return mv;
	}
	// Fills result as one display row and appends it to returnlist: slot 0 user name, 1 token, 2
	// login time, 3 status, 4 login IP, 5 login type, 6 executed URL, with "-" for any null. The
	// restName argument only serves as a local, and the caller passes null.
	private void setRestLogs(List returnlist,List<RestUser> restUserList,CtpRestLogs object,Object[] result,RestUser restName ) {
		// Linear scan with no break: if several users share the id, the last one in the list wins,
		// and no match leaves the name as "-".
		for (RestUser restUserInfo : restUserList) {
			// Every user's getId() must be non-null, or longValue throws here.
			if (object.getUserId() == restUserInfo.getId().longValue()) {
				restName = restUserInfo;
			}
		}
		result[0] = restName == null ? "-" : restName.getUserName();
		result[1] = object.getToken() == null ? "-" : object.getToken();
		result[2] = object.getLoginTime() == null ? "-" : object.getLoginTime();
		result[3] = object.getStatus() == null ? "-" : object.getStatus();
		result[4] = object.getLoginIp() == null ? "-" : object.getLoginIp();
		result[5] = object.getLoginType() == null ? "-" : object.getLoginType();
		result[6] = object.getExeurl() == null ? "-" : object.getExeurl();
		returnlist.add(result);
    }
	
	public ModelAndView deleteRestLogs(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ModelAndView mv = new ModelAndView("apps/usersystem/restLog");
    	String startDay = request.getParameter("startDay");
		String endDay = request.getParameter("endDay");
		Date[] dates = getDateTime(startDay, endDay);
		Date startTime = dates[0];
		Date endTime = dates[1];
		System.out.println(startTime + "--" + endTime);
		// Deletes every log row whose loginTime lies in the range; the count returned by the
		// manager is not used.
		ctpRestLogsManager.clearDataManager(-1l, startTime, endTime);
		mv.addObject("startDay", startDay == null || "".equals(startDay) ? Datetimes.format(startTime, "yyyy-MM-dd") : startDay);
		mv.addObject("endDay", endDay == null || "".equals(endDay) ? Datetimes.format(endTime, "yyyy-MM-dd") : endDay);
		return mv;
	
	}
	
	// Returns {start, end}. With both bounds blank, the range runs from
	// Datetimes.getFirstDayInMonth of now up to now. Otherwise each side is resolved on its own: a
	// blank start falls back to that first-day value and a blank end falls back to now. A value
	// with a space after its first character is parsed as a full datetime. A day-only value is
	// widened to the whole day by appending 00:00:00 to the start and 23:59:59 to the end.
	private Date[] getDateTime(String startTime, String endTime) {
		Date [] dates = new Date[2];
		// Strings.isNotBlank is negated on both sides, so this branch runs only when neither
		// parameter has content.
		if(!Strings.isNotBlank(startTime) && !Strings.isNotBlank(endTime)) {
			dates[1] = new Date();
			dates[0] = Datetimes.getFirstDayInMonth(dates[1]);
		} else {
			if(!Strings.isNotBlank(startTime)) {
				dates[0] = Datetimes.getFirstDayInMonth(new Date());
			} else if(startTime.indexOf(" ") > 0) {
				dates[0] = Datetimes.parseDatetime(startTime);
			} else {
				dates[0] = Datetimes.parseDatetime(startTime+" 00:00:00");
			}
			if(!Strings.isNotBlank(endTime)) {
				dates[1] = new Date();
			} else if(endTime.indexOf(" ") > 0) {
				dates[1] = Datetimes.parseDatetime(endTime);
			} else {
				dates[1] = Datetimes.parseDatetime(endTime+" 23:59:59");
			}
		}
		return dates;
	}
}
