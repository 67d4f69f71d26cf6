/*
 * Draws a 2D or 3D pie chart from a PieChartInfo. getPieChart loads the pie dataset and picks the
 * flat factory for the type "pie" and the 3D factory otherwise. A dataset failure is logged and
 * null is passed on. doDraw styles the legend, title and plot, and gives 3D plots a start angle,
 * an anticlockwise direction, outlines and transparency. setPieColor then colors the sections by
 * key in getColumnKeys() order and, on flat pies only, pulls out one named slice.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.model.PieChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PieChart extends ReportChart {
	private static final Log log = LogFactory.getLog(PieChart.class);

	private PieChartInfo chartInfo = null;

	public PieChart(ChartInfo chartInf, String chartType) {
		this.chartInfo = (PieChartInfo) chartInf;
		// Passes the cast field, so a ChartInfo that is not a PieChartInfo fails here before any
		// setup.
		initialize(chartInfo, chartType);
	}

	public JFreeChart doDraw() {

		chart = getPieChart();
		chart.setBackgroundPaint(Color.white);
		// getLegend() is null when no legend was requested, so these calls run only when isLegend
		// is true.
		if (isLegend) {
			chart.getLegend().setMargin(0, 0, 0, 0);
			chart.getLegend().setWidth(chartInfo.getChartWidth());
			chart.getLegend().setItemFont(ChartUtil.CHART_BOTTOM_FONT);
		}
		textTitle.setPaint(Color.black);
		chart.setTitle(textTitle);
		chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		PiePlot plot = null;
		if ("pie".equals(chartType)) {
			plot = (PiePlot) chart.getPlot();
		} else {
			// For the 3D chart: it starts at 60 degrees, runs anticlockwise, has blue outlines 1.5
			// wide and is drawn at half opacity.
			plot = (PiePlot3D) chart.getPlot();
			plot.setStartAngle(60D);
			plot.setDirection(Rotation.ANTICLOCKWISE);
			plot.setSectionOutlinePaint(new Color(26, 79, 169));
			plot.setSectionOutlineStroke(new BasicStroke(1.5F));
			plot.setForegroundAlpha(0.5F);
		}
		
		List<Double> lstChartData = chartInfo.getLstChartData();
		// The no-data message is set only when the raw data list is null or empty.
		if(lstChartData==null||lstChartData.isEmpty())
			ChartUtil.setNoDataMsg(plot);
		
		plot.setCircular(chartInfo.isCircular());
		// Section labels show name, value and percentage. Key A with value 25 out of 100 reads
		// "A25(25.00%)". The legend shows only the key.
		plot.setLabelGenerator(standardPieSectionLabelGenerator);
		plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}"));
		plot.setLabelFont(ChartUtil.CHART_LABEL_FONT);
		plot.setBackgroundPaint(Color.WHITE);
		setPieColor(plot, chartType);

		return chart;
	}

	private JFreeChart getPieChart() {
		JFreeChart jchart = null;
		PieDataset pdataSet = null;
		try {
			pdataSet = ChartUtil.createPieDataset(chartInfo);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		if ("pie".equals(chartType))
			jchart = ChartFactory.createPieChart(ChartUtil.getResourceString(chartInfo, "chartTitle"), pdataSet, isLegend, true, false);
		else
			jchart = ChartFactory.createPieChart3D(ChartUtil.getResourceString(chartInfo, "chartTitle"), pdataSet, isLegend, true, false);

		return jchart;
	}

	/**
	 * Colors come from getColumnColor() or the default palette. They are applied by section key,
	 * so a key that is missing from the dataset colors nothing.
	 */
	private void setPieColor(PiePlot plot, String chartType) {

		String foregroundColors = chartInfo.getColumnColor();
		if (StringUtils.isBlank(foregroundColors))
			foregroundColors = defaultForegroundColors;
		String[] columnColor = StringUtils.isBlank(foregroundColors) ? null : foregroundColors.split(",");
		List<Color> colors = ChartUtil.parseColor(columnColor);
		List<String> columnKey = chartInfo.getColumnKeys();
		
		if ("pie".equals(chartType)) {
			if (colors != null && colors.size() > 0) {
				int i = 0;
				for (String key : columnKey) {
					// The explode is applied before the palette check, so the named slice is
					// pulled out by 15% of the radius even when it has no color of its own.
					if (StringUtils.isNotBlank(chartInfo.getPieSplitName())) {
						if (key.equals(chartInfo.getPieSplitName()))
							plot.setExplodePercent(key, 0.15D);
					}
					// Keys past the end of the palette keep the plot's default paint. With 5
					// colors, the sixth key onward is not recolored.
					if ((colors.size() - 1) < i) {
						i++;
						continue;
					}
					plot.setSectionPaint(key, colors.get(i));
					i++;
				}
			}
		} else {
			if (colors != null && colors.size() > 0) {
				int i = 0;
				for (String key : columnKey) {
					if ((colors.size() - 1) < i) {
						i++;
						continue;
					}
					plot.setSectionPaint(key, colors.get(i));
					i++;
				}
			}
		}
	}
}
