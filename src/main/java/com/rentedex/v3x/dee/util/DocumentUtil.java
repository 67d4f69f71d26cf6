/*
 * Converts between engine Documents and XML text, and merges two documents. toXML walks the
 * element tree recursively and writes escaped text. parse copies a dom4j tree into a new factory
 * document. merge places the root children of both documents under a new root.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * 引擎文档与XML文本之间的转换及文档合并。
 */
public class DocumentUtil {

	/** 元素值为文本，属性照写；没有值也没有子元素的元素写成空元素。 */
	public static String toXML(Document document) {
		StringBuilder sb = new StringBuilder();
		write(document.getRootElement(), sb);
		return sb.toString();
	}

	private static void write(Document.Element e, StringBuilder sb) {
		sb.append('<').append(e.getName());
		for (Document.Attribute a : e.getAttributes()) {
			// String.valueOf turns a null attribute value into the text null.
			sb.append(' ').append(a.getName()).append("=\"")
					.append(StringEscapeUtils.escapeXml(String.valueOf(a.getValue()))).append('"');
		}
		// An element with neither a value nor children becomes a self-closing tag. Attributes are
		// written before this check, so they appear in either case.
		if (e.getValue() == null && e.getChildren().isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		// An element can have both a value and children; the value text is written before the
		// first child.
		if (e.getValue() != null) {
			sb.append(StringEscapeUtils.escapeXml(String.valueOf(e.getValue())));
		}
		for (Document.Element c : e.getChildren()) {
			write(c, sb);
		}
		sb.append("</").append(e.getName()).append('>');
	}

	/** 解析XML文本；只有空白的文本不作为值。 */
	public static Document parse(String xml) throws DocumentException {
		org.dom4j.Element root = DocumentHelper.parseText(xml).getRootElement();
		Document doc = TransformFactory.getInstance().newDocument(root.getName());
		read(root, doc.getRootElement());
		return doc;
	}

	private static void read(org.dom4j.Element from, Document.Element to) {
		for (Object o : from.attributes()) {
			org.dom4j.Attribute a = (org.dom4j.Attribute) o;
			to.setAttribute(a.getName(), a.getValue());
		}
		// Text is taken only from leaf elements whose text is not blank, and it is stored
		// untrimmed. Text mixed in around child elements is dropped.
		if (from.elements().isEmpty() && from.getText().trim().length() > 0) {
			to.setValue(from.getText());
		}
		for (Object o : from.elements()) {
			org.dom4j.Element c = (org.dom4j.Element) o;
			read(c, to.addChild(c.getName()));
		}
	}

	/** 新文档以第一个文档的根名为根，依次复制两个文档根下的元素，上下文取第一个文档的。 */
	public static Document merge(Document first, Document second) {
		Document doc = TransformFactory.getInstance().newDocument(first.getRootElement().getName());
		for (Document.Element e : first.getRootElement().getChildren()) {
			doc.getRootElement().addChild(e);
		}
		// The first document's children come before the second's. The second document's root name
		// and context are not used.
		for (Document.Element e : second.getRootElement().getChildren()) {
			doc.getRootElement().addChild(e);
		}
		doc.setContext(first.getContext());
		return doc;
	}

	/** CDATA内容中的"]]>"拆开，使其可放入CDATA段 */
	public static String escapeCDATA(String s) {
		// Each ]]> is split across two CDATA sections, e.g. a]]>b becomes a]]]]><![CDATA[>b.
		return s.replace("]]>", "]]]]><![CDATA[>");
	}
}
