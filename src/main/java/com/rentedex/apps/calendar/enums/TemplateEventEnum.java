package com.rentedex.apps.calendar.enums;

/** The kinds of events a calendar view shows beside the member's own. */
public enum TemplateEventEnum {
	MEETING
}
