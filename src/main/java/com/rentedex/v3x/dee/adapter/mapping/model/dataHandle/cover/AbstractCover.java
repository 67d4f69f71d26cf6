/*
 * Converts data between a source document and a DataModelStore, and from a store back out through
 * a target mapping tree. Both cover entry points put the context and output store into fields and
 * then hand off to the subclass's coverImpl, so subclasses may only read them through getContext
 * and getOutStore after cover has run. The three-argument form first fills in missing parent ids
 * on the target RowMapping tree and builds an id-to-RowMapping index; generateTargetXpath walks
 * that index to prefix a node's mapping value with its ancestors' xpath values. Each convert
 * helper reads the null flag, target type, length, precision and function name from a mapping and
 * passes the value through baseDataToData: null check, type conversion, function expression, then
 * length check.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BasicParameterRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.RowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.data.BasicParameter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.MappingContext;
import com.rentedex.v3x.dee.function.DictionaryTag;
import com.rentedex.v3x.dee.function.SeqTag;
import com.rentedex.v3x.dee.function.UUIDTag;
import com.rentedex.v3x.dee.util.MappingUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 核心转换类，实现dee 三种核心模型的转换<br/>
 * document-->modelStore---》document
 */
public abstract class AbstractCover implements ModelCover {
    /**
     * Overwritten on every cover call, so an instance holds only the last call's context;
     * functionCover's dict branch also reads it.
     */
    private MappingContext            context;

    /**
     * Output container that subclasses fill through getOutStore; replaced on every cover call.
     */
    private DataModelStore            store;

    /**
     *     模型转换索引，生成父节点path时使用
     */
    private Map<String, RowMapping>   targetsRowMappingIndex;

    /**
     * document-->modelStore
     * 
     * @param context
     * @param store
     * @throws TransformException
     */
    public void cover(MappingContext context, DataModelStore store)
            throws TransformException {
        // Both fields must be set before coverImpl runs, because subclasses read them only through
        // the getters.
        this.setContext(context);
        this.setStore(store);
        coverImpl();
    }

    /**
     * modelStore---》document
     * 
     * @param context
     * @param store
     * @param targetModel
     * @throws TransformException
     */
    public void cover(MappingContext context, DataModelStore store,
            MappingModel targetModel) throws TransformException {
        this.setContext(context);
        this.setStore(store);
        // Fills parent ids before generateTargetXpath needs them; the root is passed a null pid,
        // so its own pId is left untouched.
        resultRelationship(targetModel.getRowMapping(), null);
        // Ids are keys; if two nodes share an id, the one visited later in the pre-order walk
        // replaces the earlier one.
        this.setTargetsRowMappingIndex(createElementsList(targetModel
                .getRowMapping()));
        coverImpl(targetModel);
    }

    public abstract void coverImpl() throws TransformException;

    public abstract void coverImpl(MappingModel targetModel)
            throws TransformException;

    /**
     * 获取数据接收存储容器
     * 
     * @return
     */
    protected DataModelStore getOutStore() {
        return store;
    }

    /**
     * 设置数据接收存储容器
     * 
     * @param store
     */
    private void setStore(DataModelStore store) {
        this.store = store;
    }

    /**
     * 获取上下文
     * 
     * @return
     */
    protected MappingContext getContext() {
        return context;
    }

    /**
     * 设置上下文
     * 
     * @param context
     */
    private void setContext(MappingContext context) {
        this.context = context;
    }

    /**
     * 是否为动态标签（含有$）
     * 
     * @param name
     * @return
     */
    protected boolean isHong(String name) {
        // Blank names are never macros; any other name counts as one when it contains "$"
        // anywhere, e.g. "a${x}" gives true and "abc" gives false.
        if (StringUtils.isBlank(name))
            return false;
        // The startsWith test adds nothing, since a leading "$" is also found by indexOf.
        if (!name.startsWith("$") && name.indexOf("$") == -1)
            return false;
        return true;
    }

    /**
     * 是否为xpath
     * 
     * @param xpath
     * @return
     */
    protected boolean isXpath(String xpath) {
        // Only a leading slash marks an xpath, so "/a/b" gives true while "a/b" and blank values
        // give false.
        if (StringUtils.isBlank(xpath))
            return false;
        if (xpath.startsWith("/")) {
            return true;
        }
        return false;
    }

    /**
     * 初始化元素索引，用来快速查找内存中的节点
     * 
     * @param rootEle
     * @return Map<String,RowMapping>
     */
    private Map<String, RowMapping> createElementsList(RowMapping rootEle) {
        Map<String, RowMapping> m = new HashMap<String, RowMapping>();
        // A null root gives an empty map; otherwise the node and then each subtree are added
        // recursively in pre-order.
        if (rootEle == null)
            return m;
        m.put(rootEle.getId(), rootEle);
        if (rootEle.hasChild()) {
            for (RowMapping e : rootEle.getChildren()) {
                m.putAll(createElementsList(e));
            }
        }
        return m;
    }

    /**
     * 递归建立节点的父子关系，未设置父节点id的子节点补上父节点id
     * 
     * @param root
     *            :根节点
     * @param pid
     * @return void
     */
    private void resultRelationship(RowMapping root, String pid) {
        // Only a null pId is filled; a pId already set is kept even if it differs from the node's
        // actual parent in the tree.
        if (null != pid) {
            if (null == root.getpId())
                root.setpId(pid);
        }
        // getChildren may be null for leaves, so the recursion stops there.
        if (root.getChildren() != null) {
            for (RowMapping m : root.getChildren()) {
                resultRelationship(m, root.getId());
            }
        }
    }

    /**
     * 根据id从targets索引中获取节点
     * 
     * @param id
     * @return
     */
    protected RowMapping getTargetsRowMappingIndex(String id) {
        // Gives null both when the id is absent and when no index exists yet, as happens when only
        // the two-argument cover was called.
        if (this.targetsRowMappingIndex != null
                && this.targetsRowMappingIndex.containsKey(id)) {
            return this.targetsRowMappingIndex.get(id);
        }
        return null;
    }

    /**
     * 设置
     * 
     * @param targetsRowMappingIndex
     */
    private void setTargetsRowMappingIndex(
            Map<String, RowMapping> targetsRowMappingIndex) {
        this.targetsRowMappingIndex = targetsRowMappingIndex;
    }

    /**
     * 根据rowMapping对象，创建数据模型对象
     * 
     * @param rowMapping
     * @return RowDataModel
     */
    protected RowDataModel createOneRowDataModel(RowMapping rowMapping) {
        // Copies the target-side settings of the mapping; Integer.parseInt throws
        // NumberFormatException if the target type is not numeric text.
        RowDataModel rowData = new RowDataModel();
        rowData.setAttributes(rowMapping.getTargetAttributes());
        rowData.setNameSapces(rowMapping.getTargetNameSapces());
        rowData.setName(rowMapping.getTargetName());
        rowData.setPrefix(rowMapping.getPrefix());
        rowData.setType(Integer.parseInt(rowMapping.getTargetType()));
        rowData.setFormat(rowMapping.getTargetFormat());
        rowData.setXmlVal(rowMapping.isXmlVal());
        return rowData;
    }

    /**
     * 根据rowMapping对象，创建数据模型对象,带有原始值的扩展
     * 
     * @param rowMapping
     * @param sourceXpath
     * @return RowDataModel
     */
    protected RowDataModel createOneRowDataModel(RowMapping rowMapping,
            String sourceXpath) {
        // Same as the single-argument form but also records the source xpath the value came from.
        RowDataModel rowData = new RowDataModel();
        rowData.setAttributes(rowMapping.getTargetAttributes());
        rowData.setNameSapces(rowMapping.getTargetNameSapces());
        rowData.setName(rowMapping.getTargetName());
        rowData.setPrefix(rowMapping.getPrefix());
        rowData.setSourceXpath(sourceXpath);
        rowData.setType(Integer.parseInt(rowMapping.getTargetType()));
        rowData.setFormat(rowMapping.getTargetFormat());
        rowData.setXmlVal(rowMapping.isXmlVal());
        return rowData;
    }

    /**
     * 目标获取Xpath --节点的父节点
     * 
     * @param target
     * @return
     * @throws TransformException
     */
    protected String generateTargetXpath(RowMapping target)
            throws TransformException {
        // The result is the ancestors' xpath values from the root down, followed by the target's
        // own mapping value. That last value is appended even when it is not an xpath. Example:
        // root "/order", child "/items" with pId of root, target "/price" with pId of child, gives
        // "/order/items/price".
        StringBuilder targetXpath = new StringBuilder();
        // 循环找到目标的父节点,从根到叶
        String pid = target.getpId();
        if (StringUtils.isNotBlank(pid)) {
            // A pId that is not a key in the index is a broken tree and aborts with
            // TransformException instead of yielding a partial path.
            RowMapping parentModel = this.targetsRowMappingIndex.get(pid);
            if (parentModel == null) {
                throw new TransformException("The parent node failed to fetch,The current node id["
                        + target.getId() + "],name [" + target.getTargetName()
                        + "],pid[" + pid + "]");
            }
            targetXpath.append(createTargetParentPath(parentModel));
        }
        targetXpath.append(target.getMappingValue());
        return targetXpath.toString();
    }

    /**
     * Recursion goes up first and appends on the way back, so paths come out root first; it stops
     * only at a node whose pId is blank.
     */
    private String createTargetParentPath(RowMapping lowElement)
            throws TransformException {
        StringBuilder targetXpath = new StringBuilder();
        // 循环找到目标的父节点,从根到叶
        String pid = lowElement.getpId();
        if (StringUtils.isNotBlank(pid)) {
            RowMapping parentModel = this.targetsRowMappingIndex.get(pid);
            if (parentModel == null) {
                throw new TransformException("The parent node failed to fetch,The current node id["
                        + lowElement.getId() + "],name [" + lowElement.getTargetName()
                        + "],pid[" + pid + "]");
            }
            targetXpath.append(createTargetParentPath(parentModel));
        }
        // 需要生成xpath
        String value = lowElement.getMappingValue();
        // Ancestors whose mapping value is blank or not slash-led add nothing, so they are skipped
        // rather than breaking the path.
        if (StringUtils.isNotBlank(value) && isXpath(value)) {
            targetXpath.append(value);
        }
        return targetXpath.toString();
    }

    /**
     * 判断目标是否允许为空
     */
    protected void checkNull(Object value, boolean isCanNull) {
        // Rejects only when the flag is false, and then only null or a value whose toString is
        // exactly "" (whitespace passes). With the flag true every value passes.
        if (!isCanNull) {
            if (value == null)
                throw new RuntimeException("The source value is empty and the target field is not allowed to be empty.");
            if ("".equals(value.toString()))
                throw new RuntimeException("The source value is empty and the target field is not allowed to be empty.");
        }
    }

    /**
     * 转换[模型]数据-->[模型]数据
     * 
     * @param rowMapping
     * @param sourceData
     * @return
     */
    protected Object convertModelDataToModelData(RowMapping rowMapping,
            RowDataModel sourceData) {
        // A null sourceData leaves both value and format null, and the null is then judged by
        // checkNull inside baseDataToData.
        Object value = null;
        String sourceFormat = null;// 源端日期格式
        if (sourceData != null) {
            value = sourceData.getValue();
            sourceFormat = sourceData.getFormat();
        }
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        // Wrapping the failure adds the mapping's toString to the message so the failing field can
        // be found.
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, sourceFormat, functionName);
        } catch (Exception e) {
            throw new RuntimeException("Model data transformation exception\uff1a"
                    + e.getLocalizedMessage() + " .target information\uff1a"
                    + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * Order matters. The null check sees the raw value; conversion uses the source format, for
     * dates; the function may replace the converted value entirely; the length check runs last, so
     * a generated uuid or sequence value is also measured against the target length.
     */
    private Object baseDataToData(Object value, boolean isCanSetNull,
            int targetDataType, int length, int precision, String sourceFormat,
            String functionName) {
        // 判断值是否允许为空
        checkNull(value, isCanSetNull);
        // 转换成合适的类型
        try {
            // A null value that passed checkNull because nulls are allowed still goes through
            // covertValue.
            value = MappingUtil.covertValue(value, targetDataType, length,
                    precision, sourceFormat);
        } catch (Exception e) {
            throw new RuntimeException("Source of value ["
                    + value
                    + "] Converts to a target type exception.Exception information :" + e.getLocalizedMessage(), e);
        }
        // 函数转换
        try {
            // With a blank expression the converted value passes through unchanged.
            value = functionCover(functionName, value);
        } catch (Exception e) {
            throw new RuntimeException("Functions enumerate conversion exceptions\uff1a"
                    + e.getLocalizedMessage(), e);
        }
        // 超长限制
        MappingUtil.checkLength(value, targetDataType, length);

        return value;
    }

    /**
     * 转换[行]数据--》[模型]数据
     * 
     * @param rowMapping
     * @param param
     * @return
     */
    protected Object convertBasicParaToModelData(RowMapping rowMapping,
            BasicParameter param) {
        // Same pipeline as convertModelDataToModelData, but value and source format come from a
        // simple parameter.
        Object value = null;
        String sourceFormat = null;// 源端日期格式
        if (param != null) {
            value = param.getValue();
            sourceFormat = param.getFormat();
        }
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, sourceFormat, functionName);
        } catch (Exception e) {
            throw new RuntimeException("Model data transformation exception\uff1a"
                    + e.getLocalizedMessage() + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * 转换[模型]数据--》[行]数据
     * 
     * @param rowMapping
     * @param sourceData
     * @return
     */
    protected Object convertModelDataToBaiscParam(
            BasicParameterRowMapping rowMapping, RowDataModel sourceData) {
        // Reads value and format from a model row and targets a simple-parameter mapping; a null
        // row gives a null value.
        Object value = null;
        String sourceFormat = null;// 源端日期格式
        if (sourceData != null) {
            value = sourceData.getValue();
            sourceFormat = sourceData.getFormat();
        }
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, sourceFormat, functionName);
        } catch (Exception e) {
            throw new RuntimeException("模型数据转换异常："
                    + e.getLocalizedMessage() + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * 转换[行]数据--》[行]数据
     * 
     * @param rowMapping
     * @param param
     * @return
     */
    protected Object convertBasicParaToBaiscParam(BasicParameterRowMapping rowMapping,
            BasicParameter param) {
        // Simple parameter to simple parameter; a null param, such as a name missing from the
        // source store, yields a null value.
        Object value = null;
        String sourceFormat = null;// 源端日期格式
        if (param != null) {
            value = param.getValue();
            sourceFormat = param.getFormat();
        }
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, sourceFormat, functionName);
        } catch (Exception e) {
            throw new RuntimeException("Model data transformation exception\uff1a"
                    + e.getLocalizedMessage() + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * 转换[模型]数据，[行]数据的值 -->[行]数据
     * 
     * @param value
     * @param rowMapping
     * @return
     */
    protected Object convertDocumentValueToBasicParam(Object value,
            BasicParameterRowMapping rowMapping) {
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        // A raw document value carries no format, so the source format is passed as null.
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, null, functionName);
        } catch (Exception e) {
            throw new RuntimeException("Model data transformation exception\uff1a"
                    + e.getLocalizedMessage() + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * 转换[模型]数据，[行]数据的值 -->[模型]数据
     * 
     * @param value
     * @param rowMapping
     * @return
     */
    protected Object convertDocumentValueToModelData(Object value,
            RowMapping rowMapping) {
        // 判断值是否允许为空
        boolean isCanSetNull = rowMapping.isCanSetNull();
        // 目标数据类型
        int TargetDataType = Integer.parseInt(rowMapping.getTargetType());
        // 目标数据类型长度
        int length = rowMapping.getTargetLength();
        // 目标数据类型精度
        int precision = rowMapping.getTargetPrecision();
        // 函数表达式
        String functionName = rowMapping.getTargetFunctionName();
        // Same as the simple-parameter variant, but the limits come from a model RowMapping.
        try {
            value = baseDataToData(value, isCanSetNull, TargetDataType, length,
                    precision, null, functionName);
        } catch (Exception e) {
            throw new RuntimeException("Model data transformation exception\uff1a"
                    + e.getLocalizedMessage() + rowMapping.toString(), e);
        }
        return value;
    }

    /**
     * 对值进行功能转换
     * 
     * @param expression
     * @param value
     * @return
     */
    protected Object functionCover(String expression, Object value) {
        // "@" is turned into a single quote and the text split on quotes. The first piece picks
        // the function by prefix and the second is its argument. Example: "dict@sex@" becomes
        // "dict'sex'", which splits to ["dict", "sex"], so dictionary "sex" is looked up with the
        // value as key. A missing argument throws an index error, which is rewrapped below.
        try {
            if (StringUtils.isBlank(expression))
                return value;
            expression = expression.replace("@", "'");
            String[] expr = expression.split("'");
            if (expr[0].startsWith("uuid")) {
                return new UUIDTag().execute();
            }
            else if (expr[0].startsWith("dict")) {
                DictionaryTag tag = new DictionaryTag();
                // Needs the context set by cover, since the dictionary is read through the
                // document's context.
                tag.setContext(getContext().getDocument().getContext());
                tag.setDictionary(expr[1]);
                tag.setKey(value);
                return tag.execute();
            }
            else if (expr[0].startsWith("seq")) {
                SeqTag o = new SeqTag();
                o.setSeqName(expr[1]);
                // The seq and curr branches differ only in the value passed to setCurr; neither
                // uses the incoming value.
                o.setCurr(0);
                return o.execute();
            }
            else if (expr[0].startsWith("curr")) {
                SeqTag o = new SeqTag();
                o.setSeqName(expr[1]);
                o.setCurr(1);
                return o.execute();
            }
            else if (expr[0].startsWith("stringToUUID")) {
                // Unlike the plain uuid branch, this one passes the current value in.
                return new UUIDTag().execute(value);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error executing expression\uff1a" + expression + " " + value, e);
        }

        // A non-blank expression that matches no prefix ends here and replaces the value with
        // null.
        return null;
    }

}
