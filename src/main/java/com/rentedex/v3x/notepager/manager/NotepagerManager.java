/*
 * Declares autosaving a note's title and fetching a note by id.
 */
package com.rentedex.v3x.notepager.manager;

import com.rentedex.v3x.notepager.domain.Notepage;

public interface NotepagerManager {

	public Object autoSave(String padId, Long id, String title) throws Exception;
	public Notepage get(Long id) throws Exception;
}
