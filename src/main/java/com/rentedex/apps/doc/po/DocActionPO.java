/*
 * Holds one member action on a document together with the list of members it concerns. That list
 * starts empty, and addUser appends to whichever list the object holds at the time, so a list
 * passed to setUserSet is the one that grows.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** An action of a member on a document (DocActionEnum: read, collect, recommend, borrow, ...), with the members it concerns (userSet, DocActionUserPO). */
public class DocActionPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long actionUserId;
	private Long userAccountId;
	/**
	 * When the action took place; nothing here fills it, so it stays null until setActionTime is
	 * called.
	 */
	private Date actionTime;
	private Integer actionType;
	private Long subjectId;
	private String description;
	private Integer status;
	private String columnText;
	private String columnText2;
	/** Whether the action earns knowledge points (not for an action on one's own document). */
	private boolean canEarn = true;
	/**
	 * Starts as an empty list rather than null, so addUser works on a new action without any
	 * setter call.
	 */
	private List<DocActionUserPO> userSet = new ArrayList<DocActionUserPO>();

	public Long getActionUserId() {
		return actionUserId;
	}

	public void setActionUserId(Long actionUserId) {
		this.actionUserId = actionUserId;
	}

	public Long getUserAccountId() {
		return userAccountId;
	}

	public void setUserAccountId(Long userAccountId) {
		this.userAccountId = userAccountId;
	}

	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	public Integer getActionType() {
		return actionType;
	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getColumnText() {
		return columnText;
	}

	public void setColumnText(String columnText) {
		this.columnText = columnText;
	}

	public String getColumnText2() {
		return columnText2;
	}

	public void setColumnText2(String columnText2) {
		this.columnText2 = columnText2;
	}

	/**
	 * True unless setCanEarn(false) was called, since the field starts true.
	 */
	public boolean isCanEarn() {
		return canEarn;
	}

	public void setCanEarn(boolean canEarn) {
		this.canEarn = canEarn;
	}

	public List<DocActionUserPO> getUserSet() {
		return userSet;
	}

	/**
	 * Stores the given list itself, not a copy: later addUser calls change it, and a null here
	 * makes addUser throw NullPointerException.
	 */
	public void setUserSet(List<DocActionUserPO> userSet) {
		this.userSet = userSet;
	}

	public void addUser(DocActionUserPO user) {
		userSet.add(user);
	}
}
