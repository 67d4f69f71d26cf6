package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** The kind of a document's file (HTML, Word, Excel, a pigeonholed record, ...): its name, icon and order in the lists. */
public class DocMimeTypePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;
	private Long formatType;
	private Integer orderNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getFormatType() {
		return formatType;
	}

	public void setFormatType(Long formatType) {
		this.formatType = formatType;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/** Whether the file is an Office or WPS document, whose body keeps the id of its converted file. */
	public boolean isMSOrWPS() {
		return formatType != null && formatType.longValue() >= 23L && formatType.longValue() <= 26L;
	}
}
