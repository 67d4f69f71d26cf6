/*
 * Draws a 2D or 3D line chart from a LineChartInfo. The constructor casts and initializes. doDraw
 * loads the category dataset, then getLineChart picks the factory: the type "line" gives a flat
 * chart and any other type gives a 3D one. doDraw then styles the chart on a white background and
 * sets up the axes and the renderer. Finally setLineColor assigns each series a stroke and a color
 * by its position in the iteration order of getRowKeys(), not by key. A failed dataset load is
 * logged and null is passed to the factory.
 */
package com.rentedex.v3x.report.chart.impl;

import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.model.LineChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;

public class LineChart extends ReportChart{
	private static final Log log = LogFactory.getLog(LineChart.class);

	/**
	 * Dashed stroke built in setLineColor for line states 2 and 3 and shared by every series that
	 * uses it.
	 */
	private BasicStroke basicStroke = null;
	
	private LineChartInfo chartInfo = null;
	
	public LineChart(ChartInfo chartInf,String chartType){
		chartInfo = (LineChartInfo) chartInf;
		initialize(chartInf,chartType);
	}
	
	public JFreeChart doDraw(){
		
		CategoryDataset dataset = null;
		try {
			dataset = ChartUtil.createDataset(chartInfo);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		
		// Depends on chartType and isLegend having been set by initialize.
		chart = getLineChart(dataset);
		chart.setTextAntiAlias(false);
		chart.setBorderVisible(false);
		chart.setBorderPaint(Color.white);
		chart.setBackgroundPaint(Color.WHITE);
		// getLegend() returns null when the factory was told not to add a legend, so the legend
		// font is set only when isLegend is true.
		if(isLegend)
			chart.getLegend().setItemFont(ChartUtil.CHART_BOTTOM_FONT);
		
		textTitle.setPaint(Color.black);
		// Replaces the factory's title with the one built in initialize, which carries the title
		// font.
		chart.setTitle(textTitle);
		
		// Turns text antialiasing off in the rendering hints as well as through setTextAntiAlias
		// above.
		chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		ChartUtil.setNoDataMsg(plot);
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.WHITE);
		plot.setDomainGridlinePaint(Color.WHITE);
		
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setLabelFont(ChartUtil.CHART_X_FONT);
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
		domainAxis.setTickLabelFont(ChartUtil.CHART_X_FONT);
		domainAxis.setTickMarkInsideLength(15.5F);
		NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the value axis from showing fractional steps such as 0.5.
		numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// Leaves 13% headroom above the highest value so item labels at the top are not clipped.
		numberaxis.setUpperMargin(0.13);
		numberaxis.setLabelFont(ChartUtil.CHART_Y_FONT);
		numberaxis.setTickLabelFont(ChartUtil.CHART_Y_LETTER_AND_NUMBER_FONT);
		numberaxis.setLabelAngle(0D);
		// The cast holds for both factories, since the 3D line renderer extends
		// LineAndShapeRenderer.
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setBaseItemLabelsVisible(chartInfo.isItemLabelsVisible());
		renderer.setBaseItemLabelPaint(Color.BLACK);
		renderer.setBaseShapesVisible(true);
		renderer.setBaseLinesVisible(true);
		setLineColor(renderer);
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		
		return chart;
		
	}
		
	private JFreeChart getLineChart(CategoryDataset dataset){
		JFreeChart jchart = null; 
		if("line".equals(chartType))
			jchart = ChartFactory.createLineChart(ChartUtil.getResourceString(chartInfo, "chartTitle"), ChartUtil.getResourceString(chartInfo, "descX"), ChartUtil.getResourceString(chartInfo, "descY"), dataset, 
					PlotOrientation.VERTICAL,isLegend, true, false );
		else
			jchart = ChartFactory.createLineChart3D(ChartUtil.getResourceString(chartInfo, "chartTitle"), ChartUtil.getResourceString(chartInfo, "descX"), ChartUtil.getResourceString(chartInfo, "descY"), dataset, 
					PlotOrientation.VERTICAL,isLegend, true, false );
		
		return jchart;
	}
	
	
	/**
	 * Uses the palette from getColorStr(), or the default palette when that is blank, split on
	 * commas and parsed by ChartUtil. Nothing is set when the parsed list is null or empty.
	 */
	private void setLineColor(LineAndShapeRenderer renderer){
		Set<String> setKey = chartInfo.getRowKeys();
		String foregroundColors = chartInfo.getColorStr();
		if(StringUtils.isBlank(foregroundColors))
			foregroundColors = defaultForegroundColors;		
		String[] columnColor = StringUtils.isBlank(foregroundColors)?null:foregroundColors.split(",");
		List<Color> colors = ChartUtil.parseColor(columnColor);
		
		if("line".equals(chartType)){
			if(colors!=null&&colors.size()>0){
				int i = 0;
				// States 2 and 3 need a dashed stroke: 10 units drawn, 10 skipped, with width
				// getStrokeWide().
				if(chartInfo.getLineState()==2 ||chartInfo.getLineState()==3){
					float[] dashes = {10.0f};
					 basicStroke = new BasicStroke(chartInfo.getStrokeWide(),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10f,dashes,0f);
				}

				// State 1 draws every series solid and state 2 draws every series dashed. Other
				// states alternate by index: with state 3 and three series, series 0 and 2 are
				// dashed and series 1 is solid.
				for(String key: setKey){
					if(chartInfo.getLineState()==1)
						renderer.setSeriesStroke(i, new BasicStroke(chartInfo.getStrokeWide()));
					else if(chartInfo.getLineState()==2)
						renderer.setSeriesStroke(i, basicStroke);
					else{
						if(i%2==0)
							renderer.setSeriesStroke(i, basicStroke);
						else
							renderer.setSeriesStroke(i, new BasicStroke(chartInfo.getStrokeWide()));
					}
					
					// The stroke is already set, but series past the end of the palette keep the
					// renderer's own paint. With 3 colors, series 3 onward are not recolored.
					if((colors.size()-1)<i){
						i++;
						continue;
					}
					
					renderer.setSeriesPaint(i, colors.get(i));
					i++;
				}
			}
		}
		else{
			// The 3D chart gets colors only; its strokes are left unchanged.
			if(colors!=null&&colors.size()>0){
				int i = 0;
				
				for(String key: setKey){
					if((colors.size()-1)<i){
						i++;
						continue;
					}
					renderer.setSeriesPaint(i, colors.get(i));
					i++;
				}
			}
		}
	}
}
