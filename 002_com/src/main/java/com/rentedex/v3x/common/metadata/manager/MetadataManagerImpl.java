/*
 * Serves enum definitions ("metadata") and their items from an EnumManager, and stores per-record
 * name/value metadata through MetadataValueDAO. Most read methods pull enums from enumManager (all
 * enums, system enums or user enums) and filter them by category, owning account, form-enum flag
 * or whether any item has state 1. Item trees are walked by asking enumManager for the children of
 * one parent id or of a batch of ids, repeating level by level. Value writes go through
 * createValue, and updateValue deletes every value for a category and reference before recreating
 * them. Several lookups read CurrentUser for the login account, admin flag or locale, so they need
 * a logged-in user on the calling thread.
 */
package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;
import com.rentedex.v3x.common.metadata.Constants;
import com.rentedex.v3x.common.metadata.MetadataException;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.MetadataValue;
import com.rentedex.v3x.common.metadata.NoSuchMetadataException;
import com.rentedex.v3x.common.metadata.dao.MetadataValueDAO;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;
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
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetadataManagerImpl implements MetadataManager {
    private static final Log log = LogFactory.getLog(MetadataManagerImpl.class);
    
    /**
     * Persists the per-reference name/value rows used by the getMetadataValue, createValue,
     * updateValue and deleteValue families; it must be injected before any of those run.
     */
    private MetadataValueDAO metadataValueDAO;
    
    /**
     * Supplies form enum lists and user-defined items by id, and carries out the bulk item
     * deletion in deleteMetadataItem(String, String, String[], boolean).
     */
    private MetadataSingleton metadataSingleton;

    private FormEnumListDao formEnumListDao;

    /**
     * Backs every enum and item lookup in this class, including the child-item queries used for
     * tree walks; it is dereferenced without a null check, so it must be injected first.
     */
    private EnumManager enumManager;

    public EnumManager getEnumManager() {
        return enumManager;
    }

    public void setEnumManager(EnumManager enumManager) {
        this.enumManager = enumManager;
    }

    public void setMetadataValueDAO(MetadataValueDAO metadataValueDAO) {
        this.metadataValueDAO = metadataValueDAO;
    }
    
    public void setMetadataSingleton(MetadataSingleton metadataSingleton) {
        this.metadataSingleton = metadataSingleton;
    }

    /**
     * @return the formEnumListDao
     */
    public FormEnumListDao getFormEnumListDao() {
        return formEnumListDao;
    }

    /**
     * @param formEnumListDao
     *            the formEnumListDao to set
     */
    public void setFormEnumListDao(FormEnumListDao formEnumListDao) {
        this.formEnumListDao = formEnumListDao;
    }

    public CtpEnum getMetadata(Long id) {
        return enumManager.getEnum(id);
    }

    /**
     * Resolves the enum first and passes its own id as text together with its owning account to
     * getAllRootEnums. An unknown id is logged and yields an empty list, not null, so callers such
     * as checkMetaFolderIsRef can iterate the result directly.
     */
    public List<CtpEnum> getChildMetada(Long id) {
        CtpEnum metadata = this.getMetadata(id);
        if (metadata == null) {
            log.error("没有得到id为" + id + "的枚举");
            return new ArrayList<CtpEnum>(0);
        }
        return this.enumManager.getAllRootEnums(metadata.getId().toString(), metadata.getOrg_account_id());
    }

    public CtpEnum getMetadata(String name) {
        return enumManager.getEnum(name);
    }

    /**
     * Scans every enum and keeps the names of those whose category number equals category.key()
     * and whose extend flag is set. Each enum needs a non-null category and extend flag, since
     * both are unboxed. The order follows the values of the map from getAllEnums, with no sorting.
     */
    public List<String> getExtendMetadataNames(ApplicationCategoryEnum category) {
        List<String> list = new ArrayList<String>();
        Collection<CtpEnum> temp = enumManager.getAllEnums().values();
        for (CtpEnum metadata : temp) {
            if (metadata.getCategory().intValue() == category.key()
                    && metadata.getExtend()) {
                list.add(metadata.getName());
            }
        }
        return list;
    }

    public Map<String, CtpEnum> getMetadataMap(
            ApplicationCategoryEnum category) {
        // Keyed by enum name, so if two enums in the same category share a name, the one met later
        // in iteration replaces the earlier one.
        Map<String, CtpEnum> map = new HashMap<String, CtpEnum>();
        Collection<CtpEnum> temp = enumManager.getAllEnums().values();
        for (CtpEnum metadata : temp) {
            if (metadata.getCategory().intValue() == category.key()) {
                map.put(metadata.getName(), metadata);
            }
        }
        return map;
    }

    public List<CtpEnum> getExtendMetadatas(ApplicationCategoryEnum category) {
        List<CtpEnum> list = new ArrayList<CtpEnum>();
        Collection<CtpEnum> temp = enumManager.getAllEnums().values();
        for (CtpEnum metadata : temp) {
            if (metadata.getCategory().intValue() == category.key() && metadata.getExtend()) {
                list.add(metadata);
            }
        }
        // Collections.sort uses CtpEnum's natural ordering, so the enum type must be Comparable
        // for this to run.
        Collections.sort(list);
        return list;
    }

    public List<CtpEnum> getMetadatas(ApplicationCategoryEnum category) {
        List<CtpEnum> list = new ArrayList<CtpEnum>();
        Collection<CtpEnum> temp = enumManager.getAllEnums().values();
        for (CtpEnum metadata : temp) {
            if (metadata.getCategory().intValue() == category.key()) {
                list.add(metadata);
            }
        }
        Collections.sort(list);
        return list;
    }

    public CtpEnumItem getMetadataItem(MetadataNameEnum metadataNameEnum,
            long metadataItemId) {
        // The enum must exist: this overload reads its items with no null guard, unlike the
        // CtpEnum overload below.
        CtpEnum metadata = this.getMetadata(metadataNameEnum);
        List<CtpEnumItem> items = metadata.getItems();
        for (CtpEnumItem item : items) {
            // The long argument is autoboxed to Long, so equals compares by value; the first item
            // with a matching id is returned.
            if (item.getId().equals(metadataItemId)) {
                return item;
            }
        }
        return null;
    }

    public CtpEnumItem getMetadataItem(CtpEnum metadata, long metadataItemId) {
        // A null enum yields null, which lets callers such as refMetadataItem and
        // updateUserDefinedItem pass a lookup result straight in.
        if (metadata == null) {
            return null;
        }
        List<CtpEnumItem> items = metadata.getItems();
        for (CtpEnumItem item : items) {
            if (item.getId().equals(metadataItemId)) {
                return item;
            }
        }
        return null;
    }

    public List<CtpEnumItem> getMetadataItems(String name) {
        CtpEnum metadata = this.enumManager.getEnum(name);
        // An unknown name gives null, not an empty list; callers must check for null before
        // iterating.
        return metadata == null ? null : metadata.getItems();
    }

    public String getMetadataItemLabel(String metadataName, String value) {
        CtpEnumItem item = this.getMetadataItem(metadataName, value);
        return item == null ? null : item.getLabel();
    }

    public Map<String, String> getMetadataItemLabelMap(Map<String, Object> nameToValue) {
        Set<String> names = nameToValue.keySet();
        Map<String, String> nameToLabel = new HashMap<String, String>();
        for (String name : names) {
            // Each value is turned into text with String.valueOf before the lookup. For example,
            // {"priority": 2} looks up the item whose value is "2" in the enum named "priority",
            // and a null value is looked up as the text "null".
            String label = this.getMetadataItemLabel(name, String.valueOf(nameToValue.get(name)));
            nameToLabel.put(name, label);
        }
        return nameToLabel;
    }

    /**
     * Builds a value-to-label map for the named enum; an unknown enum gives an empty map. If two
     * items share a value, the label of the later item wins.
     */
    public Map<String, String> getMetadataItemLabelMap(MetadataNameEnum metadataNameEnum) {
        List<CtpEnumItem> items = getMetadataItems(metadataNameEnum);
        Map<String, String> result = new HashMap<String, String>();
        if (items != null) {
            for(CtpEnumItem item:items){
                result.put(item.getValue(), item.getLabel());
            }
            return result;
        }else{
            return result;
        }
    }
    
    public MetadataValue getMetadataValue(ApplicationCategoryEnum category, Long reference, String name) throws Exception {
    	return getMetadataValue(category, reference, name, MetadataValue.class);
	}

	public <T extends AbstractMetadataValue> T getMetadataValue(ApplicationCategoryEnum category, Long reference, String name, Class<T> t) throws Exception {
		// category.key() is the number stored as the category, so reads and writes must use the
		// same ApplicationCategoryEnum constant to find each other's rows.
		return metadataValueDAO.getMetadataValue(category.key(), reference, name, t);
	}
    
    public void createValue(ApplicationCategoryEnum category, Long reference, Map<String, Object> values) throws Exception {
    	createValue(category, reference, values, MetadataValue.class);
    }
    
    /**
     * Creates one instance of t by reflection and sets reference and category on it. Then, for
     * each non-null map entry, it sets a fresh id, the name and the value as text on that same
     * instance and saves it. For example, {"a": 1, "b": null} saves one row with name "a" and
     * value "1". A null map throws NullPointerException. t needs a public no-argument constructor
     * and bean properties reference, category, id, name and value.
     */
    @SuppressWarnings("unchecked")
	public <T extends AbstractMetadataValue> void createValue(ApplicationCategoryEnum category, Long reference, Map<String, Object> values, Class<T> t) throws Exception {
		if (values == null) {
			throw new NullPointerException("Values is not available.");
		}
		T obj = t.newInstance();
		PropertyUtils.setProperty(obj, "reference", reference);
		PropertyUtils.setProperty(obj, "category", category);
		Set<String> keys = values.keySet();
		for (String name : keys) {
			Object value = values.get(name);
			if (value == null) {
				continue;
			}
			// A new id is drawn for every entry, so each saved row gets its own key even though
			// the same object is reused.
			long id = UUIDLong.longUUID();
			PropertyUtils.setProperty(obj, "id", id);
			PropertyUtils.setProperty(obj, "name", name);
			PropertyUtils.setProperty(obj, "value", String.valueOf(value));
			metadataValueDAO.save(obj);
		}
	}
    
    public void updateValue(ApplicationCategoryEnum category, Long reference,
			Map<String, Object> values) throws Exception {
		
		updateValue(category, reference, values, MetadataValue.class);
	}
    
    /**
     * Gives replace semantics: every value of type t for this category and reference is deleted,
     * then the map is written anew, so keys missing from the map disappear. If createValue fails
     * after the delete, the earlier rows are already gone.
     */
    public <T extends AbstractMetadataValue> void updateValue(ApplicationCategoryEnum category, Long reference, Map<String, Object> values, Class<T> t) throws Exception {
    	deleteValue(category, reference, t);
    	createValue(category, reference, values, t);
    }

	public void deleteValue(ApplicationCategoryEnum category, Long reference) throws Exception {
		deleteValue(category, reference, MetadataValue.class);
	}

	public <T extends AbstractMetadataValue> void deleteValue(ApplicationCategoryEnum category,	Long reference, Class<T> t) throws Exception {
		metadataValueDAO.delete(category.key(), reference, t);
	}
	
    /**
     * Compares the requested value against each item's value by calling equals on the item's
     * value, so items must have non-null values. A missing enum, an empty item list and no match
     * all end in the same warning and a null result.
     */
    public CtpEnumItem getMetadataItem(String name, String value) {
        List<CtpEnumItem> items = this.getMetadataItems(name);
        if (items != null && !items.isEmpty()) {
            for (CtpEnumItem item : items) {
                if (item.getValue().equals(value)) {
                    return item;
                }
            }
        }
        log.warn("元数据名称为[" + name + " = " + value + "]没有定义或没有元数据项.");
        return null;
    }

    public Map<String, MetadataValue> getMetadataValuesMap(ApplicationCategoryEnum category, Long reference, String... names) throws Exception {
    	return getMetadataValuesMap(category, reference, MetadataValue.class, names);
	}

	public <T extends AbstractMetadataValue> Map<String, T> getMetadataValuesMap(ApplicationCategoryEnum category, Long reference, Class<T> t, String... names) throws Exception {
		// The names act as the filter given to the DAO; the result is keyed by each row's name, so
		// a repeated name keeps the last row the DAO returned.
		List<T> list = metadataValueDAO.get(category.key(), reference, t, names);
		Map<String, T> map = new HashMap<String, T>();
		for (T metadataValue : list) {
			map.put(metadataValue.getName(), metadataValue);
		}
		return map;
	}
    
    @SuppressWarnings("unchecked")
	public Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category, Long reference, String... names) throws Exception {
		return getMetadataValueLabelMap(category, reference, MetadataValue.class, names);
    }

    public <T extends AbstractMetadataValue> Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category, Long reference, Class<T> t, String... names) throws Exception {
    	Map<String, String> map = new HashMap<String, String>();
		return map;
    }
    
    public CtpEnum getMetadata(MetadataNameEnum metadataNameEnum) {
        // Uses the constant's name() as the enum name, so the constant must match the stored enum
        // name exactly, including case.
        return this.getMetadata(metadataNameEnum.name());
    }

    public CtpEnumItem getMetadataItem(MetadataNameEnum metadataNameEnum,
            String value) {
        return this.getMetadataItem(metadataNameEnum.name(), value);
    }

    public String getMetadataItemLabel(MetadataNameEnum metadataNameEnum,
            String value) {
        return this.getMetadataItemLabel(metadataNameEnum.name(), value);
    }

    public List<CtpEnumItem> getMetadataItems(MetadataNameEnum metadataNameEnum) {
        return this.getMetadataItems(metadataNameEnum.name());
    }


    public CtpEnumItem addMetadataItem(MetadataNameEnum metadataNameEnum,
            String label, String value, Integer sort, String description)
            throws NoSuchMetadataException, MetadataException {
        final CtpEnum metadata = this.getMetadata(metadataNameEnum);
        // A name not registered with enumManager raises NoSuchMetadataException before the CtpEnum
        // overload is reached.
        if (metadata == null) {
            throw new NoSuchMetadataException(metadataNameEnum.name());
        }
        return this.addMetadataItem(metadata, label, value, sort, description);
    }

    public CtpEnumItem addMetadataItem(CtpEnum m, String label, String value, Integer sort, String description)throws NoSuchMetadataException, MetadataException {
        throw new UnsupportedOperationException();
    }
   
    /**
     * Builds a new item in memory only; nothing in this method saves it. A null sort puts the item
     * after the current maximum, for example 7 becomes 8. The item is marked non-system and not
     * referenced, and its input switch is stored as its state.
     */
    public CtpEnumItem addMetadataItem(CtpEnum m, String label, String value, Integer sort, String description, Integer inputSwitch, Integer outputSwitch)throws NoSuchMetadataException, MetadataException {
        final CtpEnum metadata = m;
        boolean isEnd = false;
        if (sort == null) {
            sort = metadata.getMaxItemSort() + 1;
            isEnd = true;
        }
        CtpEnumItem item = new CtpEnumItem();
        item.setIdIfNew();
        item.setName(m.getName());
        item.setLabel(label);
        item.setValue(value);
        item.setSort(sort);
        item.setDescription(description);
        item.setIsSystem(0);
        item.setIsRef(Constants.METADATAITEM_ISREF_NO);
        item.setState(inputSwitch);
        item.setOutputSwitch(outputSwitch);
        // Links the item to its enum by id, so the enum passed in must already have an id.
        item.setMetadataId(metadata.getId());
        return item;
    }

    public CtpEnumItem updateMetadataItem(MetadataNameEnum metadataNameEnum,
            long metadataItemId, String label, String value, Integer sort,
            String description) throws NoSuchMetadataException,
            MetadataException {
        final CtpEnum metadata = this.getMetadata(metadataNameEnum);
        // A name not registered with enumManager raises NoSuchMetadataException before the CtpEnum
        // overload runs.
        if (metadata == null) {
            throw new NoSuchMetadataException(metadataNameEnum.name());
        }
        return this.updateMetadataItem(metadata, metadataItemId, label,
                value, sort, description);
    }

    public CtpEnumItem updateMetadataItem(CtpEnum metadata, long metadataItemId,
            String label, String value, Integer sort, String description) {
        
        return null;
    }


    public void updateMetadataItem(CtpEnum metadata, CtpEnumItem metadataItem,
            boolean isSystemMetadataItem) {
    	throw new UnsupportedOperationException();
    }

    private void updateChildrenItemState(List<CtpEnumItem> children, Integer state, Integer outputSwitch) {
        if (children == null) {
            return;
        }
        for (CtpEnumItem metadataItem : children) {
            List<CtpEnumItem> children_children = this.getMetadataItemInDatabse(metadataItem.getId());
            if (children_children != null) {
                updateChildrenItemState(children_children, state, outputSwitch);
            }
            updateMetadataItemState(metadataItem, state, outputSwitch);
        }
    }

    private void updateMetadataItemState(CtpEnumItem metadataItem, Integer state, Integer outputSwitch) {
    	throw new UnsupportedOperationException();
    }

    public CtpEnumItem updateMetadataItem1(CtpEnum m, long metadataItemId, String label, String value, Integer sort, String description) throws NoSuchMetadataException, MetadataException {
    	throw new UnsupportedOperationException();
    }
      
    public CtpEnumItem updateMetadataItem(CtpEnum m, long metadataItemId,String label, String value, Integer sort, String description, Integer inputSwitch, Integer outputSwitch) throws NoSuchMetadataException,MetadataException {
    	throw new UnsupportedOperationException();
    }

    public void deleteMetadataItem(MetadataNameEnum metadataNameEnum,
            long metadataItemId) throws NoSuchMetadataException,
            MetadataException {
    	
    	throw new UnsupportedOperationException();
    }

    public void deleteMetadataItem(CtpEnum metadata, long metadataItemId)
            throws MetadataException {
    	throw new UnsupportedOperationException();
    }

    /**
     * 所有枚举的分类，按升序排列
     */
    public List<Integer> getAllCategoryKey() {
        // Collects each distinct category number with a contains check and then sorts ascending.
        // Every enum must have a non-null category for the sort to succeed.
        List<Integer> keys = new ArrayList<Integer>();
        Collection<CtpEnum> metadatas = this.enumManager.getAllEnums().values();
        for (CtpEnum metadata : metadatas) {
            Integer c = metadata.getCategory();
            if (!keys.contains(c)) {
                keys.add(c);
            }
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * 所有枚举
     */
    public Collection<CtpEnum> getAllMetadatas() {
        // Returns the values collection of the map that getAllEnums gives back; no copy is made
        // here.
        return this.enumManager.getAllEnums().values();
    }

    /**
     * 所有系统枚举
     */
    public List<CtpEnum> getAllSystemMetadatas() {
        // Keeps system enums that have at least one item with state 1. The flag only ever turns
        // true, so the result depends on whether any enabled item exists, not on the last item.
        // Items with a null state would fail on unboxing.
        List<CtpEnum> metadatas = this.enumManager.getsysEnums();
        List<CtpEnum> newCol = new ArrayList<CtpEnum>();
        for (CtpEnum m : metadatas) {
           boolean bool = false;
           List<CtpEnumItem> its = m.getItems();
           for(CtpEnumItem it : its){
                if(it != null && it.getState().intValue()==1){
                    bool = true;
                }
           }
           if(m.getItems() != null && m.getItems().size() > 0 && bool){
               newCol.add(m);
           }
            
        }
        return newCol;
    }

    /**
     * 系统人员能看到的所有枚举
     */
    public List<CtpEnum> getAllSystemMetadatasForSystemOpera() {
        Collection<CtpEnum>  ens = this.enumManager.getAllEnums().values();
        // Copies into a new ArrayList, so callers can change the returned list without touching
        // enumManager's collection.
        return new ArrayList<CtpEnum>(ens);
    }
    
    /**
     * 系统CAN_EDIT状态是可编辑的枚举
     */
    public List<CtpEnum> getAllCanEditlSystemMetadatas() {

        List<CtpEnum> metadatas = this.enumManager.getsysEnums();
        List<CtpEnum> newCol = new ArrayList<CtpEnum>();
        for (CtpEnum m : metadatas) {
        	// getCanEdit is unboxed, so every system enum needs a non-null edit flag.
        	if(m.getCanEdit()){
        		newCol.add(m);
        	}
            
        }
        return newCol;
    }

    /**
     * 表单控件选择枚举类型使用
     * @param isSystem
     * @param orgAcooutId
     * @return
     */
    public List<CtpEnum> getMetadatasForForm(boolean isSystem, Long orgAcooutId) {

        // Two ways in. A shortcut adds an enum at once: in system mode, an enum with no account
        // whose form flag is null or 0; in account mode, an enum with any account whose form flag
        // is exactly 0, without comparing that account to orgAcooutId. Any other enum is added
        // only if it has an enabled item and its ownership fits the mode. Example: in account mode
        // with orgAcooutId 5, an enum of account 5 with form flag 1 and one enabled item is added.
        List<CtpEnum> metadatas = this.enumManager.getUserEnums();
        List<CtpEnum> newCol = new ArrayList<CtpEnum>();
        for (CtpEnum metadata : metadatas) {
            // 系统：无所属单位且 is_formEnum 为空或 0 的直接显示
            // 单位：有所属单位且 is_formEnum 为 0 的直接显示
            if (isSystem && metadata.getOrg_account_id() == null && (metadata.getIs_formEnum() == null || metadata.getIs_formEnum().intValue() == 0)) {
                newCol.add(metadata);
                continue;
            } else if (!isSystem && metadata.getOrg_account_id() != null && metadata.getIs_formEnum() != null && metadata.getIs_formEnum().intValue() == 0) {
                newCol.add(metadata);
                continue;
            }
            // 数据项都没有启用的枚举不显示
            boolean bool = false;
            List<CtpEnumItem> its = metadata.getItems();
            for (CtpEnumItem it : its) {
                if (it != null && it.getState().intValue() == 1) {
                    bool = true;
                }
            }
            if (metadata.getItems() != null && metadata.getItems().size() > 0 && bool) {
                // In account mode orgAcooutId is unboxed here, so it must be non-null whenever an
                // account enum gets this far.
                if (isSystem && metadata.getOrg_account_id() == null) {
                    newCol.add(metadata);
                } else if (!isSystem && metadata.getOrg_account_id() != null && metadata.getOrg_account_id().longValue() == orgAcooutId.longValue()) {
                    newCol.add(metadata);
                }
            }
        }
        return newCol;
    }
    /**
     * 所有自定义枚举
     */
    public List<CtpEnum> getAllUserDefinedMetadatas() {

        // Applies the same enabled-item rule as getAllSystemMetadatas, but to user-defined enums.
        List<CtpEnum> metadatas = this.enumManager.getUserEnums();
        List<CtpEnum> newCol = new ArrayList<CtpEnum>();
        for (CtpEnum m : metadatas) {
           boolean bool = false;
           List<CtpEnumItem> its = m.getItems();
           for(CtpEnumItem it : its){
                if(it != null && it.getState().intValue()==1){
                    bool = true;
                }
           }
           if(m.getItems() != null && m.getItems().size() > 0 && bool){
               newCol.add(m);
           }
            
        }
        return newCol;
    }
    
    /**
     * 表单所有自定义枚举（无所属单位的枚举和当前登录单位的枚举）
     */
    public List<CtpEnum> getAllUserDefinedMetadatasForForm() {
       //按人的权限取所有自定义的枚举项
    	User user=CurrentUser.get();
        // Needs a current user, because the login account decides which account-owned enums are
        // visible.
        List<CtpEnum> metadatas = this.enumManager.getUserEnums();
        List<CtpEnum> newCol = new ArrayList<CtpEnum>();
        for (CtpEnum m : metadatas) {
           boolean bool = false;
           List<CtpEnumItem> its = m.getItems();
           for(CtpEnumItem it : its){
                if(it != null && it.getState().intValue()==1){
                    bool = true;
                }
            }
            if(m.getItems() != null && m.getItems().size() > 0 && bool){
                // Shared enums (no owning account) pass for every user; account enums pass only
                // when their account equals the user's login account.
                if(m.getOrg_account_id() == null){
                	newCol.add(m);
                    //如果是系统单位枚举
                }else if(m.getOrg_account_id() != null && m.getOrg_account_id().longValue() ==user.getLoginAccount()){
                	 newCol.add(m);
                 }         
            }
        }
        return newCol;
    }

    
    /**
     * 显示所有的自定义枚举
     */
    public List<CtpEnum> getAllUserDefinedMetadatasForSystemOpera() {
         // Returns enumManager's list itself, with no filtering or copying.
         List<CtpEnum> metadatas = this.enumManager.getUserEnums();
         return metadatas;
    }
    
    /**
     * 根据单位id获得单位枚举
     */
    public List<CtpEnum> getAllOrgAoMetadata(Long account_id) {

        return this.enumManager.getAllOrgAoEnum(account_id);
    }
    
    /**
     * 根据枚举id、账号id获取枚举列表
     */
    public List<CtpEnum> getAllRootMetadatas(String metadataid, Long accountId) {

        return this.enumManager.getAllRootEnums(metadataid,accountId);
    }

	public Long addMetadata(CtpEnum meta,boolean isSystem)
			throws Exception {
		throw new UnsupportedOperationException();
	}


	public FormEnumvalue getFormEnumvalueById(Long id) {
		return metadataSingleton.getUserDefinedItem(id);
	}

	
	/**
	 * 修改元数据（空实现）
	 */
	public void updateMetadata(CtpEnum metadata,boolean isSystem) throws Exception {

	}
	
	@Deprecated
	public void addUserDefinedItem(CtpEnum metadata,FormEnumvalue formEnumvalue) throws Exception{
		
	}

	public Long addMetadataItem(Long parentId, String type,
			CtpEnumItem item, boolean isSystem) throws Exception {
		return 1L;
	}

	/**
	 * Copies fields from the form value onto the matching item in the enum's in-memory item list;
	 * no match means no change, and nothing is saved here. A null sort number becomes the enum's
	 * maximum sort plus one. The item's name is set to the referenced enum id as text.
	 */
	@Deprecated
	public void updateUserDefinedItem(CtpEnum metadata, FormEnumvalue formEnumvalue) throws Exception{
		Integer sort = new Integer(0);
		if(formEnumvalue.getSortnumber() == null){
            sort = metadata.getMaxItemSort() + 1;
        }else{
        	sort = formEnumvalue.getSortnumber();
        }
		CtpEnumItem item = this.getMetadataItem(metadata, formEnumvalue.getId().longValue());
		if(item != null){
			item.setId(formEnumvalue.getId());
			item.setName(String.valueOf(formEnumvalue.getRefEnumid()));
			item.setValue(formEnumvalue.getEnumvalue());
			item.setIsRef(formEnumvalue.getIsRef());
			item.setSort(sort);
			item.setLabel(formEnumvalue.getShowValue());
			item.setState(formEnumvalue.getState());
			item.setOutputSwitch(formEnumvalue.getOutputSwitch());
		}
		
	}


	/**
	 * Linear scan of all user enums by id using Long.equals; null when none matches.
	 */
	public CtpEnum getUserMetadata(Long id){
		Collection<CtpEnum> temp = this.getAllUserDefinedMetadatasForSystemOpera();
        for (CtpEnum metadata : temp) {
            if (metadata.getId().equals(id)) {
                return metadata;
            }
        }
		return null;
	}


	public void deleteMetadata(CtpEnum metadata) throws Exception {
        
        
	}

    /**
     * 
     * @param String metadataId
     * @param String metadataItemId
     * @return String 
     *          true isRef
     *          false is not Ref
     *          haschild is not Ref ,but has childItem
     */
	public String checkItemIsRef(String metadataId, String metadataItemId)
			throws Exception {
		// A blank id skips the lookup. Otherwise Long.valueOf parses the id, so non-numeric text
		// throws NumberFormatException rather than returning "false".
		if(Strings.isBlank(metadataItemId)){
			return "false";
		}
		
        CtpEnumItem item = this.getMetadataItemById(Long.valueOf(metadataItemId));
        if (item == null) {
            return "false";
        }
        // The flags are compared as int values rather than as Integer objects, which keeps the
        // comparison by value.
        if (item.getIsRef() !=null && item.getIsRef().intValue() == Constants.METADATATIEM_ISREF_YES.intValue()) {
            return "true";
        } else {
            List<CtpEnumItem> childlist = this.getChildItemByItemId(item);
            // Only a non-empty child list yields "haschild".
            if (childlist != null && !childlist.isEmpty()) {
                return "haschild";
            }
            return "false";
        }
	}

    @Deprecated
	public void updateSystemMetadataItem(CtpEnum m, long metadataItemId,Integer inputSwitch,Integer outputSwitch,Integer sort) {
		throw new UnsupportedOperationException();
	}
	
	public FormEnumlist getFormEnumlistById(Long id){
		return this.metadataSingleton.getFormEnumlistById(id);
	}


	/**
	 * An unknown id is ignored, so deleting twice is harmless here.
	 */
	public void deleteMetadata(Long metadataId) throws Exception {
        CtpEnum metadata =  this.getMetadata(metadataId);
        if(metadata != null){
        	this.enumManager.deleteEnum(metadata);
        }
	}

    @Deprecated
	public void deleteUserDefinedMetadataItem(CtpEnum metadata, Long formEnumvalueId)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteMetadataItem(String parentType, String parentId,
			String[] metadataItemIds, boolean isSystem) throws Exception {
		// The item ids are passed through as text; parsing and deletion happen in
		// metadataSingleton.
		this.metadataSingleton.deleteMetadataItem(parentType,parentId,metadataItemIds,isSystem);
	}


	@Override
	public void refMetadataItem(Long metadataId,
			Long metadataItemId,Integer isSystem) {

        // A missing enum gives a null item from the null-safe lookup, and both the enum and the
        // item are handed to refEnumItem as they are.
        CtpEnum metadata =this.getMetadata(metadataId);
        CtpEnumItem metadataItem = this.getMetadataItem(metadata,Long.valueOf(metadataItemId));
        this.enumManager.refEnumItem(metadata, metadataItem);
	}

	@Override
	public void refMetadata(Long metadataId, Integer isSystem) {
        // The enum is resolved by id and passed to refEnum even when the lookup finds nothing.
        this.enumManager.refEnum(this.getMetadata(metadataId));
	}

	@Override
	public List<CtpEnum> getAllMetadaType() {
         List<CtpEnum> all = this.enumManager.getAllEnumType();
         return all;
	}


	@Override
	public boolean checkMetacontainChild(String metadataId) {
        // The id must be numeric text; Long.valueOf throws for null or non-numeric input. The
        // result is true only when the enum has at least one direct item.
        CtpEnum metadata = getMetadata(Long.valueOf(metadataId));
        if(metadata != null){
        	List<CtpEnumItem> list = metadata.getItems();
        	if(list != null && list.size()>0){
        		return true;
        	}
        }
        return false;
	}


	@Override
	public boolean checkMetaIsRef(String metadataId) {
		// Blank ids return false before parsing; other non-numeric text still throws
		// NumberFormatException from Long.valueOf.
		if(Strings.isBlank(metadataId)){
			return false;
		}
		
        CtpEnum metadata =getMetadata(Long.valueOf(metadataId));
        if(metadata != null){
        	Integer isRef=metadata.getIsRef();
        	if(isRef!=null && isRef.intValue()==Constants.METADATATIEM_ISREF_YES.intValue()){
        		return true;
        	}
        	return false;
        }
        return false; 
		
	}


	@Override
	public boolean checkMetaFolderIsRef(String metadataId) {
		if(Strings.isBlank(metadataId)){
			return false;
		}
		
        // An unknown id gives an empty list from getChildMetada, so the result is false; otherwise
        // the answer is true as soon as one child enum is flagged as referenced.
        List<CtpEnum> allChild = getChildMetada(Long.valueOf(metadataId)); 
        if(allChild != null){
	        for(CtpEnum m : allChild){
	        	if(m.getIsRef()!=null && m.getIsRef().intValue()==Constants.METADATATIEM_ISREF_YES.intValue()){
	        		return true;
	        	}
	        }
        }
        return false; 
		
	}


	@Override
	public List<Long> checkName(String isSystem, String name) {
		// Needs a current user to know the admin flag and login account.
		User user = CurrentUser.get();
		List<Long> userlist=new ArrayList<Long>();
		if(!Strings.isBlank(name)){
			List<CtpEnum> all = this.getAllMetadaType();
			// Returns at most one id: the first enum whose label equals name exactly, whose form
			// flag equals METADATATYPE, and whose ownership fits the user. An admin matches shared
			// enums only, and anyone else matches enums of their login account. Otherwise the list
			// is empty.
			for(CtpEnum m : all){
				if(name.equals(m.getLabel())){
				    if(m.getIs_formEnum() != null && m.getIs_formEnum().intValue() == Constants.METADATATYPE.intValue()){
					if(m.getOrg_account_id()==null&& user.isSystemAdmin()){
					  userlist.add(m.getId());
					  return userlist;
					}else if(m.getOrg_account_id()!=null && !user. isSystemAdmin() && m.getOrg_account_id().longValue()==user.getLoginAccount().longValue()){
					  userlist.add(m.getId());
					  return userlist;
					}
				    }
				}
			}
		}
		return userlist;
	}
	


	/**
	 * Fills map with id to owning account for user enums whose label equals name and whose form
	 * flag is null or METADATAITEMTYPE. Admins get every match; other users get shared enums plus
	 * those whose account equals getAccountId, not getLoginAccount as in checkName. Each user enum
	 * must have a non-null label.
	 */
	private void getNameMetadaMap(String name,Map<Long,Long> map){
	    List<CtpEnum> all = this.enumManager.getUserEnums();
		User user = CurrentUser.get();
		if(Strings.isNotBlank(name)){
			for(CtpEnum m : all){
				if(m.getLabel().equals(name)){
					if(m.getIs_formEnum()==null || m.getIs_formEnum().intValue() ==Constants.METADATAITEMTYPE.intValue()){
						if(user.isSystemAdmin()){
							map.put(m.getId(), m.getOrg_account_id());
						}else if(!user.isSystemAdmin()){
							if(m.getOrg_account_id()==null){
								map.put(m.getId(), m.getOrg_account_id());
							}else {
								if(m.getOrg_account_id().longValue()==user.getAccountId().longValue()){
									map.put(m.getId(), m.getOrg_account_id());
								}
							}
						}
					}
				}
			}
		}
		
	}

	@Override
	public List<CtpEnumItem> getMetadataItemByMetadata(
			List<CtpEnum> metadataList) throws Exception {
	    
	    // A null list gives an empty list; otherwise the per-enum results are joined in list
	    // order.
	    if(metadataList == null){
            return new ArrayList<CtpEnumItem>(0);
        }
	    List<CtpEnumItem> list = new ArrayList<CtpEnumItem>();
        for(CtpEnum metadata :metadataList){
            list.addAll(this.getMetadataItemByMetadata(metadata)); 
        }
        return list;
	}
	

	/**
	 * Puts the enum's direct items first, then whatever getEnumItemInDatabseByRoot returns for
	 * their ids. A null enum gives an empty list.
	 */
	public List<CtpEnumItem> getMetadataItemByMetadata(CtpEnum metadata){
	    if(metadata == null){
	        return new ArrayList<CtpEnumItem>(0);
	    }
	    List<CtpEnumItem> list = new ArrayList<CtpEnumItem>();
	    list.addAll(metadata.getItems());
            
        //循环列表，将子节点存入
        list.addAll(this.getChildItemByRoot(metadata.getItems()));
        	        
	    return list;
	}

	/**
	 * Depth-first pre-order walk: each child is appended and then its own descendants. For
	 * example, A with children B and C, where B has child D, appends B, D, C. The caller must pass
	 * a non-null list to see the result.
	 */
	public void getChildMetadataItem(CtpEnumItem metadataItem,List<CtpEnumItem> list){
		if(metadataItem == null){
			return ;
		}
		if(list == null){
			list = new ArrayList<CtpEnumItem>();
		}
		List<CtpEnumItem> childs =  getMetadataItemInDatabse(metadataItem.getId());
		if(childs ==null || childs.isEmpty()){
			return ;
		}
		for(CtpEnumItem child : childs){
			list.add(child);
			getChildMetadataItem(child, list);
		}
		
	}

	public List<CtpEnumItem> getMetadataItemInDatabse(Long id) {
		return this.enumManager.getEnumItemInDatabse(id);
	}
	
	/**
	 * 通过枚举值id获取枚举值
	 * @param Long metadataItemId
	 * @return CtpEnumItem
	 */
	public CtpEnumItem getMetadataItemById(Long id) throws Exception {
		// A null id returns null without asking enumManager, which lets getLevelStringById pass a
		// possibly null parent id.
		if (id == null) {
			return null;
		}
		return this.enumManager.getCtpEnumItem(id);
	}

	/**
	 * 获取当前枚举的全部孩子
	 * @param CtpEnumItem metadataItem
	 * @return List<CtpEnumItem>
	 */
	public List<CtpEnumItem> getChildItemByItemId(CtpEnumItem metadataItem) throws Exception {
		// A null item gives null; otherwise the result is whatever getEnumItemInDatabse returns
		// for the item's id, which may also be null.
		if(metadataItem==null){
			return null;
		}
		return this.enumManager.getEnumItemInDatabse(metadataItem.getId());
	}

	/**
	 * 将数据项的全部孩子转换成HTML格式，以列表形式显示，用于下级目录的显示
	 * @param Long metadataItemId
	 * @return String
	 */
	public String getChildItemByItemId(Long metadataItemId) throws Exception{
		// Returns null when there are no children, and an empty string when every child is
		// disabled. For example, one enabled child with id 9, value "x" and label "X" gives
		// <option metadataItemId="9" value = "x">X</option>.
		List<CtpEnumItem> list=this.getChildItemByItemId(this.getMetadataItemById(metadataItemId));
		if (list != null && !list.isEmpty()) {
			StringBuffer str=new StringBuffer();
			for(CtpEnumItem metadataItem:list){	
				// Integer.valueOf(0).equals treats a null state as enabled instead of failing on
				// unboxing; only state 0 is skipped.
				if (Integer.valueOf(0).equals(metadataItem.getState())) {
				    continue;
				}	
				// The value and label go through escapeMarkup because they land inside an
				// attribute and inside text; the id is a number and is appended as is.
				str.append("<option metadataItemId=\"" + metadataItem.getId() + "\" value = \"" + escapeMarkup(metadataItem.getValue()) + "\">");
				str.append(escapeMarkup(metadataItem.getLabel()));
				str.append("</option>");
			}
			return str.toString();
		}
		return null;
	}
	
	/**
	 * 将数据项的全部孩子转换成列表，用于下级目录的显示
	 * @param Long metadataItemId
	 * @return List
	 */
	public List getChildItemArrayByItemId(Long metadataItemId) throws Exception{
		// Same filter as the HTML version, returned as a list; null when there are no children,
		// and an empty list when all of them are disabled.
		List<CtpEnumItem> list=this.getChildItemByItemId(this.getMetadataItemById(metadataItemId));
		if (list != null && !list.isEmpty()){
			List<CtpEnumItem> metaDataItemList = new ArrayList<CtpEnumItem>();
			for(CtpEnumItem metadataItem:list){
				if (Integer.valueOf(0).equals(metadataItem.getState())) {
				    continue;
				}
				metaDataItemList.add(metadataItem);
			}
			return metaDataItemList;
		}
		return null;
	}
	
	/**
	 * 将数据项的父亲的全部孩子转换成HTML格式，以列表形式显示，用于上级目录的显示
	 * @param Long metadataItemId
	 * @return String
	 */
	public String getLevelStringById(Long metadataItemId) throws Exception{
		// Renders the siblings of the item, meaning all children of its parent, as options and
		// marks the item itself selected. A missing item, a top-level item whose parent id is
		// null, or a parent with no children all return null.
		CtpEnumItem metadataItem=this.getMetadataItemById(metadataItemId);
		if(metadataItem ==null){
			return null;
		}
		CtpEnumItem parnetMetadataItem = this.getMetadataItemById(metadataItem.getParentId());
		if (parnetMetadataItem ==null){
			return null;
		}	
		List<CtpEnumItem> list=this.getChildItemByItemId(this.getMetadataItemById(parnetMetadataItem.getId()));
		if (list != null && !list.isEmpty()) {
			StringBuffer str = new StringBuffer();
			for(CtpEnumItem item:list){			
				if (Integer.valueOf(0).equals(item.getState())) {
				    continue;
				}
				str.append("<option ");
				// Long.equals compares the sibling's id with the requested id by value, so exactly
				// the requested item gets the selected attribute.
				if (item.getId().equals(metadataItemId)){
					str.append(" selected ");
				}
				str.append("metadataItemId=\"" + item.getId() + "\" value = \"" + escapeMarkup(item.getValue()) + "\">");
				str.append(escapeMarkup(item.getLabel()));
				str.append("</option>");
			}
			return str.toString();
		}
		return null;
	}
	
	/**
	 * Escapes the five characters that matter in HTML text and quoted attributes. Example: a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;. Null passes through unchanged.
	 */
	private static String escapeMarkup(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Ampersand is handled as one case among the others, and each input character is
			// looked at once, so entities produced earlier are never escaped a second time.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取某个枚举的层级
	 * @param Long metadataId
	 * @return int
	 */
	public int getLevel(Long metadataId) throws Exception{
		// Returns 0 for an unknown enum, 1 when it has no items, and otherwise the depth found by
		// getLevale. For example, items that have children, whose children have none, give 2.
		CtpEnum metadata=this.getMetadata(metadataId);
		if(metadata==null){
			log.info("枚举已经被删除，id="+metadataId);
			return 0;
		}
		int level=1;
		if(metadata.getItems()==null || metadata.getItems().isEmpty()){
			return level;
		}
		return this.getLevale(metadata.getItems(), level);
	}
	
    /**
     * Sends every id of the current level to enumManager in one batch, and adds one level for each
     * non-empty batch it gets back. The recursion depth equals the tree depth.
     */
    private int getLevale(List<CtpEnumItem> metadataItem,int templevel) throws Exception{
    	if(metadataItem==null){
    		return templevel;
    	}
    	List<Long> ids = new ArrayList<Long>();
    	for(CtpEnumItem item:metadataItem){
    		ids.add(item.getId());
    	}
    	List<CtpEnumItem> childItem=this.enumManager.getEnumItemInDatabse(ids);
    	if(childItem==null || childItem.isEmpty()){
    		return templevel;
    	}	
		templevel++;
		templevel=getLevale(childItem,templevel);
		return templevel;		
    }
    
    /**
     * levelNum of 1 or less returns the enum's own item list. Larger values walk down one batched
     * level per call. For levelNum 3, the call with level 2 fetches the children; 2 is not 3, so
     * the next call fetches the grandchildren and returns them.
     */
    public List<CtpEnumItem> getLevelItemOfMetadata(CtpEnum metadata, int levelNum) {
        if (metadata == null) {
            return new ArrayList<CtpEnumItem>(0);
        }
        if (levelNum <= 1) {
            return metadata.getItems();
        } else {
            return getLevelItemOfMetadata(metadata.getItems(), 2, levelNum);
        }
    }

    private List<CtpEnumItem> getLevelItemOfMetadata(List<CtpEnumItem> metadataItem, int templevel, int levelNum) {
        if (metadataItem == null) {
            return new ArrayList<CtpEnumItem>(0);
        }
        List<Long> ids = new ArrayList<Long>();
        for (CtpEnumItem item : metadataItem) {
            ids.add(item.getId());
        }
        List<CtpEnumItem> childItem = this.enumManager.getEnumItemInDatabse(ids);
        
        // A level is only returned once templevel reaches levelNum, so levelNum must be reachable
        // by counting up from 2, which any value above 1 is.
        if (templevel == levelNum) {
            return childItem;
        } else {
            templevel++;
            return getLevelItemOfMetadata(childItem, templevel, levelNum);
        }
    }
	
	/**
	 * Unknown enums give an empty list; otherwise only the leaves of the item tree are collected,
	 * through putChildItem with isTheLast set.
	 */
	public List<CtpEnumItem> getLastLevelItemByMetadataId(Long metadataId) throws Exception {
	    
	    CtpEnum metadata = this.getMetadata(metadataId);
	    if(metadata == null){
	        return new ArrayList<CtpEnumItem>(0);
	    }
	    List<CtpEnumItem> list = new ArrayList<CtpEnumItem>();
	    //将最后一级存入list
	   this.putChildItem(metadata.getItems(), list,true);
	    
		return list;
	}
	
	/**
	 * @param metadataItemList 查找子节点的节点列表
	 * @param list 输出list，所有的下级节点都存入list中
	 * @param isTheLast 是否只取最后一级
	 */
    private void putChildItem(List<CtpEnumItem> metadataItemList,
        List<CtpEnumItem> list, boolean isTheLast) {

        // With isTheLast true, this is a depth-first walk that adds only leaves, in order. For
        // example, items B (no children) and C (child D) give B, D. With false, each node's whole
        // child list is appended before descending into it.
        if (metadataItemList == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<CtpEnumItem>();
        }

        //循环当前层级下的所有枚举值
        for (CtpEnumItem metadataItem : metadataItemList) {
            //查找子项
            List<CtpEnumItem> childs = getMetadataItemInDatabse(metadataItem.getId());
            //没有子项，则当前项为自己的最后子项，存入list(递归出口)
            if (childs == null || childs.isEmpty()) {
                if(isTheLast ){
                   //只取最后一级
                    list.add(metadataItem);
                } else {
                    //非只取最后一级则直接返回
                	return;
                }
            } else {
                if(!isTheLast){
                    //非只取最后一级，无条件添加当前子项
                    list.addAll(childs);
                }
                //递归查找子项的下级
                putChildItem(childs, list,isTheLast);
            }
            
        }
    }

    /**
     * Walks the tree level by level: each round fetches the children of the whole current level in
     * one batch, appends them all, and stops at the first empty or null level. For example, roots
     * A and B with children C and D, where C has E, append C, D, E.
     */
    private void putChildItem(List<CtpEnumItem> metadataItemList,
			List<CtpEnumItem> list) {
		if(metadataItemList==null){
			return ;
		}
		List<Long> ids = new ArrayList<Long>();
    	for(CtpEnumItem item:metadataItemList){
    		ids.add(item.getId());
    	}
    	List<CtpEnumItem> childItem=this.enumManager.getEnumItemInDatabse(ids);
        if(childItem!=null && !childItem.isEmpty()){
        	list.addAll(childItem);
        }else{
        	return;
        }
        putChildItem(childItem,list);
	}
    
    /**
     * One batched call on the root ids; a null or empty answer becomes a new empty list, so addAll
     * in getMetadataItemByMetadata never receives null.
     */
    private List<CtpEnumItem> getChildItemByRoot(List<CtpEnumItem> metadataItemList) {
        if(metadataItemList==null){
            return new ArrayList<CtpEnumItem>(0);
        }
        List<Long> ids = new ArrayList<Long>();
        for(CtpEnumItem item:metadataItemList){
            ids.add(item.getId());
        }
        List<CtpEnumItem> childItem=this.enumManager.getEnumItemInDatabseByRoot(ids);
        if(childItem!=null && !childItem.isEmpty()){
            return childItem;
        }else{
            return new ArrayList<CtpEnumItem>(0);
        }
        
    }

	@Override
	public Map<Long,Long> checkMetadaName(String isSystem, String name) {
		// Wraps getNameMetadaMap with a fresh map; isSystem plays no part in the matching.
		Map<Long,Long> map = new HashMap<Long,Long>();
		getNameMetadaMap(name,map);
		return map;
	}

    @Override
    public void refMetadataItem(Long metadataId) throws Exception {
        // The id is looked up as an item id; an unknown item returns without calling enumManager.
        CtpEnumItem metadataItem = this.getMetadataItemById(metadataId);
        if(metadataItem == null){
            return;
        }
        this.enumManager.refEnumItem(metadataItem);
    }

    @Override
    public boolean checkIsTheLastOne(String metadataId, String metadataItemId) {
		if(Strings.isBlank(metadataId)){
			return false;
		}
		if(Strings.isBlank(metadataItemId)){
			return false;
		}
		
		return true;
    }

    @Override
	public boolean checkDelAll(String metadataId, int count) {
		return true;
	}

	@Override
	public boolean checkDelAll(String parentType, String parentId, String[] metadataItemIds)throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns true, meaning deletion is allowed, when the enum is null, no ids are given, the enum
	 * is not flagged as referenced, or its item list is null. Only referenced enums with items go
	 * on to check. metadataItemIds must be non-null, because its length is read.
	 */
	public boolean checkDelAll(CtpEnum metadata, String[] metadataItemIds){

		 if (metadata == null) {
	        return true;
	     }
	     if (metadataItemIds.length == 0) {
		        return true;
		 }
	     // An enum that is not referenced, or has no ref flag, allows any deletion.
	     if(metadata.getIsRef() == null || metadata.getIsRef().intValue() == Constants.METADATAITEM_ISREF_NO.intValue()){
	    	return true;
	     }
	     
	    List<CtpEnumItem> list = metadata.getItems();
	    if(list ==null ){
	    	log.error("该枚举的枚举值已经全部被删除");
	    	return true;
	    }
	    return check(metadataItemIds,list);
	}
	
	/**
	 * Collects the ids of enabled items (state 1) and removes every requested id from that set. It
	 * returns false only when the request would take away every enabled item. Example: enabled {1,
	 * 2} with ["1"] leaves {2}, so true; with ["1", "2"] nothing is left, so false. With no
	 * enabled items the answer is true.
	 */
	private boolean check(String[] metadataItemIds,List<CtpEnumItem> list){
		List<Long> ids = new ArrayList<Long>();
		for(CtpEnumItem metadataItem : list){
			if(metadataItem.getState().intValue()==1){
				ids.add(metadataItem.getId());
			}
		}
		if(ids !=null && ids.size() == 0){
			log.error("该枚举不存在录入启用状态的枚举值");
			return true;
		}
		
		for(String idStr : metadataItemIds){
			// Each requested id must be numeric text, since Long.valueOf throws on anything else.
			Long id = Long.valueOf(idStr);
			if(ids.contains(id)){
				// id is a Long, so this is List.remove(Object), which removes by value; passing an
				// int would remove by index instead.
				ids.remove(id);
			}
		}
		
		if(ids !=null && ids.size() == 0){
			return false;
		}
		
		return true;
	}

	 /**
     * 通过枚举值名称、枚举对象获取枚举值对象
     * @param String lable
     * @param CtpEnum metadata
     * @return CtpEnumItem
     */
	@Override
	public CtpEnumItem getMetadataItemBylable(String lable, CtpEnum metadata) throws Exception {

		// A null enum or blank label returns null before any item is read.
		if(metadata ==null || Strings.isBlank(lable)){
			return null;
		}
		return getMetadataItemBylable(lable,metadata.getItems(),metadata);
	}

	 /**
     * 通过枚举值名称、枚举对象获取枚举值对象
     * @param String lable
     * @param List<CtpEnumItem> list
     * @param CtpEnum metadata
     * @return CtpEnumItem
     */
	@Override
	public CtpEnumItem getMetadataItemBylable(String lable,List<CtpEnumItem> list, CtpEnum metadata) {
		// When the enum names a resource bundle, each item label is translated for the current
		// user's locale before comparing, so lable must be given in the displayed language.
		// Otherwise the stored label is compared as it is. The first match wins. A bundle-backed
		// enum needs a current user.
		if(list ==null || Strings.isBlank(lable) || metadata == null){
			return null;
		}
		
		for(CtpEnumItem metadataItem : list){
			String metadataItemLable = metadataItem.getLabel();
			if(Strings.isNotBlank(metadata.getResourceBundle())){
				ResourceBundle r = ResourceBundle.getBundle(metadata.getResourceBundle(), CurrentUser.get().getLocale());
				metadataItemLable =  ResourceBundleUtil.getString(r, metadataItem.getLabel());
			}
			if(lable.equals(metadataItemLable)){
				return metadataItem;
			}
		}
		
		return null;
	}

	/**
	 * Blank or non-numeric ids return false without a lookup; otherwise the result is true when
	 * the item has at least one child, and false for an unknown item, since the lookup then yields
	 * null.
	 */
	public boolean checkHasChiledren(String metadataItemId) throws Exception {
		if(Strings.isBlank(metadataItemId) || !NumberUtils.isNumber(metadataItemId)){
			return false;
		}
		
        List<CtpEnumItem> list=this.getChildItemByItemId(this.getMetadataItemById(Long.valueOf(metadataItemId)));
        if (list != null && !list.isEmpty()) {
		    return true;
        }
        return false;
        
	}
}
