/*
 * Holds the settings of a pointer-and-scale chart: the pointer value, the start and end of the
 * scale, the step between major ticks, the number of minor ticks between them, and the text shown
 * inside. Every field is a primitive or a String with plain accessors. endPosition and skipValue
 * stay at Java's default of 0 until they are set, and skipCount starts at 5. Equality and hashing
 * add all six fields to the ChartInfo versions.
 */
package com.rentedex.v3x.report.chart.model;

public class CompChartInfo extends ChartInfo {

	// 表针当前的值
	private double pointerValue = 0d;
	// 起始位置
	private double startPosition = 0d;
	// 截止位置
	private double endPosition;
	// 跳步值（自start开始每隔该数值渲染主刻度）
	private double skipValue;
	// 分步 - 主刻度之间需要绘制的子刻度数目
	private int skipCount = 5;
	// 内部显示文本
	private String dialText;

	public double getPointerValue() {
		return pointerValue;
	}

	public void setPointerValue(double pointerValue) {
		this.pointerValue = pointerValue;
	}

	public double getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(double startPosition) {
		this.startPosition = startPosition;
	}

	public double getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(double endPosition) {
		this.endPosition = endPosition;
	}

	public double getSkipValue() {
		return skipValue;
	}

	public void setSkipValue(double skipValue) {
		this.skipValue = skipValue;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public String getDialText() {
		return dialText;
	}

	public void setDialText(String dialText) {
		this.dialText = dialText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((dialText == null) ? 0 : dialText.hashCode());
		long temp;
		temp = Double.doubleToLongBits(endPosition);
		// XORs the high and low halves of the 64-bit pattern into an int, which is the same value
		// Double.hashCode gives. For example, 0.0 has all bits zero and adds nothing beyond 31 *
		// result.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pointerValue);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + skipCount;
		temp = Double.doubleToLongBits(skipValue);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(startPosition);
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		CompChartInfo other = (CompChartInfo) obj;
		if (dialText == null) {
			if (other.dialText != null)
				return false;
		} else if (!dialText.equals(other.dialText))
			return false;
		// Comparing raw bits makes NaN equal NaN and makes 0.0 differ from -0.0, which matches the
		// bit-based hash.
		if (Double.doubleToLongBits(endPosition) != Double.doubleToLongBits(other.endPosition))
			return false;
		if (Double.doubleToLongBits(pointerValue) != Double.doubleToLongBits(other.pointerValue))
			return false;
		if (skipCount != other.skipCount)
			return false;
		if (Double.doubleToLongBits(skipValue) != Double.doubleToLongBits(other.skipValue))
			return false;
		if (Double.doubleToLongBits(startPosition) != Double.doubleToLongBits(other.startPosition))
			return false;
		return true;
	}

}
