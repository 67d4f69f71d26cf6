/*
 * Wraps a pipeline so Collections.sort can order pipelines by ascending getSortId. Equal ids keep
 * their input order because that sort is stable.
 */
package com.rentedex.v3x.common.usermessage.pipeline;

class SortMessagePipeline implements Comparable<SortMessagePipeline> {
	private MessagePipeline messagePipeline;
	
	public SortMessagePipeline(MessagePipeline messagePipeline) {
		this.messagePipeline = messagePipeline;
	}
	
	public MessagePipeline getMessagePipeline() {
		return messagePipeline;
	}

	public int compareTo(SortMessagePipeline o) {
		return new Integer(messagePipeline.getSortId()).compareTo(o.getMessagePipeline().getSortId());
	}
}
