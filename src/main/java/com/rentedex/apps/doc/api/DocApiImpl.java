package com.rentedex.apps.doc.api;

import com.rentedex.apps.doc.manager.KnowledgeFavoriteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The document library as other modules ask for it. */
public class DocApiImpl implements DocApi {
	private KnowledgeFavoriteManager knowledgeFavoriteManager;

	public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}

	/** The member's favourites of the records: each the favourite's id ("id") and the record's ("sourceId"). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, Long>> findFavorites(Long userId, List<Long> sourceIds) {
		return (List) knowledgeFavoriteManager.getFavoriteSource(new ArrayList<Long>(sourceIds), userId);
	}
}
