/*
 * Plain serializable model extending BaseModel, made of private wrapper-typed fields exposed
 * through getters and setters, with no validation or derived values.
 */
package com.zalrora.gzgw.print.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

public class GZGWPrintConf extends BaseModel implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5415859488357894753L;
	private Long id;
	private Long accountId;
	/**
	 * Wrapper types let every field stay null when unset, so callers must check before unboxing.
	 */
	private Boolean enabled;
	private Integer sendToPrintNum;
	private Integer copyToPrintNum;
	
	private Integer usedSendTo;
	private Integer usedCopyTo;
	/**
	 * 无论是保存还是拟文的公文单id
	 */
	private Long edocId;
	
	public Integer getUsedSendTo() {
		return usedSendTo;
	}

	public void setUsedSendTo(Integer usedSendTo) {
		this.usedSendTo = usedSendTo;
	}

	public Integer getUsedCopyTo() {
		return usedCopyTo;
	}

	public void setUsedCopyTo(Integer usedCopyTo) {
		this.usedCopyTo = usedCopyTo;
	}

	public Long getEdocId() {
		return edocId;
	}

	public void setEdocId(Long edocId) {
		this.edocId = edocId;
	}

	/**
	 * Overrides BaseModel's id accessors so they read and write this class's own id field.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getSendToPrintNum() {
		return sendToPrintNum;
	}

	public void setSendToPrintNum(Integer sendToPrintNum) {
		this.sendToPrintNum = sendToPrintNum;
	}

	public Integer getCopyToPrintNum() {
		return copyToPrintNum;
	}

	public void setCopyToPrintNum(Integer copyToPrintNum) {
		this.copyToPrintNum = copyToPrintNum;
	}

	/**
	 * Static accessor for the serialization constant; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
