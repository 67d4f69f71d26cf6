/*
 * Converts form data between an XML exchange format, FormExport beans and JSON. Reading runs from
 * parseXml through getXmlVersion to xmlTransformFormExports, which builds one FormExport per
 * formExport element from its summary, column definitions, master values and subForm rows.
 * formExportArrayTransformXmlDoc writes the same structure back as a version 2.1 forms document,
 * which the reader accepts. The createFormExport and createFormExportEnumId overloads fill a
 * FormExport from a live master data bean of either the ctp or the cap4 bean family, sending each
 * field through getValueExport or getValueExportEnumId for date and enum formatting. Every member
 * is static, and the logger is the only shared state.
 */
package com.rentedex.v3x.services.form;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.v3x.services.CTPLocator;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.services.flow.FlowUtil;
import com.rentedex.v3x.services.flow.bean.FlowExport;
import com.rentedex.v3x.services.form.bean.DefinitionExport;
import com.rentedex.v3x.services.form.bean.FormExport;
import com.rentedex.v3x.services.form.bean.RecordExport;
import com.rentedex.v3x.services.form.bean.SubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class FormUtils {
	
	private static final Log logger = CtpLogFactory.getLog(FormUtils.class);

	/**
	 * Returns the first form that xmlTransformFormExports parses. A root that is neither
	 * formExport nor forms gives an empty array, so the indexing throws
	 * ArrayIndexOutOfBoundsException. Under a forms root holding several formExport elements, only
	 * the first is kept.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static FormExport xmlTransformFormExport(String formXmlData) throws Exception {
		return xmlTransformFormExports(formXmlData)[0];
	}
	
	/**
	 * Builds FormExport beans from a parsed document. The version chooses the layout: 2.0 means
	 * the root is itself the single formExport, and 2.1 means a forms root with any number of
	 * formExport children. Comparing Double.toString output works because 2D prints as "2.0" and
	 * 2.1D as "2.1". Version 1.0 matches neither branch, so the loop never runs and an empty array
	 * comes back.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static FormExport[] xmlTransformFormExports(Document document) throws Exception {
		List<FormExport> formExportDataList = new ArrayList<FormExport>();
		List<Element> formExportList = new ArrayList<Element>();
		double version = getXmlVersion(document.getRootElement());
		if("2.0".equals(Double.toString(version))) {
			// The absolute path matches only when formExport is the root, which getXmlVersion has
			// already confirmed for this branch.
			Element formExportEle = (Element) document.selectSingleNode("/formExport");
			formExportList.add(formExportEle);
		} else if("2.1".equals(Double.toString(version))) {
			formExportList = document.selectNodes("/forms/formExport");
		}
		for (Element formExportEle : formExportList) {
			FormExport formExport = new FormExport();
			// A formExport without a summary child leaves summaryEle null, and the next line then
			// throws NullPointerException. A missing id attribute becomes 0 through
			// processNumberValue.
			Element summaryEle = (Element) formExportEle.selectSingleNode("./summary");
			long formId = processNumberValue(summaryEle.attributeValue("id")).longValue();
			formExport.setFormId(formId);
			String formName = summaryEle.attributeValue("name");
			formExport.setFormName(formName);

			// 处理定义
			List<Element> columnList = formExportEle.selectNodes("./definitions/column");
			List<DefinitionExport> definitions = new ArrayList<DefinitionExport>();
			for (Element ele : columnList) {
				DefinitionExport definitionExport = new DefinitionExport();
				definitionExport.setName(ele.attributeValue("id"));
				// Type and length pass through BigDecimal.intValue. A blank attribute gives 0, and
				// "12.7" truncates to 12. Non-numeric text throws NumberFormatException and aborts
				// the whole parse.
				definitionExport.setType(processNumberValue(ele.attributeValue("type")).intValue());
				definitionExport.setDisplayName(ele.attributeValue("name"));
				// Only the literal "false", in any case, marks a column as non-nullable. An absent
				// attribute, which is how the writer encodes nullable columns, reads back as 1.
				definitionExport.setIsNullable(processIsNullableValue(ele.attributeValue("isNullable")));
				definitionExport.setLen(processNumberValue(ele.attributeValue("length")).intValue());
				definitions.add(definitionExport);
			}
			formExport.setDefinitions(definitions);

			// 处理表单值
			List<Element> valueExportList = formExportEle.selectNodes("./values/column");
			List<ValueExport> values = new ArrayList<ValueExport>();
			for (Element ele : valueExportList) {
				ValueExport valueExport = new ValueExport();
				valueExport.setDisplayName(ele.attributeValue("name"));
				// dom4j has already unescaped the element text, and decodeXmlStr decodes it once
				// more. Double-escaped text such as "&amp;lt;" in the file therefore ends up as
				// "<". Title text is kept as read. A column with no value element stays null,
				// whereas the writer always emits a value element, empty when the value is blank.
				valueExport.setValue(ele.element("value") == null ? null : decodeXmlStr(ele.element("value").getText()));
				valueExport.setDisplayValue(ele.element("title") == null ? null : ele.element("title").getText());
				values.add(valueExport);
			}
			formExport.setValues(values);

			// 处理从表
			List<Element> subordinateFormExportList = formExportEle.selectNodes("./subForms/subForm");
			List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();
			for (Element subEle : subordinateFormExportList) {
				SubordinateFormExport subordinateFormExport = new SubordinateFormExport();

				List<Element> subDefinitionExportList = subEle.selectNodes("./definitions/column");
				List<DefinitionExport> subDefinitions = new ArrayList<DefinitionExport>();
				for (Element ele : subDefinitionExportList) {
					DefinitionExport definitionExport = new DefinitionExport();
					definitionExport.setName(ele.attributeValue("id"));
					definitionExport.setType(processNumberValue(ele.attributeValue("type")).intValue());
					definitionExport.setDisplayName(ele.attributeValue("name"));
					definitionExport.setIsNullable(processIsNullableValue(ele.attributeValue("isNullable")));
					definitionExport.setLen(processNumberValue(ele.attributeValue("length")).intValue());
					subDefinitions.add(definitionExport);
				}
				subordinateFormExport.setDefinitions(subDefinitions);

				List<Element> recordExportList = subEle.selectNodes("./values/row");
				List<RecordExport> records = new ArrayList<RecordExport>();
				for (Element recordEle : recordExportList) {
					RecordExport recordExport = new RecordExport();
					// elements("column") returns direct children only, so columns nested deeper
					// inside a row are not read.
					List<Element> subValueExportList = recordEle.elements("column");
					List<ValueExport> record = new ArrayList<ValueExport>();
					for (Element ele : subValueExportList) {
						ValueExport valueExport = new ValueExport();
						valueExport.setDisplayName(ele.attributeValue("name"));
						valueExport.setValue(ele.element("value") == null ? null : decodeXmlStr(ele.element("value").getText()));
						valueExport.setDisplayValue(ele.element("title") == null ? null : ele.element("title").getText());
						record.add(valueExport);
					}
					recordExport.setRecord(record);
					records.add(recordExport);
				}
				subordinateFormExport.setValues(records);
				subordinateForms.add(subordinateFormExport);
			}
			formExport.setSubordinateForms(subordinateForms);

			formExportDataList.add(formExport);

		}
		// Forms are returned in document order.
		return formExportDataList.toArray(new FormExport[0]);
	}
	
	/**
	 * String entry point: it parses first, then delegates. Malformed XML surfaces as a
	 * DocumentException from parseXml.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static FormExport[] xmlTransformFormExports(String formXmlData) throws Exception {
		Document document = parseXml(formXmlData);
		return xmlTransformFormExports(document);
	}

	// 解析XML文本，不加载外部实体和外部DTD
	private static Document parseXml(String xmlData) throws DocumentException {
		SAXReader reader = new SAXReader();
		// If the parser rejects one of these features, the SAXException is only logged, and
		// parsing goes on with the features that were set before the rejected one.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("", e);
		}
		// Reading from a StringReader hands the parser characters rather than bytes, so the
		// encoding named in the XML prolog plays no part in decoding.
		return reader.read(new StringReader(xmlData));
	}
	
	/**
	 * Returns the root element, turning any parse failure into an unchecked RuntimeException.
	 * getDocument below does the same for the whole document.
	 */
	public static Element getRootElement(String xmlData) {
		Element rootElement = null;
		try {
			Document document = getDocument(xmlData);
			rootElement = document.getRootElement();
		} catch (Exception e) {
			throw new RuntimeException("解析XML出错！", e);
		}
		return rootElement;
	}

	public static Document getDocument(String xmlData) {
		Document document = null;
		try {
			document = parseXml(xmlData);
		} catch (Exception e) {
			throw new RuntimeException("解析XML出错！", e);
		}
		return document;
	}

	/**
	 * Infers the format from the root element's name alone, ignoring case: formExport gives 2.0,
	 * forms gives 2.1, and any other name gives 1.0. The version attribute written by the
	 * serializers is never read here.
	 */
	public static double getXmlVersion(Element rootElement) {
		double version = 1D;
		if ("formExport".equalsIgnoreCase(rootElement.getName())) {
			version = 2D;
		} else if ("forms".equalsIgnoreCase(rootElement.getName())) {
			version = 2.1D;
		}
		return version;
	}
	
	/**
	 * A malformed string throws the RuntimeException raised by getRootElement.
	 */
	public static double getXmlVersion(String xmlData) throws RuntimeException {
		Element rootElement = getRootElement(xmlData);
		return getXmlVersion(rootElement);
	}

	/**
	 * Null, empty or whitespace-only text becomes 0, so optional numeric attributes can be left
	 * out. Any other text must be a valid BigDecimal literal, or NumberFormatException is thrown.
	 * For example, "  " gives 0 and "3" gives 3.
	 */
	public static BigDecimal processNumberValue(String value) {
		if (StringUtils.isBlank(value)) {
			return new BigDecimal(0);
		}
		return new BigDecimal(value);
	}

	/**
	 * Mirrors the writer's encoding. It returns 0 only for "false" in any case, and 1 for
	 * everything else, including null, "0" and "no".
	 */
	public static int processIsNullableValue(String isNull) {
		if (isNull != null && "false".equalsIgnoreCase(isNull)) {
			return 0;
		}
		return 1;
	}

	/**
	 * Writes the beans under a forms root marked version "2.1", one formExport element per bean,
	 * in array order. This is the layout the 2.1 branch of xmlTransformFormExports reads back. The
	 * definition, value and subform lists of every bean are iterated directly, so none of them may
	 * be null.
	 */
	@SuppressWarnings("rawtypes")
	public static Document formExportArrayTransformXmlDoc(FormExport formExportAry[]) throws Exception {
		Document document = DocumentHelper.createDocument();
		Element rootElement = document.addElement("forms");
		rootElement.addAttribute("version", "2.1");
		for (FormExport formExport : formExportAry) {
			Element formExportElement = rootElement.addElement("formExport");
            Element summaryEle = formExportElement.addElement("summary");
            // String.valueOf turns a null form name into the text "null" instead of leaving the
            // attribute out.
            summaryEle.addAttribute("id",String.valueOf(formExport.getFormId()));
	  	    summaryEle.addAttribute("name",String.valueOf(formExport.getFormName()));
			// 处理定义
			Element definitionsEle = formExportElement.addElement("definitions");
			List<DefinitionExport> definitions = formExport.getDefinitions();
			for (DefinitionExport definitionExport : definitions) {
				Element definitionsExportEle = definitionsEle.addElement("column");
				definitionsExportEle.addAttribute("id", definitionExport.getName());
				definitionsExportEle.addAttribute("type", String.valueOf(definitionExport.getType()));
				definitionsExportEle.addAttribute("name", definitionExport.getDisplayName());
				// Nullable columns and zero lengths are given a null attribute value, which dom4j
				// treats as no attribute. The reader maps those absent attributes back to 1 and 0,
				// so the round trip preserves them.
				definitionsExportEle.addAttribute("isNullable", definitionExport.getIsNullable() == 0 ? "false" : null);
				definitionsExportEle.addAttribute("length", definitionExport.getLen() == 0 ? null : String.valueOf(definitionExport.getLen()));
			}

			// 处理主表值
			Element valuesEle = formExportElement.addElement("values");
			List<ValueExport> values = formExport.getValues();
			for (ValueExport valueExport : values) {
				Element valueExportEle = valuesEle.addElement("column");
				valueExportEle.addAttribute("name", valueExport.getDisplayName());
				// processTextValue wraps non-blank text in CDATA delimiters and a blank value
				// becomes an empty value element, so null values never reach decodeXmlStr.
				// xmlToString writes such text unescaped, so the delimiters appear as a literal
				// CDATA section. Master columns never get a title element.
				valueExportEle.addElement("value").setText(decodeXmlStr(processTextValue(valueExport.getValue())));
			}

			// 处理从表
			Element subordinateFormsEle = formExportElement.addElement("subForms");
			List<SubordinateFormExport> subordinateForms = formExport.getSubordinateForms();
			for (SubordinateFormExport subordinateFormExport : subordinateForms) {
				Element subordinateFormExportEle = subordinateFormsEle.addElement("subForm");

				// 处理从表定义
				Element subDefinitionsEle = subordinateFormExportEle.addElement("definitions");
				List<DefinitionExport> subDefinitions = subordinateFormExport.getDefinitions();
				for (DefinitionExport definitionExport : subDefinitions) {
					Element definitionsExportEle = subDefinitionsEle.addElement("column");
					definitionsExportEle.addAttribute("id", definitionExport.getName());
					definitionsExportEle.addAttribute("type", String.valueOf(definitionExport.getType()));
					definitionsExportEle.addAttribute("name", definitionExport.getDisplayName());
					definitionsExportEle.addAttribute("isNullable", definitionExport.getIsNullable() == 0 ? "false" : null);
					definitionsExportEle.addAttribute("length", definitionExport.getLen() == 0 ? null : String.valueOf(definitionExport.getLen()));
				}

				// 处理从表值
				Element subValuesEle = subordinateFormExportEle.addElement("values");
				List<RecordExport> subValues = subordinateFormExport.getValues();
				for (RecordExport recordExport : subValues) {
					Element recordExportEle = subValuesEle.addElement("row");
					List<ValueExport> records = recordExport.getRecord();
					for (ValueExport valueExport : records) {
						Element valueExportEle = recordExportEle.addElement("column");
						valueExportEle.addAttribute("name", valueExport.getDisplayName());
						valueExportEle.addElement("value").setText(decodeXmlStr(processTextValue(valueExport.getValue())));
						// A subform column gets a title element only when its display value is
						// non-blank. The reader leaves the display value null when title is
						// absent.
						if (StringUtils.isNotBlank(valueExport.getDisplayValue())) {
							valueExportEle.addElement("title").setText(decodeXmlStr(processTextValue(valueExport.getDisplayValue())));
						}
					}
				}
			}
		}
		return document;
	}

	/**
	 * Non-blank text is returned inside CDATA delimiters, for example "a<b" becomes
	 * "<![CDATA[a<b]]>". Null, empty or whitespace-only text becomes "".
	 */
	public static String processTextValue(String value) {
		if (StringUtils.isNotBlank(value)) {
			return "<![CDATA[" + value + "]]>";
		}
		return "";
	}

	/**
	 * Order matters because "&amp;" is replaced first. For example, "&amp;lt;" becomes "&lt;" and
	 * then "<". A null argument throws NullPointerException. replaceAll takes regex patterns, but
	 * none of these contain metacharacters.
	 */
	public static String decodeXmlStr(String srcStr) {
		String xml = srcStr;
		xml = xml.replaceAll("&amp;", "&");
		xml = xml.replaceAll("&lt;", "<");
		xml = xml.replaceAll("&gt;", ">");
		xml = xml.replaceAll("&apos;", "'");
		xml = xml.replaceAll("&quot;", "\"");
		return xml;
	}

	/**
	 * Produces the single-form 2.0 layout by building a 2.1 document and returning only its
	 * formExport element, marked version "2.0". Once parsed again, that string has formExport as
	 * its root, which getXmlVersion reads as 2.0.
	 */
	public static String formExportTransformXml(FormExport formExport) throws Exception {
		Document document = formExportArrayTransformXmlDoc(new FormExport[] { formExport });
		Element formExportEle = (Element) document.selectSingleNode("/forms/formExport");
		formExportEle.addAttribute("version", "2.0");
		return formExportEle.asXML();
	}
	
	/**
	 * Pretty-prints a single element. Text escaping is turned off, so text that processTextValue
	 * wrapped in CDATA delimiters comes out as markup instead of entities. Surrounding whitespace
	 * left by pretty printing is trimmed, and any write failure is rethrown as a RuntimeException.
	 */
	public static String xmlToString(Element ele) throws RuntimeException {
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter(sw, format);
			writer.setEscapeText(false);
			writer.write(ele);
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("把XML文档或者元素转成字符串出错！", e);
		}
		return sw.toString().trim();
	}
	  
	/**
	 * Fills a FormExport from a ctp master data bean, or returns null when the bean is null. The
	 * empty lists are attached to the export first and filled afterwards, so the export sees
	 * everything added later. Each master field adds a definition through FlowUtil.getDefinition
	 * and a value through getValueExport.
	 */
	@SuppressWarnings({  "rawtypes" })
	public static FormExport createFormExport(Long formId, FormDataMasterBean masterBean){
		FormExport export = null;
		
		
		if(masterBean!=null){
			export = new FormExport();
			FormTableBean masterTableBean = masterBean.getFormTable();
			
			List<ValueExport> masterValues = new ArrayList<ValueExport>();
			List<DefinitionExport> define = new ArrayList<DefinitionExport>();
			List<SubordinateFormExport> subordinateFormExport =new ArrayList<SubordinateFormExport>();
			
			export.setValues(masterValues);
			export.setSubordinateForms(subordinateFormExport);
			export.setFormId(formId);
			export.setFormName(masterTableBean.getTableName());
			export.setDefinitions(define);
			
			List<FormFieldBean> fieldBean = masterTableBean.getFields();
			
			for (FormFieldBean field: fieldBean) {
				 
				FlowUtil.getDefinition(field, define);
				getValueExport(masterBean, masterValues, field);
			}
			
			// Each subtable entry becomes one SubordinateFormExport, in the map's iteration order.
			// A subtable with no rows still produces an entry, with empty definitions and records.
			Map<String, List<FormDataSubBean>> subtalbes = masterBean.getSubTables();
			for (Iterator iterator1 = subtalbes.entrySet().iterator(); iterator1.hasNext();) {
				Map.Entry oneSubAll = (Map.Entry) iterator1.next();
				
				SubordinateFormExport sub = new SubordinateFormExport();
				List<DefinitionExport> subDefine = new ArrayList<DefinitionExport>();
				List<RecordExport> records= new ArrayList<RecordExport>();
				
				sub.setDefinitions(subDefine);
				sub.setValues(records);
				subordinateFormExport.add(sub);
				
				
				
				List<FormDataSubBean> formDataSubBean =	(List<FormDataSubBean>) oneSubAll.getValue();
				for (FormDataSubBean subFormDataBean : formDataSubBean) {
					
					RecordExport record = new RecordExport();
					List<ValueExport> slaveValues = new ArrayList<ValueExport>();
					record.setRecord(slaveValues);
					
					FormTableBean subTableBean = subFormDataBean.getFormTable();
					List<FormFieldBean> subfieldBeans = subTableBean.getFields();
					
					for (FormFieldBean subFieldValue : subfieldBeans) {
						
						// The same subDefine list is passed for every field of every row, while
						// each row's fields come from that row's own table bean.
						FlowUtil.getDefinition(subFieldValue, subDefine);
						
						getValueExport(subFormDataBean, slaveValues, subFieldValue);
					}
					record.setRecord(slaveValues);
					records.add(record);
				}
			}
		}
		return export;
	}
	
	/**
	 * Same construction as the ctp overload above, for the cap4 bean family. Values go through the
	 * cap4 getValueExport.
	 */
	@SuppressWarnings({"rawtypes"})
	public static FormExport createFormExport(Long formId, com.rentedex.cap4.form.bean.FormDataMasterBean masterBean){
		FormExport export = null;
		   if(masterBean!=null){
			   export = new FormExport();
			   com.rentedex.cap4.form.bean.FormTableBean masterTableBean = masterBean.getFormTable();
	 
			   List<ValueExport> masterValues = new ArrayList<ValueExport>();
			   List<DefinitionExport> define = new ArrayList<DefinitionExport>();
			   List<SubordinateFormExport> subordinateFormExport =new ArrayList<SubordinateFormExport>();
				
			   export.setValues(masterValues);
			   export.setSubordinateForms(subordinateFormExport);
			   export.setFormId(formId);
			   export.setFormName(masterTableBean.getTableName());
			   export.setDefinitions(define);
			   
			   List<com.rentedex.cap4.form.bean.FormFieldBean> fieldBean = masterTableBean.getFields();
			   
			   for (com.rentedex.cap4.form.bean.FormFieldBean field: fieldBean) {
				 
				   FlowUtil.getDefinition(field, define);
				   getValueExport(masterBean, masterValues, field);
			   }
			   
			   Map<String, List<com.rentedex.cap4.form.bean.FormDataSubBean>> subtalbes = masterBean.getSubTables();
				for (Iterator iterator1 = subtalbes.entrySet().iterator(); iterator1.hasNext();) {
					Map.Entry oneSubAll = (Map.Entry) iterator1.next();
					
					SubordinateFormExport sub = new SubordinateFormExport();
					List<DefinitionExport> subDefine = new ArrayList<DefinitionExport>();
					List<RecordExport> records= new ArrayList<RecordExport>();
					
					sub.setDefinitions(subDefine);
					sub.setValues(records);
					subordinateFormExport.add(sub);
					
					List<com.rentedex.cap4.form.bean.FormDataSubBean> formDataSubBean =	(List<com.rentedex.cap4.form.bean.FormDataSubBean>) oneSubAll.getValue();
					for (com.rentedex.cap4.form.bean.FormDataSubBean subFormDataBean : formDataSubBean) {
						
						RecordExport record = new RecordExport();
						List<ValueExport> slaveValues = new ArrayList<ValueExport>();
						record.setRecord(slaveValues);
						
						com.rentedex.cap4.form.bean.FormTableBean subTableBean = subFormDataBean.getFormTable();
						List<com.rentedex.cap4.form.bean.FormFieldBean> subfieldBeans = subTableBean.getFields();
						
						for (com.rentedex.cap4.form.bean.FormFieldBean subFieldValue : subfieldBeans) {
							
							FlowUtil.getDefinition(subFieldValue, subDefine);
							
							getValueExport(subFormDataBean, slaveValues, subFieldValue);
						}
						record.setRecord(slaveValues);
						records.add(record);
					}
				}
		   }
		   return export;
	}

	
	 /**
	  * Appends one ValueExport for a field, named by the field's display text. For TIMESTAMP
	  * fields a Date is formatted with DateUtil's default format, and for DATETIME fields with
	  * "yyyy-MM-dd HH:mm:ss". Dates of any other field type fall through to the enum check. A
	  * field whose enum id is neither 0 nor -1 exports the matching item's enumvalue. Otherwise
	  * the value's toString is used, and null becomes "".
	  */
	 public static void getValueExport(com.rentedex.ctp.form.bean.FormDataBean formDataBean, List<ValueExport> allValues,
                     com.rentedex.ctp.form.bean.FormFieldBean subFieldValue) {
     ValueExport valueExport = new ValueExport();
     valueExport.setDisplayName(subFieldValue.getDisplay());
     //保存字段的值
     Object value = formDataBean.getFieldValue(subFieldValue.getName());
     if(value != null){
	     //保存日期
	     if(subFieldValue.getFieldType() != null && value instanceof Date){
	             Date valinfo=(Date)value;
	             if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())){
	                     valueExport.setValue(DateUtil.format(valinfo));
	                     allValues.add(valueExport);
	             return ;
	     }else if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())){
	             String pattern = "yyyy-MM-dd HH:mm:ss";
	             valueExport.setValue(DateUtil.format(valinfo,pattern));
	         allValues.add(valueExport);
	         return ;
	             }
	     }
	     
		     //保存枚举
		     long ComEnum  = subFieldValue.getEnumId();
		     if(ComEnum!=-1&&ComEnum!=0){
		                 try {
		                     EnumManager em = (EnumManager)CTPLocator.getInstance().lookup(EnumManager.class);
		                     // The stored value is cast to String and parsed as an item id, and
		                     // unparseable text gives 0 through NumberUtils.toLong. Any exception,
		                     // including ClassCastException for a non-String value, is logged, and
		                     // the method returns without adding this field to allValues.
		                     CtpEnumItem enumValue = em.getCtpEnumItem(NumberUtils.toLong((String)value));
		                     if(enumValue!=null){
		                     //导出的是真是枚举值
		                     valueExport.setValue(enumValue.getEnumvalue());
		                     allValues.add(valueExport);
		                     return ;
		                     }
		                 }catch (Exception e) {
		                     logger.error("", e);
		                     return;
		             }
		     }
     }
     //0值--存放非日期、枚举字段的字段值
     valueExport.setValue(value==null?"":String.valueOf(value.toString()));
     allValues.add(valueExport);      
     
	}
	 
   /**
    * cap4 counterpart of the method above, with the same branches and the same behaviour when an
    * enum lookup fails.
    */
   public static void getValueExport(com.rentedex.cap4.form.bean.FormDataBean formDataBean, List<ValueExport> allValues, com.rentedex.cap4.form.bean.FormFieldBean subFieldValue) {
		ValueExport valueExport = new ValueExport();
		valueExport.setDisplayName(subFieldValue.getDisplay());
		// 保存字段的值
	    Object value = formDataBean.getFieldValue(subFieldValue.getName());
		if(value!=null){
		     // 保存日期
		     if(subFieldValue.getFieldType()!=null&&value instanceof Date){
		             Date valinfo=(Date)value;
		             if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())) {
                         valueExport.setValue(DateUtil.format(valinfo));
                         allValues.add(valueExport);
                         return ;
				     } else if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())) {
					         String pattern = "yyyy-MM-dd HH:mm:ss";
					         valueExport.setValue(DateUtil.format(valinfo,pattern));
					         allValues.add(valueExport);
					         return ;
					 }
		     }
		     
		     // 保存枚举
		     long ComEnum  = subFieldValue.getEnumId();
		     if(ComEnum != -1 && ComEnum != 0) {
                 try {
                     EnumManager em = (EnumManager)CTPLocator.getInstance().lookup(EnumManager.class);
                     // As in the ctp version, a non-String value or a failed lookup is logged, and
                     // the field gets no entry in allValues.
                     CtpEnumItem enumValue = em.getCtpEnumItem(NumberUtils.toLong((String)value));
                     if(enumValue != null) {
          			     //导出的是真是枚举值
	                     valueExport.setValue(enumValue.getEnumvalue());
	                     allValues.add(valueExport);
	                     return ;
                     }
                 }catch (Exception e) {
                     logger.error("", e);
                     return;
		         }  
		     }
		}
		// 0值--存放非日期、枚举字段的字段值
		valueExport.setValue(value==null?"":String.valueOf(value.toString()));
		allValues.add(valueExport);
		
	}
  
 /**
  * Builds the export like createFormExport for cap4 beans, but sends values through
  * getValueExportEnumId, so exportType decides how enum fields are written. A null master bean
  * returns null.
  */
 @SuppressWarnings({"rawtypes"})
 public static FormExport createFormExportEnumId(Long formId, com.rentedex.cap4.form.bean.FormDataMasterBean masterBean, String exportType){
	 FormExport export = null;
		
	   if(masterBean!=null){
		   export = new FormExport();
		   com.rentedex.cap4.form.bean.FormTableBean masterTableBean = masterBean.getFormTable();
 
		   List<ValueExport> masterValues = new ArrayList<ValueExport>();
		   List<DefinitionExport> define = new ArrayList<DefinitionExport>();
		   List<SubordinateFormExport> subordinateFormExport =new ArrayList<SubordinateFormExport>();
			
		   export.setValues(masterValues);
		   export.setSubordinateForms(subordinateFormExport);
		   export.setFormId(formId);
		   export.setFormName(masterTableBean.getTableName());
		   export.setDefinitions(define);
		   
		   List<com.rentedex.cap4.form.bean.FormFieldBean> fieldBean = masterTableBean.getFields();
		   
		   for (com.rentedex.cap4.form.bean.FormFieldBean field: fieldBean) {
			 
			   FlowUtil.getDefinition(field, define);
			   getValueExportEnumId(masterBean, masterValues, field, exportType);
		   }
		   
		   Map<String, List<com.rentedex.cap4.form.bean.FormDataSubBean>> subtalbes = masterBean.getSubTables();
			for (Iterator iterator1 = subtalbes.entrySet().iterator(); iterator1.hasNext();) {
				Map.Entry oneSubAll = (Map.Entry) iterator1.next();
				
				SubordinateFormExport sub = new SubordinateFormExport();
				List<DefinitionExport> subDefine = new ArrayList<DefinitionExport>();
				List<RecordExport> records= new ArrayList<RecordExport>();
				
				sub.setDefinitions(subDefine);
				sub.setValues(records);
				subordinateFormExport.add(sub);
				
				List<com.rentedex.cap4.form.bean.FormDataSubBean> formDataSubBean =	(List<com.rentedex.cap4.form.bean.FormDataSubBean>) oneSubAll.getValue();
				for (com.rentedex.cap4.form.bean.FormDataSubBean subFormDataBean : formDataSubBean) {
					
					RecordExport record = new RecordExport();
					List<ValueExport> slaveValues = new ArrayList<ValueExport>();
					record.setRecord(slaveValues);
					
					com.rentedex.cap4.form.bean.FormTableBean subTableBean = subFormDataBean.getFormTable();
					List<com.rentedex.cap4.form.bean.FormFieldBean> subfieldBeans = subTableBean.getFields();
					
					for (com.rentedex.cap4.form.bean.FormFieldBean subFieldValue : subfieldBeans) {
						
						FlowUtil.getDefinition(subFieldValue, subDefine);
						
						getValueExportEnumId(subFormDataBean, slaveValues, subFieldValue, exportType);
					}
					record.setRecord(slaveValues);
					records.add(record);
				}
			}
	   }
	   return export;
 }
 
	/**
	 * ctp counterpart of the cap4 createFormExportEnumId above, with the same list sharing and
	 * subtable handling.
	 */
	@SuppressWarnings({ "rawtypes" })
	public static FormExport createFormExportEnumId(Long formId, FormDataMasterBean masterBean, String exportType) {
		FormExport export = null;
		if (masterBean != null) {
			export = new FormExport();
			FormTableBean masterTableBean = masterBean.getFormTable();

			List<ValueExport> masterValues = new ArrayList<ValueExport>();
			List<DefinitionExport> define = new ArrayList<DefinitionExport>();
			List<SubordinateFormExport> subordinateFormExport = new ArrayList<SubordinateFormExport>();

			export.setValues(masterValues);
			export.setSubordinateForms(subordinateFormExport);
			export.setFormId(formId);
			export.setFormName(masterTableBean.getTableName());
			export.setDefinitions(define);

			List<FormFieldBean> fieldBean = masterTableBean.getFields();

			for (FormFieldBean field : fieldBean) {

				FlowUtil.getDefinition(field, define);
				getValueExportEnumId(masterBean, masterValues, field, exportType);
			}

			Map<String, List<FormDataSubBean>> subtalbes = masterBean.getSubTables();
			for (Iterator iterator1 = subtalbes.entrySet().iterator(); iterator1.hasNext();) {
				Map.Entry oneSubAll = (Map.Entry) iterator1.next();

				SubordinateFormExport sub = new SubordinateFormExport();
				List<DefinitionExport> subDefine = new ArrayList<DefinitionExport>();
				List<RecordExport> records = new ArrayList<RecordExport>();

				sub.setDefinitions(subDefine);
				sub.setValues(records);
				subordinateFormExport.add(sub);

				List<FormDataSubBean> formDataSubBean = (List<FormDataSubBean>) oneSubAll.getValue();
				for (FormDataSubBean subFormDataBean : formDataSubBean) {

					RecordExport record = new RecordExport();
					List<ValueExport> slaveValues = new ArrayList<ValueExport>();
					record.setRecord(slaveValues);

					FormTableBean subTableBean = subFormDataBean.getFormTable();
					List<FormFieldBean> subfieldBeans = subTableBean.getFields();

					for (FormFieldBean subFieldValue : subfieldBeans) {

						FlowUtil.getDefinition(subFieldValue, subDefine);

						getValueExportEnumId(subFormDataBean, slaveValues, subFieldValue, exportType);
					}
					record.setRecord(slaveValues);
					records.add(record);
				}
			}
		}
		return export;
	}
 
	/**
	 * Same as getValueExport except for enum fields. An exportType of "0" exports the item's show
	 * value, and any other value, null included, exports the item's id as text. For example,
	 * exportType "1" with item id 42 gives "42".
	 */
	public static void getValueExportEnumId(com.rentedex.cap4.form.bean.FormDataBean formDataBean, List<ValueExport> allValues,
			com.rentedex.cap4.form.bean.FormFieldBean subFieldValue, String exportType) {
		ValueExport valueExport = new ValueExport();
		valueExport.setDisplayName(subFieldValue.getDisplay());
		// 保存字段的值
	    Object value = formDataBean.getFieldValue(subFieldValue.getName());
		if (value != null) {
			// 保存日期
			if (subFieldValue.getFieldType() != null && value instanceof Date) {
				Date valinfo=(Date)value;
				if (subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())) {
					valueExport.setValue(DateUtil.format(valinfo));
					allValues.add(valueExport);
					return;
				} else if (subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())) {
					String pattern = "yyyy-MM-dd HH:mm:ss";
					valueExport.setValue(DateUtil.format(valinfo, pattern));
					allValues.add(valueExport);
					return;
				}
			}

			// 保存枚举
			long ComEnum = subFieldValue.getEnumId();
			if (ComEnum != -1 && ComEnum != 0) {
				try {
					EnumManager em = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
					// A non-String stored value throws ClassCastException here, which is logged,
					// and the field is then skipped.
					CtpEnumItem enumValue = em.getCtpEnumItem(NumberUtils.toLong((String) value));
					if (enumValue != null) {
						// 导出类型为"0"时导出显示值，否则导出枚举ID
						if ("0".equals(exportType)) {
							valueExport.setValue(enumValue.getShowvalue());
						} else {
							valueExport.setValue(enumValue.getId().toString());
						}
						allValues.add(valueExport);
						return;
					}
				} catch (Exception e) {
					logger.error("", e);
					return;
				}
			}			
		}
		// 0值--存放非日期、枚举字段的字段值
		valueExport.setValue(value == null ? "" : String.valueOf(value.toString()));
		allValues.add(valueExport);
	}
 
	/**
	 * ctp counterpart of the cap4 getValueExportEnumId, with identical date, enum and fallback
	 * branches.
	 */
	public static void getValueExportEnumId(FormDataBean formDataBean, List<ValueExport> allValues, FormFieldBean subFieldValue, String exportType) {
		ValueExport valueExport = new ValueExport();
		valueExport.setDisplayName(subFieldValue.getDisplay());
		// 保存字段的值
	    Object value = formDataBean.getFieldValue(subFieldValue.getName());
		if (value != null) {
		     // 保存日期
		     if(subFieldValue.getFieldType()!=null && value instanceof Date){
		             Date valinfo=(Date)value;
		             if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.TIMESTAMP.getKey())){
		                     valueExport.setValue(DateUtil.format(valinfo));
		                     allValues.add(valueExport);
		             return ;
		     }else if(subFieldValue.getFieldType().equalsIgnoreCase(Enums.FieldType.DATETIME.getKey())){
		             String pattern = "yyyy-MM-dd HH:mm:ss";
		             valueExport.setValue(DateUtil.format(valinfo,pattern));
		         allValues.add(valueExport);
		         return ;
		             }
		     }
			
			 // 保存枚举
		     long ComEnum  = subFieldValue.getEnumId();
		     if(ComEnum != -1 && ComEnum != 0) {
                 try {
                     EnumManager em = (EnumManager)CTPLocator.getInstance().lookup(EnumManager.class);
                     // An unparseable value gives id 0 through NumberUtils.toLong. When no item
                     // matches, control falls through to the plain toString value.
                     CtpEnumItem enumValue = em.getCtpEnumItem(NumberUtils.toLong((String)value));
                     if(enumValue != null) {
          			     //导出类型为"0"时导出显示值，否则导出枚举ID
                    	 if("0".equals(exportType)){
                    		 valueExport.setValue(enumValue.getShowvalue()); 
                    	 }else{
                    		 valueExport.setValue(enumValue.getId().toString());
                    	 }
	                     allValues.add(valueExport);
	                     return ;
                     }
                 }catch (Exception e) {
                     logger.error("", e);
                     return;
		         }  
		     }		     
	    }
		// 0值--存放非日期、枚举字段的字段值
		valueExport.setValue(value == null ? "" : String.valueOf(value.toString()));
		allValues.add(valueExport);
	}
	
	  /**
	   * Serializes flow metadata from the summary, the param map and the flow export into a JSON
	   * object, with the form content under "formContent". getFlowContent must return a
	   * FormExport, or a ClassCastException is thrown. Keys missing from param become null
	   * entries.
	   */
	  @SuppressWarnings("unchecked")
	public static String formExportTransformJson(ColSummary summary,FlowExport flowExport, Map param) throws Exception {
	      Map<String, Object> FlowMap = new HashMap<String, Object>();
	      FlowMap.put("flowState", param.get("flowState"));
	      FlowMap.put("flowTitle", summary.getSubject());
	      FlowMap.put("flowId", summary.getId());
	      FlowMap.put("flowCreateTime", summary.getCreateDate());
	      FlowMap.put("CreatePersonId", summary.getStartMemberId());
	      FlowMap.put("projectId", param.get("projectId"));
	      FlowMap.put("projectName", param.get("projectName"));
	      FlowMap.put("attachmentList", flowExport.getAttachmentList());
	      FormExport fe = (FormExport) flowExport.getFlowContent();
	      // This replaces the definitions on the caller's own FormExport, so only values and
	      // subforms reach the JSON. The immutable empty list makes any later attempt to add
	      // definitions to that object throw UnsupportedOperationException.
	      fe.setDefinitions(Collections.EMPTY_LIST);
	      FlowMap.put("formContent", fe);
	      return JSONUtil.toJSONString(FlowMap);
    }
}
