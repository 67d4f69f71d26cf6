package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.metadata.AbstractMetadataValue;
import com.rentedex.v3x.common.metadata.Metadata;
import com.rentedex.v3x.common.metadata.MetadataException;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.MetadataValue;
import com.rentedex.v3x.common.metadata.NoSuchMetadataException;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 元数据管理器，用于获取元数据
 * 
 */
public interface MetadataManager {

	/**
	 * 获取指定id的元数据对象
	 * 
	 * @param id
	 * @return
	 */
	Metadata getMetadata(Long id);

	/**
	 * 获取指定name的元数据对象
	 * 
	 * @param name
	 * @return
	 */
	Metadata getMetadata(String name);

	/**
	 * 获取指定name的元数据对象
	 * 
	 * @param name
	 * @return
	 */
	Metadata getMetadata(MetadataNameEnum name);

	/**
	 * 根据应用获取得到一个元数据集合，该方法将自动把产品定义的元数据和用户定义的元数据取得并加入到map中
	 * 
	 * @param category
	 * @return
	 */
	Map<String, Metadata> getMetadataMap(ApplicationCategoryEnum category);

	/**
	 * 获取指定应用的扩展元数据
	 * 
	 * @param category
	 * @return
	 */
	List<Metadata> getExtendMetadatas(ApplicationCategoryEnum category);

	/**
	 * 根据应用获取得到一个元数据名称集合，该方法将自动把产品定义的元数据和用户定义的元数据名称取得并加入到list中
	 * 
	 * @param category
	 * @return
	 */
	List<String> getExtendMetadataNames(ApplicationCategoryEnum category);

	/**
	 * The String and MetadataNameEnum overloads come in pairs throughout this interface. The enum
	 * form limits callers to the constants listed in MetadataNameEnum.
	 */
	List<MetadataItem> getMetadataItems(String name);

	List<MetadataItem> getMetadataItems(MetadataNameEnum name);

	/**
	 * Overloads differ by key type. A long itemId selects by item id, while a String itemValue
	 * selects by the item's value. A number passed as text therefore goes to the value overload.
	 */
	MetadataItem getMetadataItem(Metadata metadata, long itemId);

	MetadataItem getMetadataItem(String metadataName, String itemValue);

	MetadataItem getMetadataItem(MetadataNameEnum metadataName, String itemValue);

	/**
	 * 根据元数据名称和value返回元数据选项的label
	 * 
	 * @param metadataName
	 * @param itemValue
	 * @return
	 */
	String getMetadataItemLabel(String metadataName, String itemValue);

	/**
	 * 获取元数据选项的Label
	 * 
	 * @param metadataName
	 * @param itemValue
	 * @return
	 */
	String getMetadataItemLabel(MetadataNameEnum metadataName, String itemValue);

	/**
	 * <pre>
	 * 根据元数据名称和val1和val2(多个参数) -> lab1,lab2(多个label)的map集合
	 * key：用于在map中查找元数据的名称，必须提供；
	 * value：表示所查找的元数据选项的值，可能会提供一个或者多个，若提供多个以&amp;分隔
	 * </pre>
	 * 
	 * @param params
	 * @return 结果是key1 -> label1, key2 -> [label2_otherLabel]
	 */
	Map<String, String> getMetadataItemLabelMap(Map<String, Object> params);

	/**
	 * Single-metadata form. The Map overload above instead takes name-to-value parameters, with
	 * several values joined by &.
	 */
	Map<String, String> getMetadataItemLabelMap(MetadataNameEnum metadataName);

	/**
	 * A boxed Long argument also resolves to this long overload by unboxing, and a null Long then
	 * throws NullPointerException. The same holds for every long itemId parameter here.
	 */
	MetadataItem getMetadataItem(MetadataNameEnum metadataName, long itemId);

	MetadataItem addMetadataItem(MetadataNameEnum name, String label, String value, Integer sort, String description)
			throws NoSuchMetadataException, MetadataException;

	/**
	 * 给指定的元数据增加选项
	 * 
	 * @param metadata
	 * @param label
	 * @param value
	 * @param sort
	 * @param description
	 * @return
	 * @throws NoSuchMetadataException
	 * @throws MetadataException
	 */
	MetadataItem addMetadataItem(Metadata metadata, String label, String value, Integer sort, String description)
			throws NoSuchMetadataException, MetadataException;

	/**
	 * 给指定的元数据增加选项（含inputSwitch和outputSwitch参数）
	 * 
	 * @param metadata
	 * @param label
	 * @param value
	 * @param sort
	 * @param description
	 * @param inputSwitch
	 * @param outputSwitch
	 * @return
	 * @throws NoSuchMetadataException
	 * @throws MetadataException
	 */
	MetadataItem addMetadataItem(Metadata metadata, String label, String value, Integer sort, String description,
			Integer inputSwitch, Integer outputSwitch) throws NoSuchMetadataException, MetadataException;

	/**
	 * 更新元数据对象的属性，该方法将更新元数据的属性
	 * 
	 * @param metadata
	 * @param isSystem
	 *            是否系统元数据
	 * @throws Exception
	 */
	void updateMetadata(Metadata metadata, boolean isSystem) throws Exception;

	/**
	 * 更新元数据选项
	 * 
	 * @param metadata
	 * @param itemId
	 * @param i18nLabel
	 * @param itemValue
	 * @param sort
	 * @param remark
	 * @param inputSwitch
	 * @param outputSwitch
	 * @return
	 * @throws NoSuchMetadataException
	 * @throws MetadataException
	 */
	MetadataItem updateMetadataItem(Metadata metadata, long itemId, String i18nLabel, String itemValue, Integer sort,
			String remark, Integer inputSwitch, Integer outputSwitch) throws NoSuchMetadataException, MetadataException;

	/**
	 * These two forms omit inputSwitch and outputSwitch. The enum form names the metadata by constant, and
	 * the Metadata form takes the object directly.
	 */
	MetadataItem updateMetadataItem(MetadataNameEnum metadataName, long itemId, String i18nLabel, String itemValue,
			Integer sort, String remark) throws NoSuchMetadataException, MetadataException;

	MetadataItem updateMetadataItem(Metadata metadata, long itemId, String i18nLabel, String itemValue, Integer sort,
			String remark) throws NoSuchMetadataException, MetadataException;

	/**
	 * The enum form also declares NoSuchMetadataException. The Metadata overload of
	 * deleteMetadataItem declares only MetadataException.
	 */
	void deleteMetadataItem(MetadataNameEnum metadataName, long itemId) throws NoSuchMetadataException,
			MetadataException;

	/**
	 * 获取指定应用的，实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @return
	 * @throws Exception
	 */
	Map<String, MetadataValue> getMetadataValuesMap(ApplicationCategoryEnum category, Long reference, String... names)
			throws Exception;

	/**
	 * 获取指定应用的，实体的metadataValue的集合。必须是自定义元数据
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param names
	 *            要获取的元数据值取name集合(包含)
	 * @param t
	 *            要获取的元数据值类别，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue
	 * @return
	 * @throws Exception
	 */
	<T extends AbstractMetadataValue> Map<String, T> getMetadataValuesMap(ApplicationCategoryEnum category,
			Long reference, Class<T> t, String... names) throws Exception;

	/**
	 * 获取指定应用的，实体的metadataValue。
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param name
	 *            要获取的元数据取name
	 * @return
	 * @throws Exception
	 */
	MetadataValue getMetadataValue(ApplicationCategoryEnum category, Long reference, String name)
			throws Exception;

	/**
	 * 获取指定应用的，实体的metadataValue。
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param name
	 *            要获取的元数据取name
	 * @param t
	 *            要获取的元数据值类别，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue, FormMetadataValue
	 * @return
	 * @throws Exception
	 */
	<T extends AbstractMetadataValue> T getMetadataValue(ApplicationCategoryEnum category, Long reference, String name,
			Class<T> t) throws Exception;

	/**
	 * 获取指定应用的，实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别，为枚举类型
	 * @param reference
	 *            实体SEQ
	 * @return
	 * @throws Exception
	 */
	Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category, Long reference, String... names)
			throws Exception;

	/**
	 * 获取指定应用的，实体的metadataValue的集合。必须是自定义元数据
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param names
	 *            要获取的元数据值取name集合(包含)
	 * @param t
	 *            要获取的元数据值类别，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue
	 * @return
	 * @throws Exception
	 */
	<T extends AbstractMetadataValue> Map<String, String> getMetadataValueLabelMap(ApplicationCategoryEnum category,
			Long reference, Class<T> t, String... names) throws Exception;

	/**
	 * 更新指定实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param values
	 *            要更新的元数据值（key为元数据的name，value为元数据的值）
	 */
	void updateValue(ApplicationCategoryEnum category, Long reference, Map<String, Object> values) throws Exception;

	/**
	 * 更新指定实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param values
	 *            要更新的元数据值（key为元数据的name，value为元数据的值）
	 * @param t
	 *            要更新的元数据值实现类，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue
	 */
	<T extends AbstractMetadataValue> void updateValue(ApplicationCategoryEnum category, Long reference,
			Map<String, Object> values, Class<T> t) throws Exception;

	/**
	 * 创建指定实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param values
	 *            要创建的元数据值（key为元数据的name，value为元数据的值）
	 */
	void createValue(ApplicationCategoryEnum category, Long reference, Map<String, Object> values) throws Exception;

	/**
	 * 创建指定实体的元数据值集合
	 * 
	 * @param category
	 *            应用类别
	 * @param reference
	 *            实体SEQ
	 * @param values
	 *            要创建的元数据值（key为元数据的name，value为元数据的值）
	 * @param t
	 *            要创建的元数据值实现类，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue
	 */
	<T extends AbstractMetadataValue> void createValue(ApplicationCategoryEnum category, Long reference,
			Map<String, Object> values, Class<T> t) throws Exception;

	/**
	 * 从表中删除元数据值
	 * 
	 * @param category
	 * @param reference
	 */
	void deleteValue(ApplicationCategoryEnum category, Long reference) throws Exception;

	/**
	 * 从表中删除元数据值
	 * 
	 * @param category
	 * @param reference
	 * @param t
	 *            要删除的元数据值实现类，为下列类中的一个：FileMetadataValue, UserDefinedMetadataValue,
	 *            PMetadataValue, ContentMetadataValue
	 */
	<T extends AbstractMetadataValue> void deleteValue(ApplicationCategoryEnum category, Long reference, Class<T> t)
			throws Exception;

	/**
	 * Category keys are Integers, the same type the value DAO takes as its category argument.
	 */
	List<Integer> getAllCategoryKey();

	/**
	 * 获取系统中所有的元数据
	 * 
	 * @return
	 */
	Collection<Metadata> getAllMetadatas();	

	/**
	 * 获取某个模块下面的所有元数据
	 * 
	 * @param category
	 * @return
	 */
	List<Metadata> getMetadatas(ApplicationCategoryEnum category);

	public void deleteMetadataItem(Metadata metadata, long itemId) throws MetadataException;

	public List<Metadata> getMetadatasForForm(boolean isSystem, Long orgAccountId);
	
	/**
	 * Takes an already populated item object. Unlike the field-by-field updateMetadataItem
	 * overloads, it declares no checked exceptions.
	 */
	void updateMetadataItem(Metadata metadata, MetadataItem metadataItem, boolean isSystemMetadataItem);
	
	/**
	 * Constants holds the 1 and 0 codes of the METADATAITEM_SWITCH_* flags.
	 */
	void updateSystemMetadataItem(Metadata metadata, long metadataItemId, Integer inputSwitch,
			Integer outputSwitch, Integer sort);
	/**
	 * 获得覆盖系统默认备选项的list
	 */
	List<Metadata> getAllUserDefinedMetadatas();
	/**
	 * 获得前端显示使用的覆盖系统默认备选项的list
	 */
	List<Metadata> getAllUserDefinedMetadatasForForm();
	
	/**
	 * 系统管理员获得前端显示使用的覆盖系统默认备选项的list
	 */
	List<Metadata> getAllUserDefinedMetadatasForSystemOpera();
	
	/**
	 * 获取单位管理下备选项的数据
	 * 
	 * @return  Metadata 
	 */		
	List<Metadata> getAllOrgAoMetadata(Long accountId);	
	
	/**
	 * 用于判断备选项中的单位标识名称唯一性:单位名称+type不能重复
	 * @param isSystem
	 * @param name
	 * @return
	 */
	Map<Long,Long> checkMetadaName(String isSystem ,String name);	
	
	/**
	 * 获得所有备选项的父节点
	 * @return
	 */
	List<Metadata> getAllRootMetadatas(String metadataid, Long accountId);
	/**
	 * 获得所有系统备选项的list
	 */
	List<Metadata> getAllSystemMetadatas();
	/**
	 * 获得所有系统备选项Metadata的list
	 */
	List<Metadata> getAllSystemMetadatasForSystemOpera();
	/**
	 * 获得所有可以Edit的系统备选项的list
	 */
	List<Metadata> getAllCanEditlSystemMetadatas();
	/**
	 * 添加一个备选项集合
	 * @param meta
	 * @param isSystem
	 */
	Long addMetadata(Metadata meta , boolean isSystem) throws Exception;
	/**
	 * 添加一个备选项
	 * 
	 */
	void addUserDefinedItem(Metadata metadata, FormEnumvalue formEnumvalue) throws Exception;
	/**
	 * 添加一个备选项集合item
	 * @param parentId
	 * @param type
	 * @param item
	 * @param isSystem
	 */
	Long addMetadataItem(Long parentId,String type, MetadataItem item, boolean isSystem) throws Exception;
	/**
	 * 更新一个备选项
	 * @param metadata
	 * @param formEnumvalue
	 */
	void updateUserDefinedItem(Metadata metadata, FormEnumvalue formEnumvalue) throws Exception;
	
	/**
	 * 通过id获取覆盖备选项
	 * @param id
	 * @return
	 */
	FormEnumvalue getFormEnumvalueById(Long id);
	/**
	 * 通过id获取覆盖备选项集合
	 * @param id
	 * @return
	 */
	FormEnumlist getFormEnumlistById(Long id);	
	/**
	 * 通过id获取自定义备选项Metadata 
	 * @param id
	 * @return
	 */
	Metadata getUserMetadata(Long id);	
	/**
	 * 删除一个备选项项目
	 * @param metadata
	 * @param id
	 * @throws Exception 
	 */
	@Deprecated
	void deleteUserDefinedMetadataItem(Metadata metadata, Long id) throws Exception;		
	/**
	 * 删除一个备选项 根据metadata.id fename(将覆盖的value全部置为系统默认值)
	 * @throws Exception 
	 */
	void deleteMetadataItem(String parentType,String parentId,String[] metadataIds,boolean isSystem) throws Exception;	
	/**
	 * 删除一个备选项 根据metadata 
	 * @param metadata
	 * @throws Exception 
	 */	
	void deleteMetadata(Metadata metadata) throws Exception;	
	/**
	 * 根据metada.id取它的孩子列表(子备选项乱序)
	 * @param metadataId
	 * @return
	 */
	List<Metadata> getChildMetada(Long metadataId);	
	/**
	 * 引用现有one备选项item
	 * @param metadataId
	 * @param metadataItemId
	 */
	void refMetadataItem(Long metadataId, Long metadataItemId,Integer isSystem);
	/**
	 * 引用现有备选项
	 * @param metadataId
	 * @param isSystem
	 */
	void refMetadata(Long metadataId, Integer isSystem);	
	/**
	 * 获得覆盖系统默认备选项的type 
	 */
	List<Metadata> getAllMetadaType();	
	/**
	 * 根据传进来的列表，返回对应的元数据下item列表
	 */
	List<MetadataItem> getMetadataItemByMetadata(List<Metadata> list) throws Exception;	
	/**
	 * 根据传进来的Metadata取Item列表
	 * @param metadata
	 * @return list
	 * @throws Exception
	 */
	List<MetadataItem> getMetadataItemByMetadata(Metadata metadata) throws Exception;	
	/**
	 * 根据Id取metadataItem
	 * @param itemId
	 * @return
	 * @throws Exception
	 */
	MetadataItem getMetadataItemById(Long itemId) throws Exception;
	/**
	 * 根据父节点，取这个父节点下的所有子节点
	 * @param item
	 * @return
	 * @throws Exception
	 */
	List<MetadataItem> getChildItemByItemId(MetadataItem item) throws Exception;
	/**
	 * 根据父节点Id，取子节点名字集合
	 * @param itemId
	 * @return
	 * @throws Exception
	 */
	String getChildItemByItemId(Long itemId) throws Exception;
	/**
	 * 根据id得到层级值
	 * @param itemId
	 * @return
	 * @throws Exception
	 */
	String getLevelStringById(Long itemId)throws Exception;
	/**
	 * 根据id得到在该元数据下的层级
	 * @param metadataId
	 * @return
	 * @throws Exception
	 */
	int getLevel(Long metadataId) throws Exception;
	/**
	 * 根据元数据id获得该元素的末级项
	 * @param metadataId
	 * @return
	 * @throws Exception
	 */
	List<MetadataItem> getLastLevelItemByMetadataId(Long metadataId) throws Exception;
	/**
	 * 根据备选项item的id引用该item
	 * @param itemId
	 * @throws Exception
	 */
	void refMetadataItem(Long itemId) throws Exception;
	/**
	 * 取元数据下的level层级的节点
	 * @param metadata
	 * @param level
	 * @return
	 */
	List<MetadataItem> getLevelItemOfMetadata(Metadata metadata, int level);
	/**
	 * 根据label取元数据选项
	 * @param label
	 * @param metadata
	 * @return
	 * @throws Exception
	 */
	MetadataItem getMetadataItemBylable(String label, Metadata metadata)
			throws Exception;
	/**
	 * 根据label取元数据选项
	 * @param label
	 * @param itemList
	 * @param metadata
	 * @return
	 */
	MetadataItem getMetadataItemBylable(String label,
			List<MetadataItem> itemList, Metadata metadata);
	/**
	 * 根据传进来备选项的id，查找他是否存在子备选项
	 * @param itemId
	 * @return
	 * @throws Exception
	 */
	List getChildItemArrayByItemId(Long itemId) throws Exception;	
	/**
	 * 传进来备选项的名字，检查它是不是末级项
	 * @param metadataId 备选项ID
	 * @return
	 */
	boolean checkMetacontainChild(String metadataId);
	/**
	 * 传进来备选项的名字，检测该备选项下所有的末级项是否被引用
	 * @param metadataId 备选项ID
	 * @return
	 */
	boolean checkMetaIsRef(String metadataId);
	/**
	 * 传进来备选项的名字，检测包含子备选项的名字
	 * @param metadataId 备选项ID
	 * @return
	 */
	boolean checkMetaFolderIsRef(String metadataId);	
	/**
	 * 传进来备选项的名字，检测包含子备选项的名字 (用于判断备选项中末级标识名称唯一性:单位+末级+类别不能重复)
	 * @param isSystem ,name 单位末级项名字
	 * @return
	 */
	List<Long> checkName(String isSystem ,String name);	
	/**
	 * 传进来备选项的名字，检测是不是末级项并且没有被引用
	 * @param metadataId 备选项ID
	 * @param metadataItemId 备选项值的ID
	 * @return
	 */
	boolean checkIsTheLastOne(String metadataId ,String metadataItemId);	
	/**
	 * 传进来备选项的名字，检测删除的所有元素是否被引用或者为末级项
	 * @param parentType 父节点类型："metadata"或"metadataItem"
	 * @param parentId 父节点ID
	 * @param metadataItemIds  备选项值的ID
	 * @return
	 * @throws Exception 
	 */
	boolean checkDelAll(String parentType ,String parentId,String[] metadataItemIds) throws Exception;

    /**
     * 判断是否有子项
     */
    boolean checkDelAll(String metadataId, int count);
    
    /**
     * Deprecated form taking the Metadata object and item ids.
     */
    @Deprecated
    boolean checkDelAll(Metadata metadata, String[] metadataItemIds);
}
