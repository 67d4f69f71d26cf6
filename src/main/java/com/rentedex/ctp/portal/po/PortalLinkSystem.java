package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

/** A link of the portal to another system: its name, address and picture. */
public class PortalLinkSystem extends BasePO {

	private static final long serialVersionUID = 1L;

	private String lname;
	private String url;
	private String image;

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
