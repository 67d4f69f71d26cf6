/*
 * Numbers the meeting message kinds 1 to 4; getKey and key return the same number, and
 * valueOf(int) reverses the mapping.
 */
package com.rentedex.v3x.meeting.contants;

public enum MeetingMessageTypeEnum {
	Meeting_Notification(1),
	
	Meeting_Reply(2),
	
	Meeting_Summary(3),
	
	Meeting_RoomCheck(4);
	
	private int key;
	
	@SuppressWarnings("unused")
	private MeetingMessageTypeEnum(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
	
	public int key() {
		return this.key;
	}
	
	/**
	 * Returns null for any key outside 1 to 4, so the result needs a check before use.
	 */
	public static MeetingMessageTypeEnum valueOf(int key) {
		MeetingMessageTypeEnum[] mes = values();
	    if(mes!=null) {
	    	for(MeetingMessageTypeEnum me : mes) {
	    		if(me.getKey()==key) {
	    			return me;
	    		}
	    	}
	    }
	    return null;
    }
}
