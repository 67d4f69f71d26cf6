/*
 * Converts one node of a flow, meaning its ids, its urgency, type and flag codes, and its list of
 * members, to and from a PropertyList. FlowExport builds one of these per element of its
 * flowNodeList array. Each member is in turn converted by NodeMemberExport, so a node's save nests
 * the members' saves and its load nests their loads.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class FlowNodeExport extends DataPojo_Base {
    private long flowNodeId ;  //节点ID
    /**
     * Stored and read back as a plain long; nothing in this class checks it against flowNodeId or
     * any other node.
     */
    private long parentNodeId ;
    private int flowNodeUrgent;
    private int flowNodeType;//节点类型
    private int flowNodeFlag;//节点判别标示
    /**
     * Starts empty, so a node with no members saves an empty array; load appends to it rather than
     * replacing it.
     */
    private List<NodeMemberExport> nodeMemberList = new ArrayList<NodeMemberExport>(0);
    public FlowNodeExport(){
        this.fTypeName = "FlowNodeExport";
        this.fVersion = 1;
    }
    /**
     * Reads the three int codes with getInt, so they must have been stored as ints. A null
     * nodeMemberList array leaves the list as it was.
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        flowNodeId = aPropertyList.getLong("flowNodeId");
        parentNodeId = aPropertyList.getLong("parentNodeId");
        flowNodeUrgent = aPropertyList.getInt("flowNodeUrgent");
        flowNodeType = aPropertyList.getInt("flowNodeType");
        flowNodeFlag = aPropertyList.getInt("flowNodeFlag");
        PropertyList[] nodeMemberArray = aPropertyList.getArray("nodeMemberList");
        if (nodeMemberArray != null) {
            for (int i = 0; i < nodeMemberArray.length; i++) {
                NodeMemberExport nodeMember = new NodeMemberExport();
                nodeMember.loadFromPropertyList(nodeMemberArray[i]);
                nodeMemberList.add(nodeMember);
            }
        }
    }

    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("flowNodeId", flowNodeId);
        aPropertyList.setLong("parentNodeId", parentNodeId);
        aPropertyList.setInt("flowNodeUrgent",flowNodeUrgent);
        aPropertyList.setInt("flowNodeType",flowNodeType);
        aPropertyList.setInt("flowNodeFlag",flowNodeFlag);

         // Sized to the list, with null members skipped and the rest packed forward, so [m, null]
         // gives [m', null]. The list must not be null here.
         PropertyList[] nodeMemberArray = new PropertyList[nodeMemberList.size()];
        int i = 0;
        for(NodeMemberExport nodeMember : nodeMemberList){
            if(nodeMember != null){
                nodeMemberArray[i] = nodeMember.saveToPropertyList();
                i++;
            }
        }
        aPropertyList.setArray("nodeMemberList", nodeMemberArray);
    }

    public int getFlowNodeFlag() {
        return flowNodeFlag;
    }

    public void setFlowNodeFlag(int flowNodeFlag) {
        this.flowNodeFlag = flowNodeFlag;
    }

    public long getFlowNodeId() {
        return flowNodeId;
    }

    public void setFlowNodeId(long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public int getFlowNodeType() {
        return flowNodeType;
    }

    public void setFlowNodeType(int flowNodeType) {
        this.flowNodeType = flowNodeType;
    }

    public int getFlowNodeUrgent() {
        return flowNodeUrgent;
    }

    public void setFlowNodeUrgent(int flowNodeUrgent) {
        this.flowNodeUrgent = flowNodeUrgent;
    }

    public List<NodeMemberExport> getNodeMemberList() {
        return nodeMemberList;
    }

    /**
     * Stores the reference as given; save needs it to be non-null.
     */
    public void setNodeMemberList(List<NodeMemberExport> nodeMemberList) {
        this.nodeMemberList = nodeMemberList;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }
}
