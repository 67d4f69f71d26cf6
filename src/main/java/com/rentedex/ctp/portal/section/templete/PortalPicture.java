package com.rentedex.ctp.portal.section.templete;

/** A picture of a section item: a stored file (its id and the date it was stored) or a picture's address. */
public class PortalPicture {
	private String picId;
	private String createDate;
	private String picUrl;

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
