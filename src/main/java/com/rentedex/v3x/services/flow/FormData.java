/*
 * Holds form values as a ValueExport array for the master part and a two-dimensional ValueExport
 * array for the slave parts.
 */
package com.rentedex.v3x.services.flow;

import com.rentedex.v3x.services.form.bean.ValueExport;

public class FormData {
	private ValueExport[] masterValues;
	private ValueExport[][] slaveValues;
	
	public ValueExport[] getMasterValues() {
		return masterValues;
	}
	/**
	 * Keeps the caller's array reference, so later changes to that array show through the getter.
	 */
	public void setMasterValues(ValueExport[] masterValues) {
		this.masterValues = masterValues;
	}
	public ValueExport[][] getSlaveValues() {
		return slaveValues;
	}
	public void setSlaveValues(ValueExport[][] slaveValues) {
		this.slaveValues = slaveValues;
	}
	

}
