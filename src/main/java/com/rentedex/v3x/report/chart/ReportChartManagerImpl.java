/*
 * Renders a ChartInfo as an image. drawChart asks ChartUtil for the ReportChart subclass matching
 * the info and calls its doDraw. createChart then passes the resulting JFreeChart, with the info's
 * width, height and image type, to ChartUtil.createImg. createChartImage only supplies the servlet
 * response's output stream. Failures are logged rather than thrown, and the stream is flushed and
 * closed afterwards, so the caller cannot write to it again.
 */
package com.rentedex.v3x.report.chart;

import com.rentedex.v3x.report.chart.impl.ReportChart;
import com.rentedex.v3x.report.chart.model.ChartInfo;
import com.rentedex.v3x.report.chart.tool.ChartUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

public class ReportChartManagerImpl implements ReportChartManager{
	private static Logger logger = Logger.getLogger(ReportChartManagerImpl.class);
	
	/**
	 * 生成图片文件
	 * @param chartInfo
	 * @param out
	 */
	public void createChart(ChartInfo chartInfo, OutputStream out, boolean lengend) {
		try {
			ChartUtil.createImg(this.drawChart(chartInfo, lengend), 
					out, chartInfo.getChartWidth(), chartInfo.getChartHeight(), chartInfo.getImgType());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
        
		} finally {
        	// Flush and close are wrapped separately so that a failed flush still lets close run;
        	// errors from either are swallowed.
        	try { out.flush(); } catch (Exception e) { }
        	try { out.close(); } catch (IOException e) { }
		}
	}
	
	/**
     * 创建图表对象
     *
     * @return JFreeChart
     */
    private JFreeChart drawChart(ChartInfo chartInfo, boolean lengend) {
    	JFreeChart chart = null;
        try {
	    	ReportChart reportChart = ChartUtil.getReportChartInstantce(chartInfo, lengend);
	    	chart = reportChart.doDraw();
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        }
        // Returns null when building the chart failed, and createImg then receives that null.
        return chart;
    }
    
    public void createChartImage(ChartInfo chartInfo, HttpServletResponse response, boolean lengend) throws IOException {

        // 设定输出对象
        ServletOutputStream out = response.getOutputStream();
        // 创建图片
        createChart(chartInfo, out, lengend);
    }
}
