/*
 * Flow error event carrying the failing document and a message. Both setters return the event, so
 * they can be chained after construction.
 */
package com.rentedex.v3x.dee.event;

import com.rentedex.v3x.dee.Document;

/**
 * flow执行失败：出错时的文档和错误信息。
 */
public class ErrorEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient like the context, so after serialization only the message is kept.
	 */
	private transient Document document;
	private String message;

	public ErrorEvent(Object source) {
		super(source);
	}

	public Document getDocument() {
		return document;
	}

	public ErrorEvent setDocument(Document document) {
		this.document = document;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public ErrorEvent setMessage(String message) {
		this.message = message;
		return this;
	}
}
