/*
 * Holds one source-to-target mapping setup and turns it into target data. The setup is made of the
 * source and target adapter identities, table relations, basic parameter mappings and row-mapping
 * models. generationTargetDataModel pairs this config with an input Document in a MappingContext
 * and lets MappingBaseHanle work on a DataModelStore named by the target adapter id. toXML and
 * loadXML form a round trip: scalar fields become child tags, and the two relation lists are
 * stored as escaped JSON text inside their tags. Each mapping model writes its own nested XML,
 * which loadXML rebuilds as BaseMappingModel instances.
 */
package com.rentedex.v3x.dee.adapter.mapping.model;

import com.alibaba.fastjson.TypeReference;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.XMLInterface;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BaseMappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BasicParameterRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.TableRelation;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.MappingBaseHanle;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.MappingContext;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.MappingHandle;
import com.rentedex.v3x.dee.exception.DeeException;
import com.rentedex.v3x.dee.util.SpecialKeyUtil;
import com.rentedex.v3x.dee.util.XMLHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * <pre>
 * 数据转换的配置类
 * 1：记录原始数据信息
 * 2：数据转表关系，
 * 3，映射关系配置
 * </pre>
 */

public class MappingConfig implements XMLInterface {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Tag names shared by toXML and loadXML; changing one alters both the written and the expected
	 * XML, so configs saved under the old name would no longer load that section.
	 */
	public static String XML_TAG = "MappingConfig";
	public static String TABLE_RELATION = "tableRelations";
	public static String MODELS = "mappingModels";
	public static String BASIC_PARAMETERS = "basicParametersMappings";

	private String sourceAdapterName;
	private String sourceAdapterId;
	/**
	 * Serialized as text and read back with Integer.parseInt, so the stored tag must hold a
	 * decimal integer.
	 */
	private int sourceAdapterType;

	private String targetAdapterName;
	/**
	 * Becomes the name of the generated DataModelStore, and ModeMappingAdapter puts the result
	 * into the document context under this same id.
	 */
	private String targetAdapterId;
	/**
	 * Same rule as sourceAdapterType: written as text, parsed back with Integer.parseInt.
	 */
	private int targetAdapterType;

	private List<TableRelation> tableRelations;

	private List<MappingModel> mappingModels;

	private List<BasicParameterRowMapping> basicParametersMapping;

	/**
	 * 根据映射关系的配置合转换前的数据，转换并生成目标数据模型 如果存在转换异常，则抛出
	 * 
	 * @param document
	 * @return
	 */

	public DataModelStore generationTargetDataModel(Document document) throws TransformException {
		// The store is created before the handler runs and tagged with the target adapter id; a
		// null id is passed on unchanged.
		DataModelStore retval = new DataModelStore(this.targetAdapterId);
		
		MappingContext mappingContext = new MappingContext();
		// The context must be populated before handle is called, because the handler receives only
		// the context and the store, so the document and this config reach it only through this
		// call.
		mappingContext.config(document, this);
		// A new handler per call means no handler instance is shared between runs of the same
		// config.
		MappingHandle mappingHandle = new MappingBaseHanle();
		mappingHandle.handle(mappingContext, retval);

		// The returned store is the same object the handler was given, so whatever the handler put
		// into it is the result.
		return retval;
	}

	public String getSourceAdapterName() {
		return sourceAdapterName;
	}

	public void setSourceAdapterName(String sourceAdapterName) {
		this.sourceAdapterName = sourceAdapterName;
	}

	public String getSourceAdapterId() {
		return sourceAdapterId;
	}

	public void setSourceAdapterId(String sourceAdapterId) {
		this.sourceAdapterId = sourceAdapterId;
	}

	public int getSourceAdapterType() {
		return sourceAdapterType;
	}

	public void setSourceAdapterType(int sourceAdapterType) {
		this.sourceAdapterType = sourceAdapterType;
	}

	public String getTargetAdapterName() {
		return targetAdapterName;
	}

	public void setTargetAdapterName(String targetAdapterName) {
		this.targetAdapterName = targetAdapterName;
	}

	public String getTargetAdapterId() {
		return targetAdapterId;
	}

	public void setTargetAdapterId(String targetAdapterId) {
		this.targetAdapterId = targetAdapterId;
	}

	public int getTargetAdapterType() {
		return targetAdapterType;
	}

	public void setTargetAdapterType(int targetAdapterType) {
		this.targetAdapterType = targetAdapterType;
	}

	public List<TableRelation> getTableRelations() {
		return tableRelations;
	}

	public void setTableRelations(List<TableRelation> tableRelations) {
		this.tableRelations = tableRelations;
	}

	/**
	 * @return the mappingModels
	 */
	public List<MappingModel> getMappingModels() {
		return mappingModels;
	}

	/**
	 * @param mappingModels
	 *            the mappingModels to set
	 */
	public void setMappingModels(List<MappingModel> mappingModels) {
		this.mappingModels = mappingModels;
	}

	/**
	 * @return the basicParametersMapping
	 */
	public List<BasicParameterRowMapping> getBasicParametersMapping() {
		return basicParametersMapping;
	}

	/**
	 * @param basicParametersMapping
	 *            the basicParametersMapping to set
	 */
	public void setBasicParametersMapping(List<BasicParameterRowMapping> basicParametersMapping) {
		this.basicParametersMapping = basicParametersMapping;
	}

	/**
	 * Example: with null or empty lists the output is <MappingConfig>, the six scalar tags, then
	 * <tableRelations></tableRelations><basicParametersMappings></basicParametersMappings><mappingModels></mappingModels></MappingConfig>;
	 * the section tags are written even when empty.
	 */
	@Override
	public String toXML() {
		StringBuilder retval = new StringBuilder();
		retval.append("<").append(XML_TAG).append(">");
		retval.append(XMLHandler.addTagValue("sourceAdapterName", this.getSourceAdapterName()));
		retval.append(XMLHandler.addTagValue("sourceAdapterId", this.getSourceAdapterId()));
		retval.append(XMLHandler.addTagValue("sourceAdapterType", this.getSourceAdapterType()));
		retval.append(XMLHandler.addTagValue("targetAdapterName", this.getTargetAdapterName()));
		retval.append(XMLHandler.addTagValue("targetAdapterId", this.getTargetAdapterId()));
		retval.append(XMLHandler.addTagValue("targetAdapterType", this.getTargetAdapterType()));
		retval.append("<").append(TABLE_RELATION).append(">");
		if (this.tableRelations != null && this.tableRelations.size() > 0) {
			// The whole list becomes one JSON string, escaped with SpecialKeyUtil, instead of
			// nested tags; loadXML reverses this with a typed JSON parse of the node text.
			String str = JSONUtil.toJSONString(this.tableRelations);
			retval.append(SpecialKeyUtil.escape(str));
		}
		retval.append("</").append(TABLE_RELATION).append(">");

		retval.append("<").append(BASIC_PARAMETERS).append(">");
		if (this.basicParametersMapping != null && this.basicParametersMapping.size() > 0) {
			String str = JSONUtil.toJSONString(this.basicParametersMapping);
			retval.append(SpecialKeyUtil.escape(str));
		}
		retval.append("</").append(BASIC_PARAMETERS).append(">");

		retval.append("<").append(MODELS).append(">");
		if (this.mappingModels != null && this.mappingModels.size() > 0) {
			// Each model serializes itself, so the nested layout inside mappingModels is defined
			// by the model's own toXML, not here.
			for (int i = 0; i < this.mappingModels.size(); i++) {
				retval.append(this.mappingModels.get(i).toXML());
			}
		}
		retval.append("</").append(MODELS).append(">");
		retval.append("</").append(XML_TAG).append(">");
		return retval.toString();
	}

	@Override
	public void loadXML(Element node) throws DeeException {
		// Children are looked up by tag name, so the order of tags in the input does not have to
		// match the order toXML writes.
		XMLHandler.checkNull(node);
		String sourceAdapterName = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "sourceAdapterName"));
		this.setSourceAdapterName(sourceAdapterName);
		String sourceAdapterId = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "sourceAdapterId"));
		this.setSourceAdapterId(sourceAdapterId);

		String sourceAdapterType = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "sourceAdapterType"));
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, which ends the load
		// with the source name and id already set and the remaining fields unchanged.
		this.setSourceAdapterType(Integer.parseInt(sourceAdapterType));

		String targetAdapterName = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "targetAdapterName"));
		this.setTargetAdapterName(targetAdapterName);
		String targetAdapterId = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "targetAdapterId"));
		this.setTargetAdapterId(targetAdapterId);

		String targetAdapterType = XMLHandler.getNodeValue(XMLHandler.getChildNode(node, "targetAdapterType"));
		this.setTargetAdapterType(Integer.parseInt(targetAdapterType));

		// When the tableRelations tag or its text is missing, the current tableRelations value is
		// kept, unlike mappingModels, which is reset below on every load.
		Element attrs = XMLHandler.getChildNode(node, MappingConfig.TABLE_RELATION);
		if (attrs != null) {
			String str = XMLHandler.getNodeValue(attrs);
			if (str != null) {

				// The anonymous TypeReference subclass captures the generic type
				// List<TableRelation>, so the parser builds TableRelation elements rather than
				// generic maps.
				Type listType = new TypeReference<List<TableRelation>>() {
				}.getType();
				tableRelations = (List<TableRelation>) JSONUtil.parseJSONString(str, listType);
			}
		}

		// Handled like tableRelations: parsed only when the tag and its text exist, otherwise the
		// previous list stays.
		Element basic = XMLHandler.getChildNode(node, MappingConfig.BASIC_PARAMETERS);
		if (basic != null) {
			String str = XMLHandler.getNodeValue(basic);
			if (str != null) {
				Type listType = new TypeReference<List<BasicParameterRowMapping>>() {
				}.getType();

				basicParametersMapping = (List<BasicParameterRowMapping>) JSONUtil.parseJSONString(str, listType);
			}
		}

		// A new list replaces mappingModels on every load, so models from an earlier load never
		// remain; each Model child becomes a new BaseMappingModel, added in document order.
		mappingModels = new ArrayList<MappingModel>();
		Element models = XMLHandler.getChildNode(node, MappingConfig.MODELS);
		List<Element> nodes = XMLHandler.getChildNodes(models, BaseMappingModel.XML_TAG);
		if (nodes != null && nodes.size() > 0) {
			for (Element n : nodes) {
				MappingModel model = new BaseMappingModel();
				model.loadXML(n);
				mappingModels.add(model);
			}
		}
	}

}
