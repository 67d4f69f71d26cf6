/*
 * Saves a batch of generated meetings on a separate thread. run looks up mtMeetingManager from
 * AppContext when the thread executes and passes it the user, param, beanList and oldBeanList
 * captured by the constructor. The lists are held by reference, so changes made to them after
 * start are seen by the save.
 */
package com.rentedex.v3x.meeting.periodicity;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;

import java.util.List;

public class MeetSendThread extends Thread{
    private User user;
    private List<MtMeeting> beanList;
    private List<MtMeeting> oldBeanList;
    private MeetSendParam param;


    public MeetSendThread(User user, MeetSendParam param,List<MtMeeting> beanList,List<MtMeeting> oldBeanList){
        this.user = user;
        this.beanList = beanList;
        this.oldBeanList = oldBeanList;
        this.param = param;

    }

    @Override
    public void run(){
        MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
        mtMeetingManager.saveMeetingDatas(user,param,beanList,oldBeanList,true);
    }
}
