/*
 * Builds a dial gauge from a CompChartInfo. The pointer value becomes a single-value dataset, and
 * the scale from the info's start to end position is split into three equal bands coloured green,
 * orange and red. doDraw stacks the frame, a gradient background, a text annotation, the scale, a
 * value readout coloured by the band holding the pointer value, the three band arcs, the pointer
 * and a centre cap. It then wraps the plot in a JFreeChart with the looked-up title and the
 * parent's gradient background, stored in the inherited chart field.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.model.CompChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Point;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

/**
 * 
 * 仪表图表类，继承自公共图表父类ReportChart<br>
 * 负责生成仪表图表的基本属性<br>
 * 根据情况设置Plot部分<br>
 *
 */
public class CompassChart extends ReportChart{
	
	private CompChartInfo chartInfo;
	
	/**
	 * 初始化父类参数和子类参数
	 * @param chartInf
	 * @param chartType
	 */
	public CompassChart(ChartInfo chartInf, String chartType) {
		// Throws ClassCastException unless the info is a CompChartInfo.
		this.chartInfo = (CompChartInfo)chartInf;
		this.initialize(chartInf, chartType);
	}
	
	/**
	 * 生成报表JFreeChart对象
	 */
	public JFreeChart doDraw() {
		DefaultValueDataset dataset = new DefaultValueDataset();
		
		// The dial holds one value, the pointer value, which both the pointer and the value
		// readout read as dataset 0.
		dataset = new DefaultValueDataset(chartInfo.getPointerValue());
		
		DialPlot dialplot = new DialPlot();
		// The view spans the whole dial frame, as fractions 0 to 1 of its width and height.
		dialplot.setView(0.0D, 0.0D, 1D, 1D);
		dialplot.setDataset(dataset);

		StandardDialFrame simpledialframe = new StandardDialFrame();
		simpledialframe.setBackgroundPaint(Color.lightGray);
		simpledialframe.setForegroundPaint(Color.black);
		dialplot.setDialFrame(simpledialframe);

		// Both gradient points sit at the origin; the StandardGradientPaintTransformer below maps
		// the white-to-black gradient vertically across the dial's area.
		GradientPaint gradientpaint = new GradientPaint(new Point(), new Color(
				255, 255, 255), new Point(), Color.BLACK);
		DialBackground dialbackground = new DialBackground(gradientpaint);
		dialbackground
				.setGradientPaintTransformer(new StandardGradientPaintTransformer(
						GradientPaintTransformType.VERTICAL));
		dialplot.setBackground(dialbackground);

		DialTextAnnotation dialtextannotation = new DialTextAnnotation(chartInfo.getDialText());
		dialtextannotation.setFont(ChartUtil.CHART_LABEL_FONT);
		dialtextannotation.setPaint(Color.WHITE);
		dialtextannotation.setRadius(0.7D);
		dialplot.addLayer(dialtextannotation);

		// Scale from start to end position, beginning at -120 degrees with a 300-degree sweep,
		// major ticks every skipValue and skipCount minor ticks between them; 0 to 100 with
		// skipValue 10 gives eleven labelled ticks.
		StandardDialScale standarddialscale = new StandardDialScale(
				chartInfo.getStartPosition(), 
				chartInfo.getEndPosition(), 
				-120D, -300D,
				chartInfo.getSkipValue() , 
				chartInfo.getSkipCount());
		standarddialscale.setTickRadius(0.91D);
		standarddialscale.setTickLabelOffset(0.15D);
		standarddialscale.setTickLabelFont(ChartUtil.CHART_LABEL_FONT);
		dialplot.addScale(0, standarddialscale);

		// value for indicator		
		DialValueIndicator dialvalueindicator = new DialValueIndicator(0);
		dialvalueindicator.setFont(ChartUtil.CHART_LABEL_FONT);
		dialvalueindicator.setOutlinePaint(new Color(229, 229, 229));
		dialvalueindicator.setBackgroundPaint(Color.black);
		dialvalueindicator.setRadius(0.4D);
		// 根据指针的当前取值设置它的颜色
		if (((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) + chartInfo.getStartPosition() >= chartInfo.getPointerValue()) {
			dialvalueindicator.setPaint(Color.green);
		} else if (((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) * 2 + chartInfo.getStartPosition() >= chartInfo.getPointerValue()
				&& ((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) + chartInfo.getStartPosition() < chartInfo.getPointerValue()) {
			dialvalueindicator.setPaint(Color.orange);
		} else {
			dialvalueindicator.setPaint(Color.red);
		}
		dialplot.addLayer(dialvalueindicator);

		// 红色预警范围
		StandardDialRange standarddialrange = new StandardDialRange((((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) * 2 + chartInfo.getStartPosition()),
				chartInfo.getEndPosition(), Color.red);
		standarddialrange.setInnerRadius(0.5D);
		standarddialrange.setOuterRadius(0.5D);
		dialplot.addLayer(standarddialrange);

		// 橙色预警范围
		StandardDialRange standarddialrange1 = new StandardDialRange(
				((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) + chartInfo.getStartPosition(),
				(((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) * 2 + chartInfo.getStartPosition()), Color.orange);
		standarddialrange1.setInnerRadius(0.5D);
		standarddialrange1.setOuterRadius(0.5D);
		dialplot.addLayer(standarddialrange1);

		// 绿色预警范围
		StandardDialRange standarddialrange2 = new StandardDialRange(chartInfo.getStartPosition(),
				((chartInfo.getEndPosition() - chartInfo.getStartPosition()) / 3.0) + chartInfo.getStartPosition(), Color.green);
		standarddialrange2.setInnerRadius(0.5D);
		standarddialrange2.setOuterRadius(0.5D);
		dialplot.addLayer(standarddialrange2);

		// 代表指针（长）
		DialPointer.Pointer pointer = new DialPointer.Pointer();
		pointer.setOutlinePaint(Color.BLACK);
		// 长度
		pointer.setRadius(1.0D);
		// 指针尖部的宽度
		pointer.setWidthRadius(0.07D);
		dialplot.addLayer(pointer);

		//中央的圈圈的代码
		DialCap dialcap = new DialCap();
		dialcap.setRadius(0.08D);
		dialcap.setOutlinePaint(Color.BLACK);
		dialcap.setFillPaint(Color.BLACK);
		dialplot.setCap(dialcap);

		// This constructor adds a legend, so the lookup below finds one; when isLegend is false
		// the legend is left as it is rather than removed.
		this.chart = new JFreeChart(dialplot);
		if (this.isLegend) {
			this.chart.getLegend().setItemFont(ChartUtil.CHART_BOTTOM_FONT);
		}
		
		// Replaces any title with the looked-up chartTitle string before its font is set.
		this.chart.setTitle(ChartUtil.getResourceString(chartInfo, "chartTitle"));
		this.chart.getTitle().setFont(ChartUtil.CHART_TITLE_FONT);
		this.chart.setBackgroundPaint(gradientPaint);
		
		return this.chart;
	}	
}
