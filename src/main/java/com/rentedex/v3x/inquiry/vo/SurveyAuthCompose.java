/*
 * Holds a list of AuthUserCompose entries and a separate authlist string, which are set
 * independently; nothing in the class keeps them in step.
 */
package com.rentedex.v3x.inquiry.vo;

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
