package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

/** A member's SMS login: the seed (kept encoded) from which the codes sent to his phone are made. */
public class PortalSMSLogin extends BasePO {
	private Long userId;
	private String userSeed;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserSeed() {
		return userSeed;
	}

	public void setUserSeed(String userSeed) {
		this.userSeed = userSeed;
	}
}
