/*
 * Mutable bean carrying one collaboration-cube event: the current and related user-id lists, the
 * CollaborationCubeEnums kind, the event, processing and creation times, and an id, a title and
 * the free string ext1. It has no logic, and its fields are null until set.
 */
package com.rentedex.apps.colCube.event;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import java.util.Date;
import java.util.List;

public class ColCubeEventBean {
	/**
	 * Both user-id fields are lists kept by reference, not copied, so a caller's later edits to a
	 * list show through this bean.
	 */
	private List<Long> relatedUserId;
	private CollaborationCubeEnums cubeType;
	private List<Long> currentUserId;
	/**
	 * The three Date fields likewise hold the caller's objects, and none of them is checked
	 * against another.
	 */
	private Date eventDateTime;
	private Date processTime;
	private Long id;
	private String title;
	private Date createDateTime;
	private String ext1;

	public List<Long> getRelatedUserId() {
		return relatedUserId;
	}

	public void setRelatedUserId(List<Long> relatedUserId) {
		this.relatedUserId = relatedUserId;
	}

	public CollaborationCubeEnums getCubeType() {
		return cubeType;
	}

	public void setCubeType(CollaborationCubeEnums cubeType) {
		this.cubeType = cubeType;
	}

	public List<Long> getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(List<Long> currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Date getEventDateTime() {
		return eventDateTime;
	}

	public void setEventDateTime(Date eventDateTime) {
		this.eventDateTime = eventDateTime;
	}

	public Date getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
}
