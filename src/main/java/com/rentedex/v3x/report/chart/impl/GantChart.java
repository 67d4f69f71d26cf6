/*
 * Builds a Gantt chart from a GantChartInfo. The constructor casts the shared ChartInfo and runs
 * the base initialize, which fills the inherited gradient used here. doDraw then loads the
 * interval dataset through ChartUtil and creates the chart. It styles the plot, the date range
 * axis, the title and the legend. If the dataset load throws, the error is logged and the chart is
 * still created, with a null dataset. Range axis ticks follow the date format, unit and length
 * held in chartInfo.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.model.GantChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.IntervalCategoryDataset;

public class GantChart extends ReportChart {
	private static final Log log = LogFactory.getLog(GantChart.class);
	
	private GantChartInfo chartInfo = null;
	
	/**
	 * Throws ClassCastException unless chartInf is a GantChartInfo; initialize must run before
	 * doDraw because doDraw reads gradientPaint from it.
	 */
	public GantChart(ChartInfo chartInf,String chartType){
		chartInfo = (GantChartInfo) chartInf;
		initialize(chartInf,chartType);
	}
	
	public JFreeChart doDraw(){
		
		IntervalCategoryDataset idataset = null;
		try {
			idataset = ChartUtil.createGantDataset(chartInfo);
		} catch (Exception e) {
			// Any failure while building the dataset leaves it null, so drawing continues instead
			// of aborting.
			idataset = null;
			log.error(e.getMessage(),e);
		}
		chart = ChartFactory.createGanttChart(ChartUtil.getResourceString(chartInfo, "chartTitle"), ChartUtil.getResourceString(chartInfo, "descX"),  
				ChartUtil.getResourceString(chartInfo, "descY"), idataset, true, true, false);
		chart.setBackgroundPaint(gradientPaint);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.black);
		plot.setDomainGridlinePaint(Color.red);
		ChartUtil.setNoDataMsg(plot);
		CategoryAxis categoryaxis = plot.getDomainAxis();
		// The cast holds because JFreeChart's Gantt factory gives the plot a DateAxis as its range
		// axis.
		DateAxis rangeAxis = (DateAxis)plot.getRangeAxis();
		DateFormat df = new SimpleDateFormat(chartInfo.getDateFmt());
		// One tick every getDateLength() units of the unit code derived from getDateUnit(),
		// labelled with df; a length of 2 with a day unit gives a label every two days.
		DateTickUnit unit = new DateTickUnit(ChartUtil.getDateUnitStr(chartInfo.getDateUnit()), chartInfo.getDateLength(), df);
		rangeAxis.setTickUnit(unit);
		rangeAxis.setTickLabelFont(ChartUtil.CHART_LABEL_FONT);
		chart.getTitle().setFont(ChartUtil.CHART_TITLE_FONT);
		// getLegend() is not null here because the factory call above asks for a legend.
		chart.getLegend().setItemFont(ChartUtil.CHART_LABEL_FONT);
		
		categoryaxis.setLabelFont(ChartUtil.CHART_LABEL_FONT);
		categoryaxis.setTickLabelFont(ChartUtil.CHART_LABEL_FONT);
		
		rangeAxis.setLabelFont(ChartUtil.CHART_LABEL_FONT);
		
		ChartRenderingInfo renderingInfo = new ChartRenderingInfo(new StandardEntityCollection());
		
		return chart;
	}
}
