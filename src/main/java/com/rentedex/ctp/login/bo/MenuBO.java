package com.rentedex.ctp.login.bo;

import java.util.Date;
import java.util.List;

/** A menu entry shown after login. */
public class MenuBO {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
