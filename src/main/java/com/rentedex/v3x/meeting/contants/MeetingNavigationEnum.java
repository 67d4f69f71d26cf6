/*
 * Groups the navigation and list-type constants of the meeting module: plain String and int
 * constants for the main list pages, and four nested enums that each map a string key to numbers
 * or, for the V5 lists, to a state filter, controller and method. Every nested enum resolves a key
 * with a linear scan in getEnumByKey and throws IllegalArgumentException when nothing matches, and
 * each static helper builds on that lookup. The String constants match keys of
 * MeetingV5ListTypeEnum, and the TYPE_ and MEETING_SUMMARY_ ints match its type values.
 */
package com.rentedex.v3x.meeting.contants;

import com.rentedex.v3x.meetingsummary.domain.MtSummary;

public class MeetingNavigationEnum {
    public static final String   MEETING_ADMIN_MODEL                            = "00001";
    /**
     * The METHOD_ and NAVIGATION_ names hold the same strings, and each one equals a
     * MeetingV5ListTypeEnum key, so either can be passed to getEnumByKey.
     */
    public static final String   METHOD_LIST_WAIT_SEND_MEETING                  = "listWaitSendMeeting";
    public static final String   METHOD_LIST_SEND_MEETING                       = "listSendMeeting";
    public static final String   METHOD_LIST_PENDING_MEETING                    = "listPendingMeeting";
    public static final String   METHOD_LIST_DONE_MEETING                       = "listDoneMeeting";
    public static final String   METHOD_LIST_MEETING_SUMMARY                    = "listMeetingSummary";
    public static final String   NAVIGATION_LIST_WAIT_SEND_MEETING              = "listWaitSendMeeting";
    public static final String   NAVIGATION_LIST_SEND_MEETING                   = "listSendMeeting";
    public static final String   NAVIGATION_LIST_PENDING_MEETING                = "listPendingMeeting";
    public static final String   NAVIGATION_LIST_DONE_MEETING                   = "listDoneMeeting";
    public static final String   NAVIGATION_LIST_MEETING_SUMMARY                = "listMeetingSummary";
    /**
     * Key of the createMeetingSummary entry, whose controller is meetingSummary.do.
     */
    public static final String   NAVIGATION_CREATE_MEETING_SUMMARY              = "createMeetingSummary";
    public static final String   NAVIGATION_CREATE_MEETING = "create";
    
    /**
     * Equal to the type field of the matching V5 entries: listWaitSendMeeting 0, listSendMeeting
     * 1, listPendingMeeting 2, listDoneMeeting 3 and listMeetingSummary 4.
     */
    public static final int      TYPE_LIST_WAIT_SEND_MEETING                    = 0;
    public static final int      TYPE_LIST_SEND_MEETING                         = 1;
    public static final int      TYPE_LIST_PENDING_MEETING                      = 2;
    public static final int      TYPE_LIST_DONE_MEETING                         = 3;
    public static final int      TYPE_LIST_MEETING_SUMMARY                      = 4;
    /**
     * Match the type of listMeetingSummaryAll (-1), listMeetingSummaryPublishPassed (1) and
     * listMeetingSummaryDraft (2).
     */
    public static final int 	 MEETING_SUMMARY_ALL = -1;
    public static final int 	 MEETING_SUMMARY_PUBLISH_PASSED = 1;
    public static final int 	 MEETING_SUMMARY_DRAFT = 2;
    
    /**
     * Maps each list name to a group number, where each list name equals its constant name.
     * Several lists share a group: all three listMyPublish entries give 1, and the three
     * listLeader entries give 5.
     */
    public enum MeetingListType{
    	/**我的会议*/
    	listMyMeeting("listMyMeeting", 2), 
    	/**我发布的会议 **/
    	listMyPublishMeeting("listMyPublishMeeting", 1),
    	/**我发布的未开始和进行中的会议 **/
    	listMyPublishToOpenMeeting("listMyPublishToOpenMeeting", 1), 
    	/**我发布的已开的会议**/
    	listMyPublishOpenedMeeting("listMyPublishOpenedMeeting", 1), 
    	/**我参加的会议**/
    	listMyJoinMeeting("listMyJoinMeeting", 2), 
    	/**我参加的未开始和进行中的会议**/
    	listMyJoinToOpenMeeting("listMyJoinToOpenMeeting", 2), 
    	/**我参加的已开的会议**/
    	listMyJoinOpenedMeeting("listMyJoinOpenedMeeting", 2), 
    	/**通知的会议**/
    	listNoticeMeeting("listNoticeMeeting", 3), 
    	/**草稿箱会议通知**/
    	listDraftNoticeMeeting("listDraftNoticeMeeting", 3),
    	
    	/**抄送的会议**/
    	listLeaderMeeting("listLeaderMeeting", 5), 
    	/**抄送未开始和进行中的会议**/
    	listLeaderToOpenMeeting("listLeaderToOpenMeeting", 5), 
    	/**抄送已开的会议**/
    	listLeaderOpenedMeeting("listLeaderOpenedMeeting", 5), 
    	/**等待记录的会议*/
    	listWaitRecordMeeting("listWaitRecordMeeting", 4), 
    	
    	/**未开始/进行中会议**/
    	listToOpenMeeting("listToOpenMeeting", 7), 
    	/**已开会议**/
    	listOpenedMeeting("listOpenedMeeting", 7);
    	
    	/**
    	 * Both fields are set only by the constructor, and key is the text that getEnumByKey
    	 * matches.
    	 */
    	String key;
    	int value;
    	private MeetingListType(String key, int value){
    		this.key = key;
    		this.value = value;
    	}
    	public String getKey(){
    		return this.key;
    	}
    	public int getValue(){
    		return this.value;
    	}
    	/**
    	 * Returns the group number, not a display name: getDisplayName("listNoticeMeeting") gives
    	 * 3, and an unknown or null key throws IllegalArgumentException from getEnumByKey.
    	 */
    	public static int getDisplayName(String key){
    		return getEnumByKey(key).getValue();
    	}
    	/**
    	 * Compares with e.getKey().equals(key), so a null key never matches and falls through to
    	 * the exception, and matching is case sensitive.
    	 */
    	public static MeetingListType getEnumByKey(String key){
    		for(MeetingListType e:values()){
    			if(e.getKey().equals(key)){
    				return e;
    			}
    		}
    		throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
    	}
    }
    
    /**
     * Describes each list page by its key, a type number, a comma-separated state filter, a
     * substate, and the controller and method that serve it; every entry passes an empty substate.
     * All the listMeetingSummary entries route to meetingSummary.do with method
     * listMeetingSummary, so only their type and state tell them apart.
     */
    public enum MeetingV5ListTypeEnum{
    	/**
    	 * String.valueOf(0) gives the state filter "0". listSendMeeting covers 10,20,30,40,-10;
    	 * listPendingMeeting keeps only 10,20 of these, and listDoneMeeting keeps 30,40,-10 and
    	 * adds 8.
    	 */
    	listWaitSendMeeting("listWaitSendMeeting", 0,String.valueOf(0),"","meeting.do","listWaitSendMeeting"),
    	listSendMeeting("listSendMeeting", 1,"10,20,30,40,-10","","meeting.do","listSendMeeting"),
    	listPendingMeeting("listPendingMeeting", 2,"10,20","","meeting.do","listPendingMeeting"),
    	listDoneMeeting("listDoneMeeting", 3,"30,40,-10,8","","meeting.do","listDoneMeeting"),
    	/**
    	 * Type 4 is shared by listMeetingSummary and createMeetingSummary, which differ only in
    	 * key and method, and both carry an empty state.
    	 */
    	listMeetingSummary("listMeetingSummary", 4,"","","meetingSummary.do","listMeetingSummary"),
    	createMeetingSummary("createMeetingSummary", 4,"","","meetingSummary.do","createMeetingSummary"),
    	/**
    	 * Shares type 1 with listSendMeeting but has an empty state and its own method, create.
    	 */
    	create("create", 1,"","","meeting.do","create"),
    	/**
    	 * 查询条件
    	 */
    	
    	//所有纪要
    	listMeetingSummaryAll("listMeetingSummaryAll",-1,MtSummary.SUMMARY_STATE_NOTAUDIT+","+MtSummary.SUMMARY_STATE_AUDITING+","+MtSummary.SUMMARY_STATE_PASSED+","+MtSummary.SUMMARY_STATE_NOTPASSED+","+MtSummary.SUMMARY_STATE_PUBLISH,"","meetingSummary.do","listMeetingSummary"),
    	/**
    	 * Takes the same arguments as listMeetingSummaryAll above, so both resolve to type -1 and
    	 * to one state list that joins five MtSummary state constants with commas; only the key
    	 * differs.
    	 */
    	listMeetingSummaryPublishAll("listMeetingSummaryPublishAll",-1,MtSummary.SUMMARY_STATE_NOTAUDIT+","+MtSummary.SUMMARY_STATE_AUDITING+","+MtSummary.SUMMARY_STATE_PASSED+","+MtSummary.SUMMARY_STATE_NOTPASSED+","+MtSummary.SUMMARY_STATE_PUBLISH,"","meetingSummary.do","listMeetingSummary"),
    	//草稿纪要  
    	listMeetingSummaryDraft("listMeetingSummaryDraft",2,MtSummary.SUMMARY_STATE_DARFT+","+MtSummary.SUMMARY_STATE_CANCLE,"","meetingSummary.do","listMeetingSummary"),
    	
    	//已发已审核通过的会议纪要
    	listMeetingSummaryPublishPassed("listMeetingSummaryPublishPassed",1,MtSummary.SUMMARY_STATE_PASSED+","+MtSummary.SUMMARY_STATE_PUBLISH,"","meetingSummary.do","listMeetingSummary"),
    	
    	//已发未通过
    	listMeetingSummaryPublishNotPass("listMeetingSummaryPublishNotPass",1,MtSummary.SUMMARY_STATE_NOTPASSED+"","","meetingSummary.do","listMeetingSummary"),
    	
    	//已发未审核
    	listMeetingSummaryPublishWait("listMeetingSummaryPublishWait",1,MtSummary.SUMMARY_STATE_NOTAUDIT+","+MtSummary.SUMMARY_STATE_AUDITING,"","meetingSummary.do","listMeetingSummary"),

    	//待创建纪要的全部会议
    	listMeetingSummaryPermAll("listMeetingSummaryPermAll",2,"1","","meetingSummary.do","listMeetingSummary"),
    	
    	//待创建纪要的会议状态——已经通过审核的会议
    	listMeetingSummaryPermPassed("listMeetingSummaryPermPassed",2,"1","","meetingSummary.do","listMeetingSummary"),
    	
    	//待创建纪要的会议状态——没有通过审核的会议
    	listMeetingSummaryPermNotPass("listMeetingSummaryPermNotPass",2,"1","","meetingSummary.do","listMeetingSummary"),
    	
    	//待创建纪要的会议状态——审核中的或未审核的会议
    	listMeetingSummaryPermWait("listMeetingSummaryPermWait",3,"1","","meetingSummary.do","listMeetingSummary");
    	
    	/**
    	 * Set once by the constructor. state may be empty, as for create, and splitting "" on
    	 * commas yields a single empty element, not an empty array.
    	 */
    	String key;
    	int type;
    	String state;
    	String substate;
    	String controller;
    	String method;
    	
    	/**
    	 * Stores the arguments in order. The four listMeetingSummaryPerm entries all pass state
    	 * "1" and differ only in key and type (2, 2, 2 and 3), so their routing and state filter
    	 * are the same.
    	 */
    	private MeetingV5ListTypeEnum(String key, int type,String state,String substate,String controller,String method){
    		this.key = key;
    		this.type = type;
    		this.state=state;
    		this.substate=substate;
    		this.controller=controller;
    		this.method=method;
    	}
    	public String getKey(){
    		return this.key;
    	}
    	public int getType(){
    		return this.type;
    	}
    	public String getState(){
    		return this.state;
    	}
    	public String getSubstate() {
			return substate;
		}
    	public String getController() {
			return controller;
		}
    	public String getMethod() {
			return method;
		}
    	/**
    	 * Each of these helpers looks the key up and returns one field. For example,
    	 * getStateName("listPendingMeeting") gives "10,20" and
    	 * getControllerName("listMeetingSummary") gives "meetingSummary.do". A key that is not
    	 * among the constants, including null, throws IllegalArgumentException.
    	 */
    	public static int getTypeName(String key){
    		return getEnumByKey(key).getType();
    	}
    	public static String getStateName(String key){
    		return getEnumByKey(key).getState();
    	}
    	public static String getSubStateName(String key){
    		return getEnumByKey(key).getSubstate();
    	}
    	public static String getControllerName(String key){
    		return getEnumByKey(key).getController();
    	}
    	public static String getMethodName(String key){
    		return getEnumByKey(key).getMethod();
    	}
    	/**
    	 * Scans in declaration order; every key is distinct, so the first match is the only match.
    	 */
    	public static MeetingV5ListTypeEnum getEnumByKey(String key){
    		for(MeetingV5ListTypeEnum e:values()){
    			if(e.getKey().equals(key)){
    				return e;
    			}
    		}
    		throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
    	}
    }
    
    
    /**
     * Maps each application-list key to a state number: -1 for the list of all entries, 0 for
     * drafts, then 10, 20, 30 and 50.
     */
    public enum MeetingAppListState{
    	/**所有预定会议**/
    	listMyAppMeeting("listMyAppMeeting", -1),
    	/**草稿箱**/
    	listMyAppMeetingDraft("listMyAppMeetingDraft", 0), 
    	/**等待审核**/
    	listMyAppMeetingWaitVarificate("listMyAppMeetingWaitVarificate", 10),
    	/**审核通过申请**/
    	listMyAppMeetingVarificated("listMyAppMeetingVarificated", 20), 
    	/**审核未通过**/
    	listMyAppMeetingNotVarificate("listMyAppMeetingNotVarificate", 30), 
    	/**审核中**/
    	listMyAppMeetingVarificating("listMyAppMeetingVarificating", 50);
    	
    	String key;
    	int value;
    	private MeetingAppListState(String key, int value){
    		this.key = key;
    		this.value = value;
    	}
    	public String getKey(){
    		return this.key;
    	}
    	public int getValue(){
    		return this.value;
    	}
    	/**
    	 * Returns the state number, so getDisplayName("listMyAppMeetingVarificated") gives 20, and
    	 * an unknown key throws IllegalArgumentException.
    	 */
    	public static int getDisplayName(String key){
    		return getEnumByKey(key).getValue();
    	}
    	public static MeetingAppListState getEnumByKey(String key){
    		for(MeetingAppListState e:values()){
    			if(e.getKey().equals(key)){
    				return e;
    			}
    		}
    		throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
    	}
    }
    
    
    
    /**
     * Two audit lists, keyed 0 for waiting and 1 for audited, resolved with the same lookup as the
     * other enums, which throws when no key matches.
     */
    public enum MeetingAppAuditListType{
    	/**等待审核**/
    	listAppAuditingMeeting("listAppAuditingMeeting", 0),
    	/**已审核**/
    	listAppAuditingMeetingAudited("listAppAuditingMeetingAudited", 1);
    	
    	String key;
    	int value;
    	private MeetingAppAuditListType(String key, int value){
    		this.key = key;
    		this.value = value;
    	}
    	public String getKey(){
    		return this.key;
    	}
    	public int getValue(){
    		return this.value;
    	}
    	/**
    	 * getDisplayName("listAppAuditingMeetingAudited") returns 1.
    	 */
    	public static int getDisplayName(String key){
    		return getEnumByKey(key).getValue();
    	}
    	public static MeetingAppAuditListType getEnumByKey(String key){
    		for(MeetingAppAuditListType e:values()){
    			if(e.getKey().equals(key)){
    				return e;
    			}
    		}
    		throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
    	}
    }
}
