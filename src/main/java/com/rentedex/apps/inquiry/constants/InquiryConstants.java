package com.rentedex.apps.inquiry.constants;

/**
 * The states of the surveys' affairs (table inquiry_affair) and the flags of the survey types. The
 * affair states are those of the platform's affairs (StateEnum, SubStateEnum): pending 3, done 4
 * (the callers read state 4 as voted), unread 11, read 12.
 */
public class InquiryConstants {
	/** A survey type in use (the callers compare a type's flag with 0). */
	public static final Integer FLAG_NORMAL = 0;
	/** A survey type switched off, as the space of a custom type that does not publish. */
	public static final Integer FLAG_DISABLE = 1;

	public static final Integer AFFAIR_STATE_PENDING = 3;
	public static final Integer AFFAIR_STATE_DONE = 4;

	public static final Integer AFFAIR_SUBSTATE_UNREAD = 11;
	public static final Integer AFFAIR_SUBSTATE_READ = 12;

	/** An affair in the lists. */
	public static final Integer AFFAIR_FLAG_NORMAL = 0;
	/** The affair of a deleted or closed survey. */
	public static final Integer AFFAIR_FLAG_DELETE = 1;
	/** The affair of a filed survey: out of every list. */
	public static final Integer AFFAIR_FLAG_PIGEONHOLE = 2;
}
