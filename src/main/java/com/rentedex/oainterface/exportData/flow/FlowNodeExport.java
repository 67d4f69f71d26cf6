/*
 * Holds one node of an exported flow (its id, parent id, urgency, type, flag and member list) and
 * copies it to and from a PropertyList under fixed key names. FlowExport serializes each node of
 * its flat flowNodeList through these two methods, so the nesting of nodes is carried only by each
 * node's parent id. The member list is rebuilt entry by entry on load and flattened into an array
 * of child PropertyLists on save.
 */
package com.rentedex.oainterface.exportData.flow;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.NodeMemberExport;

import java.util.ArrayList;
import java.util.List;

public class FlowNodeExport extends DataPojo_Base {

	/**
	 * 节点Id
	 */
	private long flowNodeId;
	
	/**
	 * 父节点id
	 */
	private long parentNodeId;
	/**
	 * 节点是否紧急
	 */
	private int flowNodeUrgent;
	
	/**
	 * 节点类型
	 */
	private int flowNodeType;
	/**
	 * 阴影表示标记
	 */
	private int flowNodeFlag;
	
	/**
	 * Starts empty. Load appends members after any already present and save reads its size, so the
	 * list must not be set to null.
	 */
	private List<NodeMemberExport> nodeMemberList = new ArrayList(0);
	
	public FlowNodeExport() {
		super();
		this.fTypeName = FlowNodeExport.class.getSimpleName();
		this.fVersion = 1;
	}
	
	/**
	 * 从传入的PropertyList中装载数据，形成对象，此方法供序列化使用，一般不能直接调用，仅供序列化函数内部使用。
	 * @param aPropertyList 要装载对象的属性列表。
	 * @throws OAInterfaceException
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// Key names here must match the ones the save method writes, or values are lost on a round
		// trip.
		this.flowNodeId = aPropertyList.getLong("flowNodeId");
		this.parentNodeId = aPropertyList.getLong("parentNodeId");
		this.flowNodeUrgent = aPropertyList.getInt("flowNodeUrgent");
		this.flowNodeType = aPropertyList.getInt("flowNodeType");
		this.flowNodeFlag = aPropertyList.getInt("flowNodeFlag");
		// A null array leaves the list unchanged. Each entry becomes a new NodeMemberExport,
		// filled from that entry and appended in array order.
		PropertyList[] nodeMemberArray = aPropertyList.getArray("nodeMemberList");
		if(nodeMemberArray != null) {
			for(int i = 0; i < nodeMemberArray.length; i++) {
				NodeMemberExport nodeMember = new NodeMemberExport();
				nodeMember.loadFromPropertyList(nodeMemberArray[i]);
				this.nodeMemberList.add(nodeMember);
			}
		}
	}

	/**
	 * 把对象中的成员数据按一定的版本存储在传入的PropertyList中，此方法供序列化使用，一般不能直接调用，仅供序列化函数内部使用。
	 * @param aPropertyList 要存储到的属性列表。
	 * @throws OAInterfaceException
	 */
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("flowNodeId",this.flowNodeId);
		aPropertyList.setLong("parentNodeId",this.parentNodeId);
		aPropertyList.setInt("flowNodeUrgent",this.flowNodeUrgent);
		aPropertyList.setInt("flowNodeType",this.flowNodeType);
		aPropertyList.setInt("flowNodeFlag",this.flowNodeFlag);
		// The array has one slot per list entry. Null members are skipped and i advances only when
		// an entry is written, so saved members keep their list order. The loop variable's base
		// type works because NodeMemberExport is a DataPojo_Base subtype.
		PropertyList[] nodeMenberArray = new PropertyList[this.nodeMemberList.size()];
		int i = 0;
		for(DataPojo_Base nodeMember : this.nodeMemberList) {
			if(nodeMember != null) {
				nodeMenberArray[i] = nodeMember.saveToPropertyList();
				i ++;
			}
		}
		aPropertyList.setArray("nodeMemberList", nodeMenberArray);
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

	/**
	 * Returns the live list, so edits made through it show up in the next save. The setter keeps
	 * the given reference as it is.
	 */
	public List<NodeMemberExport> getNodeMemberList() {
		return nodeMemberList;
	}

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
