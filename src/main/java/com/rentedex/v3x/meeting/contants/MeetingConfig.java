/*
 * Holds global switches for the meeting module as public static booleans with built-in defaults,
 * and init overwrites each one from its meeting.* system property when that property is not blank.
 * Callers read the fields directly, so before init runs they see only the defaults.
 * MeetingInitializer calls init when the module starts.
 */
package com.rentedex.v3x.meeting.contants;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingConfig {
	
	private static Log log = LogFactory.getLog(MeetingConfig.class);
	
	private static SystemProperties sys = SystemProperties.getInstance();
	
	/**
	 * Driven by meeting.room.admin and stays true when that property is missing or blank.
	 */
	public static boolean HAS_MEETING_ROOM_ADMIN = Boolean.TRUE;
	
	/**是否允许会议室预定**/
	public static boolean HAS_MEETING_APP = Boolean.TRUE;
	
	/**是否有会议室申请**/
	public static boolean HAS_MEETINGROOM_APP = Boolean.TRUE;
	
	/**是否有会议类型**/
	public static boolean HAS_MEETING_TYPE = Boolean.TRUE;
	
	/**允许其它人员新建**/
	public static boolean HAS_MEETING_CREATE_OTHER = Boolean.FALSE;
	
	/**是否有会议领导**/
	public static boolean HAS_MEETING_LEADER = Boolean.TRUE;
	
	/**是否有会议管理左导航**/
	public static boolean HAS_MEETING_LEFT = Boolean.TRUE;
	
	/**是否允许普通用户创建会议纪要**/
	public static boolean HAS_MEETING_SUMMARY_PERM = Boolean.TRUE;
	
	
	/**
	 * Each block reads one property and skips it when it is blank, so the current value survives.
	 * Otherwise it parses the trimmed text with Boolean.valueOf, which yields true only for "true"
	 * in any letter case: " TRUE " gives true, while "yes" or "1" gives false. Calling init again
	 * applies the same rules, and a flag whose property has been removed keeps the value it last
	 * held.
	 */
	public static void init(){
		if(Strings.isNotBlank(sys.getProperty("meeting.room.admin"))){
			HAS_MEETING_ROOM_ADMIN = Boolean.valueOf(sys.getProperty("meeting.room.admin").trim());
			log.info("加载会议管理员版本配置成功...   "+HAS_MEETING_ROOM_ADMIN);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.type"))){
			HAS_MEETING_TYPE = Boolean.valueOf(sys.getProperty("meeting.type").trim());
			log.info("加载会议通知新建配置成功...   "+HAS_MEETING_TYPE);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.leader"))){
			HAS_MEETING_LEADER = Boolean.valueOf(sys.getProperty("meeting.leader").trim());
			log.info("加载会议通知新建配置成功...   "+HAS_MEETING_LEADER);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.left"))){
			HAS_MEETING_LEFT = Boolean.valueOf(sys.getProperty("meeting.left").trim());
			log.info("加载会议管理左导航配置成功...   "+HAS_MEETING_LEFT);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.app"))){
			HAS_MEETING_APP = Boolean.valueOf(sys.getProperty("meeting.app").trim());
			log.info("加载会议申请审核配置成功...   "+HAS_MEETING_APP);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.room.app"))){
			HAS_MEETINGROOM_APP = Boolean.valueOf(sys.getProperty("meeting.room.app").trim());
			log.info("加载会议申请审核配置成功...   "+HAS_MEETINGROOM_APP);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.create.other"))){
			HAS_MEETING_CREATE_OTHER = Boolean.valueOf(sys.getProperty("meeting.create.other").trim());
			log.info("加载会议申请审核配置成功...   "+HAS_MEETING_CREATE_OTHER);
		}
		if(Strings.isNotBlank(sys.getProperty("meeting.summary.perm"))){
			HAS_MEETING_SUMMARY_PERM = Boolean.valueOf(sys.getProperty("meeting.summary.perm").trim());
			log.info("加载会议纪要配置成功...   "+HAS_MEETING_SUMMARY_PERM);
		}
	}
}
