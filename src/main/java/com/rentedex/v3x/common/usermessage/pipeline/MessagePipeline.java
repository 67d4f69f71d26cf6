package com.rentedex.v3x.common.usermessage.pipeline;

import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.List;

public interface MessagePipeline {

	/**
	 * 返回消息展现通道是否有效
	 */
	public boolean isAvailability();
	
	/**
	 * 返回展现消息类型名称(登陆名)
	 */
	public String getName();
	
	public String getShowName();
	
	/**
	 * Returns an error description, or null when the user may enable this channel.
	 */
	public String isAllowSetting(User currentUser);//return 错误信息描述
	
	public List<Integer> getAllowSettingCategory(User currentUser);//返回允许设置的消息类型，null表示所有都可以设置
	
	/**
	 * 提交消息
	 */
	public void invoke(Message[] messages);
	
	/**
	 * 执行顺序，越小优先
	 */
	public int getSortId();
	
	public boolean isDefaultSend();

	/** Whether the pipeline stands among a member's message settings. */
	public boolean isShowSetting();
	
}
