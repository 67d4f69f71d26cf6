/*
 * Holds the data for a pie chart as two parallel lists, column keys and values, plus a circular
 * flag, a split name and a column colour string. addChartData appends a key and a value together,
 * so index i of columnKeys labels index i of lstChartData. Both lists are created on the first add
 * if they are null. The setters replace whole lists, so mixing them with the add methods keeps the
 * pairing only while both lists stay the same length.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.ArrayList;
import java.util.List;

public class PieChartInfo extends ChartInfo {
	private boolean isCircular = true;
	private String pieSplitName;
	private String columnColor;

	/**
	 * A List rather than the Set used by the other chart models, so duplicate keys are kept along
	 * with their order.
	 */
	private List<String> columnKeys;
	private List<Double> lstChartData;

	public String getPieSplitName() {
		return pieSplitName;
	}

	public void setPieSplitName(String pieSplitName) {
		this.pieSplitName = pieSplitName;
	}

	public boolean isCircular() {
		return isCircular;
	}

	public void setCircular(boolean isCircular) {
		this.isCircular = isCircular;
	}

	public String getColumnColor() {
		return columnColor;
	}

	public void setColumnColor(String columnColor) {
		this.columnColor = columnColor;
	}

	public List<String> getColumnKeys() {
		return columnKeys;
	}

	public void setColumnKeys(List<String> columnKeys) {
		this.columnKeys = columnKeys;
	}

	public List<Double> getLstChartData() {
		return lstChartData;
	}

	public void setLstChartData(List<Double> lstChartData) {
		this.lstChartData = lstChartData;
	}

	public void addChartData(String columnKey, Double data) {
		// Calling addColumnKeys or addLstChartData on its own moves one list ahead of the other,
		// which breaks the pairing for every later entry.
		this.addColumnKeys(columnKey);
		this.addLstChartData(data);
	}

	public void addColumnKeys(String keys) {
		if (columnKeys == null) {
			columnKeys = new ArrayList<String>();
		}
		columnKeys.add(keys);
	}

	public void addLstChartData(Double data) {
		if (lstChartData == null) {
			lstChartData = new ArrayList<Double>();
		}
		// Null values are accepted, since ArrayList allows null elements.
		lstChartData.add(data);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((columnColor == null) ? 0 : columnColor.hashCode());
		result = prime * result + ((columnKeys == null) ? 0 : columnKeys.hashCode());
		result = prime * result + (isCircular ? 1231 : 1237);
		result = prime * result + ((lstChartData == null) ? 0 : lstChartData.hashCode());
		result = prime * result + ((pieSplitName == null) ? 0 : pieSplitName.hashCode());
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
		// Both lists are compared in order, so the same pairs added in a different order make two
		// instances unequal.
		PieChartInfo other = (PieChartInfo) obj;
		if (columnColor == null) {
			if (other.columnColor != null)
				return false;
		} else if (!columnColor.equals(other.columnColor))
			return false;
		if (columnKeys == null) {
			if (other.columnKeys != null)
				return false;
		} else if (!columnKeys.equals(other.columnKeys))
			return false;
		if (isCircular != other.isCircular)
			return false;
		if (lstChartData == null) {
			if (other.lstChartData != null)
				return false;
		} else if (!lstChartData.equals(other.lstChartData))
			return false;
		if (pieSplitName == null) {
			if (other.pieSplitName != null)
				return false;
		} else if (!pieSplitName.equals(other.pieSplitName))
			return false;
		return true;
	}

}
