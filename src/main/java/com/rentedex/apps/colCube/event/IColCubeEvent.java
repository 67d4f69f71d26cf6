package com.rentedex.apps.colCube.event;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;

import java.util.Date;
import java.util.List;

/**
 * An event that feeds the collaboration cube: who acted, who is concerned, when, what kind of act
 * and the object it is about.
 */
public interface IColCubeEvent {
	List<Long> getCubeCurrentUserId();

	List<Long> getCubeRelatedUserId();

	Date getCubeDateTime();

	Integer getCubeEventCount();

	Object getCubeObject();

	CollaborationCubeEnums getCubeType();
}
