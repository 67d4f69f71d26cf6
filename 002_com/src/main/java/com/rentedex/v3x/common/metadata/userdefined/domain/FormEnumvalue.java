/*
 * Holds one enum value record: its stored value, display text, sort number, the ids it refers to,
 * use and state flags, and parent and root ids with a level that place it in a tree. Fields have
 * plain getters and setters with no checks. equals compares field by field, toString shows only
 * the id, and MetadataItemCoparator orders these records by sortnumber.
 */
package com.rentedex.v3x.common.metadata.userdefined.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FormEnumvalue extends BaseModel implements Serializable{
	
	private static final long serialVersionUID = -7333535410372750220L;
	
	private Long id;		    //自增ID
	
	private String enumvalue;  //值

	private Long refAppmainId;      //对应EnumList表ID
	
	private Long refApptypeid;      //对应FormApp表ID
	
	private Long refEnumid;      //对应FormEnumList表ID

	private String showValue;   //显示值

	private Integer sortnumber;     //排序
	
    private String ifuse;
    private Byte writestate;
    private Byte querystate;

    private Long org_account_id;
    /**
     * 被引用则为1，否则为0。
     */
    private Integer isRef;
    
    /**
     * 敏捷开发输出，1为输出，0为不输出
     */
    private Integer outputSwitch;
    
    private Integer state;
    
    /**
     * Starts at 1 for a new record. It is the one field equals does not compare, so two records
     * that differ only in level are equal.
     */
    private Integer levelNum = 1;
    public Integer getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(Integer levelNum) {
		this.levelNum = levelNum;
	}

	/**
	 * Parent and root ids stay null until set. equals treats two nulls as a match, so two records
	 * with no tree links set count as equal on these fields.
	 */
	private Long parentId = null;	//父类ID
    
    private Long rootId = null;	//根ID
    
    public Long getRootId() {
		return rootId;
	}

	public void setRootId(Long rootId) {
		this.rootId = rootId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getIsRef() {
        return isRef;
    }

    public void setIsRef(Integer isRef) {
        this.isRef = isRef;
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

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}
   
	public String getEnumvalue() {
		return this.enumvalue;
	}

	public void setEnumvalue(String enumvalue) {
		this.enumvalue = enumvalue;
	}
   
	public Long getRefAppmainId() {
		return this.refAppmainId;
	}

	public void setRefAppmainId(Long refAppmainId) {
		this.refAppmainId = refAppmainId;
	}
   
	public Long getRefApptypeid() {
		return this.refApptypeid;
	}

	public void setRefApptypeid(Long refApptypeid) {
		this.refApptypeid = refApptypeid;
	}

	public Long getRefEnumid() {
		return this.refEnumid;
	}

	public void setRefEnumid(Long refEnumid) {
		this.refEnumid = refEnumid;
	}
   
	public String getShowValue() {
		return this.showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}
   
	public Integer getSortnumber() {
		return this.sortnumber;
	}

	public void setSortnumber(Integer sortnumber) {
		this.sortnumber = sortnumber;
	}
   
	/**
	 * Prints only the id, so two records with the same id but different values or display text
	 * print alike in logs.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("id", getId()) 
				.toString();
	}

	public String getIfuse() {
		return this.ifuse;
	}

	public void setIfuse(String ifuse) {
		this.ifuse = ifuse;
	}

	public Long getOrg_account_id() {
		return this.org_account_id;
	}

	public void setOrg_account_id(Long org_account_id) {
		this.org_account_id = org_account_id;
	}

	public Byte getQuerystate() {
		return this.querystate;
	}

	public void setQuerystate(Byte querystate) {
		this.querystate = querystate;
	}

	public Byte getWritestate() {
		return this.writestate;
	}

	public void setWritestate(Byte writestate) {
		this.writestate = writestate;
	}

	/**
	 * Checks run from cheapest to most specific: same reference, then BaseModel's own equals, then
	 * the same runtime class, then each field in turn. The first mismatch returns false. For
	 * example, two records alike except sortnumber 1 versus 2 pass every check until the
	 * sortnumber block and then return false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// getClass is used rather than instanceof, so a subclass instance never equals a plain
		// FormEnumvalue, and the test stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		FormEnumvalue other = (FormEnumvalue) obj;
		// Every block below follows the same pattern: null matches only null, otherwise the boxed
		// value's equals compares by value. This matters for Long ids, where two equal ids above
		// the small-value cache are different objects and == would fail.
		if (enumvalue == null) {
			if (other.enumvalue != null)
				return false;
		} else if (!enumvalue.equals(other.enumvalue))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (ifuse == null) {
			if (other.ifuse != null)
				return false;
		} else if (!ifuse.equals(other.ifuse))
			return false;
		if (isRef == null) {
			if (other.isRef != null)
				return false;
		} else if (!isRef.equals(other.isRef))
			return false;
		if (org_account_id == null) {
			if (other.org_account_id != null)
				return false;
		} else if (!org_account_id.equals(other.org_account_id))
			return false;
		if (outputSwitch == null) {
			if (other.outputSwitch != null)
				return false;
		} else if (!outputSwitch.equals(other.outputSwitch))
			return false;
		if (parentId == null) {
			if (other.parentId != null)
				return false;
		} else if (!parentId.equals(other.parentId))
			return false;
		if (querystate == null) {
			if (other.querystate != null)
				return false;
		} else if (!querystate.equals(other.querystate))
			return false;
		if (refAppmainId == null) {
			if (other.refAppmainId != null)
				return false;
		} else if (!refAppmainId.equals(other.refAppmainId))
			return false;
		if (refApptypeid == null) {
			if (other.refApptypeid != null)
				return false;
		} else if (!refApptypeid.equals(other.refApptypeid))
			return false;
		if (refEnumid == null) {
			if (other.refEnumid != null)
				return false;
		} else if (!refEnumid.equals(other.refEnumid))
			return false;
		if (rootId == null) {
			if (other.rootId != null)
				return false;
		} else if (!rootId.equals(other.rootId))
			return false;
		if (showValue == null) {
			if (other.showValue != null)
				return false;
		} else if (!showValue.equals(other.showValue))
			return false;
		if (sortnumber == null) {
			if (other.sortnumber != null)
				return false;
		} else if (!sortnumber.equals(other.sortnumber))
			return false;
		if (state == null) {
			if (other.state != null)
				return false;
		} else if (!state.equals(other.state))
			return false;
		if (writestate == null) {
			if (other.writestate != null)
				return false;
		} else if (!writestate.equals(other.writestate))
			return false;
		return true;
	}

}
