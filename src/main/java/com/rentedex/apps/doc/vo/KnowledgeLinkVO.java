package com.rentedex.apps.doc.vo;

/** A link of the knowledge centre's link list (a portal link of the member). */
public class KnowledgeLinkVO {

	private String title;
	private String url;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
