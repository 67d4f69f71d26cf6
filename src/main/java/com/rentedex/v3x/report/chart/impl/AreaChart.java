/*
 * Builds a vertical area chart from an AreaChartInfo. The constructor casts the info and calls the
 * parent's initialize. doDraw builds the dataset through ChartUtil and creates the chart with
 * titles looked up by ChartUtil.getResourceString. It then styles the plot, the axes and the
 * fonts, stores the result in the inherited chart field and returns it.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.AreaChartInfo;
import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.Color;
import java.text.DecimalFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;

/**
 * 
 * 区域图表类，继承自公共图表父类ReportChart<br>
 * 负责生成区域图表的基本属性<br>
 * 根据情况设置Plot部分<br>
 *
 */
public class AreaChart extends ReportChart{
	private static final Log log = LogFactory.getLog(AreaChart.class);
	
	private AreaChartInfo chartInfo = null;
	
	/**
	 * 初始化父类参数和子类参数
	 * @param chartInf
	 * @param chartType
	 */
	public AreaChart(ChartInfo chartInf, String chartType) {
		// Throws ClassCastException unless the info is an AreaChartInfo; because the cast comes
		// first, initialize is not reached in that case.
		chartInfo = (AreaChartInfo)chartInf;
		this.initialize(chartInf, chartType);
	}

	/**
	 * 生成报表JFreeChart对象
	 */
	public JFreeChart doDraw() {
		
		CategoryDataset dataset = null;
		try {
			// If building the dataset fails, the error is logged, dataset stays null, and the
			// chart is still created with no data.
			dataset = ChartUtil.createDataset(chartInfo);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		// The trailing flags turn the legend and tooltips on and URLs off; because the legend is
		// always created here, the getLegend call below can rely on it.
		this.chart = ChartFactory.createAreaChart(ChartUtil.getResourceString(chartInfo, "chartTitle"),
				ChartUtil.getResourceString(chartInfo, "descX"),
				ChartUtil.getResourceString(chartInfo, "descY"),
				dataset, 
				PlotOrientation.VERTICAL, 
				true, 
				true, 
				false);
		
		
		this.chart.setBackgroundPaint(this.gradientPaint);  
		CategoryPlot plot = this.chart.getCategoryPlot();
		
        //设置没有数据时提示信息
		ChartUtil.setNoDataMsg(plot);
		
		// Half-transparent foreground keeps overlapping areas visible behind one another.
		plot.setForegroundAlpha(0.5f);  
        plot.setBackgroundPaint(Color.WHITE);  
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.black);  
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(Color.black);  
       
        CategoryAxis domainAxis = plot.getDomainAxis(); 
        // Zero margins put the first and last categories right on the plot edges.
        domainAxis.setLowerMargin(0.0);
        domainAxis.setUpperMargin(0.0);  
        
        //调整刻度值和单位的显示
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();  
        // Ticks step by 0.1 and are labelled as percentages, so the value 0.1 is shown as 10.00%
        // and 0.25 falls between the 20.00% and 30.00% ticks; data is read as fractions.
        DecimalFormat df = new DecimalFormat("###0.00%"); 
        NumberTickUnit ntu = new NumberTickUnit(0.1d,df);

        rangeAxis.setTickUnit(ntu);  
        rangeAxis.setTickLabelFont(ChartUtil.CHART_X_FONT);
        
        this.chart.getTitle().setFont(ChartUtil.CHART_TITLE_FONT);        
        this.chart.getLegend().setItemFont(ChartUtil.CHART_LABEL_FONT);
        
        domainAxis.setLabelFont(ChartUtil.CHART_LABEL_FONT);
        domainAxis.setTickLabelFont(ChartUtil.CHART_Y_FONT);
        
        rangeAxis.setLabelFont(ChartUtil.CHART_LABEL_FONT);
        
        new ChartRenderingInfo(new StandardEntityCollection());
        return this.chart;
	}
}
