/*
 * Contract for reading, inserting, updating and deleting document metadata held as untyped maps,
 * looked up by a metadata definition id and deleted by one or many ids, plus saving metadata for a
 * document version and reloading a configuration XML.
 */
package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocVersionInfoPO;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;
import java.util.Map;

public interface DocMetadataDao  extends CTPBaseHibernateDao{
    public Map getDocMetadataMap(Long docMetadataDefinitionId);
    public void insertDocMetadata(Map docMetadata);
    public void insertDocMetadata4DocVersion(DocVersionInfoPO docVersion);
    public void deleteDocMetadata(List<Long> docmetadataIds);
    public void deleteDocMetadata(Long docmetadataId);
    public void updateDocMetadata(Map docMetadata);
    public void reloadConfigXml();
}
