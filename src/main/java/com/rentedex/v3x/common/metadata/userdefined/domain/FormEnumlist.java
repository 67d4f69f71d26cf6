/*
 * Holds one enum list record: its name, type, description, sort number, state and use flags, the
 * ids it refers to, a parent id and a form-enum marker. Its members are plain getters and setters
 * with no checks. It defines no equals of its own, so equality comes from BaseModel.
 * userDefinedEnumManagerImpl returns lists of these records from its list DAO.
 */
package com.rentedex.v3x.common.metadata.userdefined.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class FormEnumlist extends BaseModel implements Serializable{
    /**
     * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private Long id;                                    //自增ID
    
    private String enumname;                            //枚举名称
    
    private Byte enumtype;                              //枚举类型

    private Long refAppmainId;                          //外键，对应EnumType表ID
    
    private Long refApptypeid;                          //对应FormApp表ID
    
    private Byte showtype;                              //相对OA表单的数据类型

	private Integer sortnumber;                         //排序

	private String ifuse;
	
	private Byte enumstate;
	
	private String description;

    private Long org_account_id;
    
    /**
     * Only a direct parent id is kept here. There is no root id or level, unlike FormEnumvalue.
     */
    private Long parentid;
    
    private Byte is_formEnum;
    

    public String getIfuse() {
		return this.ifuse;
	}

	public void setIfuse(String ifuse) {
		this.ifuse = ifuse;
	}
   
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}
   
	public String getEnumname() {
		return this.enumname;
	}

	public void setEnumname(String enumname) {
		this.enumname = enumname;
	}
   
	public Byte getEnumtype() {
		return this.enumtype;
	}

	public void setEnumtype(Byte enumtype) {
		this.enumtype = enumtype;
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
   
	public Byte getShowtype() {
		return this.showtype;
	}

	public void setShowtype(Byte showtype) {
		this.showtype = showtype;
	}
   
	public Integer getSortnumber() {
		return this.sortnumber;
	}

	public void setSortnumber(Integer sortnumber) {
		this.sortnumber = sortnumber;
	}
   
	/**
	 * Only the id is printed, so a logged list of these shows ids alone and not names or types.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("id", getId()) 
				.toString();
	}

	public Byte getEnumstate() {
		return this.enumstate;
	}

	public void setEnumstate(Byte enumstate) {
		this.enumstate = enumstate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getOrg_account_id() {
		return org_account_id;
	}

	public void setOrg_account_id(Long org_account_id) {
		this.org_account_id = org_account_id;
	}

	public Byte getIs_formEnum() {
		return is_formEnum;
	}

	public void setIs_formEnum(Byte is_formEnum) {
		this.is_formEnum = is_formEnum;
	}

	public Long getParentid() {
		return parentid;
	}

	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}

}
