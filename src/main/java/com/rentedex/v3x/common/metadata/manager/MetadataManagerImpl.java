/*
 * Serves metadata (named enumerations and their items) and the values stored for business records,
 * delegating nearly all work to two collaborators. Lookups and item or metadata changes go through
 * metadataSingleton, whose getAllMetadatas() map is keyed by name. Per-record values, keyed by
 * category key, reference id and name, go through metadataValueDAO. Custom enumeration items are
 * backed by FormEnumvalue records that are read, changed and handed back to the singleton together
 * with the item. Item trees are walked level by level with getMetadataItemInDatabse, and the check
 * methods turn the reference flags and enabled states into delete or reference answers.
 */
package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;
import com.rentedex.v3x.common.metadata.Constants;
import com.rentedex.v3x.common.metadata.Metadata;
import com.rentedex.v3x.common.metadata.MetadataException;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.MetadataValue;
import com.rentedex.v3x.common.metadata.NoSuchMetadataException;
import com.rentedex.v3x.common.metadata.dao.MetadataValueDAO;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetadataManagerImpl implements MetadataManager {

	    private static final Log log = LogFactory.getLog(MetadataManagerImpl.class);
	
	    /**
	     * Reads, saves and deletes the values attached to a business record; used only by the
	     * value methods that take a category and a reference.
	     */
	    private MetadataValueDAO metadataValueDAO;
	
	    /**
	     * Every metadata lookup and every metadata or item change in this class is delegated here,
	     * so it must be set before any other method is called.
	     */
	    private MetadataSingleton metadataSingleton;
	    
	    private FormEnumListDao formEnumListDao;
	    
	    public void setMetadataValueDAO(MetadataValueDAO metadataValueDAO) {
	        this.metadataValueDAO = metadataValueDAO;
	    }
	
	    public void setMetadataSingleton(MetadataSingleton metadataSingleton) {
	        this.metadataSingleton = metadataSingleton;
	    }
	
	    
	
	    public FormEnumListDao getFormEnumListDao() {
		return formEnumListDao;
	}

	public void setFormEnumListDao(FormEnumListDao formEnumListDao) {
		this.formEnumListDao = formEnumListDao;
	}

	/**
	 * Callers in this class treat a null result as an unknown or deleted id.
	 */
	public Metadata getMetadata(Long id){
	        return metadataSingleton.getMetadata(id);        
	    }
	
	 /**
	  * Asks the singleton for the root metadatas under this metadata's id, passed as a string,
	  * within the metadata's own org account. An unknown id is logged and yields an empty list,
	  * never null, so callers can iterate safely.
	  */
	 public List<Metadata> getChildMetada(Long id){
	    	Metadata metadata = getMetadata(id);
	    	if(metadata==null){
	    		log.error("没有得到id为" + id + "的枚举");
	    		return new ArrayList<Metadata>(0);
	    	}else{
	    		return metadataSingleton.getAllRootMetadatas(metadata.getId().toString(),metadata.getOrg_account_id()); 
	    	}
	    }
	
	    /**
	     * Exact key lookup in the singleton's name-keyed map; returns null when the name is
	     * absent.
	     */
	    public Metadata getMetadata(String name){
	        return metadataSingleton.getAllMetadatas().get(name);
	    }
	
	    /**
	     * Keeps metadatas whose category equals the enum's key and whose extend flag is set. The
	     * names come back in the map's iteration order and, unlike getExtendMetadatas, are not
	     * sorted.
	     */
	    public List<String> getExtendMetadataNames(ApplicationCategoryEnum category){
	        List<String> list = new ArrayList<String>();
	        Collection<Metadata> temp = metadataSingleton.getAllMetadatas().values();
	        for(Metadata metadata: temp){
	            if(metadata.getCategory() == category.key() && metadata.getExtend()){
	                list.add(metadata.getName());
	            }
	        }
	        return list;
	    }
	
	    /**
	     * Keyed by each metadata's name; if two matching metadatas share a name, the later one in
	     * iteration order wins.
	     */
	    public Map<String, Metadata> getMetadataMap(ApplicationCategoryEnum category){
	        Map<String, Metadata> map = new HashMap<String, Metadata>();
	        Collection<Metadata> temp = metadataSingleton.getAllMetadatas().values();
	        for(Metadata metadata: temp){
	            if(metadata.getCategory() == category.key()){
	                map.put(metadata.getName(), metadata);
	            }
	        }
	        return map;
	    }
	
	    public List<Metadata> getExtendMetadatas(ApplicationCategoryEnum category){
	        List<Metadata> list = new ArrayList<Metadata>();
	        Collection<Metadata> temp = metadataSingleton.getAllMetadatas().values();
	        for(Metadata metadata: temp){
	            if(metadata.getCategory() == category.key() && metadata.getExtend()){
	                list.add(metadata);
	            }
	        }
	        // Collections.sort uses Metadata's natural ordering, so the result order does not
	        // depend on the map's iteration order.
	        Collections.sort(list);
	        return list;
	    }
	
	    public List<Metadata> getMetadatas(ApplicationCategoryEnum category){
	        List<Metadata> list = new ArrayList<Metadata>();
	        Collection<Metadata> temp = metadataSingleton.getAllMetadatas().values();
	        for(Metadata metadata: temp){
	            if(metadata.getCategory() == category.key()){
	                list.add(metadata);
	            }
	        }
	        Collections.sort(list);
	        return list;
	    }
	
	    /**
	     * Resolves the metadata by the enum constant's name, then scans its items for the id. The
	     * long argument is boxed to Long for equals, so an item id of 7L matches metadataItemId 7.
	     * Returns null when no item has that id.
	     */
	    public MetadataItem getMetadataItem(MetadataNameEnum metadataNameEnum, long metadataItemId){
	        Metadata metadata = getMetadata(metadataNameEnum);
	        List<MetadataItem> items = metadata.getItems();
	        for(MetadataItem item : items){
	            if(item.getId().equals(metadataItemId)){
	                return item;
	            }
	        }
	        return null;
	    }
	    public MetadataItem getMetadataItem(Metadata metadata, long metadataItemId){
	        // A null metadata yields null rather than an exception, which lets callers pass the
	        // result of getMetadata(id) straight in.
	        if(metadata==null)return null;
	        List<MetadataItem> items = metadata.getItems();
	        for(MetadataItem item : items){
	            if(item.getId().equals(metadataItemId)){
	                return item;
	            }
	        }
	        return null;
	    }    
	
	    public List<MetadataItem> getMetadataItems(String name) 
	    {
	    	Metadata metadata = metadataSingleton.getAllMetadatas().get(name);
	    	// Null means the name is unknown, while an empty list means the metadata exists but
	    	// has no items.
	    	return metadata==null?null:metadata.getItems();
	    }
	
	    public String getMetadataItemLabel(String metadataName, String value) {
	        MetadataItem item = getMetadataItem(metadataName, value);
	        return item==null?null:item.getLabel();
	    }
	
	    /**
	     * Each key is taken as a metadata name and its value as an item value. The value passes
	     * through String.valueOf, so {"level": 2} looks up the item whose value is "2". A null
	     * value becomes the text "null". Keys with no matching item still appear in the result,
	     * mapped to null.
	     */
	    public Map<String,String> getMetadataItemLabelMap(Map<String, Object> nameToValue) {
	        Set<String> names = nameToValue.keySet();
	        Map<String,String> nameToLabel = new HashMap<String,String>();
	        for (String name : names) {
	            String label = getMetadataItemLabel(name, String.valueOf(nameToValue.get(name)));
	            nameToLabel.put(name, label);
	        }
	        return nameToLabel;
	    }
	
	    /**
	     * Builds a value-to-label map; items sharing a value overwrite one another, so the last
	     * one listed wins. An unknown name gives an empty map rather than null.
	     */
	    public Map<String,String> getMetadataItemLabelMap(MetadataNameEnum metadataNameEnum) {
	        List<MetadataItem> items = getMetadataItems(metadataNameEnum);
	        Map<String,String> result = new HashMap<String,String>();
	        if(items!=null){
	            for(MetadataItem item : items){
	                result.put(item.getValue(),item.getLabel());
	            }
	        }
	        return result;
	    }    
	    @Override
		public MetadataValue getMetadataValue(ApplicationCategoryEnum category,
				Long reference, String name) throws Exception {
			// Uses MetadataValue as the default value class; the same defaulting applies to the
			// other single-class overloads below.
			return getMetadataValue(category, reference, name, MetadataValue.class);
		}
	    
	    @Override
		public <T extends AbstractMetadataValue> T getMetadataValue(ApplicationCategoryEnum category,
				Long reference, String name, Class<T> t) throws Exception{
			return metadataValueDAO.getMetadataValue(category.key(), reference, name, t);
		}
	
		@Override
		public void createValue(ApplicationCategoryEnum category,
				Long reference, Map<String, Object> values) throws Exception {
			createValue(category, reference, values, MetadataValue.class);
		}
	
	    @Override
		public <T extends AbstractMetadataValue> void createValue(ApplicationCategoryEnum category,
				Long reference, Map<String, Object> values, Class<T> t) throws Exception {
	        // Rejects a null map explicitly; an empty map saves nothing.
	        if(values == null){
	            throw new NullPointerException("Values is not available.");
	        }
			// Needs a public no-argument constructor on t. One instance is reused for every saved
			// row, so only id, name and value change between saves.
			T obj = t.newInstance();
			// Reference and category are set once because every row saved below belongs to the
			// same record.
			PropertyUtils.setProperty(obj, "reference", reference);
			PropertyUtils.setProperty(obj, "category", category.key());
			Set<String> e = values.keySet();
			// One row is saved per non-null entry; null entries are skipped. For example,
			// {"a":"x","b":null,"c":5} saves two rows, with "c" stored as "5".
			for(String name: e){
				Object value = values.get(name);
				if(value == null){
					continue;
				}
				// A fresh id is set before each save so each row written from the reused object
				// carries its own id.
				long id = UUIDLong.longUUID();
				PropertyUtils.setProperty(obj, "id", id);
				PropertyUtils.setProperty(obj, "name", name);
				PropertyUtils.setProperty(obj, "value", String.valueOf(value));
				metadataValueDAO.save(obj);
			}
		}
		
		@Override
		public void updateValue(ApplicationCategoryEnum category,
				Long reference, Map<String, Object> values) throws Exception {
			updateValue(category, reference, values, MetadataValue.class);
		}
	
		@Override
		public <T extends AbstractMetadataValue> void updateValue(ApplicationCategoryEnum category,
				Long reference, Map<String, Object> values, Class<T> t) throws Exception{
			// An update is a full replace: every row of the record is deleted, then the map is
			// written again. Names missing from the new map, or mapped to null, end up with no
			// row.
			deleteValue(category, reference, t);
			createValue(category, reference, values, t);
		}
		
		@Override
		public void deleteValue(ApplicationCategoryEnum category, Long reference)throws Exception {
			deleteValue(category, reference, MetadataValue.class);
		}
	
		@Override
		public <T extends AbstractMetadataValue> void deleteValue(ApplicationCategoryEnum category,
				Long reference, Class<T> t)throws Exception {
			metadataValueDAO.delete(category.key(), reference, t);
		}
	
		/**
		 * Compares each item's value with equals. A miss logs a warning whether the name is
		 * unknown, the metadata has no items, or no value matches, and returns null in all three
		 * cases.
		 */
		public MetadataItem getMetadataItem(String name, String value){
			List<MetadataItem> items = getMetadataItems(name);
			if(items != null && !items.isEmpty()){
				for(MetadataItem item : items){
					if(item.getValue().equals(value)){
						return item;
					}
				}
			}
	        log.warn("元数据名称为[" + name + " = " + value + "]没有定义或没有元数据项.");
	        return null;
	    }
	    
	    public Map<String, MetadataValue> getMetadataValuesMap(
				ApplicationCategoryEnum category, Long reference,
				String... names) throws Exception {
			return getMetadataValuesMap(category, reference, MetadataValue.class, names);
		}
	
		public <T extends AbstractMetadataValue> Map<String, T> getMetadataValuesMap(ApplicationCategoryEnum category,
				Long reference, Class<T> t, String... names) throws Exception {
				// The DAO filters by category key, reference and the given names. The map is keyed
				// by value name, so duplicate names keep the last row returned.
				List<T> list = metadataValueDAO.get(category.key(), reference, t, names);
				Map<String, T> map = new HashMap<String, T>();
				for(T t2 : list){
					map.put(t2.getName(), t2);
				}
				return map;
		}
	
		public Map<String, String> getMetadataValueLabelMap(
				ApplicationCategoryEnum category, Long reference, String... names) throws Exception {
			return getMetadataValueLabelMap(category, reference, MetadataValue.class, names);
		}
		
		/**
		 * Turns stored values into display text. For enumeration-type metadata, whose type equals
		 * the ENUMERATION ordinal, the stored value is replaced by the matching item's label, or
		 * by "" if no item matches. Other types keep the raw value. For example, a stored "2"
		 * becomes the label of item "2". Each value name is expected to name an existing metadata.
		 */
		public <T extends AbstractMetadataValue> Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category,
				Long reference, Class<T> t, String... names) throws Exception {
			Map<String, String> map = new HashMap<String, String>();
			List<T> vs = metadataValueDAO.get(category.key(), reference, t, names);
			for(T v : vs){
				String name = v.getName();
				String label = "";
				Metadata metadata = getMetadata(name);
				if(metadata.getType() == Constants.METADATA_TYPE.ENUMERATION.ordinal()){
					MetadataItem item = getMetadataItem(name,v.getValue());
					if(item != null){
						label = item.getLabel();
					}
				}else{
					label = v.getValue();
				}
				map.put(name,label);
			}
			return map;
		}
	
	    /**
	     * @return the metadata
	     */
	    public Metadata getMetadata(MetadataNameEnum metadataNameEnum) {
	        // The enum constant's name is the metadata name; the three overloads below follow the
	        // same convention.
	        return getMetadata(metadataNameEnum.name());
	    }
	
	    /**
	     * @return the metadataItem
	     */
	    public MetadataItem getMetadataItem(MetadataNameEnum metadataNameEnum, String value) {
	        return getMetadataItem(metadataNameEnum.name(), value);
	    }
	
	    /**
	     * @return the label
	     */
	    public String getMetadataItemLabel(MetadataNameEnum metadataNameEnum, String value) {
	        return getMetadataItemLabel(metadataNameEnum.name(), value);
	    }
	
	    /**
	     * @return the metadataItems
	     */
	    public List<MetadataItem> getMetadataItems(MetadataNameEnum metadataNameEnum) {
	        return getMetadataItems(metadataNameEnum.name());
	    }
	
	    /**
	     * An unknown enum name fails with NoSuchMetadataException instead of a null dereference
	     * further down.
	     */
	    public MetadataItem addMetadataItem(MetadataNameEnum metadataNameEnum, String label, String value, Integer sort, String description) throws NoSuchMetadataException, MetadataException{
	        Metadata metadata = getMetadata(metadataNameEnum);
	        if(metadata == null){
	            throw new NoSuchMetadataException(metadataNameEnum.name());
	        }
	        return addMetadataItem(metadata, label, value, sort, description);
	    }
	
	    /**
	     * A null sort appends the item after the current maximum, so a max of 4 gives 5, and isEnd
	     * tells the singleton it is an append. New items are always non-system, not referenced and
	     * enabled. The id comes from setIdIfNew, and the name copies the metadata's name.
	     */
	    public MetadataItem addMetadataItem(Metadata metadata, String label, String value, Integer sort, String description) throws NoSuchMetadataException, MetadataException{
	        boolean isEnd = false;
	        if(sort == null){
	            sort = metadata.getMaxItemSort() + 1;
	            isEnd = true;
	        }
	        MetadataItem item = new MetadataItem();
	        item.setIdIfNew();
	        item.setName(metadata.getName());
	        item.setLabel(label);
	        item.setValue(value);
	        item.setSort(sort);
	        item.setDescription(description);
	        item.setIsSystem(Constants.METADATAITEM_ISSYSTEM_NO);
	        item.setIsRef(Constants.METADATAITEM_ISREF_NO);
	        item.setState(Constants.METADATAITEM_SWITCH_ENABLE);
	        item.setMetadataId(metadata.getId());
	        metadataSingleton.addItem(metadata, item,isEnd);
	        return item;
	    }
	    /**
	     * 
	     * @param metadata
	     * @param label
	     * @param value
	     * @param sort
	     * @param description
	     * @param inputSwitch		录入开关
	     * @param outputSwitch		输出开关
	     * @return
	     * @throws NoSuchMetadataException
	     * @throws MetadataException
	     */
	    public MetadataItem addMetadataItem(Metadata metadata, String label, String value, Integer sort, String description,Integer inputSwitch,Integer outputSwitch) throws NoSuchMetadataException, MetadataException{
	        // Same construction as the five-argument overload, except the state comes from
	        // inputSwitch instead of being forced to enabled, and outputSwitch is also stored.
	        boolean isEnd = false;
	        if(sort == null){
	            sort = metadata.getMaxItemSort() + 1;
	            isEnd = true;
	        }
	        MetadataItem item = new MetadataItem();
	        item.setIdIfNew();
	        item.setName(metadata.getName());
	        item.setLabel(label);
	        item.setValue(value);
	        item.setSort(sort);
	        item.setDescription(description);
	        item.setIsSystem(Constants.METADATAITEM_ISSYSTEM_NO);
	        item.setIsRef(Constants.METADATAITEM_ISREF_NO);
	        // The item's state field carries the input switch, which is the same field the enabled
	        // checks elsewhere in this class read.
	        item.setState(inputSwitch);
	        item.setOutputSwitch(outputSwitch);
	        item.setMetadataId(metadata.getId());
	        metadataSingleton.addItem(metadata, item,isEnd);
	        return item;
	    }
	
	
	    public MetadataItem updateMetadataItem(MetadataNameEnum metadataNameEnum, long metadataItemId, String label,
	                                           String value, Integer sort, String description) throws NoSuchMetadataException, MetadataException {
	        // Resolves the metadata by the enum name and fails with NoSuchMetadataException when
	        // it is absent.
	        Metadata metadata = getMetadata(metadataNameEnum);
	        if(metadata == null){
	            throw new NoSuchMetadataException(metadataNameEnum.name());
	        }
	        return updateMetadataItem(metadata, metadataItemId, label, value, sort, description);
	    }  
	    
	    /**
	     * 
	     * @param metadata
	     * @param metadataItem
	     * @param isSystemMetadataItem true:系统元数据项 false:自定义元数据项
	     */
	    public void updateMetadataItem(Metadata metadata,MetadataItem metadataItem,boolean isSystemMetadataItem){
	    	// System items go straight to the singleton with no FormEnumvalue. Custom items below
	    	// are synchronised with their stored FormEnumvalue record first.
	    	if(isSystemMetadataItem){
	    		metadataSingleton.updateMetadataItem(metadata, metadataItem,null);
	    		return;
	    	}
	    	FormEnumvalue formEnumvalue = getFormEnumvalueById(metadataItem.getId());
	    	//如果父元数据项状态有变化 递归 更新下层的元数据项
	    	if(formEnumvalue.getState()!=null && !formEnumvalue.getState().equals(metadataItem.getState()))
	    	{
	    		// A state change on a custom item cascades to all of its descendants before the
	    		// item's own record is updated. Children are looked up by the record's id.
	    		List<MetadataItem> children = metadataSingleton.getMetadataItemInDatabse(formEnumvalue.getId());
	    		if(children!=null){
	    			updateChildrenItemState(children,metadataItem.getState(),metadataItem.getOutputSwitch());
	    		}
	    	}
	    	// Copies the editable fields from the item into the stored record.
	    	formEnumvalue.setEnumvalue(metadataItem.getValue());
	    	formEnumvalue.setShowValue(metadataItem.getLabel());
	    	formEnumvalue.setOutputSwitch(metadataItem.getOutputSwitch());
	    	formEnumvalue.setState(metadataItem.getState());
	    	formEnumvalue.setSortnumber(metadataItem.getSort());
	    	// Copies the structural fields back from the record, so any rootId, metadataId or
	    	// parentId supplied by the caller is replaced by the stored values.
	    	metadataItem.setRootId(formEnumvalue.getRootId());
	    	metadataItem.setMetadataId(formEnumvalue.getRefEnumid());
	    	metadataItem.setParentId(formEnumvalue.getParentId());
	    	metadataItem.setSort(formEnumvalue.getSortnumber());
	    	metadataSingleton.updateMetadataItem(metadata,metadataItem,formEnumvalue);
	    }
	    
	    //递归更新自定义枚举下层各个元数据项状态
	    private void updateChildrenItemState(List<MetadataItem> children,Integer state,Integer outputSwitch){
	    	// Walks the tree in post-order: for A having child B having child C, C's record is
	    	// updated before B's, and then the loop moves on to A's next child.
	    	if(children==null) return;
			for(MetadataItem metadataItem:children)
			{
				List<MetadataItem> children_children=metadataSingleton.getMetadataItemInDatabse(metadataItem.getId());
				if(children_children!=null){
					updateChildrenItemState(children_children,state,outputSwitch);
				}
				updateMetadataItemState(metadataItem,state,outputSwitch);
			} 
	    }
	    private void updateMetadataItemState(MetadataItem metadataItem,Integer state,Integer outputSwitch)
	    {
	    	// A null item or a missing FormEnumvalue record is skipped silently. The singleton
	    	// receives a null metadata for these cascaded updates.
	    	if(metadataItem==null) return;
	    	FormEnumvalue formEnumvalue = getFormEnumvalueById(metadataItem.getId());
	    	if(formEnumvalue==null) return;
	    	formEnumvalue.setState(state);
	    	formEnumvalue.setOutputSwitch(outputSwitch);
	    	metadataSingleton.updateMetadataItem(null, metadataItem, formEnumvalue);
	    }
	    public MetadataItem updateMetadataItem(Metadata metadata,long metadataItemId, String label,
	                                           String value, Integer sort, String description) throws NoSuchMetadataException, MetadataException {
	    	// A null sort becomes max + 1. Unlike add, no isEnd flag is passed to the singleton.
	    	if(sort == null){
	    		sort = metadata.getMaxItemSort() + 1;
	    	}
	    	// Only items already in this metadata's item list are found; any other id returns null
	    	// with no change. The found item object is modified in place before updateItem is
	    	// called.
	    	MetadataItem metadataItem=getMetadataItem(metadata, metadataItemId);
	    	if(metadataItem==null) return null;
	    	metadataItem.setLabel(label);
	    	metadataItem.setValue(value);
	    	metadataItem.setSort(sort);
	    	metadataItem.setDescription(description);
	    	metadataSingleton.updateItem(metadata, metadataItem);
	    	return metadataItem;
	    }
	    /**
	     * 更新元数据
	     * @param metadata
	     * @param metadataItemId
	     * @param label
	     * @param value
	     * @param sort
	     * @param description
	     * @param inputSwitch		录入开关
	     * @param outputSwitch		输出开关
	     * @return
	     * @throws NoSuchMetadataException
	     * @throws MetadataException
	     */
	    public MetadataItem updateMetadataItem(Metadata metadata,long metadataItemId, String label,
                String value, Integer sort, String description,Integer inputSwitch,Integer outputSwitch) throws NoSuchMetadataException, MetadataException {
				// Same flow as the six-argument overload, additionally storing inputSwitch as the
				// state and outputSwitch.
				if(sort == null){
				sort = metadata.getMaxItemSort() + 1;
				}
				MetadataItem metadataItem=getMetadataItem(metadata, metadataItemId);
				if(null!=metadataItem)
				{
					metadataItem.setLabel(label);
					metadataItem.setValue(value);
					metadataItem.setSort(sort);
					metadataItem.setDescription(description);
					metadataItem.setState(inputSwitch);
					metadataItem.setOutputSwitch(outputSwitch);
					metadataSingleton.updateItem(metadata, metadataItem);
					return metadataItem;
				}
				return null;
    	
	    }
	    /**
		 * 此方法作废
		 * @param metadata
		 * @param metadataItemId
		 * @param inputSwitch
		 * @param outputSwitch
		 * @param sort 改变系统元数据项的排序号
		 */
	    @Deprecated
	    public void updateSystemMetadataItem(Metadata metadata, long metadataItemId,Integer inputSwitch,Integer outputSwitch,Integer sort){
	    	// Builds a fresh item that copies the stored fields but takes its sort, state and
	    	// outputSwitch from the arguments. A null sort is passed through as null here, with no
	    	// max + 1 defaulting. The metadataId comes from the metadata argument.
	    	MetadataItem metadataItem=getMetadataItem(metadata, metadataItemId);
	    	if(null!=metadataItem)
	    	{
	    		MetadataItem item = new MetadataItem();
	    		item.setId(metadataItem.getId());
	    		item.setName(metadataItem.getName());
	    		item.setLabel(metadataItem.getLabel());
	    		item.setValue(metadataItem.getValue());
	    		item.setSort(sort);
	    		item.setDescription(metadataItem.getDescription());
	    		item.setIsSystem(metadataItem.getIsSystem());
	    		item.setIsRef(metadataItem.getIsRef());
	    		item.setState(inputSwitch);
	    		item.setOutputSwitch(outputSwitch);
	    		item.setMetadataId(metadata.getId());
	    		metadataSingleton.updateItem(metadata, item);
	    	}
	    }
	    @Override
	    public void deleteMetadataItem(MetadataNameEnum metadataNameEnum, long metadataItemId)throws NoSuchMetadataException, MetadataException {
	        // The enum overload checks for an unknown name; the Metadata overload below passes its
	        // argument straight to the singleton.
	        Metadata metadata = getMetadata(metadataNameEnum);
	        if(metadata == null){
	            throw new NoSuchMetadataException(metadataNameEnum.name());
	        }
	        metadataSingleton.deleteItem(metadata, metadataItemId);
	    }
	
	    @Override
	    public void deleteMetadataItem(Metadata metadata, long metadataItemId) throws MetadataException {
	        metadataSingleton.deleteItem(metadata, metadataItemId);
	    }
	    
	    /**
	     * Collects each distinct category key once and returns them in ascending order. The
	     * contains check is linear, so the cost grows with the square of the number of distinct
	     * categories.
	     */
	    public List<Integer> getAllCategoryKey(){
	        List<Integer> keys = new ArrayList<Integer>();
	        Collection<Metadata> metadatas = metadataSingleton.getAllMetadatas().values();
	        for(Metadata metadata: metadatas){
	            Integer c = metadata.getCategory();
	            if(!keys.contains(c)){
	                keys.add(c);
	            }
	        }
	        Collections.sort(keys);
	        return keys;
	    }
	
	    public Collection<Metadata> getAllMetadatas() {
	    	//返回系统管理的元数据展示
	    	return metadataSingleton.getAllMetadatas().values();
	    }
	    
	    @Override
	    /**
	     * 得到所有系统的元数据
	     */
	    public List<Metadata> getAllSystemMetadatas(){
	    	// Keeps a system metadata only if it has at least one non-null item whose state equals
	    	// the enabled constant. Metadatas whose items are all disabled are dropped.
	    	List<Metadata> metadatas = metadataSingleton.getsysMetadatas();
	    	List<Metadata> newCol = new ArrayList<Metadata>();
	    	for(Metadata m:metadatas){
	    		boolean bool = false;
	    		List<MetadataItem> its = m.getItems();
	    		for(MetadataItem it:its)
	    		{
	    			if(null!=it&&it.getState().intValue()==Constants.METADATAITEM_SWITCH_ENABLE)
	    			{
	    				bool = true;
	    			}
	    		}
	    		if(null!=m.getItems()&&m.getItems().size()>0&&bool)
	    		{
	    			newCol.add(m);
	    		}
	    	}
	    	return newCol;
	    }
	    
	    @Override
	    /**
	     * 枚举设置专用方法，不过滤元数据
	     */
	    public List<Metadata> getAllSystemMetadatasForSystemOpera(){
	    	// Returns the singleton's list unfiltered, so disabled and empty metadatas are
	    	// included.
	    	List<Metadata> metadatas = metadataSingleton.getsysMetadatas();
	    	return metadatas;
	    }
	    @Override
	    public List<Metadata> getAllCanEditlSystemMetadatas(){
	    	// Filters on the canEdit flag alone; item states are ignored here.
	    	List<Metadata> metadatas = metadataSingleton.getsysMetadatas();
	    	List<Metadata> newCol = new ArrayList<Metadata>();
	    	for(Metadata m:metadatas){
	    		if(m.getCanEdit()){
	    			newCol.add(m);
	    		}
	    	}
	    	return newCol;
	    }
	    
	    @Override
	    /**
	     * 得到表单所需要的枚举，这里分为系统的枚举和客开的枚举。如果是系统的枚举的话，isSystem=true orgAccountId=null
	     * 如果是客开的orgAccountId=单位id
	     */
	    public List<Metadata> getMetadatasForForm(boolean isSystem,Long orgAccountId){
	    	// The first branch adds global metadatas whose is_formEnum is null or 0 when isSystem
	    	// is true, with no item check. The second adds is_formEnum-0 metadatas with any
	    	// non-null org account when isSystem is false. Everything else falls to the item-state
	    	// branch. For example, isSystem=false, org 7, is_formEnum 1, orgAccountId 7 and one
	    	// enabled item gives a match; orgAccountId 8 does not.
	    	List<Metadata> metadatas = metadataSingleton.getUserMetadatas();
	    	List<Metadata> newCol = new ArrayList<Metadata>();
	    	for(Metadata metadata:metadatas){
	    		if(true==isSystem&&metadata.getOrg_account_id()==null&&(metadata.getIs_formEnum()==null||metadata.getIs_formEnum().intValue()==0)){
	    			newCol.add(metadata);
	    		}else if(false==isSystem&&metadata.getOrg_account_id()!=null&&metadata.getIs_formEnum()!=null&&metadata.getIs_formEnum().intValue()==0){
	    			newCol.add(metadata);
	    		}else{
	    			// Everything else needs at least one item with state 1. Non-system entries
	    			// must then match orgAccountId, which must be non-null on this path.
	    			boolean bool = false;
		    		List<MetadataItem> its = metadata.getItems();
		    		for(MetadataItem it:its)
		    		{
		    			if(null!=it&&it.getState().intValue()==Constants.METADATAITEM_SWITCH_ENABLE)
		    			{
		    				bool = true;
		    			}
		    		}
		    		if(null!=metadata.getItems()&&metadata.getItems().size()>0&&bool)
		    		{
		    			if(isSystem&&metadata.getOrg_account_id()==null){
		    				newCol.add(metadata);
		    			}else if(!isSystem&&metadata.getOrg_account_id()!=null&&metadata.getOrg_account_id().longValue()==orgAccountId.longValue()){
		    				newCol.add(metadata);
		    			}
		    		}
	    		}
	    	}
	    	return newCol;
	    }
	    
	    @Override
	    public List<Metadata> getAllUserDefinedMetadatas() {
	    	// Applies the same at-least-one-enabled-item filter as getAllSystemMetadatas, over the
	    	// user-defined list.
	    	List<Metadata> metadatas = metadataSingleton.getUserMetadatas();
	    	List<Metadata> newCol = new ArrayList<Metadata>();
	    	for(Metadata m:metadatas){
	    		boolean bool = false;
	    		List<MetadataItem> its = m.getItems();
	    		for(MetadataItem it:its)
	    		{
	    			if(null!=it&&it.getState().intValue()==Constants.METADATAITEM_SWITCH_ENABLE)
	    			{
	    				bool = true;
	    			}
	    		}
	    		if(null!=m.getItems()&&m.getItems().size()>0&&bool)
	    		{
	    			newCol.add(m);
	    		}
	    	}
	    	return newCol;
	    }
	    
	    @Override
	    public List<Metadata> getAllUserDefinedMetadatasForForm() {
	    	// A current user must be available, because the account filter below compares
	    	// non-global metadatas with the user's login account.
	    	User user = CurrentUser.get();
	    	List<Metadata> metadatas = metadataSingleton.getUserMetadatas();
	    	List<Metadata> newCol = new ArrayList<Metadata>();
	    	for(Metadata m:metadatas){
	    		boolean bool = false;
	    		List<MetadataItem> its = m.getItems();
	    		for(MetadataItem it:its)
	    		{
	    			if(null!=it&&it.getState().intValue()==Constants.METADATAITEM_SWITCH_ENABLE)
	    			{
	    				bool = true;
	    			}
	    		}
	    		if(null!=m.getItems()&&m.getItems().size()>0&&bool)
	    		{
	    			// Global metadatas, those with no org account, pass for every user;
	    			// account-owned ones pass only for their own account.
	    			if(m.getOrg_account_id()==null){
		    			newCol.add(m);
		    		}else if(m.getOrg_account_id()!=null&&m.getOrg_account_id().longValue()==user.getLoginAccount()){
		    			newCol.add(m);
		    		}
	    		}
	    	}
	    	return newCol;
	    }
	    
	    @Override
	    /**
	     * 枚举设置专用方法，不过滤元数据
	     */
	    public List<Metadata> getAllUserDefinedMetadatasForSystemOpera() {
	    	// Unfiltered, unlike getAllUserDefinedMetadatas.
	    	List<Metadata> metadatas = metadataSingleton.getUserMetadatas();
	    	return metadatas;
	    }
	    
	    /**
	     * 查询企业自定义枚举
	     * @param account_id
	     * @return
	     */
	    public List<Metadata> getAllOrgAoMetadata(Long account_id){
	    	return  metadataSingleton.getAllOrgAoMetadata(account_id);
	    }
	    
	    
	    public List<Metadata> getAllRootMetadatas(String metadataid,Long accountId){
	    	return metadataSingleton.getAllRootMetadatas(metadataid,accountId);
	    }
	    
	    /**
	     * 新增枚举，当is_system=true的时候需要把枚举和枚举值都准备好。当为false的时候需要把FormEnumlist准备好。
	     */
	    @Override
	    public Long addMetadata(Metadata meta,boolean isSystem) throws Exception{
	        // A null argument returns null and adds nothing.
	        if(meta == null){
	            return null;
	        }
	        // The id is assigned if new, and the name is then set to that id as text; for example,
	        // id 123 gets the name "123".
	        meta.setIdIfNew();
	        meta.setName(String.valueOf(meta.getId()));
	        if(true==isSystem){
	        	// System metadata is handed to the singleton with no FormEnumlist.
	        	metadataSingleton.addMetadataToRom(meta,null);
	        	return meta.getId();
	        }
	        // Custom metadata is mirrored into a FormEnumlist with the same id, which the
	        // singleton receives together with the metadata.
	        FormEnumlist fe = new FormEnumlist();
	        fe.setId(meta.getId());
	        fe.setEnumname(meta.getLabel());
	        fe.setDescription(meta.getDescription());
	        fe.setSortnumber(meta.getSort());
	        // ifuse becomes "Y" only when isRef is 0; any other value leaves it "N". isRef is
	        // unboxed, so it must be non-null.
	        fe.setIfuse("N");
	        if(meta.getIsRef()==0){
	        	fe.setIfuse("Y");
	        }
	        fe.setShowtype(Byte.parseByte("1"));
	        fe.setEnumtype(Byte.parseByte("0"));
	        fe.setRefAppmainId(null);
	        fe.setRefApptypeid(null);
	        // enumstate defaults to 1 and is replaced by the metadata's state, narrowed to a byte,
	        // when a state is set.
	        fe.setEnumstate(Byte.valueOf("1"));
	        if(meta.getState()!=null){
	        	fe.setEnumstate(meta.getState().byteValue());
	        }
	        fe.setParentid(meta.getParentid());
	        fe.setOrg_account_id(meta.getOrg_account_id());
	        fe.setIs_formEnum(meta.getIs_formEnum());
	        metadataSingleton.addMetadataToRom(meta,fe);
	        return meta.getId();
	    }
	    
	    @Override
	    /**
	     * 通过枚举值ID得到枚举值。
	     */
	    public FormEnumvalue getFormEnumvalueById(Long id){
	    	// Returns the stored custom item record for the id, as provided by the singleton.
	    	return metadataSingleton.getUserDefinedItem(id);
	    }
	    
	    @Override 
	    public void updateMetadata(Metadata metadata,boolean isSystem) throws Exception{
	        metadataSingleton.updateMetadata(metadata,isSystem);
	    }
	
	    /**
	     * @param metadata
	     * @param formEnumvalue
	     * metadata为formEnumvalue的父层元数据容器
	     * formEnumvalue记录自定义元数据项
	     * @throws Exception
	     */
	    @Deprecated
	    public void addUserDefinedItem(Metadata metadata, FormEnumvalue formEnumvalue) throws Exception{
	        // A null sortnumber appends after the current max and sets isEnd; otherwise the
	        // record's sort is used.
	        boolean isEnd = false;
	        Integer sort = new Integer(0);
	        if(formEnumvalue.getSortnumber()==null){
	            sort = metadata.getMaxItemSort() + 1;
	            isEnd = true;
	        }else {
	        	sort = formEnumvalue.getSortnumber();
	        }
	        MetadataItem item = new MetadataItem();
	        item.setId(formEnumvalue.getId());
	        // The item name is the referenced enum id as text, which matches the id-as-name
	        // convention used by addMetadata.
	        item.setName(String.valueOf(formEnumvalue.getRefEnumid()));
	        item.setValue(formEnumvalue.getEnumvalue());
	        item.setIsRef(formEnumvalue.getIsRef());
	        item.setSort(sort);
	        item.setLabel(formEnumvalue.getShowValue());
	        item.setState(formEnumvalue.getState());
	        item.setOutputSwitch(formEnumvalue.getOutputSwitch());
	        // metadataId comes from the metadata argument, not from the record's refEnumid.
	        item.setMetadataId(metadata.getId());
	        metadataSingleton.addUserItem(metadata, item,isEnd,formEnumvalue);
	    }
	    
	    
	    
	    /**
	     * @param parentId 父节点id（枚举或元数据项）
	     * @param type 父节点类型
	     * @param item 新增的元数据项
	     * @param isSystem
	     * @throws Exception
	     * 返回新增元数据项id
	     */
	    public Long addMetadataItem(Long parentId,String type, MetadataItem item, boolean isSystem) throws Exception 
	    {
	    	// The parent can be a metadata or an item, named by type. The singleton assigns and
	    	// returns the new item's id.
	    	return metadataSingleton.addMetadataItem(parentId, type, item, isSystem);
	    	
	    }
	    /**
	     * 此方法作废，请参看addMetadataItem
	     * @param metadata
	     * @param formEnumvalue
	     * @throws Exception
	     */
	    @Deprecated
	    public void updateUserDefinedItem(Metadata metadata, FormEnumvalue formEnumvalue) throws Exception{
	        Integer sort = new Integer(0);
	        if(formEnumvalue.getSortnumber()==null){
	            sort = metadata.getMaxItemSort() + 1;
	        }else {
	        	sort = formEnumvalue.getSortnumber();
	        }
	        // Only an item already present in the metadata's item list is updated; an unknown
	        // record id leaves everything unchanged.
	        MetadataItem item = getMetadataItem(metadata, formEnumvalue.getId().longValue());
	        if(null!=item)
	        {
	        	item.setId(formEnumvalue.getId());
		        item.setName(String.valueOf(formEnumvalue.getRefEnumid()));
		        item.setValue(formEnumvalue.getEnumvalue());
		        item.setIsRef(formEnumvalue.getIsRef());
		        item.setSort(sort);
		        item.setLabel(formEnumvalue.getShowValue());
		        item.setState(formEnumvalue.getState());
		        item.setOutputSwitch(formEnumvalue.getOutputSwitch());
		        metadataSingleton.updateMetadataItem(metadata, item,formEnumvalue);
	        }
	    }
	
	    @Override
	    public Metadata getUserMetadata(Long id) {
	    	// Linear search by id over the unfiltered user-defined list; returns null when nothing
	    	// matches.
	    	Collection<Metadata> temp = getAllUserDefinedMetadatasForSystemOpera();
	        for(Metadata metadata:temp){
	            if(metadata.getId().equals(id)){
	                return metadata;
	            }
	        }
	        return null;
	    }
	
	    public void deleteMetadata(Metadata metadata) throws Exception{
	        metadataSingleton.deleteMetadata(metadata);
	    }
	    
	    public String checkItemIsRef(String metadataId,String metadataItemId) throws Exception{
	    	// A blank id or an unknown item gives "false". A non-blank id that is not a number
	    	// throws from Long.valueOf.
	    	if(Strings.isBlank(metadataItemId)){
	    		return "false";
	    	}
	    	MetadataItem item = getMetadataItemById(Long.valueOf(metadataItemId));
	    	if(item==null) return "false";
	    	// Being referenced takes priority over having children. Only a non-empty child list
	    	// gives "haschild".
	    	if(item.getIsRef()!=null&&item.getIsRef().intValue()==Constants.METADATATIEM_ISREF_YES.intValue()){
	    		return "true";
	    	}
	    	List<MetadataItem> childlist = getChildItemByItemId(item);
	    	if(childlist!=null&&!childlist.isEmpty())
	    	 return "haschild";
	        return "false";
	    }
	    
	    @Override
	    /**
	     * 根据id得到自定义枚举
	     */
	    public FormEnumlist getFormEnumlistById(Long id){
	    	return metadataSingleton.getFormEnumlistById(id);
	    }
	   
	    public void deleteMetadata(Long metadataId) throws Exception{
	    	// An unknown id is ignored rather than treated as an error.
	    	Metadata metadata = getMetadata(metadataId);
	        if(metadata!=null){
	        	metadataSingleton.deleteMetadata(metadata);
	        }
	    }
	
	    @Override
	    @Deprecated
	    public void deleteUserDefinedMetadataItem(Metadata metadata, Long formEnumvalueId) throws Exception {
	        metadataSingleton.deleteUserDefinedMetadataItem(metadata, formEnumvalueId);
	    }
	    
	    @Override
        public void deleteMetadataItem(String parentType, String parentId,String[] metadataIds,boolean isSystem) throws Exception {
            metadataSingleton.deleteMetadataItem(parentType, parentId, metadataIds, isSystem);	        
	    }
	    

	    
	    public void refMetadataItem(Long metadataId,Long metadataItemId,Integer isSystem){
	    	// Both the metadata id and the item id must resolve. The item and its metadata are
	    	// flagged as referenced on the objects first; then isSystem 0 takes the custom path,
	    	// and null or any other value takes the system path.
	    	Metadata metadata = getMetadata(metadataId);
	    	MetadataItem metadataItem=getMetadataItem(metadata, Long.valueOf(metadataItemId));
	    	metadataItem.setIsRef(Constants.METADATATIEM_ISREF_YES);
	    	metadata.setIsRef(Constants.METADATATIEM_ISREF_YES);
	    	if(null!=isSystem&&isSystem==0){
	    		//自定义枚举
	    		metadataSingleton.refUserMetdataItem(metadata, metadataItem);
	    	}else{	    	
	    		//系统枚举
	    		metadataSingleton.refMetdataItem(metadata, metadataItem);
	    	}
	    }
	    
    
	    public void refMetadata(Long metadataId,Integer isSystem){
	    	// The id must resolve to a metadata. isSystem 0 takes the custom path; null or any
	    	// other value takes the system path.
	    	Metadata metadata = getMetadata(metadataId);
	    	metadata.setIsRef(Constants.METADATATIEM_ISREF_YES);
	    	if(null!=isSystem&&isSystem==0){
	    		//自定义枚举
	    		metadataSingleton.refUserMetdata(metadata);
	    	}else{	    	
	    		//系统枚举
	    		metadataSingleton.refMetdata(metadata);
	    	}
	    }

	    /**
	     * 得到所有的枚举
	     */
	    public List<Metadata> getAllMetadaType(){
	    	List<Metadata> all = metadataSingleton.getAllMetadaType();
	    	return all;
	    }
	    
	    /**
	     * 判断元数据是否还包含子结构
	     * @param metadataId
	     * @return
	     */
	    public boolean checkMetacontainChild(String metadataId){
	    	// True only when the metadata exists and has at least one top-level item. A
	    	// non-numeric id throws from Long.valueOf.
	    	Metadata metadata = getMetadata(Long.valueOf(metadataId));
	    	if(null!=metadata)
	    	{
	    		List<MetadataItem> list = metadata.getItems();
	    		if(null!=list&&list.size()>0)
	    		{
	    			return true;
	    		}
	    	}
	    	return false;
	    }
	    
	    public boolean checkMetaIsRef(String metadataId){
	    	// A blank or unknown id gives false, as does a null isRef.
	    	if(!Strings.isBlank(metadataId)){
	    		Metadata metadata = getMetadata(Long.valueOf(metadataId));
	    		if(null!=metadata&&null!=metadata.getIsRef()&&metadata.getIsRef()==Constants.METADATATIEM_ISREF_YES.intValue()){
	    			return true;
	    		}
	    		return false;
	    	}else{
	    		return false;
	    	}
	    }
	    public boolean checkMetaFolderIsRef(String metadataId){
	    	if(!Strings.isBlank(metadataId)){
	    		// Looks only at the direct child metadatas returned by getChildMetada, which is
	    		// empty for an unknown id. True as soon as any one child is flagged as referenced.
	    		List<Metadata> allChild = getChildMetada(Long.valueOf(metadataId));
	    		if(allChild==null) return false;
	    		for(Metadata metadata:allChild){
		    		if(metadata.getIsRef()!=null&&metadata.getIsRef()==Constants.METADATATIEM_ISREF_YES.intValue()){
		    			return true;
		    		}
	    		}
	    	}
	    	return false;
	    }
	   
	    /**
	     * Returns at most one id: the first metadata whose label equals name and whose is_formEnum
	     * equals METADATATYPE, and which the current user may see. A system admin matches only
	     * global entries; other users match only entries of their login account. The list is empty
	     * when nothing matches or name is blank.
	     */
	    public List<Long> checkName(String isSystem,String name){
	    	User user = CurrentUser.get();
	    	List<Long> userlist = new ArrayList<Long>();
	    	if(!Strings.isBlank(name)){
	    		List<Metadata> all = getAllMetadaType();
	    		for(Metadata metadata:all){
	    			if(name.equals(metadata.getLabel())&&metadata.getIs_formEnum()!=null&&metadata.getIs_formEnum()==Constants.METADATATYPE.intValue()){
	    				if(metadata.getOrg_account_id()==null&&user.isSystemAdmin()){
	    					userlist.add(metadata.getId());
	    					return userlist;
	    				}else if(metadata.getOrg_account_id()!=null&&!user.isSystemAdmin()&&metadata.getOrg_account_id().longValue()==user.getLoginAccount()){
	    					userlist.add(metadata.getId());
	    					return userlist;
	    				}
	    			}
	    		}
	    	}
	    	return userlist;
	    }
	    /**
	     * 根据名称firmlist 得到所有的自定义枚举
	     * @param name
	     * @param map
	     */
	    private void getNameMetadaMap(String name,Map<Long,Long> map){
	    	// Collects user-defined metadatas labelled name whose is_formEnum is null or
	    	// METADATAITEMTYPE. System admins get every match; other users get global entries plus
	    	// their own account's entries. The map goes from metadata id to org account id, which
	    	// is null for global entries.
	    	List<Metadata> all ;
	    	all = metadataSingleton.getUserMetadatas();
	    	User user = CurrentUser.get();
	    	if(Strings.isNotBlank(name)){
	    		for(Metadata metadata:all){
	    			if(metadata.getLabel().equals(name)&&(metadata.getIs_formEnum()==null||metadata.getIs_formEnum()==Constants.METADATAITEMTYPE.intValue())){//元数据和自定义枚举
	    				if(!user.isSystemAdmin()){
	    					if(metadata.getOrg_account_id()==null){
	    						map.put(metadata.getId(), metadata.getOrg_account_id());
	    					}else if(metadata.getOrg_account_id().longValue()==user.getLoginAccount()){
		    					map.put(metadata.getId(), metadata.getOrg_account_id());
		    				}
	    				}else if(user.isSystemAdmin()){
	    					map.put(metadata.getId(), metadata.getOrg_account_id());
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    @Override
	    /**
	     * 获得未定义层级的元数据下所有子级关联 元数据项
	     */
	    public List<MetadataItem> getMetadataItemByMetadata(List<Metadata> metadataList) throws Exception{
	    	// A null list gives an empty list. Each metadata contributes its items followed by all
	    	// of their descendants.
	    	if(metadataList==null) return new ArrayList<MetadataItem>(0);
	    	List<MetadataItem> list=new ArrayList<MetadataItem>();
	    	for(Metadata metadata:metadataList)
	    	{
	    		list.addAll(getMetadataItemByMetadata(metadata));
	    	}
	    	return list;
	    }
	    
	    @Override
	    public List<MetadataItem> getMetadataItemByMetadata(Metadata metadata){
	    	if(metadata==null) return new ArrayList<MetadataItem>(0);
	    	List<MetadataItem> list=new ArrayList<MetadataItem>();
	    	list.addAll(metadata.getItems());
	    	list.addAll(getChildItemByRoot(metadata.getItems()));
	    	return list;
    	}
	    
	    public List<MetadataItem> getMetadataItemInDatabse(Long id)
	    {
	    	return metadataSingleton.getMetadataItemInDatabse(id);
	    }
	    
	    @Override
	    /**
	     * 通过Id得到元数据项
	     */
	    public MetadataItem getMetadataItemById(Long id) throws Exception{
	    	// A null id gives null. Otherwise the stored record is fetched and converted to an
	    	// item by the singleton.
	    	if(id==null) return null;
	    	FormEnumvalue formEnumvalue = getFormEnumvalueById(id);
	    	return metadataSingleton.formEnumvalueToMetadataItem(formEnumvalue);
	    }
	    
	    public List<MetadataItem> getChildItemByItemId(MetadataItem  metadataItem) throws Exception{
	    	// A null item gives null, which lets callers chain getMetadataItemById directly.
	    	if(metadataItem==null) return null;
	    	return metadataSingleton.getMetadataItemInDatabse(metadataItem.getId());
	    } 
	    /**
	     * Builds HTML option tags for the item's children, skipping children whose state is 0,
	     * with value and label HTML-escaped. For example, child 5 with value "a&b" and label "X"
	     * becomes <option metadataItemId="5" value = "a&amp;b">X</option>. The result is null when
	     * there are no children; it is "" when every child is disabled.
	     */
	    public String getChildItemByItemId(Long  metadataItemId) throws Exception{
	    	List<MetadataItem> list = getChildItemByItemId(getMetadataItemById(metadataItemId));
	    	if(list!=null&&!list.isEmpty())
	    	{
	    		StringBuffer str = new StringBuffer();
	    		for(MetadataItem metadataItem:list){
	    			if(Integer.valueOf(0).equals(metadataItem.getState())){
	    				continue;
	    			}
	    			str.append("<option metadataItemId=\""+metadataItem.getId()+"\" value = \""+StringEscapeUtils.escapeHtml(metadataItem.getValue())+"\">");
	    			str.append(StringEscapeUtils.escapeHtml(metadataItem.getLabel()));
	    			str.append("</option>");
	    		}
	    		return str.toString();
	    	}
	    	return null;
	    }
	    
	    
	    public List getChildItemArrayByItemId(Long  metadataItemId) throws Exception{
	    	// Same child lookup and state-0 filter as the option builder, but returns the items
	    	// themselves. Null means no children; an empty list means all of them are disabled.
	    	List<MetadataItem> list = getChildItemByItemId(getMetadataItemById(metadataItemId));
	    	if(list!=null&&!list.isEmpty())
	    	{
	    		List<MetadataItem> metaDataItemList = new ArrayList<MetadataItem>();
	    		for(MetadataItem metadataItem:list){
	    			if(Integer.valueOf(0).equals(metadataItem.getState())){
	    				continue;
	    			}
	    			metaDataItemList.add(metadataItem);
	    		}
	    		return metaDataItemList;
	    	}
	    	return null;
	    }
	    
	    public String getLevelStringById(Long metadataItemId) throws Exception{
	    	// Builds options for the siblings of the given item, that is, the children of its
	    	// parent, and marks the given item selected. The result is null when the item or its
	    	// parent is missing.
	    	MetadataItem metadataItem=getMetadataItemById(metadataItemId);
	    	if(metadataItem==null) return null;
	    	MetadataItem parnetMetadataItem=getMetadataItemById(metadataItem.getParentId());
	    	if(parnetMetadataItem==null) return null;
	    	List<MetadataItem> list=getChildItemByItemId(getMetadataItemById(parnetMetadataItem.getId()));
	    	if(list!=null&&!list.isEmpty())
	    	{
	    		StringBuffer str = new StringBuffer();
	    		for(MetadataItem item:list){
	    			if(Integer.valueOf(0).equals(item.getState())){
	    				continue;
	    			}
	    			str.append("<option ") ;
	    			// For siblings 5 and 6 and metadataItemId 6, only the second option gets "
	    			// selected ". Both ids are Long, so equals compares their values.
	    			if(item.getId().equals(metadataItemId)) {
	    				str.append(" selected ") ;	
	    			}
	    			str.append("metadataItemId=\""+item.getId()+"\" value = \""+StringEscapeUtils.escapeHtml(item.getValue())+"\">");
	    			str.append(StringEscapeUtils.escapeHtml(item.getLabel()));
	    			str.append("</option>");
	    		}
	    		return str.toString();
	    	}
	    	return null;
	    }	    
	    
	    /**
	     * Counts the depth of the item tree: 0 for an unknown metadata, 1 when there are top-level
	     * items only or no items at all, and one more for each level below that has any item. Top
	     * items, then children, then grandchildren with nothing below give 3.
	     */
	    public int getLevel(Long metadataId) throws Exception{
	    	Metadata metadata=getMetadata(metadataId);
	    	if(metadata==null){
	    		log.info("枚举已经被删除，id="+metadataId);
	    		return 0;
	    	}
	    	int level=1;
	    	if(metadata.getItems()!=null&&!metadata.getItems().isEmpty()) {
	    		level=getLevale(metadata.getItems(),level);
	    	}
	    	return level;
	    }
	    /**
	     * Breadth-first: the ids of a whole level are gathered and all of their children are
	     * fetched in a single query before recursing.
	     */
	    private int getLevale(List<MetadataItem> metadataItem,int templevel) throws Exception
	    {
	    	if(metadataItem==null) return templevel;
	    	List<Long> ids= new ArrayList<Long>();
	    	for(MetadataItem item:metadataItem) {
	    		ids.add(item.getId());
	    	}
	    	List<MetadataItem> childItem=metadataSingleton.getMetadataItemInDatabse(ids);
	    	if(childItem!=null&&!childItem.isEmpty()){
	    		templevel=templevel+1;
	    		templevel=getLevale(childItem, templevel);
	    		return templevel;
	    	}
	    	return templevel;
	    }
	    
	    /**
	     * A levelNum of 1 or less returns the metadata's own top-level list object, not a copy.
	     */
	    public List<MetadataItem> getLevelItemOfMetadata(Metadata metadata,int levelNum){
	    	if(metadata==null) return new ArrayList<MetadataItem>(0);
	    	//不超过第一级，返回第一级元数据项
	    	if(levelNum<=1) return metadata.getItems();
	    	//从第二层开始，直接去子级查询即可
	    	return getLevelItemOfMetadata(metadata.getItems(), 2, levelNum);
	    }
	    /**
	     * For levelNum 3: starting at level 2, the top ids' children are fetched; since 2 ≠ 3 it
	     * recurses, fetches the grandchildren and returns them. A level with no results yields an
	     * empty list at the next step.
	     */
	    private List<MetadataItem> getLevelItemOfMetadata(List<MetadataItem> metadataItem,int  templevel,int levelNum)
	    {
	    	if(metadataItem==null) return new ArrayList<MetadataItem>(0);
	    	List<Long> ids= new ArrayList<Long>();
	    	for(MetadataItem item:metadataItem) {
	    			ids.add(item.getId());
	    	}
	    	List<MetadataItem> childItem=metadataSingleton.getMetadataItemInDatabse(ids);
	    	if(templevel==levelNum)
	    	{
	    		return childItem;
	    	}else{
	    		templevel=templevel+1;
		    	return getLevelItemOfMetadata(childItem,templevel,levelNum);
	    	}
	    }
	    
	    /**
	     *　获取枚举对应最后子级的元数据项
	     */
	    public List<MetadataItem> getLastLevelItemByMetadataId(Long metadataId) throws Exception{
	        // Collects the leaf items, those with no children, depth-first across the whole tree.
	        // For example, A with children B and C, both leaves, plus a childless top item D gives
	        // [B, C, D].
	        Metadata metadata = getMetadata(metadataId);
	        if(metadata==null) return new ArrayList<MetadataItem>(0);
	        List<MetadataItem> list = new ArrayList<MetadataItem>();
	        putChildItem(metadata.getItems(), list,true);//子级关联数据
	        return list;
	    }
	    /**
	     * With isTheLast true, childless items are added and items with children are recursed
	     * into. With false, each level's children are added and the loop stops at the first
	     * childless item. In this class it is called only with true.
	     */
	    private void putChildItem(List<MetadataItem> metadataItemList,List<MetadataItem> list,boolean isTheLast){
	    	if(metadataItemList==null) return;
	    	if(list==null) list=new ArrayList<MetadataItem>();
	    	for(MetadataItem metadataItem:metadataItemList) {
	    		List<MetadataItem> childs=getMetadataItemInDatabse(metadataItem.getId());
	    		if(childs!=null&&!childs.isEmpty()) {
	    			if(!isTheLast){
	    				list.addAll(childs);
	    			}
	    			putChildItem(childs,list,isTheLast);
	    		}else if(isTheLast) {
	    			list.add(metadataItem);
	    		}else{//中间级不要,最后一级的直接跳出
	    			break;
	    		}
	    	}
	    }
	    
	    
	    /**
	     * Breadth-first variant that appends every descendant level by level, one query per level,
	     * until a level has no children.
	     */
	    private void putChildItem(List<MetadataItem> metadataItemList,List<MetadataItem> list){
	    	if(metadataItemList==null) return;
	    	List<Long> ids= new ArrayList<Long>();
	    	for(MetadataItem item:metadataItemList) {
	    			ids.add(item.getId());
	    	}
	    	List<MetadataItem> childItem=metadataSingleton.getMetadataItemInDatabse(ids);
	    	if(childItem!=null&&!childItem.isEmpty())
	    	{
	    		list.addAll(childItem);
	    		putChildItem(childItem,list);
	    	}
	    	return;
	    }
	    /**
	     * 得到元数据项关联的所有子级元数据项
	     * @param metadataItemList
	     * @return
	     */
	    private List<MetadataItem> getChildItemByRoot(List<MetadataItem> metadataItemList)
	    {
	    	// A null list gives an empty list. The result is never null, because a null or empty
	    	// answer from the singleton is turned into an empty list.
	    	if(metadataItemList==null) return new ArrayList<MetadataItem>(0);
	    	List<Long> ids= new ArrayList<Long>();
	    	for(MetadataItem item:metadataItemList) {
	    			ids.add(item.getId());
	    	}
	    	List<MetadataItem> childItem=metadataSingleton.getMetadataItemInDatabseByRoot(ids);
	    	if(childItem!=null&&!childItem.isEmpty())
	    	{
	    		return childItem;
	    	}
	    	return new ArrayList<MetadataItem>(0);
	    }
	  /**
	     * 根据名称firmlist 得到所有的自定义枚举
	     * @param isSystem
	     * @param name
	     * @return
	     */
	    public Map<Long,Long> checkMetadaName(String isSystem,String name){
	    	// Fills a new map through getNameMetadaMap, so its visibility rules for the current
	    	// user apply.
	    	Map<Long,Long> map=new HashMap<Long,Long>();
	    	getNameMetadaMap(name,map);
	    	return map;
	    }
		public void refMetadataItem(Long itemId) throws Exception {
			// An unknown item id returns without changes.
			MetadataItem metadataItem=getMetadataItemById(itemId);
			if(metadataItem==null) return;
			metadataSingleton.refMetadataItem(metadataItem);
		}
		/**
		 * 检查枚举下面是否只有一个叶子级元数据，如果是传过来的metadataItemId则返回true 不允许删除
		 * @param metadataId
		 * @param metadataItemId
		 * @return
		 */
		public boolean checkIsTheLastOne(String metadataId,String metadataItemId) {
	    	// True, meaning the item must not be deleted, only when the metadata is referenced and
	    	// no other top-level item is enabled. With items 1 (enabled) and 2 (disabled) and
	    	// metadataItemId "1", the result is true; if item 2 were enabled, it would be false.
	    	// Only top-level items are checked, and an empty item list also gives true.
	    	if(Strings.isBlank(metadataId)){
	    		return false;
	    	}
	    	if(Strings.isBlank(metadataItemId)){
	    		return false;
	    	}
			Metadata metadata=getMetadata(Long.valueOf(metadataId));
			if(metadata==null){
				log.error("该枚举已经被删除");
				return false;
			}
			if(metadata.getIsRef().intValue() == Constants.METADATAITEM_ISREF_NO.intValue()){//元数据没有被引用 可以删除
				return false;
			}
			List<MetadataItem> list= metadata.getItems();
			//list 的最后一级绝对不能为空否则就没法保存元数据了
	    	if(list==null){
	    		log.error("该枚举的枚举值已经全部被删除");
	    		return false;
	    	}
	    	for(MetadataItem metadataItem:list){
	    		if(metadataItem.getState().intValue() == Constants.METADATAITEM_SWITCH_ENABLE&&
	    				metadataItem.getId().longValue() != Long.valueOf(metadataItemId).longValue()){//只要还有一个启用状态就可以删除
	    			return false;
	    		}
	    	}
			return true;
		}
		/**
		 * 判断该枚举下面的所有子级数量count与是否等于传递过来的数量，如果等于叶子级者不允许删除
		 * @param metadataId
		 * @param count
		 * @return
		 */
		public boolean checkDelAll(String metadataId, int count) {
	    	// True, meaning the delete must be refused, only when the metadata is referenced and
	    	// its top-level item count equals count. For example, 3 items with count 3 gives true.
	    	// A count of 0, a blank id or an unknown metadata gives false.
	    	if(Strings.isBlank(metadataId)){
	    		return false;
	    	}
	    	if(count==0){
	    		return false;
	    	}
			Metadata metadata=getMetadata(Long.valueOf(metadataId));
			if(metadata==null){
				log.error("该枚举已经被删除");
				return false;
			}
			if(metadata.getIsRef().intValue() == Constants.METADATAITEM_ISREF_NO.intValue()){//元数据没有被引用 可以删除
				return false;
			}
			List<MetadataItem> list= metadata.getItems();
			//list 的最后一级绝对不能为空否则就没法保存元数据了
	    	if(list==null){
	    		log.error("该枚举的枚举值已经全部被删除");
	    		return false;
	    	}
	    	if(list.size()!=count){
	    		return false;
	    	}
			return true;
		}
		
		@Override
		public boolean checkDelAll(String parentType,String parentId,String[] metadataItemIds) throws Exception {
			// The sense here is the reverse of the two-argument form: true means the deletion may
			// proceed. A blank parent id or any parent type other than "metadata" or
			// "metadataItem" gives true.
			if("metadata".equals(parentType) && Strings.isNotBlank(parentId)){
				Metadata metadata=getMetadata(Long.valueOf(parentId));
				return checkDelAll(metadata,metadataItemIds);
			}else if("metadataItem".equals(parentType) && Strings.isNotBlank(parentId)){
				// The parent item must exist; an unreferenced item may always have its children
				// deleted.
				MetadataItem item = getMetadataItemById(Long.valueOf(parentId));
				//没有被引用的元数据项可以直接删除
				if(item.getIsRef().intValue() == Constants.METADATAITEM_ISREF_NO.intValue()){
					return true;
				}
				List<MetadataItem> list = getChildItemByItemId(item);
				if(metadataItemIds==null || metadataItemIds.length==0){
					return true;
				}else{
					return check(metadataItemIds, list);
				}
			}
			return true;
		}
		/**
		 * 判断该枚举下面的所有子级数量count与是否等于传递过来的数量，如果等于叶子级者不允许删除
		 * @param metadata
		 * @param metadataItemIds
		 * @return
		 */
		public boolean checkDelAll(Metadata metadata,String[] metadataItemIds) {
	    	// A null metadata, an empty id array, an unreferenced metadata or a null item list all
	    	// allow deletion. Otherwise the enabled-item check decides.
	    	if(metadata==null){
	    		return true;
	    	}
	    	if(metadataItemIds.length==0){
	    		return true;
	    	}
			if(metadata.getIsRef().intValue() == Constants.METADATAITEM_ISREF_NO.intValue()){//元数据没有被引用 可以删除
				return true;
			}
			List<MetadataItem> list= metadata.getItems();
	    	if(list==null){
	    		log.error("该枚举的枚举值已经全部被删除");
	    		return true;
	    	}
	    	return check(metadataItemIds, list);
		}
		/**
		 * 验证启用状态枚举值的id与提交过来的参数是否相等，相等就返回false 表示不允许删除了。
		 * @param metadataItemIds
		 * @param list
		 * @return
		 */
		private boolean check(String[] metadataItemIds,List<MetadataItem> list ){
			//保存启用状态的元数据项
	    	List<Long> ids = new ArrayList<Long>();
	    	// Gathers the ids of the enabled items. With enabled ids 4 and 5, the request ["4"]
	    	// leaves 5 and gives true, while ["4","5"] leaves none and gives false. A list with no
	    	// enabled items gives true.
	    	for(MetadataItem metadataItem:list){
	    		if(metadataItem.getState().intValue() == Constants.METADATAITEM_SWITCH_ENABLE){//只要还有一个启用状态就可以删除
	    			ids.add(metadataItem.getId());
	    		}
	    	}
	    	if(ids!=null && ids.size()==0){//如果层级下面没有启用状态的
	    		log.error("该枚举不存在录入启用状态的枚举值");
	    		return true;
	    	}
	    	//如果删除了就remove,如果都删除了。那么就可以认为不能再删除了也就是返回false
	    	for(String str:metadataItemIds){
	    		// A non-numeric id throws NumberFormatException. Because id is a Long,
	    		// remove(Object) removes by value, not by index.
	    		Long  id = Long.valueOf(str);
	    		if(ids.contains(id)){//不能再删除了
	    			ids.remove(id);
	    		}
	    	}
	    	
	    	if(ids!=null && ids.size()==0){//如果层级下面没有剩余启用状态的
	    		return false;
	    	}
			return true;
		}
		/**
		 * 在元数据中检查lable是否相同，如果相同 则返回元数据项目
		 * @param lable
		 * @param metadata
		 * @return
		 */
		public MetadataItem getMetadataItemBylable(String lable,Metadata metadata) throws Exception{
			// A null metadata or a blank label gives null before the item list is examined.
			if(metadata==null||Strings.isBlank(lable)){
				return null;
			}
			return getMetadataItemBylable(lable,metadata.getItems(),metadata);
		}
		/**
		 * 在元数据项目中检查lable是否相同，如果相同 则返回元数据项目
		 * @param lable
		 * @param list
		 * @return
		 */
		public MetadataItem getMetadataItemBylable(String lable,List<MetadataItem> list,Metadata metadata){
			// When the metadata names a resource bundle, each item label is used as a key and
			// translated in the current user's locale before it is compared; otherwise the raw
			// label is compared. For example, key "color.red" resolving to "Red" matches a lable
			// of "Red". The bundle is loaded once per item.
			if(list==null||Strings.isBlank(lable)||metadata==null){
				return null;
			}
			for(MetadataItem metadataItem:list){
				String metadataItemLable=metadataItem.getLabel();
				if(Strings.isNotBlank(metadata.getResourceBundle())){
					ResourceBundle r = ResourceBundle.getBundle(metadata.getResourceBundle(),CurrentUser.get().getLocale());
					metadataItemLable = ResourceBundleUtil.getString(r,metadataItem.getLabel());
				}
				if(lable.equals(metadataItemLable)){
					return metadataItem;
				}
			}
			return null;
		}
		/**
		 * 判断该元数据项是否包含子级
		 * @param metadataItemId
		 * @return
		 */
		public boolean checkHasChiledren(String metadataItemId) throws Exception {
			// A blank or non-numeric id gives false. Otherwise true whenever the item has any
			// children, whatever their state, unlike the option builders, which skip state 0.
			if(Strings.isBlank(metadataItemId)||!NumberUtils.isNumber(metadataItemId)){
				return false;
			}
			List<MetadataItem> list = getChildItemByItemId(getMetadataItemById(Long.valueOf(metadataItemId)));
			if(list==null||list.isEmpty()){
				return false;
			}else{
				return true;
			}
		}
}
