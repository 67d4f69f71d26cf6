package com.rentedex.apps.calendar.po;

/** An event of a calendar view in the order the view lists them: by begin, then by end. */
public class TimeCompare implements Comparable<TimeCompare> {

	private final TimeCalEvent event;

	public TimeCompare(TimeCalEvent event) {
		this.event = event;
	}

	public TimeCalEvent getEvent() {
		return event;
	}

	public int compareTo(TimeCompare o) {
		int c = event.getBeginDate().compareTo(o.event.getBeginDate());
		return c != 0 ? c : event.getEndDate().compareTo(o.event.getEndDate());
	}
}
