/*
 * Extends the flow node export with arrays of previous and next node ids. These are saved to and
 * loaded from a PropertyList under fixed keys, after the parent's own fields.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.flow.FlowNodeExport;

public class V3xFlowNodeExport extends FlowNodeExport {
	private String[] previousNodes;
	private String[] nextNodes;
	/**
	 * The same key constants are used by both load and save, so a list written by save can be read
	 * back by load.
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
	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		// The parent's fields are loaded first, then the two id arrays are read. Save mirrors the
		// same order.
		super.loadFromPropertyList_currentVersion(aPropertyList);
		this.previousNodes = aPropertyList.getStringArray(PREV_NODE_LIST);
		this.nextNodes = aPropertyList.getStringArray(NEXT_NODE_LIST);
	}

	@Override
	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		super.saveToPropertyList_currentVersion(aPropertyList);
		aPropertyList.setStringArray(PREV_NODE_LIST, this.previousNodes);
		aPropertyList.setStringArray(NEXT_NODE_LIST, this.nextNodes);
	}
}
