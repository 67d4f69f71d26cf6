/*
 * Declares chart rendering either into a caller's output stream or straight into an HTTP response,
 * each taking a ChartInfo and a legend flag.
 */
package com.rentedex.v3x.report.chart;

import com.rentedex.v3x.report.chart.model.ChartInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public interface ReportChartManager {
	public void createChart(ChartInfo chartInfo, OutputStream out, boolean lengend);
	
	public void createChartImage(ChartInfo chartInfo, HttpServletResponse resp, boolean lengend) throws IOException;
	
}
