package com.rentedex.ctp.usersystem.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A group of REST resources. Its type n is the n-th character of a REST user's resource
 * authority: "0" there refuses the group's resources to that user.
 */
public class ResourceGroup extends BasePO {

	private static final long serialVersionUID = -2911804861457418866L;

	private Integer groupType;

	public Integer getGroupType() {
		return groupType;
	}

	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}
}
