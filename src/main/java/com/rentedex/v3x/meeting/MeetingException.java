package com.rentedex.v3x.meeting;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A failure of the meeting application; its message is a key of the meeting bundle
 * (e.g. "meeting_has_delete").
 */
public class MeetingException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public MeetingException() {
	}

	public MeetingException(String i18nKey, Object... i18nArgs) {
		super(i18nKey, i18nArgs);
	}
}
