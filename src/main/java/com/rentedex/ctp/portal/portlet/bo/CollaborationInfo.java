/*
 * Carries what a desk portlet needs to show one collaboration and offer its quick handling: the
 * content and click links, the attitudes, whether a comment box and a submit button appear and
 * with which text, and the attDocSize and attSize counts.
 */
package com.rentedex.ctp.portal.portlet.bo;

import java.util.Date;
import java.util.List;

/** What a desk portlet shows of a collaboration: its content link, attitudes and buttons. */
public class CollaborationInfo {
	/**
	 * Both booleans start false, so a new object shows neither the comment box nor the submit
	 * button until they are set.
	 */
	private boolean showComment;
	private String submitBtnText;
	/**
	 * The attitudes list is raw, so its element type is left to the code that fills it.
	 */
	private List attitudes;
	private String contentUrl;
	private String clickUrl;
	private boolean showSubmitBtn;
	private Integer attDocSize;
	private Integer attSize;

	public boolean isShowComment() {
		return showComment;
	}

	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}

	public String getSubmitBtnText() {
		return submitBtnText;
	}

	public void setSubmitBtnText(String submitBtnText) {
		this.submitBtnText = submitBtnText;
	}

	public List getAttitudes() {
		return attitudes;
	}

	public void setAttitudes(List attitudes) {
		this.attitudes = attitudes;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public boolean isShowSubmitBtn() {
		return showSubmitBtn;
	}

	public void setShowSubmitBtn(boolean showSubmitBtn) {
		this.showSubmitBtn = showSubmitBtn;
	}

	public Integer getAttDocSize() {
		return attDocSize;
	}

	public void setAttDocSize(Integer attDocSize) {
		this.attDocSize = attDocSize;
	}

	public Integer getAttSize() {
		return attSize;
	}

	public void setAttSize(Integer attSize) {
		this.attSize = attSize;
	}
}
