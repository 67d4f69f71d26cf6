/*
 * Holds a survey's authorization entries both as a list of user composites and as a single string.
 * Nothing here keeps the two in step.
 */
package com.rentedex.v3x.inquiry.webmdoel;

import java.util.List;

public class SurveyAuthCompose {
	private List<AuthUserCompose> auths;

	private String authlist;

	public String getAuthlist() {
		return authlist;
	}

	public void setAuthlist(String authlist) {
		this.authlist = authlist;
	}

	public List<AuthUserCompose> getAuths() {
		return auths;
	}

	public void setAuths(List<AuthUserCompose> auths) {
		this.auths = auths;
	}

}
