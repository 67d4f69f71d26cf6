/*
 * Numbers the parts of a meeting notice's content from 1 to 6, and valueOf(int) maps a stored
 * number back to its constant.
 */
package com.rentedex.v3x.meeting.contants;

public enum MeetingContentEnum {
	/**
	 * 主题
	 */
	content_title(1),
	/**
	 * 主持人
	 */
	content_leader(2),
	
	/**
	 * 参会人
	 */
	content_attender(3),
	/**
	 * 电话
	 */
	content_tel(4),
	
	/**
	 * 通知内容
	 */
	content_notice(5),
	/**
	 * 会址
	 */
	content_plan(6);
	
	private int key;
	
	@SuppressWarnings("unused")
	private MeetingContentEnum(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
	
	public int key() {
		return this.key;
	}
	
	/**
	 * Scans the constants in declaration order for a matching key, and an unknown number such as 0
	 * or 7 returns null instead of throwing.
	 */
	public static MeetingContentEnum valueOf(int key) {
    	MeetingContentEnum[] mces = values();
    	if(mces!=null) {
    		for(MeetingContentEnum mce : mces) {
    			if(mce.getKey()==key) {
    				return mce;
    			}
    		}
    	}
    	return null;
    }
}
