/*
 * Looks up file kinds by id through DocMimeTypeDao. A null id returns null without calling the
 * DAO.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocMimeTypeDao;
import com.rentedex.apps.doc.po.DocMimeTypePO;

public class DocMimeTypeManagerImpl implements DocMimeTypeManager {

	private DocMimeTypeDao docMimeTypeDao;

	public DocMimeTypePO getDocMimeTypeById(Long id) {
		return id == null ? null : docMimeTypeDao.get(id);
	}

	public void setDocMimeTypeDao(DocMimeTypeDao docMimeTypeDao) {
		this.docMimeTypeDao = docMimeTypeDao;
	}
}
