/*
 * Abstract base for the report charts, holding the state they share. Each subclass constructor
 * calls initialize to fill the chart type, the raw title, the legend flag, a styled TextTitle, the
 * label positions, the pie label generator and the background gradient. The subclass then
 * overrides doDraw to build the chart, store it in chart and return it.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang.StringUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.title.TextTitle;

public abstract class ReportChart {
	//图标对象
	public JFreeChart chart;
	//导出的图表类型
	public String chartType;
	//图表标题
	public String chartTitle;
	//是否需要图例
	public boolean isLegend;
	//标题显示框
	public TextTitle textTitle;
	//文字显示位置
	public CategoryLabelPositions categoryLabelPositions;
	//柱形图显示的值（饼图/柱形图）
	public StandardPieSectionLabelGenerator standardPieSectionLabelGenerator;
	//渐变色背景        
	public GradientPaint gradientPaint;
	
	//图表前台颜色
	protected String defaultForegroundColors = "#ffe1a3,#8ac2d1,#9ce699,#c6a3db,#cecbf8,#fea38e,#d6adaf,#6b90a1,#a5738c,#4aa44a,#647dbc,#29b5ce,#e24e9b,#8c9da5,#6c5253,#f784a5,#8c8d0e,#4a6acd,#afc8c0,#dfc57b";
	
	public ReportChart(){}
	
	public ReportChart(ChartInfo chartInfo){}
	
	/**
	 * Keeps the title in two forms. chartTitle is the trimmed raw title, or "" when blank.
	 * textTitle uses the title looked up through ChartUtil, and falls back to "" when that is null
	 * or throws, so textTitle is always created.
	 */
	public void initialize(ChartInfo chartInfo,String chartType){
		this.chartType = chartType;
		chartTitle = StringUtils.isBlank(chartInfo.getChartTitle())?"":chartInfo.getChartTitle().trim();
		isLegend = chartInfo.isNeedLegend();
		
		String title = "";
		try{
			title = ChartUtil.getResourceString(chartInfo, "chartTitle");
			title = title == null?"":title;
		}catch(Exception e){
			title = "";
		}
		textTitle = new TextTitle(title);
		textTitle.setFont(ChartUtil.CHART_TITLE_FONT);
		textTitle.setPaint(Color.black);
		
		categoryLabelPositions = chartInfo.getCategoryLabelPositions();
		
		// Formats labels as name, value, then percentage with two decimals, for example
		// "A25(25.00%)".
		standardPieSectionLabelGenerator = new StandardPieSectionLabelGenerator("{0}{1}({2})", NumberFormat.getNumberInstance(), new DecimalFormat("0.00%"));
		
		// Vertical gradient that runs from a near-white blue at y=50 to a light blue at y=250.
		gradientPaint = new GradientPaint(0.0F, 50.0F, new Color(248, 253, 255), 0.0F, 250.0F, new Color(205, 237, 252));
		
	}
	
	/**
	 * The base version returns null; each chart type overrides it to build and return its chart.
	 */
	public JFreeChart doDraw(){
		return null;
	}
	
}
