/*
 * Holds one exported flow record (title, body, creator, folder, project, state and four child
 * lists) and copies it to and from a PropertyList under fixed key names. The load method reads
 * scalars and single entities by key, rebuilds each child list entry by entry through that entry's
 * own loadFromPropertyList, and finally picks the body's concrete class from whichever content key
 * is present. The save method writes the same keys back, turning each list into an array of child
 * PropertyLists and choosing the content key from the body's text type. The two methods must
 * change together to keep a round trip intact, and each FlowNodeExport child goes through the same
 * pair of methods.
 */
package com.rentedex.oainterface.exportData.flow;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.FolderExpoort;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.ProjectExport;
import com.rentedex.v3x.services.flow.bean.RelFlowExport;
import com.rentedex.v3x.services.flow.bean.TextAttachmentExport;
import com.rentedex.v3x.services.flow.bean.TextExport;
import com.rentedex.v3x.services.flow.bean.TextHtmlExport;
import com.rentedex.oainterface.exportData.form.FormExport;

import java.util.ArrayList;
import java.util.List;

public class FlowExport extends DataPojo_Base {
	private long flowId;
	private String flowTitle = null;
	private TextExport flowContent = null;
	private PersonExport flowCreatePerson = null;
	private String flowCreateTime = null;
	private int notifyTime;
	private int importantLevel;
	private FolderExpoort flowFolder = null;
	private ProjectExport flowProject = null;

	/**
	 * The four child lists start empty rather than null. Load appends to them and save reads their
	 * size, so they must stay non-null, including after any of the list setters.
	 */
	private List<AttachmentExport> attachmentList = new ArrayList<AttachmentExport>(0);
	private List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>(0);
	private List<RelFlowExport> relInfoList = new ArrayList<RelFlowExport>(0);
	private List<FlowNodeExport> flowNodeList = new ArrayList<FlowNodeExport>(0);

	/**
	 * 流程状态
	 */
	private long flowState=-1;

	/**
	 * 构造函数
	 */
	public FlowExport() {
		super();
		// Records the simple class name and version 1 on the inherited fields when the object is
		// built.
		this.fTypeName = FlowExport.class.getSimpleName();
		this.fVersion = 1;
	}
	
	/**
	 * 从传入的PropertyList中装载数据，形成对象，此方法供序列化使用，一般不能直接调用，仅供序列化函数内部使用。
	 * @param aPropertyList 要装载对象的属性列表。
	 * @throws OAInterfaceException
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
	    // Scalars and single entities are read under the same key names the save method writes, so
	    // a key renamed on only one side breaks the round trip.
	    this.flowState = aPropertyList.getLong("flowState");
		this.flowId = aPropertyList.getLong("flowId");
		this.flowTitle = aPropertyList.getString("flowTitle");
		// The class argument tells which bean type is expected for this key, and the cast narrows
		// the returned value to the field's type.
		this.flowCreatePerson = (PersonExport)aPropertyList.getEntityData("flowCreatePerson", PersonExport.class);
		this.flowCreateTime = aPropertyList.getString("flowCreateTime");
		this.notifyTime = aPropertyList.getInt("notifyTime");
		this.importantLevel = aPropertyList.getInt("importantLevel");
		this.flowFolder = (FolderExpoort)aPropertyList.getEntityData("flowFolder", FolderExpoort.class);
		this.flowProject = (ProjectExport)aPropertyList.getEntityData("flowProject", ProjectExport.class);
		
		
		// A null array leaves the list as it was. Otherwise a new bean is built for each entry,
		// filled from that entry and appended in array order after any items already in the list.
		PropertyList[] attachmentArray = aPropertyList.getArray("attachmentList");
		if(attachmentArray != null) {
			for(int i = 0; i < attachmentArray.length; i++) {
				AttachmentExport attachment = new AttachmentExport();
				attachment.loadFromPropertyList(attachmentArray[i]);
				this.attachmentList.add(attachment);
			}
		}
		PropertyList[] appendixArray = aPropertyList.getArray("appendixList");
		if(appendixArray != null) {
			for(int i = 0; i < appendixArray.length; i++) {
				AdminicularExport adminicular = new AdminicularExport();
				adminicular.loadFromPropertyList(appendixArray[i]);
				this.appendixList.add(adminicular);
			}
		}
		PropertyList[] relInfoArray = aPropertyList.getArray("relInfoList");
		if(relInfoArray != null) {
			for(int i = 0; i < relInfoArray.length; i++) {
				RelFlowExport relFlow = new RelFlowExport();
				relFlow.loadFromPropertyList(relInfoArray[i]);
				this.relInfoList.add(relFlow);
			}
		}
		PropertyList[] flowNodeArray = aPropertyList.getArray("flowNodeList");
		if(flowNodeArray != null) {
			for(int i = 0; i < flowNodeArray.length; i++) {
				FlowNodeExport flowNode = new FlowNodeExport();
				flowNode.loadFromPropertyList(flowNodeArray[i]);
				this.flowNodeList.add(flowNode);
			}
		}
		// The body is stored under one of three keys, one per concrete class. The checks run html,
		// then attachment, then form, so if more than one key were present the later one would
		// win. If none is present, flowContent keeps its earlier value, which is null for a new
		// object.
		if(aPropertyList.hasProperty("flowContent_html")){
			this.flowContent = (TextExport)aPropertyList.getEntityData("flowContent_html", TextHtmlExport.class);
		}

		if(aPropertyList.hasProperty("flowContent_att")){
			this.flowContent = (TextExport)aPropertyList.getEntityData("flowContent_att", TextAttachmentExport.class);
		}
		
		if(aPropertyList.hasProperty("flowContent_form")){
			this.flowContent = (TextExport)aPropertyList.getEntityData("flowContent_form", FormExport.class);
		}
	}

	/**
	 * 把对象中的成员数据按一定的版本存储在传入的PropertyList中，此方法供序列化使用，一般不能直接调用，仅供序列化函数内部使用。
	 * @param aPropertyList 要存储到的属性列表。
	 * @throws OAInterfaceException
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
	    // Null references, such as an unset title, creator or folder, are handed to the
	    // PropertyList setters as they are.
	    aPropertyList.setLong("flowState", this.flowState);
		aPropertyList.setLong("flowId", this.flowId);
		aPropertyList.setString("flowTitle", this.flowTitle);
		aPropertyList.setEntityData("flowCreatePerson", this.flowCreatePerson);
		aPropertyList.setString("flowCreateTime",this.flowCreateTime);
        aPropertyList.setInt("notifyTime",this.notifyTime);
		aPropertyList.setInt("importantLevel",this.importantLevel);
		
        aPropertyList.setEntityData("flowFolder",this.flowFolder);
        aPropertyList.setEntityData("flowProject",this.flowProject);

		
		// Each array is sized to its list. Null entries are skipped and i advances only when an
		// entry is written, so saved entries keep their list order. The same counter i is reset to
		// zero before each following list.
		PropertyList[] attachmentArray = new PropertyList[this.attachmentList.size()];
		int i = 0;
		for(AttachmentExport attachment : this.attachmentList) {
			if(attachment != null) {
				attachmentArray[i] = attachment.saveToPropertyList();
				i ++;
			}
		}
		aPropertyList.setArray("attachmentList", attachmentArray);
		PropertyList[] appendixArray = new PropertyList[this.appendixList.size()];
		i = 0;
		for(AdminicularExport adminicular : this.appendixList) {
			if(adminicular != null) {
				appendixArray[i] = adminicular.saveToPropertyList();
				i ++;
			}
		}
		aPropertyList.setArray("appendixList", appendixArray);
		PropertyList[] relInfoArray = new PropertyList[this.relInfoList.size()];
		i = 0;
		for(RelFlowExport relFlow : this.relInfoList) {
			if(relFlow != null) {
				relInfoArray[i] = relFlow.saveToPropertyList();
				i ++;
			}
		}
		aPropertyList.setArray("relInfoList", relInfoArray);
		PropertyList[] flowNodeArray = new PropertyList[this.flowNodeList.size()];
		i = 0;
		for(FlowNodeExport flowNode : this.flowNodeList) {
			if(flowNode != null) {
				flowNodeArray[i] = flowNode.saveToPropertyList();
				i ++;
			}
		}
		aPropertyList.setArray("flowNodeList", flowNodeArray);
		// The body's text type picks both the key and the cast: 1 for HTML, 2 for attachment, 3
		// for form, matching the classes the load method requests for those keys. The runtime
		// class must match the type code, or the cast throws ClassCastException. Any other code,
		// or a null body, writes no content key, so loading the result leaves the content unset.
		if(this.flowContent != null) {
			switch(this.flowContent.getTextType()) {
			case 1:
				aPropertyList.setEntityData("flowContent_html", (TextHtmlExport)this.flowContent);
				break;
			case 2:
				aPropertyList.setEntityData("flowContent_att", (TextAttachmentExport)this.flowContent);
				break;
			case 3:
				aPropertyList.setEntityData("flowContent_form", (FormExport)this.flowContent);
				break;
			}
		}
	}

	/**
	 * The list getters return the live list, so changes made through them are what the next save
	 * writes. The setters keep the given reference, which must not be null before a load or save.
	 */
	public List<AdminicularExport> getAppendixList() {
		return appendixList;
	}

	public void setAppendixList(List<AdminicularExport> appendixList) {
		this.appendixList = appendixList;
	}

	public List<AttachmentExport> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<AttachmentExport> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public TextExport getFlowContent() {
		return flowContent;
	}

	public void setFlowContent(TextExport flowContent) {
		this.flowContent = flowContent;
	}

	public PersonExport getFlowCreatePerson() {
		return flowCreatePerson;
	}

	public void setFlowCreatePerson(PersonExport flowCreatePerson) {
		this.flowCreatePerson = flowCreatePerson;
	}

	public String getFlowCreateTime() {
		return flowCreateTime;
	}

	public void setFlowCreateTime(String flowCreateTime) {
		this.flowCreateTime = flowCreateTime;
	}

	public FolderExpoort getFlowFolder() {
		return flowFolder;
	}

	public void setFlowFolder(FolderExpoort flowFolder) {
		this.flowFolder = flowFolder;
	}

	public long getFlowId() {
		return flowId;
	}

	public void setFlowId(long flowId) {
		this.flowId = flowId;
	}

	public List<FlowNodeExport> getFlowNodeList() {
		return flowNodeList;
	}

	public void setFlowNodeList(List<FlowNodeExport> flowNodeList) {
		this.flowNodeList = flowNodeList;
	}

	public ProjectExport getFlowProject() {
		return flowProject;
	}

	public void setFlowProject(ProjectExport flowProject) {
		this.flowProject = flowProject;
	}

	public String getFlowTitle() {
		return flowTitle;
	}

	public void setFlowTitle(String flowTitle) {
		this.flowTitle = flowTitle;
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}

	public int getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(int notifyTime) {
		this.notifyTime = notifyTime;
	}

	public List<RelFlowExport> getRelInfoList() {
		return relInfoList;
	}

	public void setRelInfoList(List<RelFlowExport> relInfoList) {
		this.relInfoList = relInfoList;
	}

	/**
	 * Returns -1 until the state is set or loaded. Load overwrites it with whatever getLong yields
	 * for the flowState key.
	 */
	public long getFlowState() {
        return flowState;
    }

    public void setFlowState(long flowState) {
        this.flowState = flowState;
    }

}
