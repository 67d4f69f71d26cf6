/*
 * Holds the address, title and summary text of one picture an image portlet shows; each value
 * passes through its setter and getter unchanged and is null until set.
 */
package com.rentedex.ctp.portal.portlet;

import java.util.Date;
import java.util.List;

/** One picture of an image portlet. */
public class ImageLayout {
	private String imageUrl;
	private String imageTitle;
	private String summary;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
