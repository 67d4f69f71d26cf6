/*
 * Serializable holder of five string properties (field, opertion, value, value1 and pk), each
 * reached through a plain getter and setter with no checks or defaults, so every property starts
 * as null until it is set.
 */
package com.rentedex.v3x.dee.adapter.database.ParamInfo;

import java.io.Serializable;

public class JdbcCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    private String            field;
    private String            opertion;
    private String            value;
    private String value1;
    private String            pk;
    
    public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getField() {
        return field;
    }
    public String getOpertion() {
        return opertion;
    }
    public String getValue() {
        return value;
    }
    public String getPk() {
        return pk;
    }
    public void setField(String field) {
        this.field = field;
    }
    public void setOpertion(String opertion) {
        this.opertion = opertion;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setPk(String pk) {
        this.pk = pk;
    }
}
