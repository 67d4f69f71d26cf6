/*
 * Defines the service contract for metadata enumerations, held as CtpEnum with CtpEnumItem
 * entries, and for the per-record values of those fields. Most lookups come in overloads keyed by
 * a numeric id, a string name or a MetadataNameEnum, and item lookups narrow further by item id,
 * name or label. The item writes keyed by metadata declare NoSuchMetadataException and
 * MetadataException, while the value writes and user-defined operations declare plain Exception. A
 * second group covers user-defined lists and values through FormEnumlist and FormEnumvalue, item
 * trees by parent, level and root, and checks for references and deletion.
 */
package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;
import com.rentedex.v3x.common.metadata.MetadataException;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.MetadataValue;
import com.rentedex.v3x.common.metadata.NoSuchMetadataException;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface MetadataManager {
   
    /**
     * The id is a boxed Long, so callers can pass null; the signature does not fix what comes back
     * for null or an unknown id.
     */
    public CtpEnum getMetadata(Long id);
    
    public CtpEnum getMetadata(String name);
    
    public CtpEnum getMetadata(MetadataNameEnum metadataName);
    
    /**
     * Groups the enumerations of one application category into a map keyed by String; the
     * signature alone does not say which attribute supplies the key.
     */
    public Map<String, CtpEnum> getMetadataMap(ApplicationCategoryEnum category);

    public List<CtpEnum> getExtendMetadatas(ApplicationCategoryEnum category);
    
    public List<String> getExtendMetadataNames(ApplicationCategoryEnum category);
    
    public List<CtpEnumItem> getMetadataItems(String metadataName);
    
    public List<CtpEnumItem> getMetadataItems(MetadataNameEnum metadataName);
    
    /**
     * Takes the enumeration object itself and a primitive long item id, so the id can never be
     * null here, unlike the Long-based lookups further down.
     */
    public CtpEnumItem getMetadataItem(CtpEnum metadata, long id);
    
    public CtpEnumItem getMetadataItem(String metadataName, String name);
    
    public CtpEnumItem getMetadataItem(MetadataNameEnum metadataName, String itemName);
    
    /**
     * Returns only the display label as a String, not the CtpEnumItem, for callers that just need
     * text.
     */
    public String getMetadataItemLabel(String metadataName, String name);
    
    public String getMetadataItemLabel(MetadataNameEnum metadataName, String name);
    
    /**
     * Takes a loosely typed parameter map instead of a metadata name; the keys it reads are not
     * fixed by this signature.
     */
    public Map<String, String> getMetadataItemLabelMap(Map<String, Object> mapParams);

    public Map<String, String> getMetadataItemLabelMap(MetadataNameEnum metadataName);
    
    public CtpEnumItem getMetadataItem(MetadataNameEnum metadataName, long id);
    
    /**
     * Item writes keyed by MetadataNameEnum declare NoSuchMetadataException alongside
     * MetadataException, so callers must handle both.
     */
    public CtpEnumItem addMetadataItem(MetadataNameEnum metadata, String label, String value, Integer number, String remark) throws NoSuchMetadataException, MetadataException;

    public CtpEnumItem addMetadataItem(CtpEnum metadata, String label, String value, Integer number, String remark) throws NoSuchMetadataException, MetadataException;
    
    /**
     * The longest add overload also takes state and isRef as boxed Integers, which the
     * five-argument forms leave out.
     */
    public CtpEnumItem addMetadataItem(CtpEnum metadata, String label, String value, Integer number
    		, String remark, Integer state, Integer isRef) throws NoSuchMetadataException, MetadataException;
    
    /**
     * The systemType flag separates system from user-defined metadata, and any failure surfaces as
     * a plain Exception.
     */
    public void updateMetadata(CtpEnum metadata, boolean systemType) throws Exception;
    
    /**
     * Addresses the item by its primitive long id within the given enumeration and returns the
     * updated CtpEnumItem; this form also carries state and isRef.
     */
    public CtpEnumItem updateMetadataItem(CtpEnum metadata, long id, String label, String value, Integer number, String remark, Integer state, Integer isRef) throws NoSuchMetadataException, MetadataException;
    
    public CtpEnumItem updateMetadataItem(MetadataNameEnum metadataName, long id, String label, String value, Integer number, String remark) throws NoSuchMetadataException, MetadataException;
    
    public CtpEnumItem updateMetadataItem(CtpEnum metadata, long id, String label, String value, Integer number, String remark) throws NoSuchMetadataException, MetadataException;
    
    
    /**
     * Declares both metadata exceptions, whereas the CtpEnum-and-itemId overload declares only
     * MetadataException.
     */
    public void deleteMetadataItem(MetadataNameEnum metadataName, long id)throws NoSuchMetadataException, MetadataException;
        
    /**
     * formfields is varargs, so one call can fetch several fields of the record identified by
     * category and subTypeId, keyed by String.
     */
    public Map<String, MetadataValue> getMetadataValuesMap(ApplicationCategoryEnum category, Long subTypeId, String... formfields) throws Exception;
    
    /**
     * The Class argument picks the AbstractMetadataValue subtype, and the returned map is typed to
     * that subtype, so callers need no cast.
     */
    public <T extends AbstractMetadataValue> Map<String, T> getMetadataValuesMap(ApplicationCategoryEnum category, Long subTypeId, Class<T> clazz, String... formfields) throws Exception;
    
    public MetadataValue getMetadataValue(ApplicationCategoryEnum category, Long subTypeId, String formfield) throws Exception;

    public <T extends AbstractMetadataValue> T getMetadataValue(ApplicationCategoryEnum category, Long subTypeId, String formfield, Class<T> clazz) throws Exception;

    /**
     * Like the value map, but each entry carries a String label instead of a MetadataValue.
     */
    public Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category, Long subTypeId, String... formfields) throws Exception;

    public <T extends AbstractMetadataValue> Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category, Long subTypeId, Class<T> clazz, String... formfields) throws Exception;
    
    /**
     * Each of the update, create and delete value operations has a twin that adds a Class<T>
     * argument for a specific AbstractMetadataValue subtype.
     */
    public void updateValue(ApplicationCategoryEnum category, Long id, Map<String, Object> values) throws Exception;

    public <T extends AbstractMetadataValue> void updateValue(ApplicationCategoryEnum category, Long id, Map<String, Object> values, Class<T> clazz) throws Exception;
    
    public void createValue(ApplicationCategoryEnum category, Long id, Map<String, Object> values) throws Exception;

    public <T extends AbstractMetadataValue> void createValue(ApplicationCategoryEnum category, Long id, Map<String, Object> values, Class<T> clazz) throws Exception;
    
    public void deleteValue(ApplicationCategoryEnum category, Long id) throws Exception;

    public <T extends AbstractMetadataValue> void deleteValue(ApplicationCategoryEnum category, Long id, Class<T> clazz) throws Exception;
    
    /**
     * Category keys come back as Integers, not ApplicationCategoryEnum constants.
     */
    public List<Integer> getAllCategoryKey();
    //----------------------MetadataSingleton
    public Collection<CtpEnum> getAllMetadatas();
    
    public List<CtpEnum> getMetadatas(ApplicationCategoryEnum applicationCategory);
    
    public void deleteMetadataItem(CtpEnum metadata, long itemId)throws MetadataException;

    /**
     * Takes a boolean and a user id to filter the enumerations offered to forms.
     */
    public List <CtpEnum> getMetadatasForForm(boolean isR,Long userid);
    
    /**
     * Takes the item object and a boolean instead of scalar fields, and returns nothing, unlike
     * the id-based updateMetadataItem overloads, which return the item.
     */
    public void updateMetadataItem(CtpEnum metadata, CtpEnumItem  item, boolean isAdd);
    
    /**
     * 更新系统配置项。
     * 
     * @param metadata
     * @param itemId
     * @param isRef
     * @param isFlodr
     * @param orderNum
     */
    public void updateSystemMetadataItem(CtpEnum metadata, long itemId, Integer isRef, Integer isFlodr, Integer orderNum);
    
    public List<CtpEnum> getAllUserDefinedMetadatas();
 
    /**
     * 用户定义类型的选项
     * @return
     */
    public List<CtpEnum> getAllUserDefinedMetadatasForForm();
	
    /**
     * 用户定义类型的选项（包括系统元数据类型的选项）
     * @return
     */
    public List<CtpEnum> getAllUserDefinedMetadatasForSystemOpera();
    
    /**
     * 用户机构元数据ao类型的选项
     * @return
     */
    public List<CtpEnum> getAllOrgAoMetadata(Long ao);

    /**
     * The user ids arrive as one String, not a collection; companyId is a boxed Long.
     */
    public List<CtpEnum> getAllRootMetadatas(String userIds, Long companyId);
     
    public List<CtpEnum> getAllSystemMetadatas();
    
    public List<CtpEnum> getAllSystemMetadatasForSystemOpera();
    
    public List<CtpEnum> getAllCanEditlSystemMetadatas();

    //-------用户菜单编辑接口------------
    public Long addMetadata(CtpEnum metadata, boolean isSystem) throws Exception;
    
    /**
     * Adds a user-defined option given as a FormEnumvalue instead of a CtpEnumItem.
     */
    public void addUserDefinedItem(CtpEnum metadata, FormEnumvalue value) throws Exception;
    
    /**
     * Takes both the parent's id and its name along with the item, and returns a Long.
     */
    public Long addMetadataItem(Long metadataID, String metadataName, CtpEnumItem item, boolean isSystem) throws Exception;
    
    public void updateUserDefinedItem(CtpEnum metadata, FormEnumvalue value) throws Exception;
    //--------------------------
    
    public FormEnumvalue getFormEnumvalueById(Long id);
    
    /**
     * Returns the raw FormEnumlist record for a list id, while getUserMetadata returns the same
     * list as a CtpEnum.
     */
    public FormEnumlist getFormEnumlistById(Long id);
    public CtpEnum getUserMetadata(Long listid);
    
    
    /**
     * 根据ID删除用户自定义的元数据选项
     * @see {@link #deleteMetadataItem(String, String, String[], boolean)}
     * @param metadata
     * @param userDefinedItemid
     * @throws Exception
     * 
     */
    @Deprecated
    public void deleteUserDefinedMetadataItem(CtpEnum metadata, Long userDefinedItemid) throws Exception;
    /**
     * 删除选项
     * @param categoryName String 类型名称，
     * 当categoryName等于NameEnumConstants时，则metadata等于category；
     * 当categoryName等于ENUM_...时，则metadata等于MetadataNameEnum没有在MetadataNameEnum中的属性中定义commonType
     * @param metadataName String 元数据名称MetadataNameEnum.name()，
     * @param userDefinedItemid String[] 要删除的选项ID
     * @param User_Defined boolean true：有论是否属于MetadataNameEnum，都为用户自定义属性；false：当metadataName在MetadataNameEnum存在时，将其作为系统属性删除，如果为null时，根据数据库中创建的记录判断属性类类型。
     */
    public void deleteMetadataItem(String categoryName, String metadataName, String[] userDefinedItemid, boolean User_Defined) throws Exception;
    
    /**
     * Removes a whole enumeration rather than a single item, and failures surface as Exception.
     */
    public void deleteMetadata(CtpEnum metadata) throws Exception;
    
    /**
     * 获取当前一节的子节点
     * @param parentid:type is Long
     * @return typeList
     */
    public List<CtpEnum> getChildMetada(Long parentid);
    
    /**
     * 删除前，更新该子类的引用，同样子类也需要判断是否有引用
     * @param metadataID
     * @param itemid
     * @param isuser
     */
    public void refMetadataItem(Long metadataID, Long itemid, Integer isuser);
    
    /**
     * 删除前，检查该子节类其所有的子类是否有引用；检查所有子类下的选项类型是否有引用
     * @param metadataID
     * @param isuser
     */
    public void refMetadata(Long metadataID, Integer isuser);
    
    public List<CtpEnum> getAllMetadaType();
    
    /**
     * The list overload gathers items for several enumerations in one call; the single-metadata
     * overload below handles one.
     */
    public List<CtpEnumItem> getMetadataItemByMetadata(List<CtpEnum> metadatas)throws Exception;
    
    public List<CtpEnumItem> getMetadataItemByMetadata(CtpEnum metadata)throws Exception;
    
    public CtpEnumItem getMetadataItemById(Long itemId)throws Exception;
    
    /**
     * Takes an item object and returns its child items; a Long-id overload further down returns
     * the children as a String.
     */
    public List<CtpEnumItem> getChildItemByItemId(CtpEnumItem itemVO)throws Exception;
    
    /**
     * 通过选项ID查找它的所有孩子
     * @param itemId
     * @return主要是在删除的时候判断是否存在其他子节点的引用
     * @throws Exception
     */
    public String getChildItemByItemId(Long itemId)throws Exception;
    
    /**
     * Returns the item's level as a String, while getLevel returns it as an int.
     */
    public String getLevelStringById(Long itemId)throws Exception;
    
    public int getLevel(Long itemId)throws Exception;
    
    /**
     * Returns the items of the deepest level under one enumeration id.
     */
    public List<CtpEnumItem> getLastLevelItemByMetadataId(Long metadataId)throws Exception;
    
    /**
     * 删除前，将要删除的选项的父类更新
     * @param userDefinedItemid
     * @throws Exception
     */
    public void refMetadataItem(Long userDefinedItemid)throws Exception;
    
    /**
     * 按照metadata查询到对应的某个层级的item集合
     * @param metadataVO
     * @param level: int，如果是four级选项，则传递进来的level应该是3
     * @return
     */
    public List<CtpEnumItem> getLevelItemOfMetadata(CtpEnum metadataVO,int level);
    
    /**
     * 根据item的lable查找ID,传入metadata目的是为了区分系统或者用户
     * @param lable
     * @param metadata
     * @return
     * @throws Exception
     */
    public CtpEnumItem getMetadataItemBylable(String lable, CtpEnum metadata)throws Exception;
    
    /**
     * Searches a list the caller supplies instead of querying, with the metadata passed to tell
     * system items from user items.
     */
    public CtpEnumItem getMetadataItemBylable(String lable, List<CtpEnumItem> metadataItemList, CtpEnum metadata);
    /**
     * 获取以类型数组的形式返回选项子节点ID
     * @param itemId
     * @return
     * @throws Exception
     */
    public List getChildItemArrayByItemId(Long itemId)throws Exception;
    
    /**
     * 判断删除文件夹时，是否包含子节点或者时候被引用
     * @param metadataName 根据被删除的唯一标识确定
     * @return true:包含子；false：因为文件夹没有子节点所以不包含子。
     */
    public boolean checkMetacontainChild(String metadataName);
    
    /**
     * 判断metadata是否被子节点引用或者其子节点是否从引用
     * @param metadataName 根据被删除得唯一标识确定
     * @return true:有被引用；false：没有被引用。
     */
    public boolean checkMetaIsRef(String metadataName);
    
    /**
     * Takes the unique metadata name as a String, like the two checks above it.
     */
    public boolean checkMetaFolderIsRef(String metadataName);
    
    /**
     * parentid is a String here, and any matching ids come back as Longs.
     */
    public List<Long> checkName(String name,String parentid);
    
    /**
     * Same inputs as checkName, but the result pairs Long keys with Long values.
     */
    public Map<Long, Long> checkMetadaName(String name,String parentid);
    
    /**
     * 判断在删除选项的时候，包含的选项删除先删除，所以集合里面只剩下最后一个
     * @param modifToken
     * @param itemValue
     * @return
     */
    public boolean checkIsTheLastOne(String modifToken,String itemValue);
    
    /**
     * 当要删除的选项的数量与其子节点的数量相等时
     * @param modifToken
     * @param iSize
     * @return
     */
    public boolean checkDelAll(String modifToken,int iSize);
    
    /**
     * The deprecated form takes the enumeration object; the form below takes two String tokens and
     * declares Exception.
     */
    @Deprecated
    public boolean checkDelAll(CtpEnum metadataVO,String [] itemids);
    
    public boolean checkDelAll(String systemToken,String userTokenType,String [] itemids)throws Exception;
}
