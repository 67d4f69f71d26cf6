/*
 * Wraps a list of discussion-and-member pairs; the list stays null until setDcsuser is called.
 */
package com.rentedex.v3x.inquiry.vo;

import java.util.List;

public class DiscussCompose {
	private List<DiscussAndUserCompose> dcsuser;

	public List<DiscussAndUserCompose> getDcsuser() {
		return dcsuser;
	}

	public void setDcsuser(List<DiscussAndUserCompose> dcsuser) {
		this.dcsuser = dcsuser;
	}

}
