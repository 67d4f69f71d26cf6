/*
 * Holds one item of a system enumeration as a plain persistent record: the value stored, the label
 * shown, a description, ordering, state, a reference id, a parent id and a level, each read and
 * written through its own getter and setter with no checks or defaults of its own.
 */
package com.rentedex.ctp.common.po.ctpenumnew;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;
import java.util.List;

/** An item of a system enumeration: the value stored and the label shown. */
public class CtpEnumItem extends BasePO {
	private String enumvalue;
	private String showvalue;
	private Integer outputSwitch;
	private Integer state;
	/**
	 * Held as a Long, while the sortnumber of CtpEnumBean is a String, so the two are not
	 * interchangeable without conversion.
	 */
	private Long sortnumber;
	private Long refEnumid;
	private String description;
	private Long parentId;
	private String levelNum;

	public CtpEnumItem() {
	}

	/**
	 * Sets only the id inherited from BasePO; every other field stays null until its setter is
	 * called.
	 */
	public CtpEnumItem(Long id) {
		this.id = id;
	}

	public String getEnumvalue() {
		return enumvalue;
	}

	public void setEnumvalue(String enumvalue) {
		this.enumvalue = enumvalue;
	}

	public String getShowvalue() {
		return showvalue;
	}

	public void setShowvalue(String showvalue) {
		this.showvalue = showvalue;
	}

	public Integer getOutputSwitch() {
		return outputSwitch;
	}

	public void setOutputSwitch(Integer outputSwitch) {
		this.outputSwitch = outputSwitch;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getSortnumber() {
		return sortnumber;
	}

	public void setSortnumber(Long sortnumber) {
		this.sortnumber = sortnumber;
	}

	public Long getRefEnumid() {
		return refEnumid;
	}

	public void setRefEnumid(Long refEnumid) {
		this.refEnumid = refEnumid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(String levelNum) {
		this.levelNum = levelNum;
	}
}
