package com.rentedex.v3x.mobile.adapter;

import com.rentedex.v3x.mobile.message.domain.MobileReciver;

import java.util.Collection;
import java.util.List;

/**
 * Contract for an SMS sending plugin. getName must return a name unique among plugins, and
 * messageId identifies a sent message so receipts can be matched to it.
 */
public interface AdapterMobileMessageManger{
	
	/**
	 * 插件是否可用
	 * @return
	 */
	public boolean isAvailability();
	
	/**
	 * 返回插件的名字，如 “金笛v365” ，必须是唯一的
	 * @return
	 */
	public String getName();
	
	/**
	 * 发送的消息的唯一标识，用于回执
	 * @param messageId
	 * @param srcPhone 发送者手机号
	 * @param destPhone 接受者手机号
	 * @param content 短信内容
	 */
	public boolean sendMessage(Long messageId,String srcPhone,String destPhone,String content);
	
	/**
	 * 发送的消息的唯一标识，用于回执
	 * @param messageId
	 * @param srcPhone 发送者手机号
	 * @param destPhones 接受者手机号
	 * @param content 短信内容
	 */
	public boolean sendMessage(Long messageId,String srcPhone,Collection<String> destPhones,String content);
	
	/**
	 * 是否已经使用数据库队列发送短信
	 * @return
	 */
	public boolean isSupportQueueSend();
	
	/**
	 * 是否支持接受短信回复
	 * @return
	 */
	public boolean isSupportRecive();
	
	/**
	 * 接受并解析短信回复
	 * @return
	 */
	public List<MobileReciver> recive();
}
