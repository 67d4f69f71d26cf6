/*
 * Builds an in-memory tree of named elements under one root made by the constructor, each element
 * with a value, ordered children and named attributes. Elements made with createElement have no
 * parent and are not in the tree. addChild(Element) adds a deep copy instead of the element
 * itself, so the source element stays unattached.
 */
package com.rentedex.v3x.dee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的文档，由TransformFactory.newDocument创建。
 */
public class DefaultDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	private final DefaultElement root;

	public DefaultDocument(String rootName) {
		root = new DefaultElement(rootName, null);
	}

	public Element getRootElement() {
		return root;
	}

	public Element createElement(String name) {
		return new DefaultElement(name, null);
	}

	static class DefaultAttribute implements Attribute {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final Object value;

		DefaultAttribute(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}

	static class DefaultElement implements Element {
		private static final long serialVersionUID = 1L;
		private String name;
		private Object value;
		private DefaultElement parent;
		private final List<Element> children = new ArrayList<Element>();
		/**
		 * LinkedHashMap keeps attributes in the order they were first set; setting the same name
		 * again replaces its value in place.
		 */
		private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();

		DefaultElement(String name, DefaultElement parent) {
			this.name = name;
			this.parent = parent;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public Element getParent() {
			return parent;
		}

		public List<Element> getChildren() {
			// Returns the live list, so a caller's changes alter the tree without setting any
			// parent.
			return children;
		}

		public List<Element> getChildren(String name) {
			List<Element> list = new ArrayList<Element>();
			for (Element e : children) {
				if (e.getName().equals(name)) {
					list.add(e);
				}
			}
			return list;
		}

		/**
		 * Returns the first child with the name, or null; getChildren(String) returns every match
		 * in order.
		 */
		public Element getChild(String name) {
			for (Element e : children) {
				if (e.getName().equals(name)) {
					return e;
				}
			}
			return null;
		}

		public Element addChild(String name) {
			DefaultElement e = new DefaultElement(name, this);
			children.add(e);
			return e;
		}

		/**
		 * Copies recursively, each child of the source copied under the copy; e.g. an element with
		 * two children and one grandchild yields four new elements.
		 */
		public Element addChild(Element child) {
			Element copy = addChild(child.getName());
			copy.setValue(child.getValue());
			for (Attribute a : child.getAttributes()) {
				copy.setAttribute(a.getName(), a.getValue());
			}
			for (Element c : child.getChildren()) {
				copy.addChild(c);
			}
			return copy;
		}

		public Attribute getAttribute(String name) {
			return attributes.get(name);
		}

		public List<Attribute> getAttributes() {
			// A new list on each call, so changing it does not change the element.
			return new ArrayList<Attribute>(attributes.values());
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, new DefaultAttribute(name, value));
		}

		public void removeAttribute(String name) {
			attributes.remove(name);
		}
	}
}
