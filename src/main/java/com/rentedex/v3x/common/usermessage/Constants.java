/*
 * Constants for user messages: a team size limit, the message type enum with an int-to-type
 * lookup, per-module filter options, link open modes and the default resource bundle name.
 */
package com.rentedex.v3x.common.usermessage;

public class Constants {

	public static final int TEAM_ALLOW_SIZE = 100;
	
	/**
	 * UserMessage and MessageReceiver store enum ordinals, so reordering constants changes what
	 * stored ints mean; new ones belong at the end.
	 */
	public static enum UserMessage_TYPE {
		/** 系统消息 */
		SYSTEM,
		/** 个人消息 */
		PERSON,
		/** 部门群组 */
		DEPT_TEAM,
		/** 系统群组 */
		SYSTEM_TEAM,
		/** 项目群组 */
		PROJECT_TEAM,
		/** 个人群组 */
		PERSON_TEAM
	}
	
	/**
	 * Maps an ordinal back to its constant. Ordinals run 0 to 5 in declaration order, so 2 gives
	 * DEPT_TEAM. Any other value, such as -1 or 6, falls back to SYSTEM instead of throwing.
	 */
	public static UserMessage_TYPE valueOf(int type){
		if(type == UserMessage_TYPE.SYSTEM.ordinal()){
			return UserMessage_TYPE.SYSTEM;
		}else if(type == UserMessage_TYPE.PERSON.ordinal()){
			return UserMessage_TYPE.PERSON;
		}else if(type == UserMessage_TYPE.DEPT_TEAM.ordinal()){
			return UserMessage_TYPE.DEPT_TEAM;
		}else if(type == UserMessage_TYPE.SYSTEM_TEAM.ordinal()){
			return UserMessage_TYPE.SYSTEM_TEAM;
		}else if(type == UserMessage_TYPE.PROJECT_TEAM.ordinal()){
			return UserMessage_TYPE.PROJECT_TEAM;
		}else if(type == UserMessage_TYPE.PERSON_TEAM.ordinal()){
			return UserMessage_TYPE.PERSON_TEAM;
		}else{
			return UserMessage_TYPE.SYSTEM;
		}
	}
	
	public static enum MessageFilterOption{
		// 所有消息均需要过滤
		ALL,
	}
	
	/**
	 * MessageReceiver keeps the ordinal of one of these, and open is its default.
	 */
	public static enum LinkOpenType {
		open, href
	}
	
	public static enum MessageFilterOption_Collaboration {
		// 仅过滤重要和紧急
		onlyImportant
	}
	
	public static enum MessageFilterOption_Edoc {
		onlyExigent, edocSend, edocRec, edocSign, exSend, exSign, edocRegister, exchange
	}
	
	public static enum MessageFilterOption_Plan {
		day, week, month, anyTime
	}
	
	public static enum INENTIFIER_INDEX {
		/** 0: 是否有附件 */
		HAS_ATTACHMENTS
	}
	/** 用户消息默认资源 */
	public static final String DEFAULT_MESSAGE_RESOURCE = "com.rentedex.v3x.common.usermessage.resources.i18n.UserMessageResources";
}
