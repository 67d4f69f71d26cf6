/*
 * Carries a discussion-board article through the event system and exposes it to the collaboration
 * cube through the IColCubeEvent getters, each of which only reads a field set beforehand. A
 * sender builds the event, optionally with the article, then fills the user lists, the cube type
 * and the cube bean through setters before the event is read. Any field left unset comes back as
 * null, except the date getter, which needs the article.
 */
package com.rentedex.v3x.bbs.listener;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;

import java.util.Date;
import java.util.List;

public class BbsEvent extends Event implements IColCubeEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Article the event is about; only the two-argument constructor or setBbsArticle fills it, and
	 * getCubeDateTime dereferences it.
	 */
	private V3xBbsArticle bbsArticle;
	/**
	 * 相关人
	 */
	private List<Long> relUsersId;
	/**
	 * 当前人
	 */
	private List<Long> currentUserId;

	/** 协同魔方枚举 */
	private CollaborationCubeEnums collaborationCubeEnums;

	/** 协同魔方事件对象 */
	private ColCubeEventBean colCubeEventBean;

	public List<Long> getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(List<Long> currentUserId) {
		this.currentUserId = currentUserId;
	}

	public V3xBbsArticle getBbsArticle() {
		return bbsArticle;
	}

	public void setBbsArticle(V3xBbsArticle bbsArticle) {
		this.bbsArticle = bbsArticle;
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

	public void setCollaborationCubeEnums(
			CollaborationCubeEnums collaborationCubeEnums) {
		this.collaborationCubeEnums = collaborationCubeEnums;
	}

	/**
	 * Leaves the article null, so setBbsArticle must be called before getCubeDateTime is read.
	 */
	public BbsEvent(Object source) {
		super(source);
	}

	public BbsEvent(Object source, V3xBbsArticle bbsArticle) {
		super(source);
		this.bbsArticle = bbsArticle;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeCurrentUserId()
	 */
	@Override
	public List<Long> getCubeCurrentUserId() {
		// Returns the same list reference as getCurrentUserId, so a change made through either is
		// seen by both.
		return currentUserId;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeDateTime()
	 */
	@Override
	public Date getCubeDateTime() {
		// The cube timestamp is the article's issue time, not the time the event was created;
		// throws NullPointerException when no article was set.
		return bbsArticle.getIssueTime();
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeEventCount()
	 */
	@Override
	public Integer getCubeEventCount() {
		// Board events supply no count, so callers always get null here.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeObject()
	 */
	@Override
	public Object getCubeObject() {
		// Only setColCubeEventBean fills this field, and this method is the only way to read it
		// back.
		return colCubeEventBean;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeRelatedUserId()
	 */
	@Override
	public List<Long> getCubeRelatedUserId() {
		// Same list as getRelUsersId, or null if setRelUsersId was never called.
		return relUsersId;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeType()
	 */
	@Override
	public CollaborationCubeEnums getCubeType() {
		// The cube type comes only from setCollaborationCubeEnums and is null until that setter
		// runs.
		return collaborationCubeEnums;
	}

	/**
	 * 设置colCubeEventBean
	 * @param colCubeEventBean
	 */
	public void setColCubeEventBean(ColCubeEventBean colCubeEventBean){
		this.colCubeEventBean = colCubeEventBean;
	}

}
