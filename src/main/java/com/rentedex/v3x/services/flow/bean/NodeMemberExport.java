/*
 * Converts one participant of a flow node, meaning its id, person, permission string and list of
 * tactics entries, to and from a PropertyList. The person is written and read as a nested
 * PersonExport entity. Each tactics entry goes through NodeTacticsExport's own save and load.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class NodeMemberExport extends DataPojo_Base {
    private long nodeMemberId ;
    private PersonExport nodeMemberPerson = null;//节点成员
    private String nodePermission = null ;//节点权限
    /**
     * Empty by default. Load appends each element of nodeTacticsList to it, so a reused instance
     * keeps entries from an earlier load.
     */
    private List<NodeTacticsExport> nodeTacticsList = new ArrayList<NodeTacticsExport>(0);
    public NodeMemberExport(){
        this.fTypeName = "NodeMemberExport";
        this.fVersion = 1;
    }
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        nodeMemberId = aPropertyList.getLong("nodeMemberId");
        // Read back with PersonExport.class, matching the PersonExport that save writes under the
        // same key.
        nodeMemberPerson = (PersonExport) aPropertyList.getEntityData("nodeMemberPerson", PersonExport.class);
        nodePermission = aPropertyList.getString("nodePermission");
        PropertyList[] nodeTacticsArray = aPropertyList.getArray("nodeTacticsList");
        if (nodeTacticsArray != null) {
            for (int i = 0; i < nodeTacticsArray.length; i++) {
                NodeTacticsExport nodeTactics = new NodeTacticsExport();
                nodeTactics.loadFromPropertyList(nodeTacticsArray[i]);
                nodeTacticsList.add(nodeTactics);
            }
        }
    }

    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("nodeMemberId",nodeMemberId);
        aPropertyList.setEntityData("nodeMemberPerson",nodeMemberPerson);
        aPropertyList.setString("nodePermission",nodePermission);
        // The array is sized to the list; null entries are skipped and the rest packed forward, so
        // trailing slots stay null when any entry was null.
        PropertyList[] nodeTacticsArray = new PropertyList[nodeTacticsList.size()];
        int i = 0;
        for(NodeTacticsExport nodeTactics : nodeTacticsList){
            if(nodeTactics != null){
                nodeTacticsArray[i] = nodeTactics.saveToPropertyList();
                i++;
            }

        }
        aPropertyList.setArray("nodeTacticsList", nodeTacticsArray);
    }

    public long getNodeMemberId() {
        return nodeMemberId;
    }

    public void setNodeMemberId(long nodeMemberId) {
        this.nodeMemberId = nodeMemberId;
    }

    public PersonExport getNodeMemberPerson() {
        return nodeMemberPerson;
    }

    public void setNodeMemberPerson(PersonExport nodeMemberPerson) {
        this.nodeMemberPerson = nodeMemberPerson;
    }

    public String getNodePermission() {
        return nodePermission;
    }

    public void setNodePermission(String nodePermission) {
        this.nodePermission = nodePermission;
    }

    /**
     * Returns the list itself, not a copy, so additions made by a caller are written by the next
     * save.
     */
    public List<NodeTacticsExport> getNodeTacticsList() {
        return nodeTacticsList;
    }

    public void setNodeTacticsList(List<NodeTacticsExport> nodeTacticsList) {
        this.nodeTacticsList = nodeTacticsList;
    }
}
