/*
 * Declares the operations for storing meeting recurrence settings and for expanding one setting
 * into the individual meetings it produces, either into caller-supplied lists or into a newly
 * built list.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;

import java.util.List;

public interface MtPeriodicityInfoManager {
	public MtPeriodicityInfo findMtPeriodicityInfoById(long periodicityInfoId);
	
	public void saveMtPeriodicityInfo(MtPeriodicityInfo mtPeriodicityInfo);
	
	public void updateMtPeriodicityInfo(MtPeriodicityInfo mtPeriodicityInfo);
	
	/**
	 * The method returns nothing; the generated meetings reach the caller through beanList and
	 * oldBeanList.
	 */
	public void createMeetingsByPeriodicityInfo(MtPeriodicityInfo pinfo,String startTime,String endTime,MtMeeting bean,MtMeeting oldBean,List<MtMeeting> beanList, List<MtMeeting> oldBeanList) throws CloneNotSupportedException;
	
	public List<MtMeeting> getAllMeetingListByPeriodicity(String periodicityType,String scope,String periodicityStartDate,String periodicityEndDate,String periodicityInfoId);
}
