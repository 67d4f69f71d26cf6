/*
 * Parses form XML into non-workflow export beans and checks that the configured key fields appear
 * among the parsed columns. xmlTransformFormExports2 reads /forms/formExport through parseXml. It
 * builds one UnFlowFormExport per master values element and one UnFlowSubordinateFormExport per
 * non-empty subForm, decoding each value with decodeXmlStr. Column names come only from the first
 * record of each table. Key checks run right after that record through checkMasterField and
 * checkSubTableField, which throw BusinessException when a key is absent. Callers must cast the
 * four-slot Object array result by position.
 */
package com.rentedex.v3x.services.form;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.services.form.bean.UnFlowFormExport;
import com.rentedex.v3x.services.form.bean.UnFlowRecordExport;
import com.rentedex.v3x.services.form.bean.UnFlowSubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 *  非工作流协同相关工具
 */
public class UnFlowFormUtils {
    private static final Log logger = LogFactory.getLog(UnFlowFormUtils.class);

    /**
     * 转换xml为formExport对象，返回数组：[0]主表记录集合，[1]从表集合，[2]主表所有字段名，[3]从表字段名Map
     *
     * @param formXmlData
     * @param majorKeyAry 主键字段数组
     * @param subDisplayMajorKeysMap   从表主键设置
     * @param subDisplayForeignKeysMap 从表外键设置
     */
    @SuppressWarnings("unchecked")
    public static Object[] xmlTransformFormExports2(String formXmlData, String majorKeyAry[],
                                                    Map<String, List<String>> subDisplayMajorKeysMap,
                                                    Map<String, List<String>> subDisplayForeignKeysMap) throws Exception {
        // Slots: [0] List<UnFlowFormExport> of master rows, [1] List<UnFlowSubordinateFormExport>,
        // [2] Set<String> of master column names, [3] Map from subtable name to its Set<String> of
        // column names.
        Object[] result = new Object[4];

        Document document = parseXml(formXmlData);//读取xml
        // If the document has no /forms/formExport node this is null, and the next line throws
        // NullPointerException.
        Element formExportNode = (Element) document.selectSingleNode("/forms/formExport");//得到formExport节点

        List<Element> masterRrows = formExportNode.selectNodes("./values");
        List<UnFlowFormExport> masterFormExportDataList = new ArrayList<UnFlowFormExport>();//主表对象集合
        UnFlowFormExport masterFormExport = null;
        Set<String> masterColumnSet = new HashSet<String>();
        int recordMaster = 0; // 0 初始，1第一条记录已解析出所有字段， 2之后的记录，不再收集和检查字段
        // With no values elements the list and the column set stay empty, and the master key check
        // never runs.
        for (Element valueExport : masterRrows) {//每一条记录
            masterFormExport = new UnFlowFormExport();
            List<Element> masterColumns = valueExport.selectNodes("./column");//获得该记录所有字段节点
            List<ValueExport> columnValues = new ArrayList<ValueExport>();
            ValueExport mainValueExport = null;
            for (Element masterColumn : masterColumns) {
                String masterColumnName = masterColumn.attributeValue("name");
                mainValueExport = new ValueExport();
                mainValueExport.setDisplayName(masterColumnName);
                mainValueExport.setValue(masterColumn.element("value") == null ? null :
                        decodeXmlStr(masterColumn.element("value").getText()));
                columnValues.add(mainValueExport);

                // The state is 0 throughout the first record, so each of its column names is
                // collected. The first column of the second record moves the state from 1 to 2, so
                // later records add no names and may carry different columns unchecked.
                if (recordMaster == 0) {
                    masterColumnSet.add(masterColumnName);
                } else if (recordMaster == 1) {
                    recordMaster = 2;
                }
            }
            masterFormExport.setValues(columnValues);
            masterFormExportDataList.add(masterFormExport);

            if (recordMaster == 0) {
                recordMaster = 1;
            } // 只检查第一条记录

            // With two rows, the check runs after row one, and then row two's first column sets
            // the state to 2. A following record with no column elements leaves the state at 1, so
            // the check runs again.
            if (recordMaster == 1) {//此时检查主键
                checkMasterField(majorKeyAry, masterColumnSet);
            }
        }

        result[0] = masterFormExportDataList;//主表集合
        result[2] = masterColumnSet;//主表所有字段名

        List<Element> subTables = formExportNode.selectNodes("./subForms/subForm");//子表节点
        List<UnFlowSubordinateFormExport> subTableList = new ArrayList<UnFlowSubordinateFormExport>();//从表对象
        UnFlowSubordinateFormExport subTable = null;
        Map<String, Set<String>> subTableColumnMap = new HashMap<String, Set<String>>();//key：子表名称，值：子表所有字段名
        for (Element subEle : subTables) {//查看每张从表
            List<Element> subTableRows = subEle.selectNodes("./values/row");
            String subTbaleName = subEle.attributeValue("name");//从表名
            // An empty subForm is skipped before it is put into subTableColumnMap, so it appears
            // in neither result and its keys are never checked.
            if (subTableRows.size() == 0) {
                //如果从表没数据，不做任何修改操作
                logger.info("从表【" + subTbaleName + "]没有数据，不能新增和更新数据");
                continue;
            }

            subTable = new UnFlowSubordinateFormExport();
            subTable.setName(subTbaleName);
            List<UnFlowRecordExport> subTableRowList = new ArrayList<UnFlowRecordExport>();

            UnFlowRecordExport subTableRow = null;

            Set<String> subColumnSet = new HashSet<String>();//子表所有字段名集合
            subTableColumnMap.put(subTbaleName, subColumnSet);//存入key：子表名称，值：子表所有字段名

            int recordSub = 0; // 0 初始，1第一条记录已解析出所有字段， 2之后的记录，不再收集和检查字段
            //子表中的记录集
            for (Element recordEle : subTableRows) {
                subTableRow = new UnFlowRecordExport();
                // 下面循环构建子表的一行记录
                List<ValueExport> subTableRowColumnList = new ArrayList<ValueExport>();//一行的所有字段封装对象

                List<Element> subTableRowColums = recordEle.elements("column");
                ValueExport subTableRowColumn = null;
                for (Element ele : subTableRowColums) {
                    subTableRowColumn = new ValueExport();
                    String subTableColumnName = ele.attributeValue("name");//列名

                    subTableRowColumn.setDisplayName(subTableColumnName);
                    subTableRowColumn.setValue(ele.element("value") == null ? null :
                            decodeXmlStr(ele.element("value").getText()));
                    // Only subtable columns fill displayValue from a title element; master columns
                    // leave it unset.
                    subTableRowColumn.setDisplayValue(ele.element("title") == null ?
                            null : ele.element("title").getText());

                    subTableRowColumnList.add(subTableRowColumn);//一行的所有字段
                    if (recordSub == 0) {
                        subColumnSet.add(subTableColumnName);
                    } else if (recordSub == 1) {
                        recordSub = 2;
                    }
                }

                subTableRow.setRecord(subTableRowColumnList);
                subTableRowList.add(subTableRow); //subTableRow对象为从表的一个记录集

                if (recordSub == 0) {
                    recordSub = 1;
                } //只检查第一条记录

                // checkSubTableField walks the whole subTableColumnMap. So each time a later
                // subtable finishes its first row, the checks for every earlier subtable are
                // repeated, and the info line for an unconfigured table can be logged more than
                // once.
                if (recordSub == 1) { //此时验证主键和外键
                    // 检查主键字段，检查外键字段，出现他们字段名不在第一次解析出现的记录中，直接报错异常
                    if (null != subDisplayMajorKeysMap) {
                        checkSubTableField(true, subDisplayMajorKeysMap, subTableColumnMap);
                    }
                    if (null != subDisplayForeignKeysMap) {
                        checkSubTableField(false, subDisplayForeignKeysMap, subTableColumnMap);
                    }
                }
            }

            subTable.setValues(subTableRowList);
            subTableList.add(subTable);//所有从表对象放入集合中
        }

        result[1] = subTableList;
        result[3] = subTableColumnMap;

        return result;
    }// end method

    /**
     * 检查子表字段，如果有异常，直接抛出异常；否则，无返回值
     *
     * @param isMajor                  true为校验主键字段，false校验外键字段
     * @param subDisplayMajorKeysMap   子表主键或外键字段
     * @param subTableColumnMap        当前解析表单的子表字段
     */
    private static void checkSubTableField(boolean isMajor, Map<String, List<String>> subDisplayMajorKeysMap,
                                           Map<String, Set<String>> subTableColumnMap) throws BusinessException {
        // Checks each parsed subtable against the configured key list for its name. For example,
        // config {"s1": ["k"]} against parsed {"s1": {"k","v"}} passes, while parsed {"s1": {"v"}}
        // throws naming s1 and k. Config entries for tables that were not parsed are never looked
        // at.
        for (Map.Entry<String, Set<String>> entry : subTableColumnMap.entrySet()) {
            String subTableName = entry.getKey();//子表名称
            Set<String> columnSet = entry.getValue();//子表所有字段名集合

            List<String> columnNames = subDisplayMajorKeysMap.get(subTableName);//该子表主键或外键字段API配置
            if (null != columnNames) {
                for (String columnName : columnNames) {//多个字段
                    if (!columnSet.contains(columnName)) {
                        //此种表有异常，更新不了，给出异常
                        throw new BusinessException("从表【" + subTableName + "】" + (isMajor ? "主" : "外") + "键【"
                                + columnName + "】在映射适配器目标中不存在，请检查配置");
                    }
                }
            } else {
                //无配置，不更新，日志提醒
                logger.info("从表【" + subTableName + "】映射有配置字段，但是rest同步接口没有配置" + (isMajor ? "主" : "外") + "键，不会更新该表数据");
            }
        }//end for
    }

    /**
     * Turns off external general and parameter entities and external DTD loading, so the parse
     * reads only the given text; setFeature throws if the underlying parser rejects a feature.
     */
    private static Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new InputSource(new StringReader(text)));
    }

    /**
     * An empty majorKeyAry passes, and a null one throws NullPointerException at the loop. With
     * keys {"a","b"} and columns {"a","c"}, the check fails on "b".
     */
    private static void checkMasterField(String majorKeyAry[], Set<String> masterColumnSet)
            throws BusinessException {
        for (String majorkey : majorKeyAry) {
            if (!masterColumnSet.contains(majorkey)) {
                throw new BusinessException("主表主键【" + majorkey + "】在映射适配器目标中不存在，请检查配置");
            }
        }//end for
    }

    /**
     * 解析htmlCode字符转换
     *
     * @param srcStr
     * @return
     */
    public static String decodeXmlStr(String srcStr) {
        String xml = srcStr;

        // getText already resolves the XML's own entities, so this removes a further layer of
        // escaping. For example, "a&amp;amp;b" in the XML arrives as "a&amp;b" and leaves as
        // "a&b". A null srcStr throws NullPointerException.
        xml = xml.replaceAll("&amp;", "&");
        // Because "&amp;" is replaced first, text arriving as "&amp;lt;" ends as "<" rather than
        // "&lt;".
        xml = xml.replaceAll("&lt;", "<");
        xml = xml.replaceAll("&gt;", ">");
        xml = xml.replaceAll("&apos;", "'");
        xml = xml.replaceAll("&quot;", "\"");

        return xml;
    }

}
