package com.rentedex.v3x.worktimeset.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/** A failure of the working time settings. */
public class WorkTimeSetExecption extends BusinessException {

	private static final long serialVersionUID = 1L;

	public WorkTimeSetExecption(String message) {
		super(message);
	}
}
