/*
 * Builds a target data tree from a mapping tree. Each mapping node takes its value from a basic
 * parameter, from a literal, or from rows of a source document model. coverImpl first pushes
 * source settings down the mapping tree with resultMappingValue. createRootTarget then builds the
 * top-level rows, and createChildNode recurses through the children. The matched source row and a
 * model id are passed down, so a child searches under its parent's source row when one exists.
 * Rows are found by walking xpath segments through the two getRowDatasByXpath and
 * getRowDatasByName helpers, and the finished tree goes into an InOutDataModel added to the output
 * store.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover;

import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.mapping.model.ModelType;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.MappingModel;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.BaseRowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.RowMapping;
import com.rentedex.v3x.dee.adapter.mapping.model.data.BasicParameter;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.DataModelStore;
import com.rentedex.v3x.dee.adapter.mapping.model.data.InOutDataModel;
import com.rentedex.v3x.dee.adapter.mapping.model.data.RowDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 模型到模型的数据转换
 *
 */
public class ModelToModelCover extends AbstractCover{
	
	@Override
	public void coverImpl() throws TransformException {
		// Only the overload that takes a target mapping model is supported, so this no-argument
		// form always fails with a RuntimeException.
		throw new RuntimeException("no support method");		
	}
	@Override
	public void coverImpl(MappingModel targetModel) throws TransformException {
		//构造返回
		InOutDataModel output = new InOutDataModel();
        output.setId(targetModel.getId());
        output.setModelType(targetModel.getModelType());
        output.setName(targetModel.getModelName());
        //转换
        RowMapping rowMapping = targetModel.getRowMapping();
        //处理层次关系(主/从表之间也讲述为父子关系)
        resultMappingValue(rowMapping,null,null);
        
        // resultMappingValue does nothing for a null mapping, so this check can safely run after
        // it, and a missing row mapping fails before any output is registered.
        if(rowMapping == null){
        	throw new RuntimeException("The target model cannot be empty");
        }
        //创建一级节点，作为开始点
        List<RowDataModel> roots = createRootTarget(rowMapping);
        
        output.setRowDataModels(roots);
        output.setTargetModel(targetModel);
        // The output is registered only after the whole tree is built, so an exception anywhere in
        // the recursion leaves the output store unchanged.
        getOutStore().addInOutDataModel(output);
	}
	
	
	/**
	 * 逐级处理层次关系，确保每个节点都有来源
	 * @param root
	 * @param parentSourceType
	 * @param parentSourceId
	 */
	private void resultMappingValue(RowMapping root,Integer parentSourceType,String parentSourceId){
		if(root != null){
			Integer new_parentSourceType = parentSourceType ;
			String new_parentSourceId = parentSourceId;
			// Only nodes whose mapping value is an xpath take part here; any other node forwards
			// the incoming parent source to its children unchanged.
			if(isXpath(root.getMappingValue())){
				// Basic, parameter and none nodes have no document source of their own, so they
				// borrow the nearest ancestor's document source when one exists. Example: a
				// document-model parent with id A and a basic-typed xpath child gives the child
				// source type and id A, and A keeps flowing to the grandchildren.
				if(root.getSourceType() == ModelType.basic.getType() 
						|| root.getSourceType() == ModelType.PARAMETER.getType()
						|| root.getSourceType() == ModelType.none.getType()){
					//如果取来源为空，则采用父节点来源
					if(parentSourceType != null){
						root.setSourceID(parentSourceId);
						root.setSourceType(parentSourceType);
					}
					new_parentSourceType = parentSourceType;
					new_parentSourceId = parentSourceId;
				}else{
					// A node with its own document source becomes the source that its descendants
					// inherit.
					new_parentSourceType = root.getSourceType();
					new_parentSourceId = root.getSourceID();
				}
			}
			//递归
			if(root.getChildren() != null){
				for(RowMapping m:root.getChildren()){
					resultMappingValue(m,new_parentSourceType,new_parentSourceId);
				}
			}
		}
		
	}
	
	
	
	

	/**
	 * 构造一级根节点.如果是多表（从表），则通过主表和唯一标志字段值定位从表内容
	 * @param root
	 * @throws TransformException
	 */
	private List<RowDataModel> createRootTarget(RowMapping root) throws TransformException {
		List<RowDataModel> rowDataModels = new ArrayList<RowDataModel>();
		String mappingValue = root.getMappingValue();
		int sourceModelType = root.getSourceType();
		String sourceId = root.getSourceID();
		// Values recognised by isHong are evaluated through the document's parameters first, so
		// the evaluated string is what gets looked up or stored below.
		if(isHong(mappingValue)){
			//常量，获取值
			mappingValue = getContext().getDocument().getContext().getParameters().evalString(mappingValue);
		}
		Object value = null;		
		if(root.hasChild() == false){
			/*******************************无儿子节点***************************************/
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType()
					|| sourceModelType == ModelType.none.getType()){
				/**如果数据来源是EAI变量或其他数据，则向下传递变量值**/
				RowDataModel targetRoot = createOneRowDataModel(root);
				// A basic source uses the mapping value as the name of a parameter in the source
				// store, while parameter and none sources use the mapping value itself as the node
				// value.
				if(sourceModelType == ModelType.basic.getType()){
					DataModelStore source_store = getContext().getSourceModelStore();
					BasicParameter param = source_store.getBasicParameter(mappingValue);
					//将内置变量或参数流程变量设置为节点值
					value = convertBasicParaToModelData(root,param);
				}else{
					//来源是非xpath, 直接返回该备份值
					try{
						checkNull(mappingValue,root.isCanSetNull());
						value = mappingValue;
					}catch(Exception e){
						// Any failure from checkNull is replaced by this message naming the target
						// field, and the original exception is not attached.
						throw new RuntimeException("The source value is empty, and the target field ["+root.getTargetName()+"] is not allowed to be empty");
					}
					
				}
				//设制节点值
				targetRoot.setValue(value);
				rowDataModels.add(targetRoot);
			}else{
				//来源于文档模型
				if(!isXpath(mappingValue)){
					//不是xpath，不满足规则，抛出异常
					throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format。"+root.toString());
				}
				//来源是eai文档模型，并且是x-path
				//取到文档模型对象
				DataModel dataModel = getContext().getSourceModelStore().getDataModelById(root.getSourceID());
				if(dataModel == null){
					//数据模型在源数据参数中不存在,抛出异常
					throw new RuntimeException("The data model does not exist in the source data parameters." +root.toString());
				}
				//取到目标x-path路径
				String xpath = generateTargetXpath(root);
				//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
				List<RowDataModel> source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
				//****生成根模型****************************
				if(source_rows.size() > 0){
					// Each matched source row yields its own target row, so a source table with
					// three matching rows produces three sibling target roots.
					for(RowDataModel sourceRowDataModel:source_rows){
						RowDataModel targetRoot = createOneRowDataModel(root);
						value = convertModelDataToModelData(root,sourceRowDataModel);
						targetRoot.setValue(value);
						rowDataModels.add(targetRoot);
					}
				}else{
					// With no match, one valueless row is still added; checkNull receives a null
					// value with the node's canSetNull flag and decides whether an empty result is
					// accepted.
					RowDataModel targetRoot = createOneRowDataModel(root);
					checkNull(value,root.isCanSetNull());
					rowDataModels.add(targetRoot);
				}

			}		
			
		}else{
			/*******************************有儿子节点***************************************/
			List<BaseRowMapping> sons = root.getChildren();
			// A root without a document source has no rows to iterate. It gets one target row, and
			// its children start with no source row and no model id, so each child uses its own
			// source id.
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType()
					|| sourceModelType == ModelType.none.getType()){
				RowDataModel targetRoot = createOneRowDataModel(root);
				for(RowMapping son:sons){
					//递归方式创建子节点
					createChildNode(son,targetRoot,null,null);
				}
				//获得模型后，将其放置的模型对象中
				rowDataModels.add(targetRoot);
			}else{
				if(!isXpath(mappingValue)){
					//不是xpath，不满足规则，抛出异常
					throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format。"+root.toString());
				}
				//来源是eai文档模型，并且是x-path
				//取到文档模型对象
				DataModel dataModel = getContext().getSourceModelStore().getDataModelById(root.getSourceID());
				if(dataModel == null){
					//数据模型在源数据参数中不存在,抛出异常
					throw new RuntimeException("The data model does not exist in the source data parameters." +root.toString());
				}
				//取到目标x-path路径
				String xpath = generateTargetXpath(root);
				//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
				List<RowDataModel> source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
				//****生成根模型****************************
				if(source_rows.size() > 0){
					// Each matched source row becomes one target root. Its children search only
					// beneath that row and inherit the root's source id as their model id.
					for(RowDataModel sourceRowDataModel:source_rows){
						RowDataModel targetRoot = createOneRowDataModel(root);
						for(RowMapping son:sons){
							//递归方式创建子节点				
							createChildNode(son,targetRoot,sourceRowDataModel,sourceId);
						}
						rowDataModels.add(targetRoot);
					}
				}else{					
					// Without matches, the children still get the root's model id, so they search
					// the whole source model instead of a single row.
					RowDataModel targetRoot = createOneRowDataModel(root);
					for(RowMapping son:sons){
						//递归方式创建子节点					
						createChildNode(son,targetRoot,null,sourceId);
					}
					rowDataModels.add(targetRoot);
				}
								
			}
		}
		return rowDataModels;
	}
	
	
	/**
	 * 构造子节点
	 * @param targetMapping 目标映射
	 * @param targetParent  目标父节点
	 * @param sourceParentData 来源父节点，中间节点可能也会带上自己的值，而且还要根据其值去过滤儿子的集合
	 * @param sourceModelId   父目标映射的文档模型编号，有时该编号来自于文档模型也可能没有来至文档模型。由此值来判断，该节点值是否为空
	 * @throws TransformException
	 */
	public void createChildNode(RowMapping targetMapping,RowDataModel targetParent,RowDataModel sourceParentData,String sourceModelId) throws TransformException{
		String mappingValue = targetMapping.getMappingValue();
		int sourceModelType = targetMapping.getSourceType();
		String sourceId = targetMapping.getSourceID();
		if(isHong(mappingValue)){
			//常量，获取值
			mappingValue = getContext().getDocument().getContext().getParameters().evalString(mappingValue);
		}
		Object value = null;
		if(targetMapping.hasChild() == false){
			/*******************************无儿子节点***************************************/
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType()
					|| sourceModelType == ModelType.none.getType()){
				//来源不是eai] 而是变量或参数流程变量字段或none
				RowDataModel targetRoot = createOneRowDataModel(targetMapping);
				
				if(sourceModelType == ModelType.basic.getType()){
					//内置变量
					DataModelStore source_store = getContext().getSourceModelStore();
					BasicParameter param = source_store.getBasicParameter(mappingValue);
					//将内置变量或参数流程变量设置为节点值
					value = convertBasicParaToModelData(targetMapping,param);
				}else{
					//来源是非eai, 直接返回该备份值
					try{
						checkNull(mappingValue,targetMapping.isCanSetNull());
						value = mappingValue;
					}catch(Exception  e){
						throw new RuntimeException("The source value is empty and the target field is empty ["+targetMapping.getTargetName() + "] is not allowed to be empty");
					}					
				}
				//设制节点值
				targetRoot.setValue(value);
				targetParent.addChildren(targetRoot);
			}else{
				//来源于文档模型
				if(!isXpath(mappingValue)){
					//不是xpath，不满足规则，抛出异常
					throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format。"+targetMapping.toString());
				}
				//来源是eai文档模型，并且是x-path
				//取到目标x-path路径
				String xpath = generateTargetXpath(targetMapping);
				//源根列表 不为空时表示取的绝对路径
				List<RowDataModel> source_rows = null;

				// Source rows come from the first available of three places: inside the parent's
				// matched source row, then across the whole model named by the parent's model id,
				// then across the model named by this node's own source id.
				if(sourceParentData != null){
					// 父目标映射来至文档模型，可以根据父来源的值，获取符合父节点的来源儿子节点
					source_rows = getRowDatasByXpath(xpath,sourceParentData);
				}
				else if(sourceModelId != null){
					// 父目标映射来模型为空，但是其自身的模型id映射有来在文档模型	
					//取到文档模型对象
					DataModel dataModel = getContext().getSourceModelStore().getDataModelById(sourceModelId);
					if(dataModel == null){
						//数据模型在源数据参数中不存在,抛出异常
						throw new RuntimeException("The data model does not exist in the source data parameters." +targetMapping.toString());
					}
					//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
					source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
				}else{
					// 父目标映射来模型为空，但是其自身的模型id映射有来在文档模型	
					//取到文档模型对象
					DataModel dataModel = getContext().getSourceModelStore().getDataModelById(sourceId);
					if(dataModel == null){
						//数据模型在源数据参数中不存在,抛出异常
						throw new RuntimeException("The data model does not exist in the source data parameters." +targetMapping.toString());
					}
					//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
					source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
				}
				
				
				
				//****生成儿子模型****************************
				if(source_rows != null && source_rows.size() > 0){
					// One target sibling is made per matched source row, and each is added to the
					// same parent.
					for(RowDataModel sourceRowDataModel:source_rows){
						RowDataModel targetRoot = createOneRowDataModel(targetMapping);
						value = convertModelDataToModelData(targetMapping,sourceRowDataModel);
						targetRoot.setValue(value);
						targetParent.addChildren(targetRoot);
					}
				}else{
					// This mirrors the root case: one empty row is added after checkNull judges
					// the null value against canSetNull.
					RowDataModel targetRoot = createOneRowDataModel(targetMapping);
					//如果是空值，也放入值
					checkNull(value,targetMapping.isCanSetNull());
					targetParent.addChildren(targetRoot);
				}

			}

			
		}else{
			/*******************************有儿子节点***************************************/
			List<BaseRowMapping> sons = targetMapping.getChildren();
			if(sourceModelType == ModelType.basic.getType() || sourceModelType == ModelType.PARAMETER.getType()
					|| sourceModelType == ModelType.none.getType()){
				//来源不是eai] 而是变量或参数流程变量字段或none
				RowDataModel targetRoot = createOneRowDataModel(targetMapping);

				// A non-document intermediate node passes its parent's source row and model id
				// through unchanged, so its descendants keep filtering under the same ancestor
				// row.
				for(RowMapping son:sons){
					//递归方式创建子节点
					createChildNode(son,targetRoot,sourceParentData,sourceModelId);
				}
				targetParent.addChildren(targetRoot);
				
			}else{
				//来源于文档模型
				if(!isXpath(mappingValue)){
					//不是xpath，不满足规则，抛出异常
					throw new RuntimeException("The current node source is the data model, but the mapped values are not in xpath format。"+targetMapping.toString());
				}
				//来源是eai文档模型，并且是x-path
				//取到目标x-path路径
				String xpath = generateTargetXpath(targetMapping);
				//源根列表 不为空时表示取的绝对路径
				List<RowDataModel> source_rows = null;
				// currentModelId is the model id handed to the children. It stays the parent's id
				// in the first two branches and becomes this node's own source id only when
				// neither a source row nor a parent model id was given.
				String currentModelId = null;
				if(sourceParentData != null){
					// 父目标映射来至文档模型，可以根据父来源的值，获取符合父节点的来源儿子节点
					currentModelId = sourceModelId;
					source_rows = getRowDatasByXpath(xpath,sourceParentData);
				}else if(sourceModelId != null){
					// 父目标映射来模型为空，但是其自身的模型id映射有来在文档模型					
					//取到文档模型对象
					DataModel dataModel = getContext().getSourceModelStore().getDataModelById(sourceModelId);
					if(dataModel == null){
						//数据模型在源数据参数中不存在,抛出异常
						throw new RuntimeException("The data model does not exist in the source data parameters." +targetMapping.toString());
					}
					//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
					source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
					currentModelId = sourceModelId;
				}else{
					currentModelId = sourceId;
					//取到文档模型对象
					DataModel dataModel = getContext().getSourceModelStore().getDataModelById(sourceId);
					if(dataModel == null){
						//数据模型在源数据参数中不存在,抛出异常
						throw new RuntimeException("The data model does not exist in the source data parameters." +targetMapping.toString());
					}
					//根据关键字段值，取到匹配的从表内容列表。判断该xpath是主表字段还是从表字段
					source_rows = getRowDatasByXpath(xpath,dataModel.getRowDataModels());
				}				
				
				
				//****生成儿子模型****************************
				if(source_rows != null && source_rows.size() > 0){
					// Children of each copy search only under the source row that produced it.
					for(RowDataModel sourceRowDataModel:source_rows){
						RowDataModel targetRoot = createOneRowDataModel(targetMapping);
						for(RowMapping son:sons){
							//递归方式创建子节点
							createChildNode(son,targetRoot,sourceRowDataModel,currentModelId);
						}
						targetParent.addChildren(targetRoot);
					}
				}else{
					//如果取不到值，将以当前节点生成节点。表示不作处理
					RowDataModel targetRoot = createOneRowDataModel(targetMapping);
					// With no match, the children fall back to the parent's source row rather than
					// one of this node's, so they may still find rows under that ancestor.
					for(RowMapping son:sons){
						//递归方式创建子节点
						createChildNode(son,targetRoot,sourceParentData,currentModelId);
					}
					targetParent.addChildren(targetRoot); 
				}
				
				
				
				
				
			}
		}
	}


	
	
	
	
	
	/**
	 * 根据xpath路径，获取到对应的设计对象
	 * @param xpath
	 * @param sourceRowDataModel
	 * @return
	 */
	private List<RowDataModel> getRowDatasByXpath(String xpath,RowDataModel sourceRowDataModel){
		List<RowDataModel> result = new ArrayList<RowDataModel>(); 
		// This never returns null; a null row gives an empty list.
		if(sourceRowDataModel == null){
			return result;
		}
		// Wrapping the row in a one-element list lets the row itself match the first segment, not
		// only its descendants.
		return getRowDatasByXpath(xpath,Arrays.asList(sourceRowDataModel));		
	}
	
	
	/**
	 * 根据xpath路径，获取到对应的设计对象
	 * @param xpath
	 * @param sourceRowDataModels
	 * @return
	 */
	private List<RowDataModel> getRowDatasByXpath(String xpath,List<RowDataModel> sourceRowDataModels){
		List<RowDataModel> result = new ArrayList<RowDataModel>(); 
		if(sourceRowDataModels == null){
			return result;
		}
		// String.split drops trailing empty strings but keeps a leading one. Example:
		// "/order/items/item" gives "", "order", "items", "item", and the blank first token is
		// skipped below.
		String[] tokens = xpath.split("/");
		//从根节点开始匹配叶子节点，然后向上汇报叶子节点
		List<RowDataModel> currents = sourceRowDataModels;
		for(int i=0;i<tokens.length;i++){
			String elementName = tokens[i];
			if(!StringUtils.isBlank(elementName)){
				List<RowDataModel> rows = getRowDatasByName(elementName,currents);
				// Only rows matched by the last segment are returned; earlier segments just narrow
				// the search set, and an unmatched last segment gives an empty list.
				if(i== tokens.length - 1){
					//最后一个元素，将其值放置到结果中
					if(rows != null && rows.size() >0){
						result.addAll(rows);
					}
				}else{
					//如果找到，向下遍历；找不到则不作处理
					if(rows != null && rows.size() >0){
						// A segment that matches nothing leaves currents as they were, so that
						// level is skipped. Because name lookup searches descendants at any depth,
						// "/order/x/item" still finds item rows under order.
						currents = rows;
					}
				}				
			}		
		}
		
		
		return result;
	}
	
	
	
	
	/**
	 * 根据节点名称，获取到其所有的对应节点
	 * @param name
	 * @param datas
	 * @return
	 */
	private List<RowDataModel> getRowDatasByName(String name,List<RowDataModel> datas){
		if(StringUtils.isBlank(name)){
			// A blank name returns null rather than an empty list, so a caller must check for
			// both.
			return null;
		}
		List<RowDataModel> result = new ArrayList<RowDataModel>();
		// 遍历
		for(RowDataModel data:datas){
			// A matching row is taken as is and its children are not searched, so same-named rows
			// nested below a match are not returned. Otherwise the search continues through each
			// child at any depth, keeping document order.
			if(name.equals(data.getName())){					 
				//找到
				result.add(data);
				//不再向下查找
			}else{
				//向下找
				List<RowDataModel> list = data.getChildrens();
				if(list != null && list.size() > 0){
					for(RowDataModel ele:list){
						List<RowDataModel> eles = getRowDatasByName(name,ele);
						if(eles != null && eles.size() > 0){
							result.addAll(eles);
						}
					}
				}
			}
				
		}					
	 return result;
	}
	
	/**
	 * 根据名称，在data的子节点中查找对应的节点值，再放在结果中
	 * @param name
	 * @param data
	 * @return
	 */
	private List<RowDataModel> getRowDatasByName(String name,RowDataModel data){
		if(StringUtils.isBlank(name)){
			return null;
		}
		List<RowDataModel> result = new ArrayList<RowDataModel>();
		// This applies the same rule as the list form to one row: it returns the row itself on a
		// name match, else the topmost matches among its descendants.
		if(name.equals(data.getName())){					 
			//找到
			result.add(data);
		}else{
			//向下找
			List<RowDataModel> list = data.getChildrens();
			if(list != null && list.size() > 0){
				for(RowDataModel ele:list){
					List<RowDataModel> eles = getRowDatasByName(name,ele);
					if(eles != null && eles.size() > 0){
						result.addAll(eles);
					}
				}
			}
		}
				
		return result;
	}
	
	
	

}
