/*
 * Gathers an official document for export: scalar fields, a body text, a creator, four lists of
 * nested export objects and a map of form-bound opinions. The save method flattens all of this
 * into one PropertyList, with scalars as plain keys and single objects as entity data. Each list
 * becomes an array of PropertyLists built by each item's saveToPropertyList, and the map becomes
 * two parallel string arrays. The load method reverses this: it picks the body class from
 * whichever content key is present and appends rebuilt items to the existing lists.
 */
package com.rentedex.oainterface.exportData.document;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.flow.FlowNodeExport;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公文
 */
public class DocumentExport extends DataPojo_Base {

	// 公文ID
	private long documentId;

	// 标题
	private String docTitle;

	// 正文
	private TextExport docContent;

	// 拟文时间
	private String docCreateTime;

	// 公文期限
	private int notifyTime;

	// 拟文人
	private PersonExport docCreatePerson;

	// 附件
	private List<AttachmentExport> attachmentList = new ArrayList<AttachmentExport>();

	// 关联文档
	private List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>();

	// 流程节点
	private List<FlowNodeExport> flowNodeList = new ArrayList<FlowNodeExport>();

	// 公文单元素
	private List<DocumentFormExport> formElementList = new ArrayList<DocumentFormExport>();

	// 公文单绑定的意见
	private Map<String, String> formBindingOpinion = new LinkedHashMap<String, String>();

	/**
	 * Sets the inherited type name and version; the lists and map start empty, so a fresh object
	 * saves zero-length arrays rather than leaving the keys out.
	 */
	public DocumentExport() {
		fTypeName = "DocumentExport";
		fVersion = 1;
	}

	public long getDocumentId() {
		return documentId;
	}

	public void setDocumentId(long documentId) {
		this.documentId = documentId;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public TextExport getDocContent() {
		return docContent;
	}

	public void setDocContent(TextExport docContent) {
		this.docContent = docContent;
	}

	public String getDocCreateTime() {
		return docCreateTime;
	}

	public void setDocCreateTime(String docCreateTime) {
		this.docCreateTime = docCreateTime;
	}

	public int getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(int notifyTime) {
		this.notifyTime = notifyTime;
	}

	public PersonExport getDocCreatePerson() {
		return docCreatePerson;
	}

	public void setDocCreatePerson(PersonExport docCreatePerson) {
		this.docCreatePerson = docCreatePerson;
	}

	/**
	 * Returns the live list, not a copy, so callers can add attachments directly before saving;
	 * the list setters likewise keep the caller's list object itself.
	 */
	public List<AttachmentExport> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<AttachmentExport> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<AdminicularExport> getAppendixList() {
		return appendixList;
	}

	public void setAppendixList(List<AdminicularExport> appendixList) {
		this.appendixList = appendixList;
	}

	public List<FlowNodeExport> getFlowNodeList() {
		return flowNodeList;
	}

	public void setFlowNodeList(List<FlowNodeExport> flowNodeList) {
		this.flowNodeList = flowNodeList;
	}

	public List<DocumentFormExport> getFormElementList() {
		return formElementList;
	}

	public void setFormElementList(List<DocumentFormExport> formElementList) {
		this.formElementList = formElementList;
	}

	/**
	 * Returns the live map, and its insertion order is the order in which the save method writes
	 * keys and values.
	 */
	public Map<String, String> getFormBindingOpinion() {
		return formBindingOpinion;
	}

	/**
	 * Adds or replaces one opinion rather than swapping the whole map; putting a key that already
	 * exists keeps its original position but takes the new value.
	 */
	public void setFormBindingOpinion(String key, String value) {
		formBindingOpinion.put(key, value);
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		documentId = aPropertyList.getLong("documentId");
		docTitle = aPropertyList.getString("docTitle");
		// The body is stored under one of two keys chosen by its concrete class, and the HTML key
		// is checked first; if neither key exists, docContent keeps its current value, which is
		// null for a new object.
		if (aPropertyList.hasProperty("docContent_html")) {
			docContent = (TextExport) aPropertyList.getEntityData("docContent_html", TextHtmlExport.class);
		} else if (aPropertyList.hasProperty("docContent_att")) {
			docContent = (TextExport) aPropertyList.getEntityData("docContent_att", TextAttachmentExport.class);
		}
		docCreateTime = aPropertyList.getString("docCreateTime");
		notifyTime = aPropertyList.getInt("notifyTime");
		docCreatePerson = (PersonExport) aPropertyList.getEntityData("docCreatePerson", PersonExport.class);
		// Each list key holds an array of nested PropertyLists. A missing array leaves the list
		// untouched, and items are appended, so loading into an object that already has entries
		// adds to them.
		PropertyList[] attachmentListArray = aPropertyList.getArray("attachmentList");
		if (attachmentListArray != null) {
			for (PropertyList p : attachmentListArray) {
				AttachmentExport o = new AttachmentExport();
				o.loadFromPropertyList(p);
				attachmentList.add(o);
			}
		}
		PropertyList[] appendixListArray = aPropertyList.getArray("appendixList");
		if (appendixListArray != null) {
			for (PropertyList p : appendixListArray) {
				AdminicularExport o = new AdminicularExport();
				o.loadFromPropertyList(p);
				appendixList.add(o);
			}
		}
		PropertyList[] flowNodeListArray = aPropertyList.getArray("flowNodeList");
		if (flowNodeListArray != null) {
			for (PropertyList p : flowNodeListArray) {
				FlowNodeExport o = new FlowNodeExport();
				o.loadFromPropertyList(p);
				flowNodeList.add(o);
			}
		}
		PropertyList[] formElementListArray = aPropertyList.getArray("formElementList");
		if (formElementListArray != null) {
			for (PropertyList p : formElementListArray) {
				DocumentFormExport o = new DocumentFormExport();
				o.loadFromPropertyList(p);
				formElementList.add(o);
			}
		}
		// Keys and values come from two arrays read as parallel by index, so keys[i] pairs with
		// values[i], and a repeated key keeps the later value.
		String[] formBindingOpinionKeys = aPropertyList.getStringArray("formBindingOpinionKeys");
		String[] formBindingOpinionValues = aPropertyList.getStringArray("formBindingOpinionValues");
		if (formBindingOpinionKeys != null) {
			for (int i = 0; i < formBindingOpinionKeys.length; i++) {
				formBindingOpinion.put(formBindingOpinionKeys[i], formBindingOpinionValues[i]);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("documentId", documentId);
		aPropertyList.setString("docTitle", docTitle);
		// Only the two known body subclasses are written; a null body or any other TextExport
		// subtype produces neither key, and load then leaves the body unset.
		if (docContent instanceof TextHtmlExport) {
			aPropertyList.setEntityData("docContent_html", (TextHtmlExport) docContent);
		} else if (docContent instanceof TextAttachmentExport) {
			aPropertyList.setEntityData("docContent_att", (TextAttachmentExport) docContent);
		}
		aPropertyList.setString("docCreateTime", docCreateTime);
		aPropertyList.setInt("notifyTime", notifyTime);
		aPropertyList.setEntityData("docCreatePerson", docCreatePerson);
		// Each list becomes an array of the same size in list order, so three attachments give
		// entries 0 to 2, and an empty list gives a zero-length array.
		PropertyList[] attachmentListArray = new PropertyList[attachmentList.size()];
		for (int i = 0; i < attachmentListArray.length; i++) {
			attachmentListArray[i] = attachmentList.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("attachmentList", attachmentListArray);
		PropertyList[] appendixListArray = new PropertyList[appendixList.size()];
		for (int i = 0; i < appendixListArray.length; i++) {
			appendixListArray[i] = appendixList.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("appendixList", appendixListArray);
		PropertyList[] flowNodeListArray = new PropertyList[flowNodeList.size()];
		for (int i = 0; i < flowNodeListArray.length; i++) {
			flowNodeListArray[i] = flowNodeList.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("flowNodeList", flowNodeListArray);
		PropertyList[] formElementListArray = new PropertyList[formElementList.size()];
		for (int i = 0; i < formElementListArray.length; i++) {
			formElementListArray[i] = formElementList.get(i).saveToPropertyList();
		}
		aPropertyList.setArray("formElementList", formElementListArray);
		// The map is split into parallel arrays. Because it is a LinkedHashMap, keySet and values
		// iterate in the same insertion order, so {a=x, b=y} becomes keys [a, b] and values [x,
		// y], which the load loop pairs back up.
		aPropertyList.setStringArray("formBindingOpinionKeys", formBindingOpinion.keySet().toArray(new String[formBindingOpinion.size()]));
		aPropertyList.setStringArray("formBindingOpinionValues", formBindingOpinion.values().toArray(new String[formBindingOpinion.size()]));
	}
}
