/*
 * Holds the registry of message pipelines: one thread pool per available pipeline bean, keyed by
 * pipeline name, plus pipeline and name lists in SortMessagePipeline order. initialize calls
 * destroy to stop and clear everything, finds MessagePipeline beans through AppContext, and starts
 * a pool for each bean whose isAvailability is true. It then sorts those beans and fills the
 * lists. Both methods are synchronized, so a reload and a teardown cannot interleave. The invokes
 * methods pass messages to the named pipeline's pool, and the getters read the same map.
 */
package com.rentedex.ctp.common.usermessage.pipeline;

import com.rentedex.v3x.common.usermessage.pipeline.MessagePipelineManager;

import com.rentedex.v3x.common.usermessage.pipeline.Message;

import com.rentedex.v3x.common.usermessage.pipeline.MessagePipeline;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.dubbo.RefreshInterfacesAfterUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;

public class MessagePipelineManagerImpl implements MessagePipelineManager, SystemInitializer {

	private static final Log log = CtpLogFactory.getLog(MessagePipelineManagerImpl.class);

	/**
	 * 消息通道线程池
	 */
	private Map<String, MessagePipelineThreadPool> messagePipelineThreadPools = Collections.synchronizedMap(new HashMap<String, MessagePipelineThreadPool>(3));
	/**
	 * 消息通道
	 */
	private List<MessagePipeline> messagePipelines = new CopyOnWriteArrayList<MessagePipeline>();
	/**
	 * 消息通道名称
	 */
	private List<String> messagePipelineNames = new CopyOnWriteArrayList<String>();

	/**
	 * Both sizes go to every new MessagePipelineThreadPool; unless the setters run before
	 * initialize, pools are built with the int default 0.
	 */
	private int poolMaxSize;
	private int poolThreadMaxSize;

	public List<MessagePipeline> getAllMessagePipeline() {
		return messagePipelines;
	}

	public List<String> getAllMessagePipelineName() {
		return messagePipelineNames;
	}

	public void init() {

	}

	@RefreshInterfacesAfterUpdate(inface = MessagePipeline.class)
	public synchronized void initialize() {
		// Stopping the old pools first keeps a reload from leaving earlier threads running or
		// repeating names in the lists.
		destroy();

		final List<SortMessagePipeline> sort = new ArrayList<SortMessagePipeline>();

		Map<String, MessagePipeline> messagePipelineMaps = AppContext.getBeansOfType(MessagePipeline.class);
		Iterator<MessagePipeline> iter = messagePipelineMaps.values().iterator();
		while (iter.hasNext()) {
			MessagePipeline messagePipeline = iter.next();

			if (messagePipeline.isAvailability()) {
				// Unavailable pipelines get no pool, so invokes and getMessagePipeline treat their
				// names as unknown.
				MessagePipelineThreadPool t = new MessagePipelineThreadPool(messagePipeline, poolMaxSize, poolThreadMaxSize);
				messagePipelineThreadPools.put(messagePipeline.getName(), t);

				sort.add(new SortMessagePipeline(messagePipeline));
				t.start();
			}
		}

		// Order comes from SortMessagePipeline's compareTo; the map is unordered, so only the two
		// lists carry this order.
		Collections.sort(sort);
		for (SortMessagePipeline pipeline : sort) {
			messagePipelines.add(pipeline.getMessagePipeline());
			messagePipelineNames.add(pipeline.getMessagePipeline().getName());
		}

		log.info("加载消息展现通道：" + messagePipelineNames);
	}

	public synchronized void destroy() {
		for (MessagePipelineThreadPool p : messagePipelineThreadPools.values()) {
			p.stop();
		}

		messagePipelineThreadPools.clear();
		messagePipelines.clear();
		messagePipelineNames.clear();
	}

	public void invokes(String pipelineName, Message message) {
		try {
			// For a name with no pool, get returns null; the resulting exception, like any failure
			// from add, is caught and logged and never reaches the caller.
			messagePipelineThreadPools.get(pipelineName).add(message);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public void invokes(String pipelineName, List<Message> messages) {
		try {
			messagePipelineThreadPools.get(pipelineName).add(messages);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public void invokes(Map<String, List<Message>> messages) {
		Set<Map.Entry<String, List<Message>>> enities = messages.entrySet();
		for (Map.Entry<String, List<Message>> entry : enities) {
			List<Message> msgs = messages.get(entry.getKey());
			// Null or empty lists are skipped, so no pool is asked to queue nothing.
			if (msgs != null && !msgs.isEmpty()) {
				try {
					messagePipelineThreadPools.get(entry.getKey()).add(msgs);
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

	@Override
	public MessagePipeline getMessagePipeline(String name) {
		MessagePipelineThreadPool t = messagePipelineThreadPools.get(name);
		if (t == null) {
			return null;
		}
		return t.getMessagePipeline();
	}

	@Override
	public MessagePipelineThreadPool getMessagePipelineThreadPool(String name) {
		return messagePipelineThreadPools.get(name);
	}

	public void setPoolMaxSize(int poolMaxSize) {
		this.poolMaxSize = poolMaxSize;
	}

	public void setPoolThreadMaxSize(int poolThreadMaxSize) {
		this.poolThreadMaxSize = poolThreadMaxSize;
	}
}
