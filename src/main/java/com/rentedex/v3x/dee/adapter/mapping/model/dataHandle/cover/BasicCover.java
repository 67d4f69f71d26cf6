/*
 * Turns the simple-parameter mapping rows of the mapping config into BasicParameter entries in the
 * output store, one per row, named and typed after the target. coverImpl picks a handler by source
 * adapter type: custom service rows go to customServiceHandle, and every other type goes to
 * JdbcHandle. Each handler first expands macros in the mapping value. It then takes the value from
 * a literal, an xpath into the source document, a simple parameter of the source store, or an
 * xpath into a source data model, and converts it with the inherited helpers. The
 * store-to-document direction is not supported.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.AdapterType;
import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BasicParameterRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.BasicParameter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;

import java.util.List;

/**
 * 简单参数转换
 */
public class BasicCover extends AbstractCover {

    /**
     * document-->modelStore
     */
    public void coverImpl() throws TransformException {
        List<BasicParameterRowMapping> params = getContext().getMappingConfig()
                .getBasicParametersMapping();
        // No simple-parameter mappings means nothing is added to the store.
        if (params == null || params.size() <= 0)
            return;
        // The DEE adapter branch and the fallback both reach JdbcHandle; only the custom service
        // type takes the other path.
        if (AdapterType.DEE_ADAPTER.getType() == getContext()
                .getMappingConfig().getSourceAdapterType()) {
            JdbcHandle();
        }
        else if (AdapterType.CUSTOM_SERVICE.getType() == getContext()
                .getMappingConfig().getSourceAdapterType()) {
            customServiceHandle();
        }
        else {
            JdbcHandle();
        }

    }

    /**
     * modelStore--》document
     * 
     * @throws TransformException
     */
    public void coverImpl(MappingModel targetModel) throws TransformException {
        // Always throws, so the three-argument cover fails after it has built the target index.
        throw new RuntimeException("Unsupported methods");
    }

    /**
     * 映射关系JDBC处理
     */
    private void JdbcHandle() throws TransformException {
        // Rows are processed in list order, and the first failing row aborts the loop, leaving
        // earlier parameters already in the store.
        for (BasicParameterRowMapping rowMapping : getContext()
                .getMappingConfig().getBasicParametersMapping()) {
            // 初始化值为空并读取数据
            Object value = null;
            String mappingValue = rowMapping.getMappingValue();
            // 分析参数和值
            if (isHong(mappingValue)) {
                // Macro expansion happens before the xpath test, so a macro may expand to an xpath
                // that is then read from the document.
                mappingValue = getContext().getDocument().getContext()
                        .getParameters().evalString(mappingValue);
            }
            int sourceType = rowMapping.getSourceType();
            // For literal rows, "/root/a" is read from the document while "abc" is used as is;
            // either way the value is still converted below.
            if (sourceType == ModelType.none.getType()
                    || sourceType == ModelType.PARAMETER.getType()) { // 映射关系为简单
                if (isXpath(mappingValue)) {
                    value = getValueByXpathInDocument(mappingValue);
                }
                else {
                    value = mappingValue;
                }
            }
            else if (sourceType == ModelType.basic.getType()) {
                // 不做处理，jdbc不支持
                throw new RuntimeException(
                        "When the source adapter is JDBC, it does not support simple parameters."
                                + rowMapping.toString());
            }
            else { // 映射关系为模型，模型的值格式为：/name/children/...
                // Model rows must name a document path; anything not starting with "/" is
                // rejected.
                if (isXpath(mappingValue)) {
                    value = getValueByXpathInDocument(mappingValue);
                }
                else {
                    throw new RuntimeException(
                            "The mapped value type is not in xpath format."
                                    + rowMapping.toString());
                }
            }
            // 转换目标值
            value = convertDocumentValueToBasicParam(value, rowMapping);
            String name = rowMapping.getTargetName();
            // NumberFormatException here if the target type is not numeric text.
            int type = Integer.parseInt(rowMapping.getTargetType());
            BasicParameter p = new BasicParameter(name, value, type);
            // Parameters are added in mapping order.
            getOutStore().addBasicParameter(p);
        }
    }

    /**
     * 映射关系自定义服务处理
     */
    private void customServiceHandle() throws TransformException {
        for (BasicParameterRowMapping rowMapping : getContext()
                .getMappingConfig().getBasicParametersMapping()) {
            // 初始化值为空并读取数据
            Object value = null;//过程最终值
            String mappingValue = rowMapping.getMappingValue();//映射值
            // 分析参数和值
            if (isHong(mappingValue)) {
                mappingValue = getContext().getDocument().getContext()
                        .getParameters().evalString(mappingValue);//先执行宏
            }

            String sourceId = rowMapping.getSourceID();//源端对应的模型ID
            int sourceType = rowMapping.getSourceType();//源端类型
            // For a simple source, the expanded mapping value is the parameter name looked up in
            // the source store; a missing name gives null and is judged by the null check.
            if (sourceType == ModelType.basic.getType()) { //来源简单参数
                DataModelStore source_store = getContext().getSourceModelStore();
                BasicParameter param = source_store
                        .getBasicParameter(mappingValue);
                value = convertBasicParaToBaiscParam(rowMapping, param);
            }
            else if (sourceType == ModelType.none.getType()
                    || sourceType == ModelType.PARAMETER.getType()) {
                // Unlike JdbcHandle, a literal here only gets the null check and skips type
                // conversion, the function expression and the length check.
                value = mappingValue;
                try {
                    // 判断值是否允许为空
                    checkNull(value, rowMapping.isCanSetNull());
                } catch (Exception e) {
                    // The rethrown error names the target field but does not chain the original
                    // exception.
                    throw new RuntimeException("The source value is empty, and the target field ["+rowMapping.getTargetName()+"] is not allowed to be empty");
                }
            }
            else {//模型，模型的值格式为：/name/children/...
                // The xpath format is checked before the source store is touched.
                if (!isXpath(mappingValue)) {
                    throw new RuntimeException(
                            "The mapped value type is not in xpath format."
                                    + rowMapping.toString());
                }
                DataModelStore source_store = getContext().getSourceModelStore();
                // The model is found by the row's source id, not by the mapping value; the mapping
                // value only guides the walk inside it.
                DataModel model = source_store.getDataModelById(sourceId);
                if(model==null){
                    throw new RuntimeException(
                            "The data model does not exist in the source data parameters."
                                    + rowMapping.toString());
                }
                // A path that stops early yields null, which the conversion treats as an empty
                // source.
                RowDataModel value_ = getValueByXpathInDataModel(model,
                        mappingValue);
                value = convertModelDataToBaiscParam(rowMapping, value_);
            }
            String name = rowMapping.getTargetName();
            int type = Integer.parseInt(rowMapping.getTargetType());
            BasicParameter p = new BasicParameter(name, value, type);
            getOutStore().addBasicParameter(p);
        }
    }


    /**
     * 在document里面通过xpath获取数据
     * 
     * @param xpath
     * @return
     */
    protected Object getValueByXpathInDocument(String xpath)
            throws TransformException {
        // Splitting "/order/head/code" gives ["", "order", "head", "code"]. The root must be named
        // "order", then the walk goes to child "head" and returns the value of its child "code". A
        // missing step returns null rather than throwing. A one-segment path such as "/order"
        // skips the loop and returns null.
        String[] tokens = xpath.split("/");// 第一个为空字符串
        Document.Element currentEle = getContext().getDocument().getRootElement();
        // A root name mismatch throws, unlike a missing deeper step, which returns null.
        if (!currentEle.getName().equals(tokens[1])) {
            throw new RuntimeException("映射xpath[" + xpath + "]与来源document格式不匹配");
        }
        Document.Element e = null;
        for (int i = 2; i < tokens.length; i++) {
            String elementName = tokens[i];
            e = currentEle.getChild(elementName);
            if (e == null)
                return null;
            if (i == tokens.length - 1) {
                return e.getValue();
            }
            currentEle = e;
        }
        return null;
    }

    /**
     * 在DataModel里面通过xpath获取数据
     * 
     * @param dataModel
     * @param xpath
     * @return
     */
    protected RowDataModel getValueByXpathInDataModel(DataModel dataModel,
            String xpath) throws TransformException {
        // The first segment picks the first top-level row with that name, and later segments walk
        // children. The row itself is returned, not its value, so callers can read its format too.
        String[] tokens = xpath.split("/");// 第一个为空字符串
        List<RowDataModel> ms = dataModel.getRowDataModels();
        RowDataModel currentEle = null;
        for (RowDataModel m : ms) {
            if (m.getName().equals(tokens[1])) {
                currentEle = m;
                break;
            }
        }
        // A missing first segment throws, while a missing later segment returns null.
        if (currentEle == null) {
            throw new RuntimeException("Data objects do not exist in the source data model");
        }
        RowDataModel e = null;
        for (int i = 2; i < tokens.length; i++) {
            String elementName = tokens[i];
            e = currentEle.getChildren(elementName);
            if (e == null)
                return null;
            // A one-segment path never enters the loop and returns null even when the top row
            // exists.
            if (i == tokens.length - 1) {
                return e;
            }
            currentEle = e;
        }
        return null;
    }
}
