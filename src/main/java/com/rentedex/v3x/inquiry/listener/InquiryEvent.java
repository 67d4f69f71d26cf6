/*
 * Carries a survey's data as an event that can also be read through the IColCubeEvent accessors.
 * Callers build it with a source and, optionally, the survey record. They then fill in the user
 * lists, cube type and event bean through setters. Each getCube* method returns one of those
 * stored values, so anything a setter never filled in comes back as null.
 */
package com.rentedex.v3x.inquiry.listener;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;

import java.util.Date;
import java.util.List;

/**
 * 扩展协同魔方
 * 
 */
public class InquiryEvent extends Event implements IColCubeEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Only the two-argument constructor sets this, and only getCubeDateTime reads it.
     */
    private InquirySurveybasic inquirySurveybasic;

    private List<Long> relUsersId;

    private List<Long> currentUserId;

    private CollaborationCubeEnums collaborationCubeEnums;

    private ColCubeEventBean colCubeEventBean;

    public List<Long> getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(List<Long> currentUserId) {
        this.currentUserId = currentUserId;
    }

    public List<Long> getRelUsersId() {
        return relUsersId;
    }

    public void setRelUsersId(List<Long> relUsersId) {
        this.relUsersId = relUsersId;
    }

    public CollaborationCubeEnums getCollaborationCubeEnums() {
        return collaborationCubeEnums;
    }

    public void setCollaborationCubeEnums(CollaborationCubeEnums collaborationCubeEnums) {
        this.collaborationCubeEnums = collaborationCubeEnums;
    }

    public InquiryEvent(Object source) {
        super(source);
    }
    
    public InquiryEvent(Object source, InquirySurveybasic inquirySurveybasic) {
        super(source);
        this.inquirySurveybasic = inquirySurveybasic;
    }

    /**
	 * 获取当前用户ID
	 */
    public List<Long> getCubeCurrentUserId() {
        // Reads the same field as getCurrentUserId, so both accessors return the same list.
        return currentUserId;
    }

    /**
	 * 获取时间
	 */
    public Date getCubeDateTime() {
        // Works only if the event was built with the two-argument constructor; after the
        // one-argument one this field is null and the call throws NullPointerException.
        return inquirySurveybasic.getSendDate();
    }

    public Integer getCubeEventCount() {
        // No count is supplied, so interface callers always receive null.
        return null;
    }

    /**
	 * 获取对象
	 */
    public Object getCubeObject() {
        // Returns whatever bean was last passed to setColCubeEventBean, or null if none was.
        return colCubeEventBean;
    }

    /**
	 * 获取相关用户ID
	 */
    public List<Long> getCubeRelatedUserId() {
        return relUsersId;
    }

    /**
	 * 获取类型
	 */
    public CollaborationCubeEnums getCubeType() {
        return collaborationCubeEnums;
    }

    public void setColCubeEventBean(ColCubeEventBean colCubeEventBean) {
        this.colCubeEventBean = colCubeEventBean;

    }

}
