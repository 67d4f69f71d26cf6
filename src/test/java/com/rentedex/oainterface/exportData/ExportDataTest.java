package com.rentedex.oainterface.exportData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.oainterface.exportData.flow.FlowExport;
import com.rentedex.oainterface.impl.exportdata.util.FileUtil;
import com.rentedex.v3x.services.flow.bean.AdminicularExport;

import java.io.File;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The data objects that the outside interfaces export as XML, and the file copy of their file utils.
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

	/** A copy whose source file is missing fails instead of returning as if saved. */
	@Test
	public void downloadOfAMissingFileFails() throws Exception {
		File target = File.createTempFile("download", null);
		target.deleteOnExit();
		try {
			new FileUtil().downloadFile(target.getPath() + ".missing", target.getPath());
			fail("the copy of a missing file returned normally");
		} catch (OAInterfaceException e) {
			// the caller learns that nothing was saved
		}
	}
}
