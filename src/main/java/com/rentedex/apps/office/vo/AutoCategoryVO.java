/*
 * Holds one vehicle category for a page as plain properties: its id, subject, range and
 * rangeScope. Each getter returns exactly what its setter stored, with no checks or conversion.
 */
package com.rentedex.apps.office.vo;

/**
 * 车辆种类页面数据：range 为使用范围，rangeScope 为其类型|ID串
 */
public class AutoCategoryVO {

	private Long id;
	private String subject;
	private String range;
	private String rangeScope;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRangeScope() {
		return rangeScope;
	}

	public void setRangeScope(String rangeScope) {
		this.rangeScope = rangeScope;
	}
}
