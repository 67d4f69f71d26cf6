/*
 * Contract for listing the registered extended message systems and checking whether an application
 * key belongs to one of them.
 */
package com.rentedex.v3x.common.usermessage.extended;

import java.util.List;

public interface ExtendedMessageSystemManager {
	
	/**
	 * 获得所有扩展消息管理系统
	 */
	public List<ExtendedMessageSystem> getAllExtendedSystem();
	
	public boolean isExtendedMessageSystem(Integer appKey);

}
