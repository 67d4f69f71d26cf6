package com.rentedex.v3x.meetingroom.util;

/**
 * The constants of the meeting room pages (put in their model as "MRConstants"): the states of a
 * booking as MeetingHelper sets them.
 */
public class Constants {

	private static final Constants INSTANCE = new Constants();

	/** A booking waiting for the room's administrator. */
	public static final int STATUS_WAIT = 0;

	/** A booking approved. */
	public static final int STATUS_PERM = 1;

	/** A booking refused. */
	public static final int STATUS_REFUSE = 2;

	/** A booking kept with a meeting not sent yet. */
	public static final int STATUS_SAVE = 3;

	public static Constants getMeetingRoomConstantsInstance() {
		return INSTANCE;
	}

	public int getStatusWait() {
		return STATUS_WAIT;
	}

	public int getStatusPerm() {
		return STATUS_PERM;
	}

	public int getStatusRefuse() {
		return STATUS_REFUSE;
	}

	public int getStatusSave() {
		return STATUS_SAVE;
	}
}
