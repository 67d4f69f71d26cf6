/*
 * Stores and queries mappings between local long ids and outside identifiers (guids), per type, as
 * GuidMapperPojo rows through Hibernate. All reads go through find, which builds an HQL query from
 * a where fragment and returns the rows ordered by id, so the single-value lookups return the
 * first matching row by id. Writes go through save, which assigns an id and stamps updateTime, and
 * through delete, which runs a bulk HQL delete. Data-access failures in writes are rethrown as
 * MapperException.
 */
package com.rentedex.v3x.common.propertymapper.idmapper.db;

import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.v3x.common.propertymapper.idmapper.GuidMapper;
import com.rentedex.v3x.common.propertymapper.idmapper.db.domain.GuidMapperPojo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 数据库中的ID映射（表 v3x_guid_mapper）：本系统的ID与外部系统的标识，按类型分开保存。
 */
public class GuidMapperImpl extends HibernateDaoSupport implements GuidMapper {

	@SuppressWarnings("unchecked")
	private List<GuidMapperPojo> find(String where, Object... values) {
		// Every caller passes a literal where fragment, and the values are bound as positional
		// parameters.
		return getHibernateTemplate().find("from GuidMapperPojo where " + where + " order by id", values);
	}

	public String getGuid(long localId, String type) {
		List<String> guids = getGuids(localId, type);
		// Returns null when there is no mapping; with several guids, the first by id is returned.
		return guids.isEmpty() ? null : guids.get(0);
	}

	public long getLocalId(String guid, String type) {
		List<Long> ids = getLocalIds(guid, type);
		// Returns -1 when the guid has no mapping for the type.
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	public List<String> getGuids(long localId, String type) {
		List<String> guids = new ArrayList<String>();
		for (GuidMapperPojo p : find("localId=? and type=?", localId, type)) {
			guids.add(p.getGuid());
		}
		return guids;
	}

	public List<Long> getLocalIds(String guid, String type) {
		List<Long> ids = new ArrayList<Long>();
		for (GuidMapperPojo p : find("guid=? and type=?", guid, type)) {
			ids.add(p.getLocalId());
		}
		return ids;
	}

	public Map<Long, String> getAll(String type) {
		Map<Long, String> all = new HashMap<Long, String>();
		for (GuidMapperPojo p : find("type=?", type)) {
			// When a local id has several guids, the later row by id overwrites the earlier, so
			// the map keeps the last one.
			all.put(p.getLocalId(), p.getGuid());
		}
		return all;
	}

	public Map<String, Long> getAllGL(String type) {
		Map<String, Long> all = new HashMap<String, Long>();
		for (GuidMapperPojo p : find("type=?", type)) {
			all.put(p.getGuid(), p.getLocalId());
		}
		return all;
	}

	public List<Map<Long, String>> getAllList(String type) {
		List<Map<Long, String>> list = new ArrayList<Map<Long, String>>();
		// The list always holds exactly one map, with all of the type's mappings.
		list.add(getAll(type));
		return list;
	}

	public List<Map<String, Long>> getAllListGL(String type) {
		List<Map<String, Long>> list = new ArrayList<Map<String, Long>>();
		list.add(getAllGL(type));
		return list;
	}

	/** 已有同样的映射时不再插入 */
	public void map(long localId, String guid, String type) throws MapperException {
		try {
			// The exact triple is looked up first, so calling map twice with the same values
			// stores one row.
			if (find("localId=? and guid=? and type=?", localId, guid, type).isEmpty()) {
				GuidMapperPojo p = new GuidMapperPojo();
				p.setLocalId(localId);
				p.setGuid(guid);
				p.setType(type);
				save(p);
			}
		} catch (DataAccessException e) {
			throw new MapperException("插入映射出错", e);
		}
	}

	public void remove(long localId, String guid, String type) throws MapperException {
		delete("localId=? and guid=? and type=?", localId, guid, type);
	}

	/** 这个ID在该类型下只留新的映射 */
	public void update(long localId, String guid, String type) throws MapperException {
		delete("localId=? and type=?", localId, type);
		map(localId, guid, type);
	}

	/** 改这个ID在该类型下已有映射的标识 */
	public void updateGuid(long localId, String guid, String type) throws MapperException {
		try {
			// Changes every row for the id and type, and adds no row when none exists; map or
			// update is needed to create one.
			getHibernateTemplate().bulkUpdate("update GuidMapperPojo set guid=?, updateTime=? where localId=? and type=?",
					new Object[] { guid, new Timestamp(System.currentTimeMillis()), localId, type });
		} catch (DataAccessException e) {
			throw new MapperException("更新映射出错", e);
		}
	}

	public void removeByGuid(String guid, String type) throws MapperException {
		delete("guid=? and type=?", guid, type);
	}

	public void saveAll(List<GuidMapperPojo> pojos) throws MapperException {
		try {
			for (GuidMapperPojo p : pojos) {
				save(p);
			}
		} catch (DataAccessException e) {
			throw new MapperException("批量插入映射出错", e);
		}
	}

	public void removeByLocalIdAndGuid(long localId, String guid) throws MapperException {
		// Removes the pair in every type, because type is not part of the condition.
		delete("localId=? and guid=?", localId, guid);
	}

	private void save(GuidMapperPojo p) {
		// An id already set is kept; updateTime is always reset to now.
		p.setIdIfNew();
		p.setUpdateTime(new Timestamp(System.currentTimeMillis()));
		getHibernateTemplate().save(p);
	}

	private void delete(String where, Object... values) throws MapperException {
		try {
			getHibernateTemplate().bulkUpdate("delete from GuidMapperPojo where " + where, values);
		} catch (DataAccessException e) {
			throw new MapperException("删除映射出错", e);
		}
	}
}
