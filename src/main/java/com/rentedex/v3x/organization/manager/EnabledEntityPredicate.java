/*
 * Matches organization entities whose enabled flag is set, for use wherever a Commons Collections
 * Predicate filters or selects entities.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgEntity;

import org.apache.commons.collections.Predicate;

/**
 * Shared stateless instance; null and non-entity inputs never match.
 */
class EnabledEntityPredicate implements Predicate {
	public static final Predicate INSTANCE=new EnabledEntityPredicate();

	public boolean evaluate(Object object) {
		if(object==null){
			return false;
		}
		// Subtypes of V3xOrgEntity also pass this check.
		if(object instanceof V3xOrgEntity){
			V3xOrgEntity ent = (V3xOrgEntity)object;
			return ent.getEnabled();
		}
		return false;
	}
}
