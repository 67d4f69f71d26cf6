/*
 * Checks that the chart manager draws a bar chart into a stream as an image of the width and
 * height asked for, and that a plain ChartInfo of no particular kind leaves the stream empty. Each
 * test builds its own manager and in-memory stream, so the tests share no state.
 */
package com.rentedex.v3x.report.chart;

import static org.junit.Assert.*;

import com.rentedex.v3x.report.chart.model.BarChartInfo;
import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ReportChartManagerImplTest {

	static {
		// Set in a static block so it is in place before any test in this class draws; headless
		// mode lets images be made without a display.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void aBarChartIsDrawnAsAnImageOfTheAskedSize() throws Exception {
		BarChartInfo info = new BarChartInfo();
		info.setChartWidth(320);
		info.setChartHeight(200);
		info.setImgType(ChartUtil.IMG_TYPE_PNG);
		info.setChartTitle("Meetings");
		info.setRowKeys(new LinkedHashSet<String>(Arrays.asList("held", "cancelled")));
		info.setColumnKeys(new LinkedHashSet<String>(Arrays.asList("Jan", "Feb")));
		// The data has one list per row key, in row order, and one value per column. The null for
		// "cancelled" in Feb means the chart must still be drawn with a missing value in it.
		info.setLstChartData(Arrays.<List<Double>> asList(Arrays.asList(3.0, 5.0), Arrays.asList(1.0, null)));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ReportChartManagerImpl().createChart(info, out, false);
		// ImageIO.read gives null for bytes it cannot read as an image, so wrong or empty output
		// fails here with a NullPointerException.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(320, image.getWidth());
		assertEquals(200, image.getHeight());
	}

	@Test
	public void aChartOfNoKnownKindWritesNothing() {
		ChartInfo info = new ChartInfo();
		info.setChartWidth(100);
		info.setChartHeight(100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ReportChartManagerImpl().createChart(info, out, false);
		// Besides writing nothing, the call must not throw.
		assertEquals(0, out.size());
	}
}
