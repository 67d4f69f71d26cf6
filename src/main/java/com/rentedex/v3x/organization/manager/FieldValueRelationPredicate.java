/*
 * Predicate that matches a relationship when the transformer's output equals the fixed value.
 */
package com.rentedex.v3x.organization.manager;

import com.rentedex.v3x.organization.domain.V3xOrgRelationship;

import org.apache.commons.collections.Transformer;

class FieldValueRelationPredicate extends AbstractRelationPredicate {
	private final Object value;
	private final Transformer transformer;

	public FieldValueRelationPredicate(Object value, Transformer transformer) {
		this.value = value;
		this.transformer = transformer;
	}

	protected boolean validate(V3xOrgRelationship rel) {
		// A null value never matches, so this cannot select relationships whose extracted value is
		// null.
		if(this.value==null){
			return false;
		}
		return this.value.equals(transformer.transform(rel));
	}
}
