/*
 * Adds to a flow node export the ids of the nodes before and after it, kept as two string arrays.
 * Loading and saving first let the parent class read or write its own properties, then handle the
 * two arrays under the keys held in PREV_NODE_LIST and NEXT_NODE_LIST.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

public class V3xFlowNodeExport extends FlowNodeExport {
	private String[] previousNodes;
	private String[] nextNodes;
	/**
	 * These key names are shared by load and save, so changing one means data written under the
	 * old name is no longer read back.
	 */
	private static String PREV_NODE_LIST = "previousNodes";
	private static String NEXT_NODE_LIST = "nextNodes";
	
	public String[] getNextNodes() {
		return nextNodes;
	}
	public void setNextNodes(String[] nextNodeIds) {
		this.nextNodes = nextNodeIds;
	}
	public String[] getPreviousNodes() {
		return previousNodes;
	}
	public void setPreviousNodes(String[] previousNodeIds) {
		this.previousNodes = previousNodeIds;
	}

	@Override
	/**
	 *  v3x数据结构，参数解析，
	 */
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
		// The parent's properties are loaded before the two node arrays, matching the order the
		// save method uses.
		super.loadFromPropertyList_currentVersion(aPropertyList);
		this.previousNodes = aPropertyList.getStringArray(PREV_NODE_LIST);
		this.nextNodes = aPropertyList.getStringArray(NEXT_NODE_LIST);
	}

	@Override
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
			throws OAInterfaceException {
		super.saveToPropertyList_currentVersion(aPropertyList);
		aPropertyList.setStringArray(PREV_NODE_LIST, previousNodes);
		aPropertyList.setStringArray(NEXT_NODE_LIST, nextNodes);
	}
}
