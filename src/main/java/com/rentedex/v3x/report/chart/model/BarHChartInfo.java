/*
 * Holds the data for a horizontal bar chart in the same shape as the vertical one: row and column
 * key sets, nested Double values, a colour string and an item-label flag that defaults to false.
 * Fields are kept by reference, so later changes a caller makes to a passed-in set or list show up
 * here. equals and hashCode start from ChartInfo's and then compare colorStr, columnKeys,
 * lstChartData and rowKeys; the label flag is not compared.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.List;
import java.util.Set;

public class BarHChartInfo extends ChartInfo {
	private Set<String> rowKeys;
	private Set<String> columnKeys;
	/**
	 * The outer and inner lists may be of any length; this class makes no size check against the
	 * key sets.
	 */
	private List<List<Double>> lstChartData;
	private String colorStr;
	private boolean isItemLabeVisible = false;

	public boolean isItemLabeVisible() {
		return isItemLabeVisible;
	}

	public void setItemLabeVisible(boolean isItemLabeVisible) {
		this.isItemLabeVisible = isItemLabeVisible;
	}

	public String getColorStr() {
		return colorStr;
	}

	public void setColorStr(String colorStr) {
		this.colorStr = colorStr;
	}

	public Set<String> getRowKeys() {
		return rowKeys;
	}

	public void setRowKeys(Set<String> rowKeys) {
		this.rowKeys = rowKeys;
	}

	public Set<String> getColumnKeys() {
		return columnKeys;
	}

	public void setColumnKeys(Set<String> columnKeys) {
		this.columnKeys = columnKeys;
	}

	public List<List<Double>> getLstChartData() {
		return lstChartData;
	}

	public void setLstChartData(List<List<Double>> lstChartData) {
		this.lstChartData = lstChartData;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((colorStr == null) ? 0 : colorStr.hashCode());
		result = prime * result + ((columnKeys == null) ? 0 : columnKeys.hashCode());
		result = prime * result + ((lstChartData == null) ? 0 : lstChartData.hashCode());
		result = prime * result + ((rowKeys == null) ? 0 : rowKeys.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires identical runtime classes, so a BarHChartInfo never equals a BarChartInfo that
		// holds the same fields.
		if (getClass() != obj.getClass())
			return false;
		BarHChartInfo other = (BarHChartInfo) obj;
		if (colorStr == null) {
			if (other.colorStr != null)
				return false;
		} else if (!colorStr.equals(other.colorStr))
			return false;
		if (columnKeys == null) {
			if (other.columnKeys != null)
				return false;
		} else if (!columnKeys.equals(other.columnKeys))
			return false;
		if (lstChartData == null) {
			if (other.lstChartData != null)
				return false;
		} else if (!lstChartData.equals(other.lstChartData))
			return false;
		if (rowKeys == null) {
			if (other.rowKeys != null)
				return false;
		} else if (!rowKeys.equals(other.rowKeys))
			return false;
		return true;
	}

}
