/*
 * Maps a workflow record to and from a PropertyList. Scalars go under fixed string keys, and
 * single nested objects go through setEntityData and getEntityData. Each list becomes an array of
 * PropertyList, built by each element's own saveToPropertyList and read back with its
 * loadFromPropertyList. The body is a TextExport saved under one of three keys chosen by its
 * getTextType, and read back from whichever of those keys are present. Load and save use the same
 * key names, so a key renamed in one method must be renamed in the other or its value will not
 * survive a round trip.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.form.bean.FormExport;

import java.util.ArrayList;
import java.util.List;

public class FlowExport extends DataPojo_Base {
    private long flowId ;               //流程ID【主锁】
    private String flowTitle = null ; //流程标题
    private TextExport flowContent = null;   //流程内容
    private PersonExport flowCreatePerson = null;     //流程的创建者
    private String flowCreateTime = null ; //流程的发布时间
    private int notifyTime ;        //流程的通知时间
    private int importantLevel ;    //重要程度
    private FolderExpoort flowFolder = null;	 //文件夹
    private ProjectExport flowProject = null;	 //项目
    /**
     * The four lists start empty rather than null, so a fresh object saves four empty arrays.
     * Loading appends to whatever each list already holds instead of replacing it.
     */
    private List<AttachmentExport> attachmentList = new ArrayList<AttachmentExport>(0);	 //附件
    private List<AdminicularExport> appendixList = new ArrayList<AdminicularExport>(0);	 //相关文档
    private List<RelFlowExport> relInfoList = new ArrayList<RelFlowExport>(0);	 //相关流程
    private List<FlowNodeExport> flowNodeList = new ArrayList<FlowNodeExport>(0);	 //流程节点
    /**
     * Starts at -1, not 0, so an object saved before any set or load writes -1 under flowState.
     */
    private long flowState = -1;            //流程状态
    /**
     * Fills the inherited type name and version fields with this class's name and version 1.
     */
    public FlowExport(){
        this.fTypeName = "FlowExport";
        this.fVersion = 1;
    }
    /**
     * Reads scalars and single entities first, then rebuilds each list from its array, then the
     * body. Each key is read with a typed getter, so the stored kind must match: flowState and
     * flowId as long, notifyTime and importantLevel as int.
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        flowState = aPropertyList.getLong("flowState");//流程状态
        flowId = aPropertyList.getLong("flowId");
        flowTitle = aPropertyList.getString("flowTitle");
        flowCreatePerson = (PersonExport) aPropertyList.getEntityData("flowCreatePerson", PersonExport.class);
        flowCreateTime = aPropertyList.getString("flowCreateTime");
        notifyTime = aPropertyList.getInt("notifyTime");
        importantLevel = aPropertyList.getInt("importantLevel");
        flowFolder = (FolderExpoort) aPropertyList.getEntityData("flowFolder",FolderExpoort.class);
        flowProject = (ProjectExport) aPropertyList.getEntityData("flowProject",ProjectExport.class);
        // A null array leaves attachmentList unchanged; otherwise every element becomes a new
        // AttachmentExport, filled by its own load and appended in array order. The three loops
        // below follow the same pattern.
        PropertyList[] attachmentArray = aPropertyList.getArray("attachmentList");
        if (attachmentArray != null) {
            for (int i = 0; i < attachmentArray.length; i++) {
                AttachmentExport attachment = new AttachmentExport();
                attachment.loadFromPropertyList(attachmentArray[i]);
                attachmentList.add(attachment);
            }
        }
        PropertyList[] appendixArray = aPropertyList.getArray("appendixList");
        if (appendixArray != null) {
            for (int i = 0; i < appendixArray.length; i++) {
                AdminicularExport adminicular = new AdminicularExport();
                adminicular.loadFromPropertyList(appendixArray[i]);
                appendixList.add(adminicular);
            }
        }

        PropertyList[] relInfoArray = aPropertyList.getArray("relInfoList");
        if (relInfoArray != null) {
            for (int i = 0; i < relInfoArray.length; i++) {
                RelFlowExport relFlow = new RelFlowExport();
                relFlow.loadFromPropertyList(relInfoArray[i]);
                relInfoList.add(relFlow);
            }
        }
        PropertyList[] flowNodeArray = aPropertyList.getArray("flowNodeList");
        if (flowNodeArray != null) {
            for (int i = 0; i < flowNodeArray.length; i++) {
                FlowNodeExport flowNode = new FlowNodeExport();
                flowNode.loadFromPropertyList(flowNodeArray[i]);
                flowNodeList.add(flowNode);
            }
        }

        //正文按类型读取，后出现的类型覆盖前面的
        if(aPropertyList.hasProperty("flowContent_html"))
            flowContent = (TextExport)aPropertyList.getEntityData("flowContent_html",TextHtmlExport.class);
        if(aPropertyList.hasProperty("flowContent_att"))
            flowContent = (TextExport)aPropertyList.getEntityData("flowContent_att",TextAttachmentExport.class);
        // Read last, so a form body wins over an html or attachment body when several keys are
        // present. With none of the three keys, flowContent keeps its prior value, which is null
        // for a fresh object.
        if(aPropertyList.hasProperty("flowContent_form"))
            flowContent = (TextExport)aPropertyList.getEntityData("flowContent_form", FormExport.class);
    }

    /**
     * Writes the same keys that load reads: scalars first, then the four arrays, then at most one
     * body key.
     */
    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("flowState",flowState);//流程状态
        aPropertyList.setLong("flowId", flowId);
        aPropertyList.setString("flowTitle", flowTitle);
        aPropertyList.setEntityData("flowCreatePerson", flowCreatePerson);
        aPropertyList.setString("flowCreateTime", flowCreateTime);
        aPropertyList.setInt("notifyTime", notifyTime);
        aPropertyList.setInt("importantLevel", importantLevel);
        aPropertyList.setEntityData("flowFolder",flowFolder);
        aPropertyList.setEntityData("flowProject",flowProject);
        // The array is sized to the list, null elements are skipped and the rest are packed to the
        // front, so unused slots stay null at the end. For example, [a, null, b] gives [a', b',
        // null]. The same packing is used for the three lists below.
        PropertyList[] attachmentArray = new PropertyList[attachmentList.size()];
        int i = 0;
        for(AttachmentExport attachment : attachmentList){
            if(attachment != null){
                attachmentArray[i] = attachment.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("attachmentList", attachmentArray);

        PropertyList[] appendixArray = new PropertyList[appendixList.size()];
       i = 0;
        for(AdminicularExport adminicular : appendixList){
            if(adminicular != null){
                appendixArray[i] = adminicular.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("appendixList", appendixArray);

        PropertyList[] relInfoArray = new PropertyList[relInfoList.size()];
        i = 0;
        for(RelFlowExport relFlow : relInfoList){
            if(relFlow != null){
                relInfoArray[i] = relFlow.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("relInfoList", relInfoArray);

        PropertyList[] flowNodeArray = new PropertyList[flowNodeList.size()];
        i = 0;
        for(FlowNodeExport flowNode : flowNodeList){
            if(flowNode != null){
                flowNodeArray[i] = flowNode.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("flowNodeList", flowNodeArray);

        // A null body writes no content key, which on reload leaves flowContent unchanged.
        if(flowContent!=null){
            // The text type picks both the key and the cast, so the object must be of the matching
            // class: one reporting C_Type_Html that is not a TextHtmlExport throws
            // ClassCastException. A type other than 1, 2 or 3 matches no case, and no body is
            // written.
            switch(flowContent.getTextType()){
                case TextExport.C_Type_Html:
                    aPropertyList.setEntityData("flowContent_html", (TextHtmlExport)flowContent);
                    break;
                case TextExport.C_Type_Attachment:
                    aPropertyList.setEntityData("flowContent_att", (TextAttachmentExport)flowContent);
                    break;
                case TextExport.C_Type_Form:
                    aPropertyList.setEntityData("flowContent_form", (FormExport)flowContent);
                    break;
            }
        }
    }

    /**
     * Returns the held list itself, so a caller that adds to it changes what the next save writes.
     */
    public List<AdminicularExport> getAppendixList() {
        return appendixList;
    }
    /**
     * Stores the given reference. A null list makes save throw NullPointerException on size(), and
     * makes a later load with a non-null array fail on add; the other list setters share this
     * rule.
     */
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

    /**
     * Any TextExport is accepted here, but save only writes it when its type and class form one of
     * the three matching pairs in the switch.
     */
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
    public long getFlowState() {
        return flowState;
    }
    public void setFlowState(long state) {
        this.flowState = state;
    }
}
