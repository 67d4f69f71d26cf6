/*
 * Declares lookup of delivery pipelines and their thread pools by pipeline name, and three invokes
 * overloads that take one message, a list, or a map from pipeline name to messages.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import java.util.List;
import java.util.Map;

public interface MessagePipelineManager {
	
	/**
	 * 返回可用的消息展现通道
	 */
	public List<MessagePipeline> getAllMessagePipeline();
	
	/**
	 * 返回可用的消息展现通道名称，顺序对应getAllMessagePipeline
	 */
	public List<String> getAllMessagePipelineName();
	
	/**
	 * 根据展现通道名称返回消息展现通道实现
	 */
	public MessagePipeline getMessagePipeline(String name);
	
	/**
	 * 根据展现通道名称返回消息展现通道线程池
	 */
	public MessagePipelineThreadPool getMessagePipelineThreadPool(String name);
	
	public void invokes(String pipelineName, Message message);
	public void invokes(String pipelineName, List<Message> messages);
	public void invokes(Map<String, List<Message>> messageMaps);
	
}
