/*
 * Serializable handle to an organization entity that keeps only its id and type string. It can
 * travel inside a notification and later be turned back into the full entity through an
 * OrgManageDao or an OrgManager.
 */
package com.rentedex.v3x.cluster.beans;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.dao.OrgHelper;
import com.rentedex.v3x.organization.dao.OrgManageDao;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.Serializable;

public class NotificationOrgEntity implements Serializable {

	private static final long serialVersionUID = -3530933205940225623L;
	private Long id;
	private String entityType;
	
	public NotificationOrgEntity(V3xOrgEntity ent) {
		setId(ent.getId());
		setEntityType(ent.getEntityType());
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public V3xOrgEntity toEntity(OrgManageDao om) throws BusinessException {
		// Returns null when the type string maps to no class; otherwise the DAO is queried with
		// the class's simple name rather than the stored string.
		Class<? extends V3xOrgEntity> clazz = OrgHelper.getEntityType(entityType);
		if (clazz == null) {
			return null;
		}
		return om.findEntityById(id, clazz.getSimpleName());
	}
	
	public V3xOrgEntity toEntity(OrgManager om) throws BusinessException {
		return om.getEntity(entityType, id);
	}
	
	@Override
	public String toString() {
		return "NotificationOrgEntity [entityType=" + entityType + ", id="
		+ id + "]";
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}


}
