/*
 * Looks up a member's favourites among the given source ids, each answered as a map of long
 * values.
 */
package com.rentedex.apps.doc.api;

import java.util.List;
import java.util.Map;

public interface DocApi {
	List<Map<String,Long>> findFavorites(Long userId, List<Long> sourceIds);
}
