/*
 * Holds the data for an area chart: a set of row keys, a set of column keys, a nested list of
 * Double values and a colour string. Each is stored by reference through plain getters and
 * setters. Equality and hashing extend the ChartInfo versions with these four fields, so two
 * instances are equal only when the superclass state and all four fields match.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.List;
import java.util.Set;

public class AreaChartInfo extends ChartInfo {
	private Set<String> rowKeys;
	private Set<String> columnKeys;
	/**
	 * Nested list of values; this class never checks its sizes against rowKeys or columnKeys.
	 */
	private List<List<Double>> lstChartData;
	private String colorStr;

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
		// Seeding with super.hashCode() keeps the hash in step with equals, which also defers to
		// the superclass first.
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
		// An exact class comparison means an AreaChartInfo never equals an instance of a subclass,
		// even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		AreaChartInfo other = (AreaChartInfo) obj;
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
