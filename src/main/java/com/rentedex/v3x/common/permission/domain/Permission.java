package com.rentedex.v3x.common.permission.domain;

import com.rentedex.v3x.common.domain.BaseModel;

/**
 * A node permission of a flow (what PermissionManager lists, adds and changes by label, category
 * and account).
 */
public class Permission extends BaseModel {

	private static final long serialVersionUID = 7423508962370734851L;
}
