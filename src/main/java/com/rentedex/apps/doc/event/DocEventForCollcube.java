/*
 * Event that adapts document actions to the IColCubeEvent interface: callers fill the operator
 * ids, related user ids, action time, cube type and bean through setters, and the interface
 * getters return those same fields. getCubeObject returns the ColCubeEventBean, and
 * getCubeEventCount always returns null, so consumers get no count from this event.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;

import java.util.Date;
import java.util.List;

public class DocEventForCollcube extends Event implements IColCubeEvent{

	public DocEventForCollcube(Object source) {
		super(source);
	}
	private static final long serialVersionUID = 1L;

	/**
	 * 操作人
	 */
	private List<Long> currentUserId;
	
	/**
	 * 相关人员
	 */
	private List<Long> relatedUserId;
	/**
	 * 操作时间
	 */
	private Date actionTime;
	/**
	 * 立方体类型
	 */
	private CollaborationCubeEnums collaborationCubeEnums;
	
	/**
	 * Only settable here; there is no plain getter, so it is read through getCubeObject.
	 */
	private ColCubeEventBean colCubeEventBean;

	/**
	 * Returns the list set by setCurrentUserId, the same field getCurrentUserId hands out.
	 */
	@Override
	public List<Long> getCubeCurrentUserId() {
		return currentUserId;
	}

	@Override
	public Date getCubeDateTime() {
		return actionTime;
	}

	@Override
	public Integer getCubeEventCount() {
		return null;
	}

	@Override
	public Object getCubeObject() {
		return colCubeEventBean;
	}

	@Override
	public List<Long> getCubeRelatedUserId() {
		return relatedUserId;
	}

	@Override
	public CollaborationCubeEnums getCubeType() {
		return collaborationCubeEnums;
	}


	/**
	 * Plain accessors mirror the interface getters over the same fields.
	 */
	public List<Long> getCurrentUserId() {
		return currentUserId;
	}
	public void setCurrentUserId(List<Long> currentUserId) {
		this.currentUserId = currentUserId;
	}
	public List<Long> getRelatedUserId() {
		return relatedUserId;
	}
	public void setRelatedUserId(List<Long> relatedUserId) {
		this.relatedUserId = relatedUserId;
	}
	public Date getActionTime() {
		return actionTime;
	}
	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}
	public CollaborationCubeEnums getCollaborationCubeEnums() {
		return collaborationCubeEnums;
	}
	public void setCollaborationCubeEnums(CollaborationCubeEnums collaborationCubeEnums) {
		this.collaborationCubeEnums = collaborationCubeEnums;
	}
	public void setColCubeEventBean(ColCubeEventBean colCubeEventBean) {
		this.colCubeEventBean = colCubeEventBean;
	}
}
