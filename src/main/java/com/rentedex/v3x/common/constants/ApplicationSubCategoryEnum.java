/*
 * Sub-categories, each tied to a parent ApplicationCategoryEnum and an int key; valueOf(int) maps
 * a key back to its constant.
 */
package com.rentedex.v3x.common.constants;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public enum ApplicationSubCategoryEnum {
    office_auto(ApplicationCategoryEnum.office, 0), 
    office_stock(ApplicationCategoryEnum.office, 1), 
    office_asset(ApplicationCategoryEnum.office, 2),
    office_book(ApplicationCategoryEnum.office,3), 
    office_meetingroom(ApplicationCategoryEnum.office,4), 
    
    meetingNotification(ApplicationCategoryEnum.meeting, 5), 
    meetingAudit(ApplicationCategoryEnum.meeting, 6),
    minutesAudit(ApplicationCategoryEnum.meeting, 7), 
    
    meetingRoomAudit(ApplicationCategoryEnum.meetingroom, 8), 
    
    edocRecHandle(ApplicationCategoryEnum.edocRec, 9),
    edocRecRead(ApplicationCategoryEnum.edocRec, 10),
    
    /**
     * Keys restart at 0 here, so 0 and 1 are shared with office_auto and office_stock.
     */
    inquiry_audit(ApplicationCategoryEnum.inquiry, 0),
    inquiry_write(ApplicationCategoryEnum.inquiry, 1);
    
    private ApplicationCategoryEnum app;
    private int key;
	private ApplicationSubCategoryEnum(ApplicationCategoryEnum app, int key) {
		this.app = app;
		this.key = key;
	}
	
	public ApplicationCategoryEnum getApp() {
		return app;
	}
	public int getKey() {
		return key;
	}
	public int key() {
		return key;
	}
	
	/**
	 * Linear scan in declaration order that returns the first match, or null for an unknown key;
	 * because of the shared keys, valueOf(0) gives office_auto and valueOf(1) gives office_stock,
	 * never the inquiry constants.
	 */
	public static ApplicationSubCategoryEnum valueOf(int key) {
		ApplicationSubCategoryEnum[] all = values();
		if (all != null) {
			for (ApplicationSubCategoryEnum f : all) {
				if (f.key() == key)
					return f;
			}
		}
		
		return null;
	}
}
