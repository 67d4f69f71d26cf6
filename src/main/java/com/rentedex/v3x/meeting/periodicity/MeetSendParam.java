/*
 * Carries the settings for saving a meeting and its room application into MeetSendThread, which
 * passes them to saveMeetingDatas. Every field is set once by the constructor and only read
 * through getters, since there are no setters. The appIds list is kept as the reference passed in,
 * so later changes to that list show through getAppIds.
 */
package com.rentedex.v3x.meeting.periodicity;

import java.util.List;

public class MeetSendParam {
    private long id;
    private boolean isPeriodicity;
    private boolean isNew;
    private String isSaveMeetingRoomApp;
    private List<Long> appIds;
    private long meetingroomId;
    private String roomAppId;
    private String meetingPlace;
    private String selectRoomType;
    private int needApp;
    private String portalRoomAppId;
    private String formOper;
    private String roomAppBeginDate;
    private String roomAppEndDate;

    public long getMeetingroomId() {
    	return meetingroomId;
    }
    
    public String getRoomAppId() {
    	return roomAppId;
    }
    
    public String getMeetingPlace() {
    	return meetingPlace;
    }
    
    public String getSelectRoomType() {
    	return selectRoomType;
    }
    
    public int getNeedApp() {
    	return needApp;
    }
    
    public String getPortalRoomAppId() {
    	return portalRoomAppId;
    }
    
    public String getFormOper() {
    	return formOper;
    }
    
    public String getRoomAppBeginDate() {
    	return roomAppBeginDate;
    }
    
    public String getRoomAppEndDate() {
    	return roomAppEndDate;
    }

    /**
     * Arguments are assigned in declaration order. Many neighbouring parameters share a type
     * (several Strings, two longs, two booleans), so a swapped argument at a call site still
     * compiles.
     */
    public MeetSendParam(long id,boolean isPeriodicity,boolean isNew,
            String isSaveMeetingRoomApp,List<Long> appIds,long meetingroomId,String roomAppId,
            String meetingPlace,String selectRoomType,int needApp,String portalRoomAppId,
            String formOper, String roomAppBeginDate,String roomAppEndDate){
        this.id = id;
        this.isPeriodicity = isPeriodicity;
        this.isNew = isNew;
        this.isSaveMeetingRoomApp = isSaveMeetingRoomApp;
        this.appIds = appIds;
        this.meetingroomId = meetingroomId;
        this.roomAppId = roomAppId;
        this.meetingPlace = meetingPlace;
        this.selectRoomType = selectRoomType;
        this.needApp = needApp;
        this.portalRoomAppId = portalRoomAppId;
        this.formOper = formOper;
        this.roomAppBeginDate = roomAppBeginDate;
        this.roomAppEndDate = roomAppEndDate;
    }

    public List<Long> getAppIds() {
        return appIds;
    }

    public long getId() {
        return id;
    }

    /**
     * The flags are read through getIsPeriodicity and getIsNew rather than is-prefixed getters.
     */
    public boolean getIsPeriodicity() {
        return isPeriodicity;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public String getIsSaveMeetingRoomApp() {
        return isSaveMeetingRoomApp;
    }
}
