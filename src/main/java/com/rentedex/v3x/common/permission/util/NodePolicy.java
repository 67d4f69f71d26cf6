/*
 * Serializable bean holding one node's policy: three action strings, several Integer settings and
 * an int batch number, each exposed through a plain getter and setter with no validation.
 */
package com.rentedex.v3x.common.permission.util;

import java.io.Serializable;

public class NodePolicy implements Serializable {
	/**
	 * Fixed serial version id keeps serialized instances readable across compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = -6553581441669249837L;
  /**
   * 节点权限标识序号
   */
	private int batch ;
	
	private String baseAction;
	private String commonAction; 
	private String advancedAction;
	/**
	 * These Integer fields are null until set, so callers must check before unboxing; only batch
	 * is a primitive and reads as 0 when never set.
	 */
	private Integer location;
	private Integer isRef;
	private Integer isEnabled;
	private Integer opinionPolicy;

	private Integer attitude;
	public Integer getOpinionPolicy() {
		return opinionPolicy;
	}
	public void setOpinionPolicy(Integer opinionPolicy) {
		this.opinionPolicy = opinionPolicy;
	}
	public String getAdvancedAction() {
		return advancedAction;
	}
	public void setAdvancedAction(String advancedAction) {
		this.advancedAction = advancedAction;
	}
	public String getBaseAction() {
		return baseAction;
	}
	public void setBaseAction(String baseAction) {
		this.baseAction = baseAction;
	}
	public String getCommonAction() {
		return commonAction;
	}
	public void setCommonAction(String commonAction) {
		this.commonAction = commonAction;
	}
	public Integer getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}
	public Integer getIsRef() {
		return isRef;
	}
	public void setIsRef(Integer isRef) {
		this.isRef = isRef;
	}
	public Integer getLocation() {
		return location;
	}
	public void setLocation(Integer location) {
		this.location = location;
	}
	public Integer getAttitude() {
		return attitude;
	}
	public void setAttitude(Integer attitude) {
		this.attitude = attitude;
	}
	public int getBatch() {
		return batch;
	}
	public void setBatch(int batch) {
		this.batch = batch;
	}
	
}
