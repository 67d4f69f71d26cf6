/*
 * Converts form data between XML text and FormExport object trees, in both directions, with static
 * methods and no shared state. Reading parses the text, picks the layout from the root element
 * name (a lone formExport element, or a forms root holding several), then walks summary,
 * definitions/column, values/column and subForms/subForm/values/row into DefinitionExport,
 * ValueExport, RecordExport and SubordinateFormExport objects. Writing always builds a forms
 * document first; the single-form variant then cuts out its one formExport element and tags it
 * version 2.0. Text values go out wrapped in CDATA markers, and escaping is switched off so the
 * markers stay literal. Smaller helpers parse numbers and nullability flags, and getFormFieldMap
 * indexes a form's fields by display name.
 */
package com.rentedex.v3x.services.form.util;

import com.rentedex.v3x.services.form.bean.DefinitionExport;
import com.rentedex.oainterface.exportData.form.FormExport;
import com.rentedex.v3x.services.form.bean.RecordExport;
import com.rentedex.v3x.services.form.bean.SubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;
import com.rentedex.ctp.util.Strings;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import www.seeyon.com.v3x.form.manager.define.data.SeeyonDataDefine;
import www.seeyon.com.v3x.form.manager.define.data.base.FormField;
import www.seeyon.com.v3x.form.manager.define.data.base.FormTable;
import www.seeyon.com.v3x.form.manager.inf.ISeeyonForm_Application;

/**
 * 表单数据转换工具类
 */
public class FormUtils {
    /**
     * 表单数据XML转换成FormExport对象
     * 
     * @throws Exception
     */
    public static FormExport xmlTransformFormExport(String formXmlData)
            throws Exception {
        // Takes the first parsed form. When the root is neither formExport nor forms, no form is
        // found, the array is empty, and indexing it throws ArrayIndexOutOfBoundsException.
        return xmlTransformFormExports(formXmlData)[0];
    }

    /**
     * 表单数据XML转换成FormExport对象
     * 
     * @throws Exception
     */
    public static FormExport[] xmlTransformFormExports(String formXmlData)
            throws Exception {
        List<FormExport> formExportDataList = new ArrayList<FormExport>();//formXml解析之后的formExport集合
        List<Element> formExportList = new ArrayList<Element>();//formExport元素节集合
        
        // The text is parsed here and again inside getXmlVersion. Both parses must succeed, and
        // they see the same root element.
        Document document = parseXml(formXmlData);
        double version = FormUtils.getXmlVersion(formXmlData);

        // The exact double comparison holds because getXmlVersion returns only the literals 2.0,
        // 2.1 or 1.0. With 1.0 the element list stays empty, and the method returns an empty
        // array.
        if (version == 2.0) { // 根元素为formExport的单表单数据
            Element formExportEle = document.getRootElement();
            formExportList.add(formExportEle);
        } else if (version == 2.1) {
            // elements() returns only the direct children named formExport, so a formExport nested
            // deeper under forms is ignored.
            formExportList = document.getRootElement().elements("formExport");
        }

        // 处理元素节
        for (Element formExportEle : formExportList) {
            FormExport formExport = new FormExport();
            
            // Each formExport must have a summary child. Without one, summaryEle is null and the
            // next statement throws NullPointerException.
            Element summaryEle = (Element) formExportEle
                    .selectSingleNode("./summary");
            // A missing or blank id gives 0, and non-numeric text throws NumberFormatException.
            // longValue() drops any fraction, so "12.7" becomes 12.
            long formId = FormUtils.processNumberValue(
                    summaryEle.attributeValue("id")).longValue();
            formExport.setFormId(formId);

            String formName = summaryEle.attributeValue("name");
            formExport.setFormName(formName);
            
            // 主表头数据
            List<Element> columnList = formExportEle
                    .selectNodes("./definitions/column");
            List<DefinitionExport> definitions = new ArrayList<DefinitionExport>();
            DefinitionExport definitionExport;
            for (Element ele : columnList) {
                definitionExport = new DefinitionExport();
                // The XML attribute "id" maps to the bean's name and "name" maps to displayName.
                // formExportArrayTransformXmlDoc writes the same pairing back, so the two stay in
                // step.
                definitionExport.setName(ele.attributeValue("id"));
                definitionExport.setType(FormUtils.processNumberValue(
                        ele.attributeValue("type")).intValue());
                definitionExport.setDisplayName(ele.attributeValue("name"));
                // Only isNullable="false", in any letter case, gives 0. A missing attribute or any
                // other text gives 1.
                definitionExport.setIsNullable(FormUtils
                        .processIsNullableValue(ele
                                .attributeValue("isNullable")));
                // A missing length reads as 0. The writer omits length when it is 0, so a round
                // trip keeps the attribute absent.
                definitionExport.setLen(FormUtils.processNumberValue(
                        ele.attributeValue("length")).intValue());
                definitions.add(definitionExport);
            }
            formExport.setDefinitions(definitions);
            // /主表头数据
            
            // 主表实际数据
            List<Element> valueExportList = formExportEle
                    .selectNodes("./values/column");
            List<ValueExport> values = new ArrayList<ValueExport>();
            ValueExport valueExport;
            for (Element ele : valueExportList) {
                valueExport = new ValueExport();
                valueExport.setDisplayName(ele.attributeValue("name"));
                // The value is null only when there is no value child. An empty value child, which
                // the writer emits for blank values, gives the result of Strings.toXmlStr on an
                // empty string instead.
                valueExport.setValue(ele.element("value") == null ? null : Strings.toXmlStr(ele.element("value").getText()));
                valueExport.setDisplayValue(ele.element("title") == null ? null : Strings.toXmlStr(ele.element("title").getText()));
                values.add(valueExport);
            }
            formExport.setValues(values);
            // /主表实际数据
            
            // 开始处理附表部分
            List<Element> subordinateFormExportList = formExportEle
                    .selectNodes("./subForms/subForm");
            List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();
            SubordinateFormExport subordinateFormExport;
            // Each subForm repeats the main-table layout for column definitions, but its values
            // are grouped into row elements, one RecordExport per row.
            for (Element subEle : subordinateFormExportList) {
                subordinateFormExport = new SubordinateFormExport();
                // 附表头数据
                List<Element> subDefinitionExportList = subEle
                        .selectNodes("./definitions/column");
                List<DefinitionExport> subDefinitions = new ArrayList<DefinitionExport>();
                DefinitionExport subDefinitionExport;
                for (Element ele : subDefinitionExportList) {
                    subDefinitionExport = new DefinitionExport();
                    subDefinitionExport.setName(ele.attributeValue("id"));
                    subDefinitionExport.setType(FormUtils
                            .processNumberValue(ele.attributeValue("type"))
                            .intValue());
                    subDefinitionExport.setDisplayName(ele
                            .attributeValue("name"));
                    subDefinitionExport.setIsNullable(FormUtils
                            .processIsNullableValue(ele
                                    .attributeValue("isNullable")));
                    subDefinitionExport.setLen(FormUtils.processNumberValue(
                            ele.attributeValue("length")).intValue());
                    subDefinitions.add(subDefinitionExport);
                }
                subordinateFormExport.setDefinitions(subDefinitions);
                // /附表头数据

                // 附表实际数据
                List<Element> recordExportList = subEle
                        .selectNodes("./values/row");
                List<RecordExport> records = new ArrayList<RecordExport>();
                RecordExport recordExport;
                for (Element recordEle : recordExportList) {
                    recordExport = new RecordExport();

                    // Only the row's direct column children are read, in document order, so a
                    // record's list order matches the XML.
                    List<Element> subValueExportList = recordEle
                            .elements("column");

                    List<ValueExport> record = new ArrayList<ValueExport>();
                    ValueExport subValueExport;
                    for (Element ele : subValueExportList) {
                        subValueExport = new ValueExport();
                        subValueExport.setDisplayName(ele.attributeValue("name"));
                        subValueExport.setValue(ele.element("value") == null ? null : Strings.toXmlStr(ele.element("value").getText()));
                        subValueExport.setDisplayValue(ele.element("title") == null ? null : Strings.toXmlStr(ele.element("title").getText()));
                        record.add(subValueExport);
                    }
                    recordExport.setRecord(record);
                    records.add(recordExport);
                }
                subordinateFormExport.setValues(records);
                // /附表实际数据

                subordinateForms.add(subordinateFormExport);
            }
            formExport.setSubordinateForms(subordinateForms);
            // /结束处理附表部分
            
            formExportDataList.add(formExport);
        }

        // Forms come out in the same order as the formExport elements in the source.
        return formExportDataList.toArray(new FormExport[0]);
    }

    /**
     * 表单导出对象转换成需要的xml格式 <br>
     * 输出文档版本为<b>v2.0</b> <br>
     * 单个表单的输出格式为无根节点形式（直接以formExport元素输出） <br>
     * 
     * @throws Exception
     */
    public static String formExportTransformXml(FormExport formExport)
            throws Exception {
        // Reuses the multi-form builder with a one-element array, then selects the single
        // formExport under the forms root. Only that element is written, so the forms wrapper and
        // its 2.1 version never reach the output.
        Document document = FormUtils
                .formExportArrayTransformXmlDoc(new FormExport[] { formExport });
        Element formExportEle = (Element) document
                .selectSingleNode("/forms/formExport");
        // Tagging the element 2.0 matches how getXmlVersion classifies a formExport root, so this
        // output reads back through the single-form branch.
        formExportEle.addAttribute("version", "2.0");
        StringWriter sw = new StringWriter();
        XMLWriter writer = new XMLWriter(sw);
        // With escaping off, the CDATA markers added by processTextValue and any characters
        // restored by decodeXmlStr are written as raw markup.
        writer.setEscapeText(false);
        writer.write(formExportEle);
        writer.close();
        return sw.toString();
    }

    /**
     * 多个表单导出对象转换成需要的xml格式 <br>
     * 输出文档版本为<b>v2.1</b>，以forms为根节点 <br>
     * 
     * @param formExportAry
     * @return String 导出的xml数据
     * @throws Exception
     */
    public static String formExportTransformXmls(FormExport[] formExportAry)
            throws Exception {
        // Writes the whole forms root with its version 2.1 attribute. getXmlVersion maps that root
        // name back to 2.1 on reading.
        Document document = formExportArrayTransformXmlDoc(formExportAry);
        StringWriter sw = new StringWriter();
        XMLWriter writer = new XMLWriter(sw);
        writer.setEscapeText(false);
        writer.write(document.getRootElement());
        writer.close();
        return sw.toString();
    }

    /**
     * 供@link formExportTransformXml
     * (FormExport),@link formExportTransformXmls(FormExport[])调用 <br>
     * 不应直接使用
     * 
     * @throws Exception
     */
    private static Document formExportArrayTransformXmlDoc(
            FormExport[] formExportAry) throws Exception {
        Document document = DocumentHelper.createDocument();
        // version="2.1"
        Element rootElement = document.addElement("forms");
        rootElement.addAttribute("version", "2.1");// 按标准的格式写好导出的风格和版本
        // Each form becomes one formExport child, in array order. The definition, value and
        // subform lists of every form are iterated directly, so each must be non-null.
        for (FormExport formExport : formExportAry) {
            // formExport -- root element
            Element formExportElement = rootElement.addElement("formExport");

            // summary -- summary
            Element summaryEle = formExportElement.addElement("summary");
            // The id is written as a plain decimal string, which processNumberValue reads back as
            // a whole number.
            summaryEle.addAttribute("id", String.valueOf(formExport.getFormId()));
            summaryEle.addAttribute("name", String.valueOf(formExport.getFormName()));

            // definitions -- main table columns
            Element definitionsEle = formExportElement.addElement("definitions");
            List<DefinitionExport> definitions = formExport.getDefinitions();
            for (DefinitionExport definitionExport : definitions) {
                Element definitionsExportEle = definitionsEle
                        .addElement("column");
                definitionsExportEle.addAttribute("id", definitionExport.getName());
                definitionsExportEle.addAttribute("type",
                        String.valueOf(definitionExport.getType()));
                definitionsExportEle.addAttribute("name", definitionExport
                        .getDisplayName());
                // dom4j drops an attribute whose value is null, so isNullable appears only as
                // "false" when the flag is 0. Any other flag value is omitted and reads back as 1.
                definitionsExportEle.addAttribute("isNullable",definitionExport.getIsNullable() == 0 ? "false" : null);
                // The length attribute is left out when it is 0. A length of 40 is written as
                // length="40".
                definitionsExportEle.addAttribute("length",definitionExport.getLen() == 0 ? null : String.valueOf(definitionExport
                                .getLen()));
            }

            // values -- main table values
            Element valuesEle = formExportElement.addElement("values");
            List<ValueExport> values = formExport.getValues();
            for (ValueExport valueExport : values) {
                Element valueExportEle = valuesEle.addElement("column");
                valueExportEle.addAttribute("name", valueExport.getDisplayName());
                // A value element is always written. Blank text becomes an empty element, while
                // "a<b" becomes <![CDATA[a<b]]>, and "x &amp; y" becomes <![CDATA[x & y]]> after
                // decodeXmlStr.
                valueExportEle.addElement("value").setText(decodeXmlStr(processTextValue(valueExport.getValue())));
                // 直接申明成cdata方法

                if (StringUtils.isNotBlank(valueExport.getDisplayValue())) {
                    valueExportEle.addElement("title").setText(decodeXmlStr(processTextValue(valueExport.getDisplayValue())));
                }
            }

            // subForms
            Element subordinateFormsEle = formExportElement
                    .addElement("subForms");
            List<SubordinateFormExport> subordinateForms = formExport
                    .getSubordinateForms();
            // Subforms are written in list order. Each gets a definitions block built the same way
            // as the main table's, followed by values grouped into one row per RecordExport.
            for (SubordinateFormExport subordinateFormExport : subordinateForms) {
                Element subordinateFormExportEle = subordinateFormsEle
                        .addElement("subForm");

                // definitions -- attached table columns
                Element subDefinitionsEle = subordinateFormExportEle
                        .addElement("definitions");
                List<DefinitionExport> subDefinitions = subordinateFormExport
                        .getDefinitions();
                for (DefinitionExport definitionExport : subDefinitions) {
                    Element definitionsExportEle = subDefinitionsEle
                            .addElement("column");
                    definitionsExportEle.addAttribute("id", definitionExport.getName());
                    definitionsExportEle.addAttribute("type", String.valueOf(definitionExport.getType()));
                    definitionsExportEle.addAttribute("name", definitionExport.getDisplayName());
                    definitionsExportEle.addAttribute("isNullable",definitionExport.getIsNullable() == 0 ? "false" : null);
                    definitionsExportEle.addAttribute("length",definitionExport.getLen() == 0 ? null : String.valueOf(definitionExport.getLen()));
                }

                // values -- attached table values
                Element subValuesEle = subordinateFormExportEle
                        .addElement("values");
                List<RecordExport> subValues = subordinateFormExport.getValues();
                for (RecordExport recordExport : subValues) {
                    // Every RecordExport yields a row element, even with an empty record, so the
                    // reader gets the same number of records back.
                    Element recordExportEle = subValuesEle.addElement("row");
                    List<ValueExport> records = recordExport.getRecord();
                    for (ValueExport valueExport : records) {
                        Element valueExportEle = recordExportEle.addElement("column");
                        valueExportEle.addAttribute("name", valueExport.getDisplayName());
                        // Sub-table cells use the same CDATA wrapping and decoding as main-table
                        // values. The value element is always present, and title only when the
                        // display value is non-blank.
                        valueExportEle.addElement("value").setText(decodeXmlStr(processTextValue(valueExport.getValue())));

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
     * 把依赖DOM4J的XML元素转成String，输出时不转义文本
     * 
     * @param ele
     * @return
     */
    public static String xmlToString(Element ele) throws RuntimeException {
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            // The pretty-print format adds indentation and line breaks between elements. The
            // encoding setting applies to the writer's output format.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("UTF-8");
            XMLWriter writer = new XMLWriter(sw, format);
            // Text is written unescaped, so a CDATA wrapper from processTextValue appears as real
            // markup rather than as &lt;![CDATA[.
            writer.setEscapeText(false);
            writer.write(ele);
            writer.close();
        } catch (Exception e) {
            // Any writer failure is rethrown unchecked, with the cause kept, so callers need no
            // checked exception handling.
            throw new RuntimeException("把XML文档或者元素转成字符串出错！", e);
        }
        // trim() strips the leading and trailing whitespace the pretty printer can put around the
        // element.
        return sw.toString().trim();
    }

    /**
     * isNullable="false"时返回0（不可以为空），否则返回1
     * 
     * @param isNull
     * @return
     */
    public static int processIsNullableValue(String isNull) {
        // The comparison ignores case, so "FALSE" and "False" also give 0. Null, "true", "no" and
        // an empty string all give 1.
        if ((isNull != null) && "false".equalsIgnoreCase(isNull)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 空值处理为Zero，其余按数字解析
     * 
     * @param value
     * @return
     */
    public static BigDecimal processNumberValue(String value) {
        // Null, empty and whitespace-only input all give 0. BigDecimal does not trim, so " 5" with
        // a leading space throws NumberFormatException, while "3.5" gives 3.5.
        if (StringUtils.isBlank(value)) {
            return new BigDecimal(0);
        } else {
            return new BigDecimal(value);
        }
    }

    /**
     * 非空文本前后加上“<![CDATA[”，“]]>”，空白文本返回空串
     * 
     * @param textValue
     * @return
     */
    public static String processTextValue(String textValue) {
        // Whitespace-only text counts as blank and becomes an empty string, so it does not survive
        // a write and read round trip.
        if(StringUtils.isNotBlank(textValue)){
            return new StringBuilder("<![CDATA[").append(textValue).append("]]>").toString();
        }else{
            return "";
        }
    }

    /**
     * 作为还原被替换字符的逆操作
     * 
     * @param srcStr
     * @return
     */
    public static String decodeXmlStr(String srcStr) {
        // srcStr must not be null, or replaceAll throws. Every caller here passes the output of
        // processTextValue, which is never null.
        String xml = srcStr;
        // Each replacement works on the result of the previous one, and "&amp;" is restored last,
        // so "&amp;lt;" becomes "&lt;". These patterns contain no regex metacharacters, so
        // replaceAll matches them literally.
        xml = xml.replaceAll("&lt;", "<");
        xml = xml.replaceAll("&gt;", ">");
        xml = xml.replaceAll("&apos;", "'");
        xml = xml.replaceAll("&quot;", "\"");
        xml = xml.replaceAll("&amp;", "&");
        return xml;
    }

    /**
     * 根据根元素名得到表单XML的版本
     * 
     * @param xmlData
     * @return
     * @throws RuntimeException
     */
    public static double getXmlVersion(String xmlData) throws RuntimeException {
        Element rootElement = null;
        try {
            // Parse failures, including malformed or null input, are rethrown as an unchecked
            // exception with the cause attached.
            Document document = parseXml(xmlData);
            rootElement = document.getRootElement();
        } catch (Exception e) {
            throw new RuntimeException("解析XML出错！", e);
        }
        // Root names are compared ignoring case, so FORMS or FormExport are recognised too.
        if ("formExport".equalsIgnoreCase(rootElement.getName())) {
            return 2.0;
        } else if ("forms".equalsIgnoreCase(rootElement.getName())) {
            return 2.1;
        }
        // The 1.0 result matches neither branch in xmlTransformFormExports, so such documents
        // yield no forms.
        return 1.0; // 其他根元素默认为1.0
    }

    /**
     * 解析XML文本，不加载外部实体和外部DTD
     */
    private static Document parseXml(String xmlData) throws DocumentException {
        SAXReader reader = new SAXReader();
        // All three features are set in one try block, so if the parser rejects one of them, any
        // feature after it is left at its default.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // 解析器不支持这些特性时沿用默认设置
        }
        // Reads from a StringReader, so the parser works on characters and any encoding
        // declaration in the text has no effect on decoding.
        return reader.read(new StringReader(xmlData));
    }

    /**
     * 得到表单的Map集合
     * 
     * @param fapp
     *            表单相关接口实例
     * @return
     */
    public static Map<String, FormField> getFormFieldMap(
            ISeeyonForm_Application fapp) {
        Map<String, FormField> fieldMap = new HashMap<String, FormField>();
        // The double cast compiles regardless of getDataDefine's declared type. A different
        // runtime type throws ClassCastException here.
        SeeyonDataDefine seedade = (SeeyonDataDefine) (Object) fapp.getDataDefine();
        List<FormTable> tablelst = seedade.getDataDefine().getTableLst();
        FormTable ft;
        FormField ff;
        // Walks every table in list order and then every field in each table, so both main and
        // sub-table fields go into one map.
        for (int i = 0; i < tablelst.size(); i++) {
            ft = tablelst.get(i);
            List<FormField> fieldlst = ft.getFieldLst();
            for (int j = 0; j < fieldlst.size(); j++) {
                ff = fieldlst.get(j);
                // Fields are keyed by display name, and HashMap.put replaces on a duplicate key.
                // When two tables share a display name, the field from the later table wins.
                fieldMap.put(ff.getDisplay(), ff);
            }
        }
        return fieldMap;
    }

    public static void main(String args[]) throws Exception {
        FormExport fe = null;
        fe = xmlTransformFormExport(null);

        String xml = formExportTransformXml(fe);
        System.out.println(xml);
    }
}
