package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import org.apache.commons.collections.Predicate;

/**
 * Shared stateless instance; null and non-entity inputs never match.
 */
class EnabledEntityPredicate implements Predicate {
	public static final Predicate INSTANCE=new EnabledEntityPredicate();

	public boolean evaluate(Object paramObject) {
		if(paramObject==null){
			return false;
		}
		if(paramObject instanceof V3xOrgEntity){
			V3xOrgEntity ent = (V3xOrgEntity)paramObject;
			return ent.getEnabled();
		}
		return false;
	}
}
