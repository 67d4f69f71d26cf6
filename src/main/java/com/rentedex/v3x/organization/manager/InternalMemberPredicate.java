/*
 * Matches members flagged as internal, as a Commons Collections Predicate for filtering member
 * collections.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgMember;

import org.apache.commons.collections.Predicate;

/**
 * Shared stateless instance; null and non-member inputs never match.
 */
class InternalMemberPredicate implements Predicate {
	public static final Predicate INSTANCE=new InternalMemberPredicate();

	public boolean evaluate(Object object) {
		if(object==null){
			return false;
		}
		if(object instanceof V3xOrgMember){
			V3xOrgMember ent = (V3xOrgMember)object;
			// Reads the member's own internal flag; departments and other entities fall through to
			// false.
			return ent.getIsInternal();
		}
		return false;
	}
}
