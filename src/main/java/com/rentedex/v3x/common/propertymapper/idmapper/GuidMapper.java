/*
 * Declares a two-way mapping between numeric local ids and GUID strings, scoped by a type string.
 * It covers single and list lookups in each direction, whole-mapping dumps keyed either way, and
 * insert, update, remove and batch-save operations that may throw MapperException.
 */
package com.rentedex.v3x.common.propertymapper.idmapper;

import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.v3x.common.propertymapper.idmapper.db.domain.GuidMapperPojo;

import java.util.List;
import java.util.Map;

public interface GuidMapper {
	/**
	 * The type argument scopes every lookup, so the same local id can be queried separately under
	 * different types.
	 */
	public String getGuid(long localId, String type);

	/**
	 * The reverse lookup returns a primitive long, so it cannot return null for a missing mapping.
	 */
	public long getLocalId(String guid, String type);

	/**
	 * List forms of the two single lookups, returning every value mapped to one key.
	 */
	public List<String> getGuids(long localId, String type);

	public List<Long> getLocalIds(String guid, String type);

	/**
	 * @return 全部映射，key为LocalId，value为GUID。
	 */
	public Map<Long, String> getAll(String type);
	
	/**
	 * @return 全部映射，key为Guid，value为LocalId。
	 */
	public Map<String, Long> getAllGL(String type);

	/**
	 * @return 全部映射，List<Map<key为LocalId，value为GUID>>，理论上List的结构应该是:只有1个节点。
	 */
	public List<Map<Long, String>> getAllList(String type);

	/**
	 * @return 全部映射，List<Map<key为Guid，value为LocalId>>，理论上List的结构应该是:只有1个节点。
	 */
	public List<Map<String, Long>> getAllListGL(String type);

	/**
	 * 插入数据库映射。
	 */
	public void map(long localId, String guid, String type) throws MapperException;

	/**
	 * 移除数据库映射。
	 */
	public void remove(long localId, String guid, String type) throws MapperException;

	/**
	 * 更新数据库映射。
	 */
	public void update(long localId, String guid, String type) throws MapperException;

	/**
	 * 更新数据库映射。
	 */
	public void updateGuid(long localId, String guid, String type) throws MapperException;
	
	/**
	 * 根据guid删除对象
	 * @param guid
	 * @param type
	 * @throws MapperException
	 */
	public void removeByGuid(String guid, String type) throws MapperException;
	/**
	 * 批量插入，请保证localId和guid的唯一的；否则插入会失败。
	 * 
	 * @param pojos
	 * @throws MapperException
	 */
	public void saveAll(List<GuidMapperPojo> pojos) throws MapperException;
	
	 /**
	 * 根据localId和GUID删除数据库映射。
	 * @param localId
	 * @param guid
	 * @throws MapperException
	 */
	public void removeByLocalIdAndGuid(long localId, String guid) throws MapperException;
}
