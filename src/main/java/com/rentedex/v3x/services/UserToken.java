/*
 * The token id is a random UUID string, generated once in the constructor.
 */
package com.rentedex.v3x.services;

import java.util.UUID;

/**
 * <p>Title: 用户交换临时令牌</p>
 */
public class UserToken {

	private String sessionId;
	
	public UserToken(String sn){
		this.sessionId = UUID.randomUUID().toString();
	}
	
	public String getId(){
		return this.sessionId;
	}
	
	public final static UserToken getNullToken(){
		return NullUserToken.getInstance();
	}
	
}
