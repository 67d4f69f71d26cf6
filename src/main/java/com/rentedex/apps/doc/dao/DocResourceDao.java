package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.sql.Timestamp;
import java.util.List;

/** The documents and folders of the libraries (DocResourcePO). */
public interface DocResourceDao extends CTPBaseHibernateDao<DocResourcePO> {

	/** The rows of an HQL with positional parameters. */
	List find(String hql, Object... values);

	/** Stores a new document (placed under its parent folder) and answers its id. */
	Long saveAndGetId(DocResourcePO doc);

	/** Sets the source type of the records of the source pigeonholed into the folder. */
	void updateSourceType(Long sourceId, Long folderId, int sourceType);

	/** The id of the member's folder of a content type (his "my borrowings", "my shares", ...); null when he has none. */
	Long findDocIdByType(Long userId, long frType);

	/** Opens the folder and all below it to the square at the time. */
	void updateOpenSquareTimeByParentForder(DocResourcePO folder, Timestamp openSquareTime);
}
