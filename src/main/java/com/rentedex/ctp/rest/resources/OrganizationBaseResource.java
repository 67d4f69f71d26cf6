/*
 * Shared base for the organization REST resources: it looks up the organization services lazily
 * from AppContext, turns results into JSON, and resolves which entity type a subclass serves from
 * its generic type argument. It also turns a request map into target entities for updates.
 * matchEntities reads the "id" key either as a numeric id or as a descriptor naming another field
 * to match on. matchEntity allows at most one hit, and removeMatchId then clears a non-Long id so
 * that copying the map cannot write it onto the entity.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

public class OrganizationBaseResource<T extends V3xOrgEntity> extends BaseResource {

	private static final Logger logger = Logger.getLogger(OrganizationBaseResource.class);

	private OrgManager orgManager;

	private OrgManagerDirect orgManagerDirect;

	private PrincipalManager principalManager;

	/**
	 * Cached entity class; it stays null until getActualClass first reads it.
	 */
	private Class<T> t;

	/**
	 * Each service getter fetches its bean on first use and reuses it afterwards.
	 */
	public OrgManager getOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public PrincipalManager getPrincipalManager() {
		if (principalManager == null) {
			principalManager = (PrincipalManager) AppContext.getBean("principalManager");
		}
		return principalManager;
	}

	public OrgManagerDirect getOrgManagerDirect() {
		if (orgManagerDirect == null) {
			orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
		}
		return orgManagerDirect;
	}

	/**
	 * Every result passes through toJSON before the base response is built; a conversion failure
	 * is logged and surfaces as a WebApplicationException.
	 */
	@Override
	protected Response ok(Object o) {
		try {
			return super.ok(toJSON(o));
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new WebApplicationException(e);
		}
	}

	/**
	 * 根据code获取实体信息
	 * 
	 * @param clazz
	 *            对应类型
	 * @param code
	 *            需要匹配的code
	 * @return 返回对应的对象
	 * @throws BusinessException
	 */
	@SuppressWarnings("deprecation")
	protected Response getEntityByCode(Class<? extends V3xOrgEntity> clazz, String code) throws BusinessException {
		List<V3xOrgEntity> resultEntity = new ArrayList<V3xOrgEntity>();
		// The query by code may return rows whose code is not an exact match, so the loop below
		// keeps only entries whose code equals the requested one.
		List<V3xOrgEntity> listEntity = getOrgManagerDirect().getEntityNoRelationDirect(clazz.getSimpleName(), "code", code, null,
				null);
		if (listEntity.size() > 0) {
			for (V3xOrgEntity ent : listEntity) {
				if (code.equals(ent.getCode())) {
					resultEntity.add(ent);
				}
			}
		}

		return ok(resultEntity);
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getActualClass() {
		if (t == null) {
			t = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	protected List<T> matchEntities(Map data) throws BusinessException {
		Object o = data.get("id");
		// An "id" of the form {"field":"code"} with "code":"L01" in the same map looks up every
		// entity whose code is L01. If the descriptor has no "field", the result is an empty list.
		if (o instanceof Map) {
			Map map = (Map) o;
			String field = (String) map.get("field");
			if (field != null) {
				Object value = data.get(field);
				return (List) getOrgManager().getEntityList(getActualClass().getSimpleName(), field, value, null);
			}
		} else {
			Long id = castToLong(data.get("id"));
			T entity = getOrgManager().getEntityById(getActualClass(), id);
			if (entity != null) {
				List<T> list = new ArrayList<T>();
				list.add(entity);
				return list;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Zero matches give null and one match gives that entity; two or more throw, with the count
	 * and the id value in the message.
	 */
	protected T matchEntity(Map data) throws BusinessException {
		T entity = null;
		List<T> entities = matchEntities(data);
		int size = entities.size();
		if (size == 1) {
			entity = entities.get(0);
		} else if (size > 1) {
			throw new BusinessException(
					new StringBuilder().append("无法更新，找到超过").append(size).append("个对象:").append(data.get("id")).toString());
		}
		return entity;
	}

	protected void removeMatchId(Map data) {
		if (!(data.get("id") instanceof Long)) {
			data.remove("id");
		}
	}

	/**
	 * A Long is returned as it is, another Number is narrowed (3.9 becomes 3), and a String is
	 * parsed ("42" becomes 42, while non-digits throw NumberFormatException). Null returns null,
	 * and any other type fails the final cast.
	 */
	protected Long castToLong(Object o) {
		if (o instanceof Long) {
			return (Long) o;
		} else if (o instanceof Number) {
			return Long.valueOf(((Number) o).longValue());
		} else if (o instanceof String) {
			return Long.parseLong((String) o);
		}
		return (Long) o;
	}

}
