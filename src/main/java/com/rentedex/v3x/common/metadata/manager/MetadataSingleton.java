package com.rentedex.v3x.common.metadata.manager;

import com.rentedex.v3x.common.metadata.Metadata;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.List;
import java.util.Map;

/**
 * 元数据工厂
 */
public interface MetadataSingleton {

	/**
	 * 获取元数据
	 * 
	 * @return
	 */
	public Map<String, Metadata> getAllMetadatas();

	/**
	 * 用户定义类型的选项
	 * 
	 * @return
	 */
	public List<Metadata> getUserMetadatas();
	
	/**
	 * 系统定义类型的选项
	 * @return
	 */
	public List<Metadata> getsysMetadatas();
	
	/**
	 * 根据类型token获取对应的类型的根节点
	 * @param metadataid
	 * @param accountId
	 * @return
	 */
	public List<Metadata> getAllRootMetadatas(String metadataid,Long accountId);
	
	/**
	 * 向MetadataCollection中添加item
	 * @param metadata
	 * @param metadataItem
	 * @param isEnd
	 */
	public void addItem(Metadata metadata, MetadataItem metadataItem, boolean isEnd);
	
	/**
	 * 用户机构元数据ao类型的选项
	 * @return
	 */
	public List<Metadata> getAllOrgAoMetadata(Long accountId);
	
	/**
	 * Same arguments as addItem, plus the user-defined FormEnumvalue.
	 */
	public void addUserItem(Metadata metadata, MetadataItem metadataItem, boolean isEnd,FormEnumvalue formEnumvalue);
	
	/**
	 * 获取元数据
	 * @param id
	 * @return
	 */
	public Metadata getMetadata(Long id);
	
	/**
	 * 由用户/系统添加新选项到元数据
	 * @param parentId
	 * @param type
	 * @param metadataItem
	 * @param isSystem
	 * @return
	 * @throws Exception
	 */
	public Long addMetadataItem(Long parentId, String type, MetadataItem metadataItem, boolean isSystem) throws Exception;
	
	/**
	 * 更新元数据
	 * @param metadata
	 * @param metadataItem
	 */
	public void updateItem(Metadata metadata, MetadataItem metadataItem);
	
	/**
	 * @param metadata
	 * @param metadataItem
	 * @param formEnumvalue
	 */
	public void updateMetadataItem(Metadata metadata, MetadataItem metadataItem,FormEnumvalue formEnumvalue);
	
	/**
	 * 删除元数据
	 * @param metadata
	 * @param metadataItemId
	 */
	public void deleteItem(Metadata metadata, long metadataItemId);
	
	public void addMetadataToRom(Metadata metadata, FormEnumlist form);
	
	/**
	 * 获取所有的父节点元数据
	 * @return 
	 */
	public List<Metadata> getAllMetadaType();
	
	/**
	 * 删除元数据
	 * @param metadata
	 */
	public void deleteMetadata(Metadata metadata);
	
	/**
	 * 更改数据库中的选项的引用类型
	 * @param metadata
	 * @param metadataItem
	 */
	public void refMetdataItem(Metadata metadata,MetadataItem metadataItem);
	
	/**
	 * Metadata-level counterpart of refMetdataItem; it takes no item.
	 */
	public void refMetdata(Metadata metadata);
	
	public void refUserMetdataItem(Metadata metadata,MetadataItem metadataItem);
	
	/**
	 * 更新list的引用类型
	 * @param metadata
	 */
	public void refUserMetdata(Metadata metadata);
	
	/**
	 * 更新元数据的属性
	 * @param metadata
	 * @param isSystem
	 */
	public void updateMetadata(Metadata metadata, boolean isSystem);
	
	public FormEnumvalue getUserDefinedItem(Long formEnumvalueId); 
	
	public FormEnumlist getFormEnumlistById(Long id);

	/**
	 * 删除用户自定义的元数据选项
	 * @param metadata 所属元数据项
	 * @param formEnumvalueId 删除条目的ID
	 * @throws Exception
	 */
	@Deprecated
	public void deleteUserDefinedMetadataItem(Metadata metadata, Long formEnumvalueId) throws Exception;
	
	/**
	 * 删除用户自定义的元数据选项
	 * @param parentType 父节点类型："metadata"或"metadataItem"
	 * @param parentId 父节点的ID
	 * @param metadataItemIds 删除条目的ID
	 * @param isSystem
	 * @throws Exception
	 */
	public void deleteMetadataItem(String parentType, String parentId, String[] metadataItemIds, boolean isSystem) throws Exception;
	
	
	/**
	 * 获取与MEtadata相关的所有的选项
	 * @param metadataID
	 * @return
	 */
	public List<MetadataItem> getMetadataItemInDatabse(Long metadataID);
	
	/**
	 * 传入要获取的选项的集合
	 * @param metadataIDs
	 * @return
	 */
	public List<MetadataItem> getMetadataItemInDatabse(List<Long> metadataIDs);
	
	/**
	 * 根据在根节点获取对应的所有选项
	 * @param metadataIDs
	 * @return
	 */
	public List<MetadataItem> getMetadataItemInDatabseByRoot(List<Long> metadataIDs);
	
	/**
	 * 将FormEnumvalue转换meradataItem
	 * @param po
	 * @return MetadataItem
	 */
	public MetadataItem formEnumvalueToMetadataItem(FormEnumvalue po);
	/**
	 * Takes only the item with no Metadata, and declares Exception.
	 */
	public void refMetadataItem(MetadataItem metadataItem) throws Exception;
}
