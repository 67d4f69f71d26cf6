package com.rentedex.oainterface.exportData;

import static org.junit.Assert.assertEquals;

import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.flow.FlowExport;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;

import java.io.StringWriter;

import org.junit.Test;

/**
 * The data objects that the outside interfaces export as XML.
 */
public class ExportDataTest {

	/** A flow's appendix keeps its creation time through the XML. */
	@Test
	public void appendixCreateTimeSurvivesTheXml() throws Exception {
		AdminicularExport appendix = new AdminicularExport();
		appendix.setContent("opinion");
		appendix.setCreateTime("2026-12-18 06:30:00");
		FlowExport flow = new FlowExport();
		flow.getAppendixList().add(appendix);
		StringWriter xml = new StringWriter();
		flow.saveToPropertyList().saveXMLToStream(xml);

		PropertyList read = new PropertyList("FlowExport", 1);
		read.loadFromXml(xml.toString());
		FlowExport back = new FlowExport();
		back.loadFromPropertyList(read);
		assertEquals("2026-12-18 06:30:00", back.getAppendixList().get(0).getCreateTime());
	}
}
