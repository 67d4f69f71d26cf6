package com.rentedex.ctp.portal.section.bridge;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/**
 * A section that shows a page of its own in a frame: the subclasses set the page's URL and the
 * frame's look, then take the template that carries them.
 */
public abstract class GenericIframeSection extends BaseSectionImpl {

	/** The frame of a section: the page it shows and how. */
	public static class IframeTemplete extends BaseSectionTemplete {

		private String url;
		private String frameborder;
		private String scrolling;
		private String height;

		public String getUrl() {
			return url;
		}

		public String getFrameborder() {
			return frameborder;
		}

		public String getScrolling() {
			return scrolling;
		}

		public String getHeight() {
			return height;
		}
	}

	private String url;
	private String frameborder = "0";
	private String scrolling = "no";
	private String height;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFrameborder(String frameborder) {
		this.frameborder = frameborder;
	}

	public void setScrolling(String scrolling) {
		this.scrolling = scrolling;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/** The frame with the URL and the look set so far. */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		IframeTemplete t = new IframeTemplete();
		t.url = url;
		t.frameborder = frameborder;
		t.scrolling = scrolling;
		t.height = height;
		return t;
	}
}
