package com.rentedex.ctp.common.authenticate.domain;

/** An identification key (a hardware key a member logs in with) as the login checks read it. */
public class IdentificationDog {

	private boolean enabled;

	private boolean genericDog;

	private boolean needCheckUsername;

	public boolean isEnabled() {
		return enabled;
	}

	/** A generic key serves any member; a member's own key serves that member. */
	public boolean isGenericDog() {
		return genericDog;
	}

	/** Whether the login with this key checks the member's name and password too. */
	public boolean isNeedCheckUsername() {
		return needCheckUsername;
	}
}
