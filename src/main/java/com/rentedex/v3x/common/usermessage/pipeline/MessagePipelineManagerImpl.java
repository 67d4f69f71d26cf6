/*
 * Builds the registry of delivery pipelines from the Spring context and routes messages into each
 * pipeline's own thread pool. init must run after setApplicationContext and the two pool size
 * setters. It keeps every MessagePipeline bean whose isAvailability is true, creates a pool keyed
 * by getName for each, and fills the pipeline and name lists in getSortId order. The invokes
 * methods only enqueue; pool threads deliver later, and destroy stops them.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MessagePipelineManagerImpl implements MessagePipelineManager, ApplicationContextAware {
	
	private static final Log log = LogFactory.getLog(MessagePipelineManagerImpl.class);
	
	private Map<String, MessagePipelineThreadPool> messagePipelineThreadPools = new HashMap<String, MessagePipelineThreadPool>(3);
	private List<MessagePipeline> messagePipelines = new ArrayList<MessagePipeline>();
	private List<String> messagePipelineNames = new ArrayList<String>();
	
	private ApplicationContext applicationContext;
	/**
	 * Passed to every pool. If the setters are never called, both are 0, so no pool ever adds a
	 * thread beyond its first, since a thread count of 1 is never below 0.
	 */
	private int poolMaxSize;
	private int poolThreadMaxSize;
	
	/**
	 * Returns the internal list itself, ordered by ascending sort id, so PC (0) comes before
	 * e-mail (1).
	 */
	public List<MessagePipeline> getAllMessagePipeline() {
		return messagePipelines;
	}
	
	public List<String> getAllMessagePipelineName() {
		return messagePipelineNames;
	}

	public void init() {
		
		List<SortMessagePipeline> sort = new ArrayList<SortMessagePipeline>();
		Map<String, MessagePipeline> messagePipelineMaps = applicationContext.getBeansOfType(MessagePipeline.class);
		Iterator<MessagePipeline> iter = messagePipelineMaps.values().iterator();
		while(iter.hasNext()) {
			MessagePipeline messagePipeline = iter.next();
			if(messagePipeline.isAvailability()) {
				MessagePipelineThreadPool t = new MessagePipelineThreadPool(messagePipeline, poolMaxSize, poolThreadMaxSize);
				messagePipelineThreadPools.put(messagePipeline.getName(), t);
				sort.add(new SortMessagePipeline(messagePipeline));
				t.start();
			}
		}
		// Both lists are filled from the one sorted order, so their indexes match.
		Collections.sort(sort);
		for(SortMessagePipeline pipeline:sort) {
			messagePipelines.add(pipeline.getMessagePipeline());
			messagePipelineNames.add(pipeline.getMessagePipeline().getName());
		}
		log.info("加载消息展现通道：" + messagePipelineNames);
	}
	
	public void destroy() {
		for(MessagePipelineThreadPool p:messagePipelineThreadPools.values()) {
			p.stop();
		}
	}
	
	/**
	 * An unknown pipeline name gives a null pool; the resulting exception is logged and the
	 * message dropped.
	 */
	public void invokes(String pipelineName, Message message) {
		try {
			messagePipelineThreadPools.get(pipelineName).add(message);
		}catch (Exception e) {
			log.error("", e);
		}
	}
	
	public void invokes(String pipelineName, List<Message> messages) {
		try {
			messagePipelineThreadPools.get(pipelineName).add(messages);
		}catch (Exception e) {
			log.error("", e);
		}
	}

	public void invokes(Map<String, List<Message>> messages) {
		Set<Map.Entry<String, List<Message>>> enities = messages.entrySet();
		for(Map.Entry<String, List<Message>> entry:enities) {
			List<Message> pipelineMessages = messages.get(entry.getKey());
			// Null or empty lists are skipped, so no pool receives an empty batch.
			if(pipelineMessages != null && !pipelineMessages.isEmpty()) {
				try {
					messagePipelineThreadPools.get(entry.getKey()).add(pipelineMessages);
				}catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}
	
	public MessagePipeline getMessagePipeline(String name) {
		MessagePipelineThreadPool t = messagePipelineThreadPools.get(name);
		if(t == null) {
			return null;
		}else {
			return t.getMessagePipeline();
		}
	}
	
	public MessagePipelineThreadPool getMessagePipelineThreadPool(String name) {
		return messagePipelineThreadPools.get(name);
	}
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public void setPoolMaxSize(int poolMaxSize) {
		this.poolMaxSize = poolMaxSize;
	}
	
	public void setPoolThreadMaxSize(int poolThreadMaxSize) {
		this.poolThreadMaxSize = poolThreadMaxSize;
	}
	
}
