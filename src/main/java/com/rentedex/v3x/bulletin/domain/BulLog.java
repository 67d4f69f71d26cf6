package com.rentedex.v3x.bulletin.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/** A log record of the bulletins (BulLogManager); its callers set no field of their own. */
public class BulLog extends BaseModel {
	private static final long serialVersionUID = 1L;
}
