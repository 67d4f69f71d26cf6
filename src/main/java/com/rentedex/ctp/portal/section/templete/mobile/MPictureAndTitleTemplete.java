package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Rows of a picture and a title (with category, date and read flag), as the mobile portal draws them. */
public class MPictureAndTitleTemplete extends BaseSectionTemplete {

	/** imageandtitlesimple: the first row's picture large, titles under it; imageandlist: a picture beside each title. */
	public static enum Model {
		imageandtitlesimple, imageandlist
	}

	private Model moedl = Model.imageandlist;
	private String moreLink;
	private final List<Row> rows = new ArrayList<Row>();

	/** The date as a row shows it. */
	public static String showDate(Date date) {
		return date == null ? "" : Datetimes.formatDate(date);
	}

	public Model getMoedl() {
		return moedl;
	}

	public void setMoedl(Model moedl) {
		this.moedl = moedl;
	}

	public String getMoreLink() {
		return moreLink;
	}

	public void setMoreLink(String moreLink) {
		this.moreLink = moreLink;
	}

	public Row addRow() {
		Row row = new Row();
		rows.add(row);
		return row;
	}

	public List<Row> getRows() {
		return rows;
	}

	public class Row {
		private String subject;
		private String link;
		private String category;
		private String readFlag;
		private String imgUrl;
		private String createDate;

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getReadFlag() {
			return readFlag;
		}

		public void setReadFlag(String readFlag) {
			this.readFlag = readFlag;
		}

		/** The picture: a file id, with "&createDate=..." when the file's date is known. */
		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}
}
