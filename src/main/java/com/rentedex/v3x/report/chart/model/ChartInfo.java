/*
 * Plain settings bean for drawing a chart with JFreeChart. It has no logic: every getter returns
 * what its setter stored.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.Locale;

import org.jfree.chart.axis.CategoryLabelPositions;

/**
 * What every chart is drawn with: size, image type, title, axis descriptions, legend, and the
 * resource bundle that localizes the labels.
 */
public class ChartInfo {

    private int chartWidth;

    private int chartHeight;

    private String imgType;

    private String chartTitle;

    private String descX;

    private String descY;

    /**
     * The legend is drawn unless this is turned off. The numeric fields start at 0 and the object
     * fields start at null, except for the category label positions.
     */
    private boolean needLegend = true;

    /**
     * Name of the resource bundle used with locale to localize the labels. It stays null until
     * set.
     */
    private String resource;

    private Locale locale;

    /**
     * Defaults to STANDARD, JFreeChart's upright category labels. A value such as
     * CategoryLabelPositions.UP_45 slants them instead.
     */
    private CategoryLabelPositions categoryLabelPositions = CategoryLabelPositions.STANDARD;

    public int getChartWidth() { return chartWidth; }
    public void setChartWidth(int chartWidth) { this.chartWidth = chartWidth; }
    public int getChartHeight() { return chartHeight; }
    public void setChartHeight(int chartHeight) { this.chartHeight = chartHeight; }
    public String getImgType() { return imgType; }
    public void setImgType(String imgType) { this.imgType = imgType; }
    public String getChartTitle() { return chartTitle; }
    public void setChartTitle(String chartTitle) { this.chartTitle = chartTitle; }
    public String getDescX() { return descX; }
    public void setDescX(String descX) { this.descX = descX; }
    public String getDescY() { return descY; }
    public void setDescY(String descY) { this.descY = descY; }
    public boolean isNeedLegend() { return needLegend; }
    public void setNeedLegend(boolean needLegend) { this.needLegend = needLegend; }
    public String getResource() { return resource; }
    public void setResource(String resource) { this.resource = resource; }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public CategoryLabelPositions getCategoryLabelPositions() { return categoryLabelPositions; }
    public void setCategoryLabelPositions(CategoryLabelPositions categoryLabelPositions) { this.categoryLabelPositions = categoryLabelPositions; }
}
