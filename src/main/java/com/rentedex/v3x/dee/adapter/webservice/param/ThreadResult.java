package com.rentedex.v3x.dee.adapter.webservice.param;

import java.util.Map;

/**
 * Outcome of one worker. When state is false, mp stays unset and msg holds the error text.
 */
public class ThreadResult {
	private Map<String, String> mp;

	private String msg;
	
	private boolean state;//运行状态

	/**  
	 * @return mp  
	 */
	public Map<String, String> getMp() {
		return mp;
	}

	/**  
	 * @return msg  
	 */
	public String getMsg() {
		return msg;
	}

	/**  
	 * @return state  
	 */
	public boolean isState() {
		return state;
	}

	/**
	 * @param mp the mp to set
	 */
	public void setMp(Map<String, String> mp) {
		this.mp = mp;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(boolean state) {
		this.state = state;
	}
	
	
	
	
}
