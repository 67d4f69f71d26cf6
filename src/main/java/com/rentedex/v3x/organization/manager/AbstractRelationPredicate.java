/*
 * Base Commons Collections predicate for relationships: null or any non-V3xOrgRelationship
 * evaluates to false, and subclasses decide the rest through validate.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import org.apache.commons.collections.Predicate;

abstract class AbstractRelationPredicate implements Predicate {
	public boolean evaluate(Object object) {
		if(object==null){
			return false;
		}
		if(object instanceof V3xOrgRelationship){
			return validate((V3xOrgRelationship)object);
		}
		return false;
	}

	protected abstract boolean validate(V3xOrgRelationship rel);
}
