/*
 * Builds bar charts selected by the chartType string: "bar" and "bar3D" read a BarChartInfo and
 * draw vertically, while "barH2D" and "barH3D" read a BarHChartInfo and draw horizontally. The
 * constructor keeps whichever info subtype it receives in one of two fields and leaves the other
 * null, and later methods branch on which one is set. doDraw has getBarChart build the JFreeChart,
 * applies shared styling, and then lets setRender install a flat or 3D renderer with per-series
 * colours. The chartType, legend flag, title and label positions come from the parent's
 * initialize.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.BarChartInfo;
import com.rentedex.v3x.report.chart.model.BarHChartInfo;
import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.Color;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * 
 * 柱状图表类，继承自公共图表父类ReportChart<br>
 * 负责生成柱形图表的基本属性<br>
 * 根据情况设置Plot部分<br>
 *
 */
public class BarChart extends ReportChart {
	private static final Log log = LogFactory.getLog(BarChart.class);
	
	/**
	 * For a non-null info, exactly one of chartInfo and hchartInfo is set after construction, and
	 * that one supplies the dataset, titles and colours.
	 */
	private BarChartInfo chartInfo = null;
	
	private BarHChartInfo hchartInfo = null;
	
	/**
	 * 初始化父类参数和子类参数
	 * @param chartInf
	 * @param chartType
	 */
	public BarChart(ChartInfo chartInf, String chartType) {
		// Any info that is not a BarChartInfo is cast to BarHChartInfo, so any other type throws
		// ClassCastException here.
		if (chartInf instanceof BarChartInfo) {
			chartInfo = (BarChartInfo)chartInf;
		} else {
			hchartInfo = (BarHChartInfo)chartInf;
		}
		this.initialize(chartInf, chartType);
	}	
	
	/**
	 * 生成报表JFreeChart对象
	 */
	public JFreeChart doDraw() {
		this.chart = this.getBarChart();
		
		this.chart.setBackgroundPaint(Color.white);
		// The legend is only touched when isLegend is true, because getBarChart passes isLegend to
		// the factory and no legend exists otherwise.
		if(this.isLegend) {
			this.chart.getLegend().setItemFont(ChartUtil.CHART_BOTTOM_FONT);
		}
		// Replaces the title the factory built from the resource key with the parent's prepared
		// textTitle, painted black.
		this.textTitle.setPaint(Color.black);
		this.chart.setTitle(this.textTitle);
		this.chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);		
		
		CategoryPlot plot = (CategoryPlot) this.chart.getPlot();
		
		//设置没有数据时提示信息
		ChartUtil.setNoDataMsg(plot);
		
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.gray);      
        plot.setBackgroundPaint(java.awt.Color.WHITE);
        
        //调整刻度值数据格式
        NumberAxis vn = (NumberAxis) plot.getRangeAxis();
        // Range tick labels always show two decimals: 1234.5 prints as 1234.50, and #0 keeps one
        // integer digit, so 0.5 prints as 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        vn.setNumberFormatOverride(df); 
        
        //调整坐标轴标题和标签字体的显示
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setLabelFont(ChartUtil.CHART_X_FONT);
        domainAxis.setTickLabelFont(ChartUtil.CHART_X_FONT);
        domainAxis.setCategoryLabelPositions(this.categoryLabelPositions);
        
        //调整刻度值显示
        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setLabelFont(ChartUtil.CHART_Y_FONT);
        rangeAxis.setTickLabelFont(ChartUtil.CHART_Y_LETTER_AND_NUMBER_FONT);
        
        //setRender方法设置坐标轴柱状图绘图
        this.setRender(plot, chartType);
        
        plot.setForegroundAlpha(0.8f);
        
        new ChartRenderingInfo(new StandardEntityCollection());
        return this.chart;
	}
	
	/**
	 * Builds the dataset from whichever info field is set, then picks the factory by chartType.
	 * Horizontal types read titles from hchartInfo; "bar3D", and any unrecognised type, which gets
	 * a flat vertical chart, read them from chartInfo. The type therefore has to match the info
	 * subtype given to the constructor. A dataset failure is logged and leaves the dataset null.
	 * The flags after isLegend enable tooltips and disable URLs.
	 */
	private JFreeChart getBarChart() {
		JFreeChart jchart = null;
		CategoryDataset dataset = null;
		
		try {
			if (chartInfo != null) {
				dataset = ChartUtil.createDataset(chartInfo);
			} else {
				dataset = ChartUtil.createDataset(hchartInfo);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if ("barH2D".equals(chartType)) {
			jchart = ChartFactory.createBarChart(
					ChartUtil.getResourceString(hchartInfo, "chartTitle"),
					ChartUtil.getResourceString(hchartInfo, "descX"), 
					ChartUtil.getResourceString(hchartInfo, "descY"), 
					dataset, 
					PlotOrientation.HORIZONTAL, 
					isLegend, 
					true,
					false);
		} else if ("bar3D".equals(chartType)) {
			jchart = ChartFactory.createBarChart3D(
					ChartUtil.getResourceString(chartInfo, "chartTitle"),
					ChartUtil.getResourceString(chartInfo, "descX"), 
					ChartUtil.getResourceString(chartInfo, "descY"), 
					dataset, 
					PlotOrientation.VERTICAL, 
					isLegend, 
					true,
					false);
		} else if ("barH3D".equals(chartType)) {
			jchart = ChartFactory.createBarChart3D(
					ChartUtil.getResourceString(hchartInfo, "chartTitle"),
					ChartUtil.getResourceString(hchartInfo, "descX"), 
					ChartUtil.getResourceString(hchartInfo, "descY"), 
					dataset, 
					PlotOrientation.HORIZONTAL, 
					isLegend, 
					true,
					false);
		} else {
			jchart = ChartFactory.createBarChart(
					ChartUtil.getResourceString(chartInfo, "chartTitle"),
					ChartUtil.getResourceString(chartInfo,  "descX"), 
					ChartUtil.getResourceString(chartInfo,  "descY"), 
					dataset, 
					PlotOrientation.VERTICAL, 
					isLegend, 
					true,
					false);
		}
		
		return jchart;
	}
	
	/**
	 * 设置坐标轴上柱状图的渲染工作
	 * @param plot
	 */
	private void setRender(CategoryPlot plot, String chartType) {
		// Takes the row keys and the comma-separated colour string from the set info, falling back
		// to the parent's defaultForegroundColors when the info's string is blank; a string of
		// three comma-separated colours yields three entries for ChartUtil.parseColor.
		Set<String> setKey = null;
		String[] columnColor = null;
		
		//取数字段
		if (chartInfo != null) {
			setKey = chartInfo.getRowKeys();
			String foregroundColors = chartInfo.getColorStr();
			if (StringUtils.isBlank(foregroundColors)) {
				foregroundColors = defaultForegroundColors;
			}
			// If the default is blank too, columnColor is null and parseColor receives null.
			columnColor = StringUtils.isBlank(foregroundColors)==true?null:foregroundColors.split(",");
		} else {
			setKey = hchartInfo.getRowKeys();
			String foregroundColors = hchartInfo.getColorStr();
			if (StringUtils.isBlank(foregroundColors)) {
				foregroundColors = defaultForegroundColors;
			}
			columnColor = StringUtils.isBlank(foregroundColors)==true?null:foregroundColors.split(",");
		}
		
        List<Color> colors = ChartUtil.parseColor(columnColor);
		
        // Only "bar" and "barH2D" get a flat BarRenderer; every other type, including unrecognised
        // ones, gets a BarRenderer3D.
        if (!"bar".equals(chartType) && !"barH2D".equals(chartType)) {
			BarRenderer3D renderer3d = new BarRenderer3D();
			
			renderer3d.setDrawBarOutline(true);
			// 设置基准值是否总是包括在axis的范围之内
			renderer3d.setIncludeBaseInRange(true);
			// Value labels sit above the bar for both positive and negative values, 8 units from
			// the anchor, with text from StandardCategoryItemLabelGenerator.
			renderer3d.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER));
			renderer3d.setNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER));
			renderer3d.setItemLabelAnchorOffset(8D);
			renderer3d.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			
			//渲染基础数值标签项是否可见
			if ("bar3D".equals(chartType)) {
				renderer3d.setBaseItemLabelsVisible(chartInfo.isItemLabeVisible());
			} else {
				renderer3d.setBaseItemLabelsVisible(hchartInfo.isItemLabeVisible());
			}
			
			// Series i gets colour i as the row keys are walked in iteration order; series beyond
			// the colour count are skipped and keep the renderer's default paint, so 5 row keys
			// with 3 colours colour only series 0 to 2.
			int i = 0;
			if (colors != null && colors.size() > 0) {
				for (String key : setKey) {
					if (colors.size()-1 < i ) {
						i++;
						continue;
					}
					renderer3d.setSeriesPaint(i,colors.get(i));	
					i++;
				}
			}
			
			plot.setRenderer(renderer3d);
		} else {
			BarRenderer renderer = new BarRenderer();
			
			renderer.setDrawBarOutline(true);
			// 设置基准值是否总是包括在axis的范围之内
			renderer.setIncludeBaseInRange(true);
			renderer.setPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER));
			renderer.setNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER));
			renderer.setItemLabelAnchorOffset(8D);
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			
			//渲染基础数值标签项是否可见
			if ("bar".equals(chartType)) {
				renderer.setBaseItemLabelsVisible(chartInfo.isItemLabeVisible());
			} else {
				renderer.setBaseItemLabelsVisible(hchartInfo.isItemLabeVisible());
			}
			
			// Same colour assignment as the 3D branch: series past the last colour keep the
			// default paint.
			int i = 0;
			if (colors != null && colors.size() > 0) {
				for (String key : setKey) {
					if (colors.size()-1 < i ) {
						i++;
						continue;
					}
					renderer.setSeriesPaint(i,colors.get(i));	
					i++;
				}
			}
			
			plot.setRenderer(renderer);
		}
	}
	
	
}
