/*
 * Converts one tactics entry of a node member to and from a PropertyList. The entry holds a long
 * value, three strings, an int code, and two lists: one of DocBbsExport and one of
 * AttachmentExport. Each list element is converted by its own class's save and load, so this class
 * only arranges the arrays. The load and save key names must stay in step for a round trip.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class NodeTacticsExport extends DataPojo_Base {
    /**
     * Kept as a long and written with setLong under the same spelled key, so the spelling must
     * match in both methods.
     */
    private long nodeTacticsDiscription;
    private String nodeTacticsAttitude = null;//节点意单的态度
    private String nodeTacticsTime = null;    //节点意单的时间
    private String nodeTacticsInfo = null;//节点意单的详情
    /**
     * Stored and read with setInt and getInt; no range is enforced here.
     */
    private int nodeTacticsHide;//节点意单的保密权限
    /**
     * Both lists start empty with default capacity, so save writes empty arrays when nothing was
     * added. Load appends to them rather than replacing them.
     */
    private List<DocBbsExport> docBbsList = new ArrayList<DocBbsExport>();//文档讨论列表
    private List<AttachmentExport> attachmentList = new ArrayList<AttachmentExport>();//附件列表
    public NodeTacticsExport(){
        this.fTypeName = "NodeTacticsExport";
        this.fVersion = 1;
    }
    /**
     * Reads scalars first, then docBbsList, then attachmentList. A null array leaves its list
     * unchanged.
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        nodeTacticsDiscription = aPropertyList.getLong("nodeTacticsDiscription");
        nodeTacticsAttitude = aPropertyList.getString("nodeTacticsAttitude");
        nodeTacticsTime = aPropertyList.getString("nodeTacticsTime");
        nodeTacticsInfo = aPropertyList.getString("nodeTacticsInfo");
        nodeTacticsHide = aPropertyList.getInt("nodeTacticsHide");
        PropertyList[] docBbsArray = aPropertyList.getArray("docBbsList");
        if (docBbsArray != null) {
            for (int i = 0; i < docBbsArray.length; i++) {
                DocBbsExport docBbs = new DocBbsExport();
                docBbs.loadFromPropertyList(docBbsArray[i]);
                docBbsList.add(docBbs);
            }
        }
        // Uses the same key name as FlowExport's attachmentList, but within this entry's own
        // PropertyList.
        PropertyList[] attachmentArray = aPropertyList.getArray("attachmentList");
         if (attachmentArray != null) {
            for (int i = 0; i < attachmentArray.length; i++) {
                AttachmentExport attachment = new AttachmentExport();
                attachment.loadFromPropertyList(attachmentArray[i]);
                attachmentList.add(attachment);
            }
        }
    }

    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("nodeTacticsDiscription",nodeTacticsDiscription);
        aPropertyList.setString("nodeTacticsAttitude",nodeTacticsAttitude);
        aPropertyList.setString("nodeTacticsTime",nodeTacticsTime);
        aPropertyList.setString("nodeTacticsInfo", nodeTacticsInfo);
        aPropertyList.setInt("nodeTacticsHide",nodeTacticsHide);
        // For example, docBbsList [d, null, e] gives an array of length 3 holding d', e', then
        // null. A null list here throws NullPointerException.
        PropertyList[] docBbsArray = new PropertyList[docBbsList.size()];
        int i = 0;
        for(DocBbsExport docBbs : docBbsList){
            if(docBbs != null){
                docBbsArray[i] = docBbs.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("docBbsList", docBbsArray);

        // i is reset so that attachment packing starts at slot 0 of the new array.
        PropertyList[] attachmentArray = new PropertyList[attachmentList.size()];
        i = 0;
        for(AttachmentExport attachment: attachmentList){
            if(attachment != null){
                attachmentArray[i] = attachment.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("attachmentList", attachmentArray);
    }

    public List<AttachmentExport> getAttachmentList() {
        return attachmentList;
    }

    /**
     * Stores the reference as given. A null list makes save throw NullPointerException, and so
     * does a later load with a non-empty array.
     */
    public void setAttachmentList(List<AttachmentExport> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<DocBbsExport> getDocBbsList() {
        return docBbsList;
    }

    public void setDocBbsList(List<DocBbsExport> docBbsList) {
        this.docBbsList = docBbsList;
    }

    public String getNodeTacticsAttitude() {
        return nodeTacticsAttitude;
    }

    public void setNodeTacticsAttitude(String nodeTacticsAttitude) {
        this.nodeTacticsAttitude = nodeTacticsAttitude;
    }

    public long getNodeTacticsDiscription() {
        return nodeTacticsDiscription;
    }

    public void setNodeTacticsDiscription(long nodeTacticsDiscription) {
        this.nodeTacticsDiscription = nodeTacticsDiscription;
    }

    public int getNodeTacticsHide() {
        return nodeTacticsHide;
    }

    public void setNodeTacticsHide(int nodeTacticsHide) {
        this.nodeTacticsHide = nodeTacticsHide;
    }

    public String getNodeTacticsInfo() {
        return nodeTacticsInfo;
    }

    public void setNodeTacticsInfo(String nodeTacticsInfo) {
        this.nodeTacticsInfo = nodeTacticsInfo;
    }

    public String getNodeTacticsTime() {
        return nodeTacticsTime;
    }

    public void setNodeTacticsTime(String nodeTacticsTime) {
        this.nodeTacticsTime = nodeTacticsTime;
    }
}
