/*
 * Carries one collaboration flow as the content of a document-folder entry: an ID plus a nested
 * FlowExport. Saving writes the keys "id" and "flow" and loading reads the same keys back, so both
 * methods must keep the key names in step.
 */
package com.rentedex.oainterface.exportData.arcfolder;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;
import com.rentedex.oainterface.exportData.flow.FlowExport;

/**
 * 文档夹内容：协同
 */
public class ArcContent_Flow extends DataPojo_Base implements IArcContent {

	// ID
	private long id;

	// 协同
	private FlowExport flow;

	/**
	 * Sets the base class type name and format version 1.
	 */
	public ArcContent_Flow() {
		fTypeName = "ArcContent_Flow";
		fVersion = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public FlowExport getFlow() {
		return flow;
	}

	public void setFlow(FlowExport flow) {
		this.flow = flow;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		id = aPropertyList.getLong("id");
		// Rebuilt as a FlowExport from the nested entity data.
		flow = (FlowExport) aPropertyList.getEntityData("flow", FlowExport.class);
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
		aPropertyList.setLong("id", id);
		aPropertyList.setEntityData("flow", flow);
	}
}
