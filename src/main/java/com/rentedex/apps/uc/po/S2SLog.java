package com.rentedex.apps.uc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * A packet that could not be sent to the UC server, kept to be sent again: the packet as XML,
 * the kind of synchronisation it belongs to, and when it failed.
 */
public class S2SLog extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String data;
	private String type;
	private Date time;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
