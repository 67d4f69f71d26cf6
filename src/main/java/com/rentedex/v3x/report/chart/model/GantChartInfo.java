/*
 * Holds the data for a Gantt-style chart: row and column key sets, a colour string, a nested list
 * of Date arrays, and a date format, length and unit. The three date getters never return a blank
 * or non-positive value. They fall back to "yyyy-MM-dd", 1 and "DAY" without changing the stored
 * field. equals and hashCode, built on ChartInfo's, read the stored fields directly rather than
 * through these getters.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class GantChartInfo extends ChartInfo {

	/**
	 * List.equals compares the inner Date arrays by reference, because Java arrays do not override
	 * equals. As a result, equal dates held in distinct arrays make two instances unequal.
	 */
	private List<List<Date[]>> lstChartGantData;
	private String dateFmt = "yyyy-MM-dd";
	private int dateLength = 1;
	private String dateUnit;
	private Set<String> rowKeys;
	private Set<String> columnKeys;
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

	public List<List<Date[]>> getLstChartGantData() {
		return lstChartGantData;
	}

	public void setLstChartGantData(List<List<Date[]>> lstChartGantData) {
		this.lstChartGantData = lstChartGantData;
	}

	public String getDateFmt() {
		// isBlank treats null, empty and whitespace-only strings as blank, so after setDateFmt("
		// ") this still returns "yyyy-MM-dd".
		if (StringUtils.isBlank(this.dateFmt)) {
			return "yyyy-MM-dd";
		}
		return dateFmt;
	}

	public void setDateFmt(String dateFmt) {
		this.dateFmt = dateFmt;
	}

	public int getDateLength() {
		// Zero or a negative value reads as 1. For example, after setDateLength(-3) this returns 1
		// while the field keeps -3.
		if (dateLength <= 0) {
			return 1;
		}
		return dateLength;
	}

	public void setDateLength(int dateLength) {
		this.dateLength = dateLength;
	}

	public String getDateUnit() {
		// A null or blank unit reads as "DAY"; the field itself stays null, which is also its
		// initial state.
		if (StringUtils.isBlank(this.dateUnit)) {
			return "DAY";
		}
		return dateUnit;
	}

	public void setDateUnit(String dateUnit) {
		this.dateUnit = dateUnit;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((colorStr == null) ? 0 : colorStr.hashCode());
		result = prime * result + ((columnKeys == null) ? 0 : columnKeys.hashCode());
		// Uses the raw field, so an instance with a null dateFmt and one with "yyyy-MM-dd" hash
		// and compare differently, even though getDateFmt returns the same value for both.
		result = prime * result + ((dateFmt == null) ? 0 : dateFmt.hashCode());
		result = prime * result + dateLength;
		result = prime * result + ((dateUnit == null) ? 0 : dateUnit.hashCode());
		result = prime * result + ((lstChartGantData == null) ? 0 : lstChartGantData.hashCode());
		result = prime * result + ((rowKeys == null) ? 0 : rowKeys.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		GantChartInfo other = (GantChartInfo) obj;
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
		if (dateFmt == null) {
			if (other.dateFmt != null)
				return false;
		} else if (!dateFmt.equals(other.dateFmt))
			return false;
		if (dateLength != other.dateLength)
			return false;
		if (dateUnit == null) {
			if (other.dateUnit != null)
				return false;
		} else if (!dateUnit.equals(other.dateUnit))
			return false;
		if (lstChartGantData == null) {
			if (other.lstChartGantData != null)
				return false;
		} else if (!lstChartGantData.equals(other.lstChartGantData))
			return false;
		if (rowKeys == null) {
			if (other.rowKeys != null)
				return false;
		} else if (!rowKeys.equals(other.rowKeys))
			return false;
		return true;
	}

}
