/*
 * Holds one record that links a numeric local id to a string guid within a named type, with an
 * update timestamp. Each accessor only reads or writes its field.
 */
package com.rentedex.v3x.common.propertymapper.idmapper.db.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.sql.Timestamp;

public class GuidMapperPojo extends BaseModel
{
	/**
	 * These three fields are package-private, so classes in this package can reach them without
	 * the accessors.
	 */
	long localId;
	String guid;
	String type;
	
	private Timestamp updateTime;
	
	public void setLocalId(long val)
	{
		localId = val;
	}
	
	public long getLocalId()
	{
		return localId;
	}
	
	public void setGuid(String val)
	{
		guid = val;
	}
	
	public String getGuid()
	{
		return guid;
	}
	
	public void setType(String val)
	{
		type = val;
	}
	
	public String getType()
	{
		return type;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
}
