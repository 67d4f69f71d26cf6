/*
 * Declares lookups that turn stored records into export objects by id: discussions, surveys,
 * bulletins, news, documents, flows and folder items. It also declares a bulletin query over a
 * date range, import of an official document from XML, and access to the file utilities.
 */
package com.rentedex.oainterface.exportData.util;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.arcfolder.ArcFolderItem;
import com.rentedex.oainterface.exportData.bbs.BbsExport;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.flow.FlowExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.oainterface.exportData.research.ResearchExport;

import java.util.List;

/**
 * Export of the program's data (discussions, surveys, bulletins, news, documents, flows, folder
 * items) as interface data objects, and import of official documents.
 */
public interface IDataExportUtils {

	public BbsExport findBbsExportById(long id) throws OAInterfaceException;

	public ResearchExport findResearchExportById(long id) throws OAInterfaceException;

	public BulletinExport findBulletinExprotById(String ticket, long id) throws OAInterfaceException;

	/**
	 * The date range is passed as two strings, and this interface does not fix their format. The
	 * result is scoped by token, ticket and accoutId.
	 */
	public List<BulletinExport> findBulletinByDateTime(String token, String ticket, long accoutId, String beginDateTime,
			String endDateTime) throws OAInterfaceException;

	public NewsExprot findNewExprotById(String ticket, long id) throws OAInterfaceException;

	public DocumentExport findDocumentExportById(long id, long mem_id) throws OAInterfaceException;

	public FlowExport findFlowExportById(long id, long mem_id) throws OAInterfaceException;

	/**
	 * Unlike FolderItemExporter's version, this lookup takes no ticket and declares no checked
	 * exception.
	 */
	public ArcFolderItem findByFolderItemId(long id);

	/**
	 * The whole document arrives as one XML string, and a long is returned.
	 */
	public long importEdoc(String xml) throws OAInterfaceException;

	public IFileUtils getFileUtils();
}
