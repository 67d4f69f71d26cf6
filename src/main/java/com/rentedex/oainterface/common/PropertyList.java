/*
 * Holds a data object's properties by name in insertion order, and turns them into XML and back.
 * The setters store Integer, Long, String, String[], nested PropertyList or PropertyList[] values.
 * write walks these values recursively, tagging each with its valuetype code and an isnull flag.
 * Reading runs a SAX Reader that fills this object from the root DataPojo and builds new objects
 * for the nested ones, keeping stacks of the open objects and properties. paseFromXML can hand
 * nested objects to a callback as they end, and a taken object is not stored.
 */
package com.rentedex.oainterface.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The named, typed values of one interface data object (its type name and version), and their XML
 * form: a <DataPojo type version isnull valuecount> holding one <DataProperty propertyname valuetype
 * isnull> a value. Numbers stand in the attribute "value", text in the element, an entity as a
 * nested DataPojo, a text array as <DataValue> elements and an array of entities as nested
 * DataPojo elements (both with the attribute "length").
 */
public class PropertyList {

	/**
	 * valueType writes these codes into the valuetype attribute and valueOf decodes them, so the
	 * writer and the reader rely on the same numbers.
	 */
	public static final int VALUETYPE_INT = 1;
	public static final int VALUETYPE_LONG = 2;
	public static final int VALUETYPE_STRING = 3;
	public static final int VALUETYPE_ENTITY = 4;
	public static final int VALUETYPE_STRINGARRAY = 5;
	public static final int VALUETYPE_ARRAY = 10;

	/**
	 * Told of each data object read under a property of the top object, with the names of the
	 * properties it stands in; one that answers true has taken the object, and it is not kept.
	 */
	public interface XMLPaseEvent {
		/**
		 * aName holds a single name: that of the top object's property the object sits under.
		 */
		public boolean OnEndPropertyList(String[] aName, PropertyList aPropertyList);
	}

	private String typeName;

	private int version;

	/**
	 * Insertion order is the order written to XML; setting a name again replaces its value but
	 * keeps its first position.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public PropertyList(String aTypeName, int aVersion) {
		this.typeName = aTypeName;
		this.version = aVersion;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getVersion() {
		return version;
	}

	public boolean hasProperty(String aName) {
		return values.containsKey(aName);
	}

	public String getString(String aName) {
		Object v = values.get(aName);
		return v == null ? null : v.toString();
	}

	public void setString(String aName, String aValue) {
		values.put(aName, aValue);
	}

	public long getLong(String aName) {
		Object v = values.get(aName);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		// A missing property reads as 0, and a stored String is parsed, throwing
		// NumberFormatException if it is not a number.
		return v == null ? 0L : Long.parseLong(v.toString());
	}

	public void setLong(String aName, long aValue) {
		values.put(aName, Long.valueOf(aValue));
	}

	public int getInt(String aName) {
		Object v = values.get(aName);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		// Works as getLong does, but for int; a Long out of int range is truncated by intValue.
		return v == null ? 0 : Integer.parseInt(v.toString());
	}

	public void setInt(String aName, int aValue) {
		values.put(aName, Integer.valueOf(aValue));
	}

	public String[] getStringArray(String aName) {
		// The cast throws ClassCastException if the name holds another kind of value; a missing
		// name gives null.
		return (String[]) values.get(aName);
	}

	public void setStringArray(String aName, String[] aValue) {
		values.put(aName, aValue);
	}

	public PropertyList[] getArray(String aName) {
		return (PropertyList[]) values.get(aName);
	}

	public void setArray(String aName, PropertyList[] aValue) {
		values.put(aName, aValue);
	}

	/**
	 * The entity stored under the name, made as an object of the given class (an IDataPojo).
	 */
	public Object getEntityData(String aName, Class<?> aClass) throws OAInterfaceException {
		PropertyList p = (PropertyList) values.get(aName);
		if (p == null) {
			return null;
		}
		try {
			// The class needs an accessible no-argument constructor, and construction failures
			// become error -1.
			IDataPojo pojo = (IDataPojo) aClass.newInstance();
			pojo.loadFromPropertyList(p);
			return pojo;
		} catch (InstantiationException e) {
			throw new OAInterfaceException(-1, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new OAInterfaceException(-1, e.getMessage(), e);
		}
	}

	public void setEntityData(String aName, IDataPojo aValue) throws OAInterfaceException {
		// A null entity is kept as a null property, which write marks isnull="true".
		values.put(aName, aValue == null ? null : aValue.saveToPropertyList());
	}

	/**
	 * Writes the XML of this object to the writer and flushes it.
	 */
	public void saveXMLToStream(Writer aWriter) throws IOException {
		write(aWriter);
		aWriter.flush();
	}

	private void write(Writer w) throws IOException {
		// valuecount counts every property, nulls included.
		w.write("<DataPojo type=\"" + escape(typeName) + "\" version=\"" + version + "\" isnull=\"false\" valuecount=\""
				+ values.size() + "\">\r\n");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			String head = "<DataProperty propertyname=\"" + escape(e.getKey()) + "\" valuetype=\"" + valueType(v) + "\" ";
			if (v == null) {
				w.write(head + "isnull=\"true\" />\r\n");
			} else if (v instanceof Number) {
				w.write(head + "isnull=\"false\" value=\"" + v + "\" />\r\n");
			} else if (v instanceof String) {
				w.write(head + "isnull=\"false\">" + escape((String) v) + "</DataProperty>\r\n");
			} else if (v instanceof PropertyList) {
				w.write(head + "isnull=\"false\">\r\n");
				((PropertyList) v).write(w);
				w.write("</DataProperty>\r\n");
			} else if (v instanceof String[]) {
				String[] a = (String[]) v;
				w.write(head + "isnull=\"false\" length=\"" + a.length + "\">");
				for (String s : a) {
					// Null elements are written as DataValue elements marked isnull, so the reader
					// restores them at their positions.
					w.write(s == null ? "<DataValue isnull=\"true\" />" : "<DataValue isnull=\"false\">" + escape(s) + "</DataValue>");
				}
				w.write("</DataProperty>\r\n");
			} else {
				PropertyList[] a = (PropertyList[]) v;
				w.write(head + "isnull=\"false\" length=\"" + a.length + "\">\r\n");
				for (PropertyList p : a) {
					if (p == null) {
						// A null array element is written as a DataPojo marked isnull; the reader
						// pushes null for it, which keeps the array length.
						w.write("<DataPojo isnull=\"true\" />\r\n");
					} else {
						p.write(w);
					}
				}
				w.write("</DataProperty>\r\n");
			}
		}
		w.write("</DataPojo>\r\n");
	}

	private static int valueType(Object v) {
		if (v instanceof Integer) {
			return VALUETYPE_INT;
		} else if (v instanceof Long) {
			return VALUETYPE_LONG;
		} else if (v instanceof PropertyList) {
			return VALUETYPE_ENTITY;
		} else if (v instanceof String[]) {
			return VALUETYPE_STRINGARRAY;
		} else if (v instanceof PropertyList[]) {
			return VALUETYPE_ARRAY;
		}
		// Strings, and anything not matched above, are typed as text.
		return VALUETYPE_STRING;
	}

	private static String escape(String s) {
		// & is replaced first, so the entities added after it are not escaped twice.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Reads the XML of a data object into this one.
	 */
	public void loadFromXml(String aXml) throws OAInterfaceException {
		// Any failure, in parsing or in converting a value, becomes OAInterfaceException -1 with
		// the cause kept; paseFromXML instead lets the raw exceptions through.
		parse(new InputSource(new StringReader(aXml)), null);
	}

	public void loadFromStream(InputStream aIs) throws OAInterfaceException {
		parse(new InputSource(aIs), null);
	}

	/**
	 * Reads the XML of a data object into this one and tells the event of each object under a
	 * property of the top one as it ends.
	 */
	public void paseFromXML(InputStream aIs, XMLPaseEvent aEvent)
			throws IOException, ParserConfigurationException, SAXException, OAInterfaceException {
		newParser().parse(new InputSource(aIs), new Reader(aEvent));
	}

	private void parse(InputSource source, XMLPaseEvent event) throws OAInterfaceException {
		try {
			newParser().parse(source, new Reader(event));
		} catch (Exception e) {
			throw new OAInterfaceException(-1, "解析XML数据失败:" + e.getMessage(), e);
		}
	}

	private static SAXParser newParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// External entities and external DTD loading are turned off, so the parser does not read
		// outside resources named in the document.
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return f.newSAXParser();
	}

	/** One DataProperty being read. */
	private static class Property {
		String name;
		String valueType;
		String value;
		boolean isNull;
		StringBuilder text = new StringBuilder();
		List<Object> items = new ArrayList<Object>();
	}

	private class Reader extends DefaultHandler {
		private final XMLPaseEvent event;
		private final List<PropertyList> pojos = new ArrayList<PropertyList>();
		private final List<Property> properties = new ArrayList<Property>();
		/**
		 * valueText is non-null only while a DataValue is open, and characters then go to it
		 * instead of to the property.
		 */
		private StringBuilder valueText;
		private boolean valueNull;

		Reader(XMLPaseEvent event) {
			this.event = event;
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			if ("DataPojo".equals(qName)) {
				PropertyList p = null;
				// A DataPojo marked isnull pushes null, so each end tag still pops its own entry.
				if (!"true".equals(atts.getValue("isnull"))) {
					if (pojos.isEmpty()) {
						// The root fills this object itself, and its type and version are replaced
						// only when those attributes are present.
						p = PropertyList.this;
						p.typeName = atts.getValue("type") == null ? p.typeName : atts.getValue("type");
						p.version = atts.getValue("version") == null ? p.version : Integer.parseInt(atts.getValue("version"));
					} else {
						String v = atts.getValue("version");
						// A nested object without a version defaults to 1.
						p = new PropertyList(atts.getValue("type"), v == null ? 1 : Integer.parseInt(v));
					}
				}
				pojos.add(p);
			} else if ("DataProperty".equals(qName)) {
				Property p = new Property();
				p.name = atts.getValue("propertyname");
				p.valueType = atts.getValue("valuetype");
				p.value = atts.getValue("value");
				p.isNull = "true".equals(atts.getValue("isnull"));
				properties.add(p);
			} else if ("DataValue".equals(qName)) {
				valueText = new StringBuilder();
				valueNull = "true".equals(atts.getValue("isnull"));
			}
		}

		public void characters(char[] ch, int start, int length) {
			if (valueText != null) {
				valueText.append(ch, start, length);
			} else if (!properties.isEmpty()) {
				// All text inside a property is collected, including whitespace between nested
				// elements; valueOf uses it only for the text type.
				properties.get(properties.size() - 1).text.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if ("DataValue".equals(qName)) {
				last(properties).items.add(valueNull ? null : valueText.toString());
				valueText = null;
			} else if ("DataProperty".equals(qName)) {
				Property p = properties.remove(properties.size() - 1);
				PropertyList owner = last(pojos);
				// owner is null only inside a DataPojo marked isnull, and the property is then
				// dropped.
				if (owner != null) {
					owner.values.put(p.name, valueOf(p));
				}
			} else if ("DataPojo".equals(qName)) {
				PropertyList p = pojos.remove(pojos.size() - 1);
				if (pojos.isEmpty()) {
					// The root has ended, and its properties are already stored in this object.
					return;
				}
				// properties.size() == 1 means the object sits directly under a property of the
				// root, e.g. root, then DataProperty "members", then DataPojo. An object the event
				// takes is not added, so the array read can hold fewer elements than its length
				// attribute, which is never read back.
				if (p != null && event != null && properties.size() == 1
						&& event.OnEndPropertyList(new String[] { properties.get(0).name }, p)) {
					return;
				}
				// Otherwise the object, or null for one marked isnull, becomes the next item of
				// the enclosing property.
				last(properties).items.add(p);
			}
		}

		private Object valueOf(Property p) {
			if (p.isNull) {
				return null;
			}
			// A missing valuetype reads as text.
			int type = p.valueType == null ? VALUETYPE_STRING : Integer.parseInt(p.valueType);
			switch (type) {
			case VALUETYPE_INT:
				// The number types read the value attribute; without it, valueOf(null) throws
				// NumberFormatException, which loadFromXml and loadFromStream wrap.
				return Integer.valueOf(p.value);
			case VALUETYPE_LONG:
				return Long.valueOf(p.value);
			case VALUETYPE_ENTITY:
				// An entity is the first nested object; when there is none, for instance because
				// the event took it, the result is null.
				return p.items.isEmpty() ? null : p.items.get(0);
			case VALUETYPE_STRINGARRAY:
				return p.items.toArray(new String[p.items.size()]);
			case VALUETYPE_ARRAY:
				return p.items.toArray(new PropertyList[p.items.size()]);
			default:
				return p.text.toString();
			}
		}

		private <T> T last(List<T> list) {
			// This throws if the list is empty, as it is for a DataValue outside any DataProperty.
			return list.get(list.size() - 1);
		}
	}
}
