/*
 * Sends meeting menu entries to frame views and redirects. The entry methods meetingArrange,
 * meetingView, meetingPending, meetingDone, meetingLeader and meetingStat each redirect to this
 * controller's home method. Each redirect carries a listType, a listMethod and, for some, request
 * parameters copied onto the query string. home, main and left only return frame view names with
 * no model data. list resolves a target controller from listMethod and redirects there with the
 * same kind of parameter set. No state is kept between calls, so every value travels in the URL.
 */
package com.rentedex.v3x.meeting.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 会议导航控制；
 */
public class MeetingNavigationController extends BaseController {

	/**
	 * Renders the outer index frame and passes the raw entry parameter through as the model value
	 * entry; with no entry parameter that value is the null that getParameter returns.
	 */
	public ModelAndView entryManager(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_index_frame");
		modelAndView.addObject("entry", request.getParameter("entry"));
		return modelAndView;

	}

	/**
	 * 会议安排：转到会议框架，默认 listType=listSendMeeting。
	 */

	public ModelAndView meetingArrange(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// A blank listType defaults to listSendMeeting. A blank listMethod is then derived from
		// that listType by MeetingV5ListTypeEnum.getMethodName, so a non-blank listMethod from the
		// request always wins over the mapping.
		String listType = Strings.isBlank(request.getParameter("listType"))?"listSendMeeting":request.getParameter("listType");
		String listMethod = Strings.isBlank(request.getParameter("listMethod"))?MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType): request.getParameter("listMethod");

		StringBuffer urlBuffer = new StringBuffer();
		// The redirect target is this controller's home method; listType and listMethod carry the
		// chosen list forward to that step.
		urlBuffer.append("/meetingNavigation.do?method=home&listType=" + listType + "&listMethod=" + listMethod);

		// Each optional parameter is always written, as key= with an empty value when blank, so
		// the set of keys is fixed. This method copies moduleTypeFlag and time but not
		// meetingNature, unlike meetingPending.
		urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType")) ? "" : request.getParameter("sendType")));
		
		urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId"))?"":request.getParameter("mtAppId")));
		urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId"))?"":request.getParameter("summaryId")));
		urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId"))?"":request.getParameter("affairId")));
		urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom"))?"":request.getParameter("collaborationFrom")));
		urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper"))?"":request.getParameter("formOper")));

		urlBuffer.append("&moduleTypeFlag=" + (Strings.isBlank(request.getParameter("moduleTypeFlag"))?"":request.getParameter("moduleTypeFlag")));
		urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId"))?"":request.getParameter("portalRoomAppId")));
		urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId"))?"":request.getParameter("projectId")));
		urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId"))?"":request.getParameter("meetingId")));
		urlBuffer.append("&time=" + (Strings.isBlank(request.getParameter("time"))?"":request.getParameter("time")));
		return super.redirectModelAndView(urlBuffer.toString());
	}

	/**
	 * 会议查询：转到会议框架，默认 listType=listToOpenMeeting，listMethod=listMyMeeting。
	 */

	public ModelAndView meetingView(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only listType is read from the request; listMethod is fixed to listMyMeeting and menuId
		// to 2102, and no other parameter is forwarded.
		String listType = Strings.isBlank(request.getParameter("listType"))?"listToOpenMeeting":request.getParameter("listType");
		return super.redirectModelAndView("/meetingNavigation.do?method=home&listType="+listType+"&listMethod=listMyMeeting&menuId=2102");
	}
	
	/**
	 * 待办会议：转到会议框架，默认 listType=listPendingMeeting。
	 */

	public ModelAndView meetingPending(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same defaulting as meetingArrange but with listPendingMeeting. For example, a request
		// with no parameters redirects with listType=listPendingMeeting and whatever listMethod
		// getMethodName gives for that type.
		String listType = Strings.isBlank(request.getParameter("listType"))?"listPendingMeeting":request.getParameter("listType");
		String listMethod = Strings.isBlank(request.getParameter("listMethod"))?MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType): request.getParameter("listMethod");

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("/meetingNavigation.do?method=home&listType=" + listType + "&listMethod=" + listMethod);
		
		// meetingNature is copied here, but moduleTypeFlag and time are not, so those keys are
		// absent from this redirect.
		urlBuffer.append("&meetingNature=" + (Strings.isBlank(request.getParameter("meetingNature"))?"":request.getParameter("meetingNature")));
		urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType"))?"":request.getParameter("sendType")));
		
		urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId"))?"":request.getParameter("mtAppId")));
		urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId"))?"":request.getParameter("summaryId")));
		urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId"))?"":request.getParameter("affairId")));
		urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom"))?"":request.getParameter("collaborationFrom")));
		urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper"))?"":request.getParameter("formOper")));
		
		urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId"))?"":request.getParameter("portalRoomAppId")));		
		urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId"))?"":request.getParameter("projectId")));
		urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId"))?"":request.getParameter("meetingId")));
		
		return super.redirectModelAndView(urlBuffer.toString());
	}

	/**
	 * 已办会议：转到会议框架，默认 listType=listDoneMeeting。
	 */

	public ModelAndView meetingDone(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Defaults to listDoneMeeting. The forwarded parameters match meetingPending's set minus
		// meetingNature.
		String listType = Strings.isBlank(request.getParameter("listType"))?"listDoneMeeting":request.getParameter("listType");
		String listMethod = Strings.isBlank(request.getParameter("listMethod"))?MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType): request.getParameter("listMethod");

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("/meetingNavigation.do?method=home&listType=" + listType + "&listMethod=" + listMethod);
		
		urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType"))?"":request.getParameter("sendType")));
		
		urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId"))?"":request.getParameter("mtAppId")));
		urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId"))?"":request.getParameter("summaryId")));
		urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId"))?"":request.getParameter("affairId")));
		urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom"))?"":request.getParameter("collaborationFrom")));
		urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper"))?"":request.getParameter("formOper")));
		
		urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId"))?"":request.getParameter("portalRoomAppId")));
		urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId"))?"":request.getParameter("projectId")));
		urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId"))?"":request.getParameter("meetingId")));
		
		return super.redirectModelAndView(urlBuffer.toString());
	}
	
	
	
	/**
	 * 领导桌面：我被邀请出席的会议 listType=listMyJoinToOpenMeeting&listMethod=listMyMeeting
	 */

	public ModelAndView meetingLeader(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Reads no request parameter at all and redirects with a fixed listType, listMethod and
		// menuId 2107.
		return super.redirectModelAndView("/meetingNavigation.do?method=home&listType=listMyJoinToOpenMeeting&listMethod=listMyMeeting&menuId=2107");
	}

	/**
	 * 领导桌面中的会议报表
	 */
	public ModelAndView meetingStat(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A fixed redirect like meetingLeader with menuId 2108; listMethod coming before listType
		// in the query string does not matter, since parameters are read by name.
		return super.redirectModelAndView("/meetingNavigation.do?method=home&listMethod=meetingStat&listType=meetingReplyStat&menuId=2108");
	}
	
	/**
	 * 会议框架入口；
	 */

	public ModelAndView home(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Returns the home frame view with no model entries; every entry redirect above lands
		// here.
		return new ModelAndView("meeting/manager/meeting_home_frame");
	}

	/**
	 * 会议列表框架；
	 */

	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Returns the main frame view with no model entries.
		return new ModelAndView("meeting/manager/meeting_main_frame");
	}

	/**
	 * 会议列表左边框架；
	 */

	public ModelAndView left(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Returns the left frame view with no model entries.
		return new ModelAndView("meeting/manager/meeting_left_frame");
	}

	/**
	 * 会议列表：按 listMethod 转发到对应的控制器。
	 */

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The default listType is listSendMeeting, as in meetingArrange, so a list request without
		// parameters resolves to the same list as an arrange request without parameters.
		String listType = Strings.isBlank(request.getParameter("listType"))?"listSendMeeting":request.getParameter("listType");
		String listMethod = Strings.isBlank(request.getParameter("listMethod"))?MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType): request.getParameter("listMethod");
		// The target controller path is looked up from listMethod, not listType. A listMethod that
		// disagrees with listType therefore decides which controller runs, while listType is still
		// passed along unchanged.
		String controllerURL = MeetingNavigationEnum.MeetingV5ListTypeEnum.getControllerName(listMethod);

		StringBuffer urlBuffer = new StringBuffer();
		// listMethod becomes the method parameter of the resolved controller. For example,
		// listMethod=listMyMeeting is sent as method=listMyMeeting to whatever path
		// getControllerName returns for it.
		urlBuffer.append("/" + controllerURL + "?method=" + listMethod + "&listType=" + listType);

		// This is the widest parameter set of the class: meetingNature, moduleTypeFlag and time
		// are all included, each with an empty value when blank.
		urlBuffer.append("&meetingNature=" + (Strings.isBlank(request.getParameter("meetingNature"))?"":request.getParameter("meetingNature")));
		urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType"))?"":request.getParameter("sendType")));
		
		urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId"))?"":request.getParameter("mtAppId")));
		urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId"))?"":request.getParameter("summaryId")));
		urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId"))?"":request.getParameter("affairId")));
		urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom"))?"":request.getParameter("collaborationFrom")));
		urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper"))?"":request.getParameter("formOper")));  

		urlBuffer.append("&moduleTypeFlag=" + (Strings.isBlank(request.getParameter("moduleTypeFlag"))?"":request.getParameter("moduleTypeFlag")));
		urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId"))?"":request.getParameter("portalRoomAppId")));
		urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId"))?"":request.getParameter("projectId")));
		urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId"))?"":request.getParameter("meetingId")));
		urlBuffer.append("&time=" + (Strings.isBlank(request.getParameter("time"))?"":request.getParameter("time")));
		return super.redirectModelAndView(urlBuffer.toString());
	}

}
