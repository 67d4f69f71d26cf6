/*
 * Models one bulletin for export: title, body text, time, author, bulletin type, an optional click
 * count, a state code, a link and lists of attachments and receivers. The body can be one of two
 * kinds: it is stored under "content_html" or "content_att" depending on its runtime class, and
 * the load method picks the class to rebuild from whichever key is present. Child lists are
 * flattened into arrays of property lists, one per element, and rebuilt in the same order.
 */
package com.rentedex.oainterface.exportData.bulletin;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class BulletinExport extends DataPojo_Base {

	// ID
	private long id;

	// 标题
	private String title;

	// 正文
	private TextExport content;

	// 发布时间
	private String createTime;

	// 发布人
	private PersonExport creater;

	// 公告类型
	private BulletinTypeExport bulletinType;

	// 点击数
	private Integer clickNum;

	// 状态
	private int state;

	// 链接
	private String linkURL;

	// 附件
	private List<AttachmentExport> attachments = new ArrayList<AttachmentExport>();

	// 发布范围
	private List<BulletinReceiverExport> receivers = new ArrayList<BulletinReceiverExport>();

	/**
	 * Sets the base class type name and format version 1.
	 */
	public BulletinExport() {
		fTypeName = "BulletinExport";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TextExport getContent() {
		return content;
	}

	public void setContent(TextExport content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public PersonExport getCreater() {
		return creater;
	}

	public void setCreater(PersonExport creater) {
		this.creater = creater;
	}

	public BulletinTypeExport getBulletinType() {
		return bulletinType;
	}

	public void setBulletinType(BulletinTypeExport bulletinType) {
		this.bulletinType = bulletinType;
	}

	public Integer getClickNum() {
		return clickNum;
	}

	public void setClickNum(Integer clickNum) {
		this.clickNum = clickNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public List<AttachmentExport> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentExport> attachments) {
		this.attachments = attachments;
	}

	public List<BulletinReceiverExport> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<BulletinReceiverExport> receivers) {
		this.receivers = receivers;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		title = aPropertyList.getString("title");
		// The HTML key is checked first, so if both keys were present the HTML body wins; with
		// neither key the content stays null.
		if (aPropertyList.hasProperty("content_html")) {
			// The result is stored through the TextExport supertype so either body kind fits one
			// field.
			content = (TextExport) aPropertyList.getEntityData("content_html", TextHtmlExport.class);
		} else if (aPropertyList.hasProperty("content_att")) {
			content = (TextExport) aPropertyList.getEntityData("content_att", TextAttachmentExport.class);
		}
		createTime = aPropertyList.getString("createTime");
		creater = (PersonExport) aPropertyList.getEntityData("creater", PersonExport.class);
		bulletinType = (BulletinTypeExport) aPropertyList.getEntityData("bulletinType", BulletinTypeExport.class);
		// The click count is null when the key is absent, which is how a null count saved by this
		// class comes back; a stored 0 stays 0.
		clickNum = aPropertyList.hasProperty("clickNum") ? Integer.valueOf(aPropertyList.getInt("clickNum")) : null;
		// The state is a primitive int and is read unconditionally because save always writes it.
		state = aPropertyList.getInt("state");
		linkURL = aPropertyList.getString("linkURL");
		// Attachments and receivers are each appended one per array element to their current
		// lists, which start empty on a fresh instance; a null array leaves that list unchanged.
		PropertyList[] attachmentsArray = aPropertyList.getArray("attachments");
		if (attachmentsArray != null) {
			for (PropertyList p : attachmentsArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				attachments.add(o);
			}
		}
		PropertyList[] receiversArray = aPropertyList.getArray("receivers");
		if (receiversArray != null) {
			for (PropertyList p : receiversArray) {
				BulletinReceiverExport o = new BulletinReceiverExport();
				o.loadFromPropertyList(p);
				receivers.add(o);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setString("title", title);
		// The body key follows the runtime class: a TextHtmlExport goes under "content_html", a
		// TextAttachmentExport under "content_att", and a null body or one that is an instance of
		// neither writes no body key, so it reloads as null.
		if (content instanceof TextHtmlExport) {
			aPropertyList.setEntityData("content_html", (TextHtmlExport) content);
		} else if (content instanceof TextAttachmentExport) {
			aPropertyList.setEntityData("content_att", (TextAttachmentExport) content);
		}
		aPropertyList.setString("createTime", createTime);
		aPropertyList.setEntityData("creater", creater);
		aPropertyList.setEntityData("bulletinType", bulletinType);
		// A null click count is left out rather than written as zero.
		if (clickNum != null) {
			aPropertyList.setInt("clickNum", clickNum.intValue());
		}
		aPropertyList.setInt("state", state);
		aPropertyList.setString("linkURL", linkURL);
		// Each list becomes an array of its own size in list order; an empty list still writes a
		// zero-length array.
		PropertyList[] attachmentsArray = new PropertyList[attachments.size()];
		for (int i = 0; i < attachmentsArray.length; i++) {
			attachmentsArray[i] = attachments.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("attachments", attachmentsArray);
		PropertyList[] receiversArray = new PropertyList[receivers.size()];
		for (int i = 0; i < receiversArray.length; i++) {
			receiversArray[i] = receivers.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("receivers", receiversArray);
	}
}
