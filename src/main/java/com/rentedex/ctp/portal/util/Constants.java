package com.rentedex.ctp.portal.util;

/** The kinds and states of portal spaces; a space stores the ordinal. */
public class Constants {

	public static enum SpaceType {
		personal, department, corporation, group, custom, public_custom, public_custom_group,
		related_project, related_project_space, vjoinpc
	}

	public static enum SpaceState {
		normal, invalidation
	}
}
