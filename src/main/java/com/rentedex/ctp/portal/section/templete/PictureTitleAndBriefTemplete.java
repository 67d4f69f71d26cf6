/*
 * Gathers the items of a picture section: each addData call makes a PictureData, appends it to
 * datas and returns it for the caller to fill. getDatas returns the live list, so its order is the
 * order of the addData calls. Each item holds its link, category, publisher, comment, view and
 * praise counts, reply fields and a PortalPicture.
 */
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

/** Items shown as a picture with their title and a few facts (who published, when, how read and praised). */
public class PictureTitleAndBriefTemplete extends BaseSectionTemplete {

	private final List<PictureData> datas = new ArrayList<PictureData>();

	/**
	 * This class has only a setter for moreLink; subclasses such as the card and simple picture
	 * templates inherit it.
	 */
	private String moreLink;

	public PictureData addData() {
		PictureData data = new PictureData();
		datas.add(data);
		return data;
	}

	public List<PictureData> getDatas() {
		return datas;
	}

	public void setMoreLink(String moreLink) {
		this.moreLink = moreLink;
	}

	/**
	 * A static nested class, so a PictureData needs no template instance; addData both creates one
	 * and adds it to the list.
	 */
	public static class PictureData {
		private String id;
		private String subject;
		private String link;
		private OPEN_TYPE openType;
		private String type;
		private String typeLink;
		/**
		 * Kept as a String, not a Date; nothing here parses or formats it.
		 */
		private String createDate;
		private String publishUserId;
		private String publishUserName;
		private String publishUserImgUrl;
		/**
		 * Integer counts, so an unset count stays null rather than 0.
		 */
		private Integer commentNum;
		private Integer viewNum;
		private Integer praiseNum;
		private String praiseState;
		private String replyUserId;
		private String replyUserName;
		private String replyContent;
		private PortalPicture picture;

		public void setId(String id) {
			this.id = id;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setLink(String link, OPEN_TYPE openType) {
			this.link = link;
			this.openType = openType;
		}

		/** The item's category, with the link to it. */
		public void setType(String type, String typeLink) {
			this.type = type;
			this.typeLink = typeLink;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setPublishUserId(String publishUserId) {
			this.publishUserId = publishUserId;
		}

		public void setPublishUserName(String publishUserName) {
			this.publishUserName = publishUserName;
		}

		public void setPublishUserImgUrl(String publishUserImgUrl) {
			this.publishUserImgUrl = publishUserImgUrl;
		}

		public void setCommentNum(Integer commentNum) {
			this.commentNum = commentNum;
		}

		public void setViewNum(Integer viewNum) {
			this.viewNum = viewNum;
		}

		public void setPraiseNum(Integer praiseNum) {
			this.praiseNum = praiseNum;
		}

		public String getPraiseState() {
			return praiseState;
		}

		public void setPraiseState(String praiseState) {
			this.praiseState = praiseState;
		}

		public void setReplyUserId(String replyUserId) {
			this.replyUserId = replyUserId;
		}

		public void setReplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public String getReplyContent() {
			return replyContent;
		}

		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}

		public PortalPicture getPicture() {
			return picture;
		}

		public void setPicture(PortalPicture picture) {
			this.picture = picture;
		}
	}
}
