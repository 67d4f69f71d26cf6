/*
 * Holds one exported news item and converts it to and from a PropertyList. The item has an id,
 * title, type, author, creation time, click count, link, attachments and body text. Scalars and
 * the nested type and author records go straight through named keys. Attachments travel as an
 * array of nested property lists, and the body is stored under one of two keys chosen by its
 * text-type code. Loading rebuilds the attachment list and picks the body class from whichever
 * content key is present, so load and save key names must stay in step.
 */
package com.rentedex.oainterface.exportData.news;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsExprot extends DataPojo_Base {
	private long id;
	private String title;
	private NewsTypeExport newsType;
	private PersonExport creater;
	private String createTime;
	private int clickNum;
	private List<AttachmentExport> attachments;
	private TextExport content;
	private String linkURL;

	public NewsExprot() {
		// Starts with an empty list so that saving a fresh object can call size() on it directly.
		attachments = new ArrayList<AttachmentExport>(0);
		this.fVersion = 1;
		this.fTypeName = "NewsExport";
	}

	public List<AttachmentExport> getAttachments() {
		return this.attachments;
	}

	public void setAttachments(List<AttachmentExport> attachments) {
		this.attachments = attachments;
	}

	public int getClickNum() {
		return this.clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public TextExport getContent() {
		return this.content;
	}

	public void setContent(TextExport content) {
		this.content = content;
	}

	public PersonExport getCreater() {
		return this.creater;
	}

	public void setCreater(PersonExport creater) {
		this.creater = creater;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public NewsTypeExport getNewsType() {
		return this.newsType;
	}

	public void setNewsType(NewsTypeExport newsType) {
		this.newsType = newsType;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
		// Keys read here mirror the ones saveToPropertyList writes; the class passed with each
		// entity key names the type to build.
		this.id = aPropertyList.getLong("id");
		this.title = aPropertyList.getString("title");
		this.newsType = ((NewsTypeExport) aPropertyList.getEntityData(
				"newsType", NewsTypeExport.class));
		this.creater = ((PersonExport) aPropertyList.getEntityData("creater",
				PersonExport.class));
		this.createTime = aPropertyList.getString("createTime");
		this.clickNum = aPropertyList.getInt("clickNum");
		this.linkURL = aPropertyList.getString("linkURL");

		PropertyList[] attArray = aPropertyList.getArray("attachments");
		// The list is replaced, not appended to, so attachments held before the load are dropped.
		this.attachments = new ArrayList<AttachmentExport>();
		AttachmentExport tempAtt = null;
		// saving without attachments writes a null array
		if (attArray != null) {
			for (int i = 0; i < attArray.length; i++) {
				tempAtt = new AttachmentExport();
				tempAtt.loadFromPropertyList(attArray[i]);
				this.attachments.add(tempAtt);
			}
		}

		// If neither content key exists the previous content is kept; if both exist the attachment
		// form wins because it is read second.
		if (aPropertyList.hasProperty("flowContent_html"))
			this.content = ((TextExport) aPropertyList.getEntityData(
					"flowContent_html", TextHtmlExport.class));
		if (aPropertyList.hasProperty("flowContent_att"))
			this.content = ((TextExport) aPropertyList.getEntityData(
					"flowContent_att", TextAttachmentExport.class));
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
		aPropertyList.setLong("id", this.id);
		aPropertyList.setString("title", this.title);
		aPropertyList.setEntityData("newsType", this.newsType);
		aPropertyList.setEntityData("creater", this.creater);

		aPropertyList.setString("createTime", this.createTime);
		aPropertyList.setInt("clickNum", this.clickNum);
		aPropertyList.setString("linkURL", this.linkURL);
		PropertyList attArray[] = null;
		// Null attachments are skipped and the array trimmed: a list of three with one null fills
		// two slots, i ends at 2, and copyOf shortens the array to length two.
		if (this.attachments.size() != 0) {
			attArray = new PropertyList[this.attachments.size()];
			int i = 0;
			for (AttachmentExport att : this.attachments) {
				if (att != null) {
					attArray[i] = att.saveToPropertyList();
					i++;
				}
			}
			if (i < attArray.length)
				attArray = Arrays.copyOf(attArray, i);
		}
		aPropertyList.setArray("attachments", attArray);
		// Each cast requires the content object to be of the class matching its type code,
		// otherwise a ClassCastException is thrown; any other code, including the 3 that
		// FormExport returns, writes no content key.
		if (this.content != null)
			switch (this.content.getTextType()) {
			case 1:
				aPropertyList.setEntityData("flowContent_html",
						(TextHtmlExport) this.content);
				break;
			case 2:
				aPropertyList.setEntityData("flowContent_att",
						(TextAttachmentExport) this.content);
				break;
			case 3:
			}
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
}
