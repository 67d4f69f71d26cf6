/*
 * Builds a dom4j XML document from the row tree of an InOutDataModel. The constructor first
 * gathers a prefix-to-URL namespace map from every row and its descendants, which is later used to
 * resolve prefixed element and attribute names. toXml creates an element for each top-level row
 * and recurses into children through createTargetDocument; leaf values become CDATA, or plain text
 * below a row flagged as an XML value. Afterwards it computes the name paths of flagged rows. For
 * each matching element, it replaces the child elements with a single CDATA section holding their
 * serialized XML.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data.cover;

import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingNameSapce;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MapppingAttribute;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.util.MappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * 数据模型转化为XML
 */
public class CoverToXml {
	/**
	 * Envelope namespace URIs of SOAP 1.2 and SOAP 1.1; an unprefixed element whose parent is in
	 * either of these namespaces is created without a namespace instead of inheriting the parent's
	 * default.
	 */
	public static final String soap12 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String soap11 = "http://schemas.xmlsoap.org/soap/envelope/";	

	/**
	 * Prefix-to-URL map built once in the constructor; when two rows declare the same prefix, the
	 * one visited later wins, and children are merged after their parent, so descendants override.
	 */
	protected Map<String, String> allNameSapces;

	private InOutDataModel model;

	public CoverToXml(InOutDataModel model) {
		this.model = model;
		allNameSapces = getAllNameSpace(model.getRowDataModels());
	}

	private Map<String, String> getAllNameSpace(List<RowDataModel> models) {
		Map<String, String> map = new HashMap<String, String>();
		if (models == null)
			return map;

		for (RowDataModel model : models) {
			if (model.getNameSapces() != null) {
				for (MappingNameSapce dee : model.getNameSapces()) {
					map.put(dee.getPrefix(), dee.getUrl());
				}
			}
			if (model.getChildrens() != null) {
				for (RowDataModel m : model.getChildrens()) {
					// Delegates to the single-row overload, which recurses through the whole
					// subtree of each child.
					map.putAll(getAllNameSpace(m));
				}
			}
		}

		return map;
	}

	private Map<String, String> getAllNameSpace(RowDataModel model) {
		Map<String, String> map = new HashMap<String, String>();
		if (model == null)
			return map;

		if (model.getNameSapces() != null) {
			for (MappingNameSapce dee : model.getNameSapces()) {
				map.put(dee.getPrefix(), dee.getUrl());
			}
		}
		if (model.getChildrens() != null) {
			for (RowDataModel m : model.getChildrens()) {
				map.putAll(getAllNameSpace(m));
			}
		}

		return map;

	}

	/**
	 * Collects slash-joined name paths of rows flagged xmlVal; e.g. rows Envelope > Body > Data
	 * with Data flagged yield "/Envelope/Body/Data". Descent stops at a flagged row, so flagged
	 * rows below it add no path, and repeated paths are kept once.
	 */
	private List<String> getXmlValNodePath(List<RowDataModel> ls) {
		List<String> paths = new ArrayList<String>();
		for (RowDataModel d : ls) {
			String parentPath = "";
			parentPath += "/" + d.getName();
			if (d.isXmlVal()) {
				if (!paths.contains(parentPath))
					paths.add(parentPath);
				continue;
			}
			if (d.hasChild()) {
				List<RowDataModel> childrens = d.getChildrens();
				for (RowDataModel m : childrens) {
					getXmlValNodePath(m, parentPath, paths);
				}
			}
		}
		return paths;
	}

	private void getXmlValNodePath(RowDataModel model, String parentsPath,
			List<String> paths) {
		parentsPath += "/" + model.getName();
		if (model.isXmlVal()) {
			if (!paths.contains(parentsPath))
				paths.add(parentsPath);
			return;
		} else if (model.hasChild()) {
			List<RowDataModel> childrens = model.getChildrens();
			for (RowDataModel m : childrens) {
				getXmlValNodePath(m, parentsPath, paths);
			}
		}
	}

	/**
	 * Serializes each element to XML text and detaches it from the parent, so the caller can put
	 * that text in place of the children.
	 */
	private String getXMLString(List<Element> eles, Element parent) {
		StringBuilder buf = new StringBuilder();
		for (Element e : eles) {
			buf.append(e.asXML());
			parent.remove(e);
		}
		return buf.toString();
	}

	/**
	 * For every path, finds the matching elements under the root and swaps all their child
	 * elements for one CDATA section holding their serialized XML; text already placed directly in
	 * the element stays.
	 */
	private Document changeDocument(Document doc, List<String> paths) {
		Element root = doc.getRootElement();
		for (String path : paths) {
			List<Element> currents = getElementByPath(Arrays.asList(root), path);
			if (currents != null && currents.size() > 0) {
				for (Element current : currents) {
					List<Element> eles = current.elements();
					CDATA c = DocumentFactory.getInstance().createCDATA(
							getXMLString(eles, current));
					current.add(c);
				}
			}
		}
		return doc;
	}

	/**
	 * Leaf values go through MappingUtil.convertDateToString with the row's format and are wrapped
	 * in CDATA, or skipped when null. dom4j lets a document hold only one root element, so the
	 * model is expected to have a single top-level row.
	 */
	public Document toXml() {
		Document targetDocument = DocumentHelper.createDocument();

		List<RowDataModel> ls = model.getRowDataModels();
		for (RowDataModel d : ls) {
			Element newElement = createNewElement(d, null);

			if (!d.hasChild()) { // 无子节点
				Object value = MappingUtil.convertDateToString(d.getValue(), d.getFormat());
				if (value != null) {
					CDATA c = DocumentFactory.getInstance().createCDATA(value.toString());
					newElement.add(c);
				}
			} else {
				List<RowDataModel> childrens = d.getChildrens();
				for (RowDataModel m : childrens) {
					createTargetDocument(m, newElement, d.isXmlVal());
				}
			}
			targetDocument.add(newElement);
		}

		// Runs only after the tree is complete, since changeDocument locates the flagged elements
		// in the finished document.
		List<String> paths = getXmlValNodePath(ls);
		if (paths != null && paths.size() > 0) {
			targetDocument = changeDocument(targetDocument, paths);
		}

		return targetDocument;
	}

	/**
	 * Builds one row's element and appends it to the parent after its own children are filled;
	 * xmlVal is true when this row sits under a flagged row.
	 */
	private void createTargetDocument(RowDataModel rowModel, Element parentElement,boolean xmlVal) {

		Element newElement = createNewElement(rowModel, parentElement);

		if (!rowModel.hasChild()) { // 无子节点
			Object value = MappingUtil.convertDateToString(rowModel.getValue(), rowModel.getFormat());
			if (value != null) {
				// Under a flagged row the value is stored as plain text, because the whole subtree
				// is later serialized into one CDATA section and a nested CDATA end marker would
				// close the outer one.
				if(xmlVal){
					newElement.setText(value.toString());
				}else{
					CDATA c = DocumentFactory.getInstance().createCDATA(
							value.toString());
					newElement.add(c);
				}
			}
		} else {
			List<RowDataModel> childrens = rowModel.getChildrens();
			for (RowDataModel m : childrens) {
				// Once any ancestor is flagged, the flag stays true for every deeper row.
				createTargetDocument(m, newElement,rowModel.isXmlVal()?rowModel.isXmlVal():xmlVal);
			}
		}
		if (parentElement != null)
			parentElement.add(newElement);

	}

	/**
	 * Creates the bare element for a row with its resolved namespace, then declares the row's own
	 * namespaces and adds its attributes.
	 */
	private Element createNewElement(RowDataModel needModel,
			Element parentElement) {
		Element ele = null;

		if (StringUtils.isBlank(needModel.getPrefix())) { // 无命名空间
			// Example: an unprefixed row under a parent declaring default namespace urn:a becomes
			// an element in urn:a; under a SOAP envelope element or at top level it gets no
			// namespace.
			if (parentElement != null
					&& !soap12.equals(parentElement.getNamespaceURI())
					&& !soap11.equals(parentElement.getNamespaceURI())) {
				String uri = getParentNamesapceUri(parentElement);
				ele = DocumentFactory.getInstance().createElement(
						needModel.getName(), uri);
			} else {
				ele = DocumentFactory.getInstance().createElement(
						needModel.getName());
			}
		} else { // 有命名空间
			// A prefixed row takes its URI from allNameSapces, so the prefix has to be declared by
			// some row in the model.
			Namespace nsp = new Namespace(needModel.getPrefix(),
					allNameSapces.get(needModel.getPrefix()));
			ele = DocumentFactory.getInstance().createElement(
					new QName(needModel.getName(), nsp));
		}
		// 命名空间
		if (needModel.getNameSapces() != null) {
			for (MappingNameSapce dee : needModel.getNameSapces()) {
				ele.add(new Namespace(dee.getPrefix(), dee.getUrl()));
			}
		}
		// 属性
		List<MapppingAttribute> attrs = needModel.getAttributes();
		if (attrs != null && attrs.size() > 0) {
			for (MapppingAttribute attr : attrs) {
				createAttibute(attr.getName(), attr.getValue(), ele);
			}
		}
		return ele;

	}

	/**
	 * A name containing a colon is split into prefix and local name, with the URI looked up by
	 * prefix; e.g. "xsi:type" gives local name type in the namespace mapped to xsi.
	 */
	public void createAttibute(String name, String value, Element ele) {
		if (name.indexOf(":") != -1) {
			String[] names = name.split(":");
			ele.addAttribute(new QName(names[1], new Namespace(names[0],
					allNameSapces.get(names[0]))), value);
		} else {
			ele.addAttribute(name, value);
		}
	}

	/**
	 * Returns the URI of a default (empty-prefix) namespace declared directly in the parent's
	 * content, or an empty string; ancestors further up are not consulted.
	 */
	private String getParentNamesapceUri(Element parent) {
		List ls = parent.content();
		if (ls != null && ls.size() > 0) {
			for (Object o : ls) {
				if (o instanceof Namespace) {
					Namespace n = (Namespace) o;
					if ("".equals(n.getPrefix()))
						return n.getURI();
				}
			}
		}
		return "";
	}

	/**
	 * @param xpath
	 *            单节点路径
	 */
	private List<Element> getElementByPath(List<Element> eles, String xpath) {
		// Walks the path one name at a time: each non-blank segment is searched among the current
		// elements and their descendants, and only matches of the last segment are returned.
		List<Element> ls = new ArrayList<Element>();
		String[] tokens = xpath.split("/");
		List<Element> Current = eles;
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			if (!StringUtils.isBlank(token)) {
				List<Element> results = getElementByName(Current, token);
				if (i == tokens.length - 1) {
					if (results != null && results.size() > 0) {
						ls.addAll(results);
					}
				} else {
					if (results != null && results.size() > 0) {
						Current = results;
					}
				}
			}
		}
		return ls;
	}

	/**
	 * Depth-first search comparing local names (without prefix): returns the element itself if it
	 * matches, otherwise every matching descendant, and does not look below a match, so same-named
	 * elements nested in a match are not returned.
	 */
	private List<Element> getElementByName(Element e, String name) {
		List<Element> ls = new ArrayList<Element>();
		String e_name = e.getName();
		if (name.equals(e_name)) {
			ls.add(e);
			return ls;
		}
		List<Element> list = e.elements();
		if (list != null && list.size() > 0) {
			for (Element ele : list) {
				List<Element> eles = getElementByName(ele, name);
				if (eles != null && eles.size() > 0) {
					ls.addAll(eles);
				}
			}
		}
		return ls;
	}

	/**
	 * Applies the same search to each element of the list, collecting matches in list order.
	 */
	private List<Element> getElementByName(List<Element> eles, String name) {
		List<Element> ls = new ArrayList<Element>();
		for (Element e : eles) {
			String e_name = e.getName();
			if (name.equals(e_name)) {
				ls.add(e);
				continue;
			}
			List<Element> list = e.elements();
			if (list != null && list.size() > 0) {
				for (Element ele : list) {
					List<Element> result = getElementByName(ele, name);
					if (result != null && result.size() > 0) {
						ls.addAll(result);
					}
				}
			}
		}
		return ls;
	}

}
