/*
 * Base class for expanding a recurring meeting into single meetings. Each subclass walks the dates
 * of a recurrence and calls createOneMeetingInPeriodicity once per date, passing a running count
 * that the helper adjusts and returns. The helper clones the template bean for that date and sets
 * its times, state, and display and message flags. It gives the clone a new meeting id and appends
 * it to beanList. When both oldBean and oldBeanList are given, it also appends a clone of oldBean.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtPeriodicityInfo;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class CalculateMeeting {
    public abstract void calculate(MtPeriodicityInfo pinfo, String startTime, String endTime, MtMeeting bean, MtMeeting oldBean, List<MtMeeting> beanList, List<MtMeeting> oldBeanList, Map<String, String> singleModifysMap) throws CloneNotSupportedException;

    /**
     * Callers increment count before each call and keep the returned value. An occurrence with
     * state 30, or one marked not to be created, gives the increment back, so it does not push
     * later occurrences past the count of 1.
     */
    protected int createOneMeetingInPeriodicity(MtPeriodicityInfo pinfo, String startTime, String endTime, MtMeeting bean, MtMeeting oldBean, List<MtMeeting> beanList, List<MtMeeting> oldBeanList, Date curDate, int count, Date now, Map<String, String> singleModifysMap) throws CloneNotSupportedException {
        Date curStart = Datetimes.parse(Datetimes.formatDate(curDate) + " "
                + startTime, "yyyy-MM-dd HH:mm");
        Date curEnd = Datetimes.parse(Datetimes.formatDate(curDate) + " "
                + endTime, "yyyy-MM-dd HH:mm");

        MtMeeting beanClone = (MtMeeting) bean.clone();
        beanClone.setPeriodicityInfoId(pinfo.getId());//设置周期id
        beanClone.setPeriodicityInfoId2(pinfo.getId());// 设置周期性议 
        beanClone.setBeginDate(curStart);//设置会议开始时间
        beanClone.setEndDate(curEnd);//设置会议结束时间
        if (singleModifysMap != null) {
            String key = Datetimes.formatDate(curDate);
            // Keys are dates formatted by Datetimes.formatDate, so a date the caller put in the
            // map marks this occurrence as not to be created.
            if (singleModifysMap.get(key) != null) {
                beanClone.setIsNotCreate(true);//是否在周期会议中生成
            }
        }
        //根据当前时间与会议起止时间计算会议状态
        long[] intervalBeginDate = Datetimes.detailInterval(now, curStart);
        long[] intervalEndDate = Datetimes.detailInterval(now, curEnd);
        if (intervalBeginDate[0] >= 0L && intervalBeginDate[1] >= 0L && intervalBeginDate[2] >= 0L) {
            beanClone.setState(10);
        } else if (intervalEndDate[0] >= 0L && intervalEndDate[1] >= 0L && intervalEndDate[2] >= 0L) {
            beanClone.setState(20);
        } else {
            beanClone.setState(30);
        }
        //已结束或不生成的会议不计入显示计数
        if (beanClone.getState().intValue() == 30 || beanClone.getIsNotCreate()) {
            beanClone.setIsFirstNotDisplay(false);
            count--;
        }
        // Example: occurrences that are past, past, future, future leave count at 0, 0, 1 and 2.
        // The third gets isSendMessage, and the fourth gets state 50 and isFirstNotDisplay.
        if (count > 1) {
            beanClone.setIsFirstNotDisplay(true);
            beanClone.setState(50);
        } else {
            beanClone.setIsFirstNotDisplay(false);
        }
        if (count == 1) {
            beanClone.setIsSendMessage(true);
        }
        //设置周期信息单次变更时间
        beanClone.setSingleModifyDate(Datetimes.formatDate(curDate));

        // A throwaway MtMeeting supplies a freshly generated id, so every clone gets its own
        // meeting id.
        MtMeeting mm = new MtMeeting();
        mm.setIdIfNew();
        beanClone.setMeetingId(mm.getId());

        beanList.add(beanClone);
        if (oldBean != null && oldBeanList != null) {
            MtMeeting oldBeanClone = (MtMeeting) oldBean.clone();
            oldBeanClone.setPeriodicityInfoId(pinfo.getId());
            oldBeanList.add(oldBeanClone);
        }

        return count;
    }
}
