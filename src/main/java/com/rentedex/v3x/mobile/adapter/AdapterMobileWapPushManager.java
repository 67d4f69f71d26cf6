/*
 * Contract for pushing messages with a title to one or several phones over WAP; unlike the SMS
 * adapter contract it has no reply-receiving side.
 */
package com.rentedex.v3x.mobile.adapter;

import java.util.Collection;

/**
 * 通过wap推送消息接口实现
 */
public interface AdapterMobileWapPushManager{
	
	public boolean isAvailability();
	
	public String getName();

	public boolean sendMessage(Long messageId,String srcPhone,String destPhone,String title,String content);
	
	public boolean sendMessage(Long messageId,String srcPhone,Collection<String> destPhones,String title,String content);
	
	public boolean isSupportQueueSend();
}
