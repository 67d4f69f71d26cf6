/*
 * Builds target row data from a source Document according to a tree of row mappings. coverImpl
 * picks the source document: either one assembled from table relation nodes, or the context's own.
 * It marks every XPath-valued mapping as document-sourced, then walks the mapping tree from the
 * root through createRootTarget and the recursive createChildNode, turning each node into one or
 * more RowDataModel entries. The rows are wrapped in an InOutDataModel and added to the output
 * store. Element lookup is a slash-separated name search over element names, not a full XPath
 * engine.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Document.Element;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BaseRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.RowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;
import com.rentedex.v3x.dee.util.MappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DocumentToModelCover extends AbstractCover {
	/**
	 * Source document chosen by coverImpl(MappingModel). It stays null until that method runs and
	 * is read by the row builders through getDoc, so they must not run before it.
	 */
	private Document doc;
	
	public DocumentToModelCover() {
		
	}
	
	public Document getDoc() {
		return doc;
	}

	/**
	 * Only the overload taking a target model is supported; this one always throws.
	 */
	@Override
	public void coverImpl() throws TransformException {
		throw new RuntimeException("Unsupported methods");
	}
	
	@Override
	public void coverImpl(MappingModel targetModel) throws TransformException {
        // When the configured table relations are supported, a source document is assembled from
        // their table nodes over the context document; otherwise the context document is used
        // unchanged.
        if(MappingUtil.supportTableRelation(getContext().getMappingConfig().getTableRelations())) {
            List<TableRelationNode> tables = MappingUtil.getTableNodes(getContext().getMappingConfig().getTableRelations());
            doc = MappingUtil.createSourceDocument(tables, getContext().getDocument());
        } else {
            doc = getContext().getDocument();
        }
		InOutDataModel output = new InOutDataModel();
		output.setId(targetModel.getId());
		output.setModelType(targetModel.getModelType());
		output.setName(targetModel.getModelName());
		
		RowMapping rowMapping = targetModel.getRowMapping();
		
		//把rowMapping中的配置的XPath的源类型改为Document类型
		resultMappingValue(rowMapping);
		
		//创建目标Document的结构，并设置节点的值
		List<RowDataModel> roots = createRootTarget(rowMapping);

		output.setTargetModel(targetModel);
		output.setRowDataModels(roots);
		// Adding to the shared output store is the only result of this method.
		getOutStore().addInOutDataModel(output);
	}
	
	/**
	 * Walks the mapping tree depth-first and sets the DOCUMENT source type on every node whose
	 * mapping value passes isXpath, leaving other nodes as configured; a null node is ignored. It
	 * must run before createRootTarget, which branches on source type before it checks for XPath.
	 */
	private void resultMappingValue(RowMapping root) {
		if(root != null) {
			if(isXpath(root.getMappingValue())) {
				root.setSourceType(ModelType.DOCUMENT.getType());
			}
			
			if(root.getChildren() != null) {
				for(RowMapping m : root.getChildren()) {
					resultMappingValue(m);
				}
			}
		}
	}
	
	/**
	 * 如果配置目标的父节点的值默认了从Document中下一个节点取值，
	 * 则目标字段Document中该节点及其子节点的数量取决于Document中源字段的数量，
	 * 如果配置中已经设定了目标字段的值或默认值，则目标字段Document中该节点及其子节点的数量只能固定为一个
	 * @param root
	 * @return
	 * @throws TransformException
	 */
	private List<RowDataModel> createRootTarget(RowMapping root) throws TransformException {
		// The result holds one row for a fixed-value root, one row per matched source element for
		// an XPath root, or a single row with no value when the XPath matches nothing. For
		// example, an XPath matching 3 elements yields 3 rows.
		List<RowDataModel> rowDataModels = new ArrayList<RowDataModel>();
		
		String mappingValue = root.getMappingValue();
		int sourceModelType = root.getSourceType();
		
		// When isHong reports true, the mapping value is replaced by evaluating it against the
		// parameters of the context document (not doc), before the type checks below.
		if(isHong(mappingValue)){
			mappingValue = getContext().getDocument().getContext().getParameters().evalString(mappingValue);
		}
		
		Object value = null;
		
		if(!root.hasChild()) {//当前节点没有子节点
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType() || sourceModelType == ModelType.none.getType()) {//配置已输入固定值或是默认字段的值
				RowDataModel targetRoot = createOneRowDataModel(root, null);
				
				value = mappingValue;
				
				//判断是否为空
				try {
					// Any failure of checkNull for a fixed value is rethrown as a RuntimeException
					// naming the target field.
					checkNull(value, root.isCanSetNull());
				} catch(Exception e) {
					throw new RuntimeException("The source value is empty and the target field is empty ["+root.getTargetName()+"]  is not allowed to be empty");
				}
				
				targetRoot.setValue(value);
				
				rowDataModels.add(targetRoot);
			} else if(isXpath(mappingValue)) {//当前节点值是源节点的值的，没有子节点
				
				String xpath = generateTargetXpath(root);

                // A root mapping has no source parent, so the search always starts at the chosen
                // document's root element.
                List<Element> sourceRows = getElementByXpath(getDoc().getRootElement(), xpath);
				if(sourceRows != null && sourceRows.size() > 0) {
                    for(Element ele : sourceRows) {
                        RowDataModel targetRoot = createOneRowDataModel(root, xpath);

                        value = ele.getValue();
                        value = convertDocumentValueToModelData(value, root);

                        targetRoot.setValue(value);
                        rowDataModels.add(targetRoot);
                    }
				} else {
                    // No source element matched: value is still null here, so checkNull is given
                    // null and the field's nullability, and the row is added with no value set.
                    RowDataModel targetRoot = createOneRowDataModel(root, xpath);

                    //判断是否为空
                    try {
                        checkNull(value, root.isCanSetNull());
                    } catch(Exception e) {
                        throw new RuntimeException("The source value is empty, and the target field  ["+root.getTargetName()+"] is not allowed to be empty");
                    }

                    rowDataModels.add(targetRoot);
				}
			} else {//源为数据模型，但映射值不是xpath格式
				throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format\u3002" + root.toString());
			}
		} else {
			List<BaseRowMapping> sons = root.getChildren();
			
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType() || sourceModelType == ModelType.none.getType()) {//配置已输入固定值或是默认字段的值
				// A fixed-value parent yields exactly one row; its children get no source element,
				// so their XPath lookups search from the document root.
				RowDataModel targetRoot = createOneRowDataModel(root, null);
				for(RowMapping son : sons) {
					createChildNode(son, targetRoot, null);
				}
				rowDataModels.add(targetRoot);
			} else if(isXpath(mappingValue)) {//当前节点值是源节点的值的，并且有子节点
				
				String xpath = generateTargetXpath(root);
                List<Element> sourceRows = getElementByXpath(getDoc().getRootElement(), xpath);
				if(sourceRows != null && sourceRows.size() > 0 ) {
					for(Element ele : sourceRows) {
						// Each matched element becomes its own row, and its children search only
						// beneath that element, so child values stay tied to the same source row.
						RowDataModel targetRoot = createOneRowDataModel(root, xpath);
						for(RowMapping son : sons) {
							createChildNode(son, targetRoot, ele);
						}
						rowDataModels.add(targetRoot);
					}
				} else {
                    // With no match, one row is still built and its children search from the
                    // document root.
                    RowDataModel targetRoot = createOneRowDataModel(root, xpath);
                    for(RowMapping son : sons) {
                        createChildNode(son, targetRoot, null);
                    }
                    rowDataModels.add(targetRoot);
				}
			} else {//源为数据模型，但映射值不是xpath格式
				throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format." + root.toString());
			}
		}
		
		return rowDataModels;
	}
	
	/**
	 * @param targetMapping
	 * @param targetParent
	 * @param sourceParentData 如果目标Document父节点也是从源Input中生成的，则sourceParentData不为空；否则为空
	 */
	public void createChildNode(RowMapping targetMapping, RowDataModel targetParent, Element sourceParentData) throws TransformException {
		// Mirrors createRootTarget but appends rows to targetParent instead of returning them, and
		// scopes XPath lookups to sourceParentData when it is present.
		String mappingValue = targetMapping.getMappingValue();
		int sourceModelType = targetMapping.getSourceType();
		
		if(isHong(mappingValue)){
			mappingValue = getContext().getDocument().getContext().getParameters().evalString(mappingValue);
		}
		
		Object value = null;
		
		if(!targetMapping.hasChild()) {
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType() || sourceModelType == ModelType.none.getType()) {
				RowDataModel targetRoot = createOneRowDataModel(targetMapping, null);
				
				value = mappingValue;
				
				//判断是否为空
				try {
					checkNull(value, targetMapping.isCanSetNull());
				} catch(Exception e) {
					throw new RuntimeException("Source of value is empty, the target field ["+targetMapping.getTargetName()+"] are not allowed to be empty");
				}
				
				targetRoot.setValue(value);
				
				targetParent.addChildren(targetRoot);
			} else if(isXpath(mappingValue)) {
				String xpath = generateTargetXpath(targetMapping);
				
				//实际row下面找
                List<Element> sourceRows = null;
                // Lookups are scoped under the parent's source element when there is one, so a
                // child only sees values from its own source row; otherwise the whole document is
                // searched.
                if(sourceParentData != null){
                	sourceRows = getElementByXpath(sourceParentData, xpath);
                } else {
	                sourceRows = getElementByXpath(getDoc().getRootElement(), xpath);
                }
				 
				if(sourceRows != null && sourceRows.size() > 0) {
					for(Element ele : sourceRows) {
						RowDataModel targetRoot = createOneRowDataModel(targetMapping, xpath);
						
						value = ele.getValue();
						value = convertDocumentValueToModelData(value, targetMapping);
						
						targetRoot.setValue(value);
						
						targetParent.addChildren(targetRoot);
					}
				} else {
                    // No match: a row with no value is added after the null check, so the parent
                    // still gets one entry for this field.
                    RowDataModel targetRoot = createOneRowDataModel(targetMapping, xpath);
                    
                    
                    //判断是否为空
                    try {
                        checkNull(value, targetMapping.isCanSetNull());
                    } catch(Exception e) {
                        throw new RuntimeException("Source of value is empty, the target field ["+targetMapping.getTargetName()+"] are not allowed to be empty");
                    }
                    
                    targetParent.addChildren(targetRoot);
				}
				
			} else {
				throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format\u3002" + targetMapping.toString());
			}
		} else {
			List<BaseRowMapping> sons = targetMapping.getChildren();
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType() || sourceModelType == ModelType.none.getType()) {//配置已输入固定值或是默认字段的值
				RowDataModel targetRoot = createOneRowDataModel(targetMapping, null);
				
				for(RowMapping son : sons) {
					// Unlike the root case, a fixed-value child passes sourceParentData through,
					// so grandchildren stay scoped to the enclosing source row.
					createChildNode(son, targetRoot, sourceParentData);
				}
				targetParent.addChildren(targetRoot);
			} else if(isXpath(mappingValue)) {
				
				String xpath = generateTargetXpath(targetMapping);
				
				//实际row下面找
                List<Element> sourceRows = null;
                if(sourceParentData != null){
                	sourceRows = getElementByXpath(sourceParentData, xpath);
                } else {
	                sourceRows = getElementByXpath(getDoc().getRootElement(), xpath);
                }
				
				if(sourceRows != null && sourceRows.size() > 0 ) {
					for(Element ele : sourceRows) {
						RowDataModel targetRoot = createOneRowDataModel(targetMapping, xpath);
						for(RowMapping son : sons) {
							createChildNode(son, targetRoot, ele);
						}
						
						targetParent.addChildren(targetRoot);
					}
				} else {
                    RowDataModel targetRoot = createOneRowDataModel(targetMapping, xpath);
                    for(RowMapping son : sons) {
                        // Likewise, when nothing matches, the children keep the enclosing source
                        // element rather than falling back to the document root.
                        createChildNode(son, targetRoot, sourceParentData);
                    }

                    targetParent.addChildren(targetRoot);
				}
			} else {
				throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format\u3002" + targetMapping.toString());
			}
		}
	}
	

	private List<Element> getElementByXpath(Element document, String xpath) {
		// A null start element yields null rather than an empty list; callers test for both.
		if(document == null) return null;
		return getElementByXpath(Arrays.asList(new Element[]{document}), xpath);
	}
	
	/**
	 * Splits the path on slashes and skips blank tokens, so a leading or doubled slash has no
	 * effect. Each token narrows current to matching elements at any depth below it, and only the
	 * last token's matches are returned. For "/order/item", the blank token is skipped, order
	 * elements become current, then every item under them is collected. An intermediate token that
	 * matches nothing leaves current unchanged, so the search goes on from the previous level.
	 */
	private List<Element> getElementByXpath(List<Element> eles, String xpath) {
		List<Element> ls = new ArrayList<Element>();
		
		String[] tokens = xpath.split("/");
		
		List<Element> current = eles;
		for(int i=0; i < tokens.length; i++) {
			String token = tokens[i];
			if(StringUtils.isBlank(token)) continue;
			
			List<Element> results = getElementByName(current, token);
			
			if(i == tokens.length-1) {
				if(results != null && results.size() > 0) {
					ls.addAll(results);
				}
				
			} else if(results != null && results.size() > 0) {
				current = results;
			}
		}
		
		return 	ls;
	}
	
	/**
	 * An element whose own name equals name is taken as is; otherwise its children are searched
	 * recursively. Because the element itself is tested first, a token naming the start element,
	 * such as the root's own name, matches that element.
	 */
	private List<Element> getElementByName(List<Element>  eles, String name) {
		List<Element> ls = new ArrayList<Element>();
		for(Element e : eles) {
			String ename = e.getName();
			
			if(name.equals(ename)) { 
				ls.add(e);
			} else{
				List<Element> list = e.getChildren();
				if(list == null || list.size() <= 0) {
					continue;
				}
				
				for(Element ele : list) {
					List<Element> eles_ = getElementByName(ele, name);
					if(eles_ != null && eles_.size() > 0) {
						ls.addAll(eles_);
					}
				}
			}
		}
		return ls;
	}
	
	/**
	 * Depth-first search that stops descending at a match, so an element of the same name nested
	 * inside a match is not returned; results follow child order.
	 */
	private List<Element> getElementByName(Element e, String name) {
		List<Element> ls = new ArrayList<Element>();
			String ename = e.getName();
			
			if(name.equals(ename)) { 
				ls.add(e);
				return ls;
			}

			List<Element> list = e.getChildren();
			if(list == null || list.size() <= 0) {
				return ls;
			}
			
			for(Element ele : list) {
				List<Element> eles = getElementByName(ele, name);
				if(eles != null && eles.size() > 0) {
					ls.addAll(eles);
				}
			}
		
		return ls;
	}
	
}
