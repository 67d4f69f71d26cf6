package com.rentedex.apps.doc.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/** The documents that members or entities keep among their frequently used ones (DocFavoritePO). */
public interface DocFavoriteManager {

	/** Adds the document to the frequently used ones of the entities of the type. */
	void setFavoriteDoc(long docId, List<Long> orgIds, String orgType) throws BusinessException;

	/** Whether the document is among the current member's frequently used ones. */
	boolean isFavorite(Long docId) throws BusinessException;
}
