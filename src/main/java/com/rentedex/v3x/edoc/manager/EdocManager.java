/*
 * Service interface for loading an official document summary by id and its opinions, in two map
 * forms.
 */
package com.rentedex.v3x.edoc.manager;

import com.rentedex.v3x.edoc.domain.EdocSummary;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public interface EdocManager {
	EdocSummary getColAllById(long id);

	LinkedHashMap getEdocOpinion(Long id, long memberId, Long startMemberId, String bodyType);

	/**
	 * This overload returns a Hashtable, which rejects null keys and values. The other overload
	 * returns an ordered LinkedHashMap.
	 */
	Hashtable getEdocOpinion(Long formId, LinkedHashMap lhs);
}
