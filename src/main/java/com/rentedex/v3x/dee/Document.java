/*
 * Defines the engine's in-memory document: a tree of named elements whose values can be any
 * object, with named attributes, plus the TransformContext that travels with it through a flow.
 * TransformFactory.newDocument builds one with a fresh context, and each adapter takes a document
 * and returns the one for the next step.
 */
package com.rentedex.v3x.dee;

import java.io.Serializable;
import java.util.List;

/**
 * 引擎内部的数据文档：一棵元素树和它所属的转换上下文。
 */
public interface Document extends Serializable {

	Element getRootElement();

	Element createElement(String name);

	TransformContext getContext();

	void setContext(TransformContext context);

	/** 文档中的元素，值可以是任意对象。 */
	interface Element extends Serializable {
		String getName();

		void setName(String name);

		Object getValue();

		void setValue(Object value);

		Element getParent();

		List<Element> getChildren();

		List<Element> getChildren(String name);

		Element getChild(String name);

		Element addChild(String name);

		/** 加入元素的副本，返回该副本。 */
		Element addChild(Element child);

		Attribute getAttribute(String name);

		List<Attribute> getAttributes();

		void setAttribute(String name, Object value);

		void removeAttribute(String name);
	}

	/** 元素属性。 */
	interface Attribute extends Serializable {
		String getName();

		Object getValue();
	}
}
