/*
 * Matches departments flagged as internal, as a Commons Collections Predicate for filtering
 * department collections.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgDepartment;

import org.apache.commons.collections.Predicate;

/**
 * Shared stateless instance; null and non-department inputs never match.
 */
class InternalDepartmentPredicate implements Predicate {
	public static final Predicate INSTANCE=new InternalDepartmentPredicate();

	public boolean evaluate(Object object) {
		if(object==null){
			return false;
		}
		// Any other entity type, even one with an internal flag, is rejected here.
		if(object instanceof V3xOrgDepartment){
			V3xOrgDepartment ent = (V3xOrgDepartment)object;
			return ent.getIsInternal();
		}
		return false;
	}
}
