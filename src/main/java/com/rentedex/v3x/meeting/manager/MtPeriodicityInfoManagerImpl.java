/*
 * Stores recurrence settings through a data-access object and expands a setting into concrete
 * meetings by passing it, with a template meeting, to a calculation process that fills a list. The
 * two query methods build a temporary setting from string parameters and use a fixed 20:00 to
 * 21:00 template. One joins the resulting begin dates into a single string and the other returns
 * the meetings themselves. Both injected collaborators must be set before any method that uses
 * them is called.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.dao.MtPeriodicityInfoDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.v3x.meeting.periodicity.CalculateMeetingProcess;
import com.rentedex.ctp.util.Datetimes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MtPeriodicityInfoManagerImpl implements MtPeriodicityInfoManager{
	private static final Log log = LogFactory.getLog(MtPeriodicityInfoManagerImpl.class);
	private MtPeriodicityInfoDao mtPeriodicityInfoDao;
	private CalculateMeetingProcess calculateMeetingProcess;
	/**
	 * Injected dependency that the calculation and both query methods dereference, so a missing
	 * injection fails there with a NullPointerException.
	 */
	public void setCalculateMeetingProcess(
			CalculateMeetingProcess calculateMeetingProcess) {
		this.calculateMeetingProcess = calculateMeetingProcess;
	}
	public void setMtPeriodicityInfoDao(MtPeriodicityInfoDao mtPeriodicityInfoDao){
		this.mtPeriodicityInfoDao = mtPeriodicityInfoDao;
	}
	public void saveMtPeriodicityInfo(MtPeriodicityInfo mtPeriodicityInfo) {
		this.mtPeriodicityInfoDao.save(mtPeriodicityInfo);
	}
	public void updateMtPeriodicityInfo(MtPeriodicityInfo mtPeriodicityInfo) {
		this.mtPeriodicityInfoDao.update(mtPeriodicityInfo);
	}
	public MtPeriodicityInfo findMtPeriodicityInfoById(long periodicityInfoId) {
		return mtPeriodicityInfoDao.get(periodicityInfoId);
	}
	public void createMeetingsByPeriodicityInfo(MtPeriodicityInfo pinfo,
			String startTime, String endTime, MtMeeting bean, MtMeeting oldBean, List<MtMeeting> beanList, List<MtMeeting> oldBeanList)
			throws CloneNotSupportedException {
		// Passes every argument through unchanged; the query methods below read the generated
		// meetings back from beanList.
		this.calculateMeetingProcess.calculate(pinfo, startTime, endTime, bean, oldBean, beanList, oldBeanList);
	}
	public String getAllMeetingTimesInPer(String periodicityType,
			String scope, String periodicityStartDate, String periodicityEndDate,String periodicityInfoId) {
		MtPeriodicityInfo info = new MtPeriodicityInfo();
		// periodicityType must be an integer string; any other value throws NumberFormatException
		// before any work is done.
		info.setPeriodicityType(Integer.parseInt(periodicityType));
		info.setScope(scope);
		Date beginDate = Datetimes.parse(periodicityStartDate,"yyyy-MM-dd");
		Date endDate = Datetimes.parse(periodicityEndDate,"yyyy-MM-dd");
		info.setStartDate(beginDate);
		info.setEndDate(endDate);
		// The id is set only for real values: blank input and the literal text null, as produced
		// when a null is turned into a string, are both skipped.
		if(Strings.isNotBlank(periodicityInfoId) && !"null".equals(periodicityInfoId)){
			info.setId(Long.parseLong(periodicityInfoId));
		}
		MtMeeting bean = new MtMeeting();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String startTime = "20:00";
		String endTime = "21:00";
		try {
			// Only hours and minutes are parsed, so these dates carry the formatter's default day.
			// A parse failure is logged and leaves one or both template times unset.
			bean.setBeginDate(sdf.parse(startTime));
			bean.setEndDate(sdf.parse(endTime));
		} catch (ParseException e) {
			log.error("字符串转为日期类型出错!", e);
		}
		List<MtMeeting> beanList = new ArrayList<MtMeeting>();
		try {
			createMeetingsByPeriodicityInfo(info, startTime, endTime, bean, null, beanList, null);
		} catch (CloneNotSupportedException e) {
			log.error("计算周期性会议出错!", e);
		}
		StringBuilder dateStr = new StringBuilder();
		int size = beanList.size();
		for(int i=0;i<size;i++){
			MtMeeting mt = beanList.get(i);
			String date = Datetimes.format(mt.getBeginDate(), "yyyy-MM-dd");
			// Joins begin dates with commas and no trailing separator: three meetings give
			// date1,date2,date3, one meeting gives a single date, and none gives an empty string.
			if(i!=size-1){
				dateStr.append(date+",");
			}
			else{
				dateStr.append(date);
			}
		}
		return dateStr.toString();
	}
	/**
	 * Builds the same setting and template as getAllMeetingTimesInPer, but returns the generated
	 * meetings instead of their dates.
	 */
	public List<MtMeeting> getAllMeetingListByPeriodicity(
			String periodicityType, String scope, String periodicityStartDate,
			String periodicityEndDate, String periodicityInfoId) {
		MtPeriodicityInfo info = new MtPeriodicityInfo();
		info.setPeriodicityType(Integer.parseInt(periodicityType));
		info.setScope(scope);
		Date beginDate = Datetimes.parse(periodicityStartDate,"yyyy-MM-dd");
		Date endDate = Datetimes.parse(periodicityEndDate,"yyyy-MM-dd");
		info.setStartDate(beginDate);
		info.setEndDate(endDate);
		if(Strings.isNotBlank(periodicityInfoId) && !"null".equals(periodicityInfoId)){
			info.setId(Long.parseLong(periodicityInfoId));
		}
		MtMeeting bean = new MtMeeting();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String startTime = "20:00";
		String endTime = "21:00";
		try {
			bean.setBeginDate(sdf.parse(startTime));
			bean.setEndDate(sdf.parse(endTime));
		} catch (ParseException e) {
			log.error("字符串转为日期类型出错!", e);
		}
		List<MtMeeting> beanList = new ArrayList<MtMeeting>();
		try {
			createMeetingsByPeriodicityInfo(info, startTime, endTime, bean, null, beanList, null);
		} catch (CloneNotSupportedException e) {
			log.error("计算周期性会议出错!", e);
		}
		return beanList;
	}
}
