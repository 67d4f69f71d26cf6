package com.rentedex.ctp.rest.resources;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( {"childrenAccounts", "superiorAccount", "accessableAccounts", "departments", "levels", "members",
		"relationships", "posts", "roles", "teams"})
public class OrgAccountWriteFilter {

	/** The account's isGroup() is no property of its own: "group" is getGroup(). */
	@JsonIgnore
	public boolean isGroup() {
		return false;
	}
}
