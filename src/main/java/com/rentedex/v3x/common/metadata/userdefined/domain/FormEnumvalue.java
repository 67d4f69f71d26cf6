/*
 * Holds one value of a user-defined enumeration: the stored value and its display text, its owning
 * list (refEnumid), its sort order, reference flags, permissions and its place in a value tree
 * through parentId and rootId. It is a plain bean mapped by Hibernate. The value DAO queries it on
 * refEnumid, sortnumber, parentId and rootId, and bulk-updates ifuse and isRef. equals checks the
 * superclass first and then every field one by one, while toString shows only the id.
 */
package com.rentedex.v3x.common.metadata.userdefined.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Description: 枚举类对应的枚举值对象类.
 */
public class FormEnumvalue extends BaseModel implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -7333535410372750220L;

	// Fields
	// 主键
	private java.lang.Long id;

	/** 枚举值 */
	private String enumvalue;

	/** 主业务模块ID */
	private java.lang.Long refAppmainId;

	/** 应用类型ID */
	private java.lang.Long refApptypeid;

	/** 引用应用枚举ID */
	private java.lang.Long refEnumid;

	/** 显示值 */
	private String showValue;

	/** 排序号 */
	private java.lang.Integer sortnumber;

	/** 是否被引用 */
	private String ifuse;

	/** 单位ID */
	private java.lang.Long org_account_id;

	/** 查询统计权限 */
	private java.lang.Byte querystate;

	/** 录入权限 */

	private java.lang.Byte writestate;
	/** 是否被引用 */
	private Integer isRef;

	/** 状态 */
	private Integer state;

	/** 输出转换 */
	private Integer outputSwitch;
	
	/**选择枚举项时的级别号*/
	private Integer levelNum = 1;
	
	/**
	 * levelNum starts at 1 on a new instance, so it is null only if a caller sets it so.
	 */
	public Integer getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(Integer levelNum) {
		this.levelNum = levelNum;
	}

	/** 枚举项关联的父项 */
	private Long parentId = null;
	
	/** 最高级的根 */
	private Long rootId = null;
	
	/**
	 * rootId and parentId both default to null. The DAO's parent and root queries compare against
	 * given ids, so a value whose fields are still null is never returned by them.
	 */
	public Long getRootId()
	{
		return rootId;
	}
	
	public void setRootId(Long rootId)
	{
		this.rootId = rootId;
	}
	
	public Long getParentId()
	{
		return parentId;
	}
	
	public void setParentId(Long parentId)
	{
		this.parentId = parentId;
	}

	/**
	 * isRef is an Integer, while ifuse is a String flag; the DAO's refValue sets both in the same
	 * update.
	 */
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

	// Constructors

	/** default constructor */
	public FormEnumvalue() {
	}

	// Property accessors

	public java.lang.Long getId() {
		return this.id;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public String getEnumvalue() {
		return this.enumvalue;
	}

	public void setEnumvalue(String enumvalue) {
		this.enumvalue = enumvalue;
	}

	public java.lang.Long getRefAppmainId() {
		return this.refAppmainId;
	}

	public void setRefAppmainId(java.lang.Long refAppmainid) {
		this.refAppmainId = refAppmainid;
	}

	public java.lang.Long getRefApptypeid() {
		return this.refApptypeid;
	}

	public void setRefApptypeid(java.lang.Long refApptypeid) {
		this.refApptypeid = refApptypeid;
	}

	public java.lang.Long getRefEnumid() {
		return this.refEnumid;
	}

	public void setRefEnumid(java.lang.Long refEnumid) {
		this.refEnumid = refEnumid;
	}

	public String getShowValue() {
		return this.showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}

	public java.lang.Integer getSortnumber() {
		return this.sortnumber;
	}

	public void setSortnumber(java.lang.Integer sortnumber) {
		this.sortnumber = sortnumber;
	}

	/**
	 * Prints only the id, so two values with different content but the same id print the same.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).toString();
	}

	public String getIfuse() {
		return ifuse;
	}

	public void setIfuse(String ifuse) {
		this.ifuse = ifuse;
	}

	public java.lang.Long getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(java.lang.Long org_account_id) {
		this.org_account_id = org_account_id;
	}

	public java.lang.Byte getQuerystate() {
		return querystate;
	}

	public void setQuerystate(java.lang.Byte querystate) {
		this.querystate = querystate;
	}

	public java.lang.Byte getWritestate() {
		return writestate;
	}

	public void setWritestate(java.lang.Byte writestate) {
		this.writestate = writestate;
	}

	public boolean equals(Object obj)
	{
	    // A check for the same reference returns true before any field is read.
	    if(this == obj)
	    {
	      return true;
	    }
	    // BaseModel's own equality must hold first, and its result decides before any field here
	    // is compared.
	    if(!super.equals(obj))
	    {
	      return false;
	    }
	    // Requires the exact same class, so a subclass instance never equals a FormEnumvalue, even
	    // with equal fields.
	    if(getClass() != obj.getClass())
	    {
	      return false;
	    }
	    FormEnumvalue other = (FormEnumvalue)obj;
	    // Every field below follows one pattern: two nulls match, null against non-null fails, and
	    // otherwise equals decides, with the first mismatch returning false. For example,
	    // enumvalue null on both sides and id 5 against 5 pass these first two checks.
	    if(enumvalue == null)
	    {
	      if(other.enumvalue != null)
	      {
	        return false;
	      }
	    }
	    else if(!enumvalue.equals(other.enumvalue))
	    {
	      return false;
	    }
	    // id is compared like any other field, so two objects with the same id but a different
	    // showValue are unequal.
	    if(id == null)
	    {
	      if(other.id != null)
	      {
	        return false;
	      }
	    }
	    else if(!id.equals(other.id))
	    {
	      return false;
	    }
	    if(ifuse == null)
	    {
	      if(other.ifuse != null)
	      {
	        return false;
	      }
	    }
	    else if(!ifuse.equals(other.ifuse))
	    {
	      return false;
	    }
	    if(isRef == null)
	    {
	      if(other.isRef != null)
	      {
	        return false;
	      }
	    }
	    else if(!isRef.equals(other.isRef))
	    {
	      return false;
	    }
	    if(org_account_id == null)
	    {
	      if(other.org_account_id != null)
	      {
	        return false;
	      }
	    }
	    else if(!org_account_id.equals(other.org_account_id))
	    {
	      return false;
	    }
	    if(outputSwitch == null)
	    {
	      if(other.outputSwitch != null)
	      {
	        return false;
	      }
	    }
	    else if(!outputSwitch.equals(other.outputSwitch))
	    {
	      return false;
	    }
	    // parentId and rootId take part in the comparison, so moving a value within the tree
	    // changes its equality.
	    if(this.parentId == null)
	    {
	    	if(other.parentId != null)
	    	{
	    		return false;
	    	}
	    }
	    else if(!parentId.equals(other.parentId))
	    {
	    	return false;
	    }
	    if(querystate == null)
	    {
	      if(other.querystate != null)
	      {
	        return false;
	      }
	    }
	    else if(!querystate.equals(other.querystate))
	    {
	      return false;
	    }
	    if(refAppmainId == null)
	    {
	      if(other.refAppmainId != null)
	      {
	        return false;
	      }
	    }
	    else if(!refAppmainId.equals(other.refAppmainId))
	    {
	      return false;
	    }
	    if(refApptypeid == null)
	    {
	      if(other.refApptypeid != null)
	      {
	        return false;
	      }
	    }
	    else if(!refApptypeid.equals(other.refApptypeid))
	    {
	      return false;
	    }
	    if(refEnumid == null)
	    {
	      if(other.refEnumid != null)
	      {
	        return false;
	      }
	    }
	    else if(!refEnumid.equals(other.refEnumid))
	    {
	      return false;
	    }
	    if(rootId == null)
	    {
	    	if(other.rootId != null)
	    	{
	    		return false;
	    	}
	    }
	    else if(!rootId.equals(other.rootId))
	    {
	    	return false;
	    }
	    if(showValue == null)
	    {
	      if(other.showValue != null)
	      {
	        return false;
	      }
	    }
	    else if(!showValue.equals(other.showValue))
	    {
	      return false;
	    }
	    if(sortnumber == null)
	    {
	      if(other.sortnumber != null)
	      {
	        return false;
	      }
	    }
	    else if(!sortnumber.equals(other.sortnumber))
	    {
	      return false;
	    }
	    if(state == null)
	    {
	      if(other.state != null)
	      {
	        return false;
	      }
	    }
	    else if(!state.equals(other.state))
	    {
	      return false;
	    }
	    if(writestate == null)
	    {
	      if(other.writestate != null)
	      {
	        return false;
	      }
	    }
	    else if(!writestate.equals(other.writestate))
	    {
	      return false;
	    }
	    // Reached only when every compared field matches. levelNum is not among them, so values
	    // that differ only in level number are equal.
	    return true;
	  }

}
