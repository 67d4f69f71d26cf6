/*
 * Holds the meeting module's string constants: four action names ending in ".do", and view paths
 * for its frames, lists and dialogs. Fields of an interface are implicitly public, static and
 * final, so a class can use them by name or by implementing the interface.
 */
package com.rentedex.v3x.meeting.util;

public interface MeetingPathConstant {
	/**
	 * Action names have no leading slash or context path.
	 */
	final static String 	MEETING_NAVIGATION_DO = "meetingNavigation.do";
	final static String 	MEETING_DO = "meeting.do";
	final static String 	MT_MEETING_DO = "mtMeeting.do";
	final static String 	MEETING_SUMMARY_DO = "meetingSummary.do";
    
	/**
	 * View paths have no file extension. All but the last share the "meeting/manager/" prefix,
	 * while the quote list is under "meeting/assdoc/".
	 */
	final static String  MEETING_INDEX_FRAME_PATH = "meeting/manager/meeting_index_frame";				//会议首页面框架
	final static String  MEETING_HOME_FRAME_PATH = "meeting/manager/meeting_home_frame";					//会议首页面框架
	final static String  MEETING_MAIN_FRAME_PATH = "meeting/manager/meeting_main_frame";					//会议主面框架
	final static String  MEETING_LEFT_FRAME_PATH = "meeting/manager/meeting_left_frame";					//会议左面框架
	final static String  MEETING_WAIT_SEND_LIST_FRAME_PATH = "meeting/manager/meeting_list_wait_send_frame";	//待发会议列表
	final static String  MEETING_SEND_LIST_FRAME_PATH = "meeting/manager/meeting_list_send_frame";	 		//已发会议列表
	final static String  MEETING_PENDING_LIST_FRAME_PATH = "meeting/manager/meeting_list_pending_frame";	//待开会议列表
	final static String  MEETING_DONE_LIST_FRAME_PATH = "meeting/manager/meeting_list_done_frame";	   	//已开会议列表
	final static String  MEETING_SUMMARY_LIST_FRAME_PATH = "meeting/manager/meeting_summary_list_frame";	//会议总结列表
	final static String  MEETING_CREATE_FRAME_PATH = "meeting/manager/meeting_create_frame";	  			//创建新会议
	final static String  MEETING_SUMMARY_CREATE_FRAME_PATH = "meeting/manager/meeting_summary_create_frame";//编辑会议总结
	final static String  MEETING_ADDRESS_DIALOG_PATH = "meeting/manager/meeting_address_dialog";			//通讯录对话框
	final static String  MEETING_REPLY_CARD_DIALOG_PATH = "meeting/manager/meeting_reply_card_dialog";		//回执单对话框
	final static String  MEETING_TEMPLATE_DIALOG_PATH = "meeting/manager/meeting_template_dialog";		//模板列表对话框
	final static String  MEETING_RESOURCE_DIALOG_PATH = "meeting/manager/meeting_resource_dialog";		//关联会议资源库文档
	final static String  MEETING_CANCEL_DIALOG = "meeting/manager/cancelMeetingDialog";	   	//取消会议弹出框
	
	final static String  MEETING_QUOTE_LIST_PATH = "meeting/assdoc/list6Quote";	  			//会议关联文档
}
