/*
 * Serializable message body, built fluently. The constructor or get stores the first resource key
 * with its parameters, add appends more pairs, and the setters return this for chaining. It also
 * carries an optional resource name, an attached body with its type and date, and an importance
 * level.
 */
package com.rentedex.v3x.common.usermessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息内容对象，支持多语言和附加内容设置
 * 
 */
public class MessageContent implements Serializable {
	private static final long serialVersionUID = -7616248769132825770L;
	/**
	 * Each element is an Object[2] of {key, params}, where params is the varargs array itself. For
	 * example, get("a", 1).add("b") gives [{"a", [1]}, {"b", []}].
	 */
	private List<Object[]> keys = new ArrayList<Object[]>();
	/** 主内容资源关键字 */
	private String resource;
	/** 附加内容 */
	private String bodyContent;
	/** 附加内容类型 */
	private String bodyType;
	/** 附加内容创建时间 */
	private Date bodyCreateDate;
	/** 重要程度 */
	private int importantLevel = 1;

	/**
	 * Leaves keys empty.
	 */
	public MessageContent() {
	}

	public MessageContent(String key, Object...params) {
		this.keys.add(new Object[]{key, params});
	}

	public static MessageContent get(String key, Object...params) {
		return new MessageContent(key, params);
	}

	/**
	 * 适用于有多条参数与多个key组合
	 */
	public MessageContent add(String key, Object...params) {
		this.keys.add(new Object[]{key, params});
		return this;
	}

	/**
	 * 设置附加内容
	 * 
	 * @param bodyContent
	 *            附加内容
	 * @param bodyType
	 *            附件内容类型
	 * @param bodyCreateDate
	 *            附加内容创建时间
	 * @return
	 */
	public MessageContent setBody(String bodyContent, String bodyType, Date bodyCreateDate) {
		this.bodyContent = bodyContent;
		this.bodyType = bodyType;
		this.bodyCreateDate = bodyCreateDate;
		return this;
	}

	public List<Object[]> getKeys() {
		// Returns the live list, so callers can add pairs directly.
		return this.keys;
	}

	public MessageContent setResource(String resource) {
		this.resource = resource;
		return this;
	}

	public String getResource() {
		return resource;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public Date getBodyCreateDate() {
		return bodyCreateDate;
	}

	public String getBodyType() {
		return bodyType;
	}
	
	/**
	 * 获得重要程度/等级。
	 */
	public int getImportantLevel() {
		return importantLevel;
	}

	/**
	 * A null argument keeps the current level, and the null check also avoids unboxing it.
	 */
	public MessageContent setImportantLevel(Integer importantLevel) {
		if(importantLevel != null) {
			this.importantLevel = importantLevel;
		}
		return this;
	}
	
}
