/*
 * Holds the data for a line chart: row and column key sets, nested Double values, a colour string,
 * a line style number, a stroke width and an item-label flag that starts as true. getLineState and
 * getStrokeWide clamp out-of-range values and write the clamped value back into the field. Reading
 * them can therefore change what equals and hashCode see afterwards. Equality and hashing extend
 * ChartInfo's and cover all seven fields.
 */
package com.rentedex.v3x.report.chart.model;

import java.util.List;
import java.util.Set;

public class LineChartInfo extends ChartInfo {
	private int lineState = 1; // 线型
	private float strokeWide = 3; // 线宽
	private Set<String> rowKeys;
	private Set<String> columnKeys;
	private List<List<Double>> lstChartData;
	private String colorStr;
	private boolean isItemLabelsVisible=true;

	public String getColorStr() {
		return colorStr;
	}

	public void setColorStr(String colorStr) {
		this.colorStr = colorStr;
	}

	public int getLineState() {
		// Accepts 0 through 3; any other value becomes 1 and is stored. For example, after
		// setLineState(7) the first call returns 1 and lineState is now 1.
		if (lineState < 0 || lineState > 3) {
			lineState = 1;
		}
		return lineState;
	}

	public void setLineState(int lineState) {
		this.lineState = lineState;
	}

	public float getStrokeWide() {
		// A negative width becomes 0 and is stored; NaN fails the < 0 test and is returned
		// unchanged.
		if (strokeWide < 0) {
			strokeWide = 0f;
		}
		return strokeWide;
	}

	public void setStrokeWide(float strokeWide) {
		this.strokeWide = strokeWide;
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

	public boolean isItemLabelsVisible() {
		return isItemLabelsVisible;
	}

	public void setItemLabelsVisible(boolean isItemLabelsVisible) {
		this.isItemLabelsVisible = isItemLabelsVisible;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((colorStr == null) ? 0 : colorStr.hashCode());
		result = prime * result + ((columnKeys == null) ? 0 : columnKeys.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isItemLabelsVisible ? 1231 : 1237);
		result = prime * result + lineState;
		result = prime * result + ((lstChartData == null) ? 0 : lstChartData.hashCode());
		result = prime * result + ((rowKeys == null) ? 0 : rowKeys.hashCode());
		// floatToIntBits gives every NaN one canonical bit pattern, so NaN widths hash alike and
		// compare equal in equals.
		result = prime * result + Float.floatToIntBits(strokeWide);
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
		LineChartInfo other = (LineChartInfo) obj;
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
		if (isItemLabelsVisible != other.isItemLabelsVisible)
			return false;
		if (lineState != other.lineState)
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
		if (Float.floatToIntBits(strokeWide) != Float.floatToIntBits(other.strokeWide))
			return false;
		return true;
	}
}
