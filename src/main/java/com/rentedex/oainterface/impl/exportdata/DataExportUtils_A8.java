/*
 * Implements IDataExportUtils as a facade that sends each request to a specialized helper.
 * BbsExporter and ResearchExporter handle board and research items, DataConvertUtils handles
 * bulletins, documents, flows and news, FolderItemExporter handles folder items, and EdocImporter
 * imports documents. Board and research calls create a fresh helper each time and log an
 * OAInterfaceException before rethrowing it. The list methods convert each id in the array
 * separately and drop those whose conversion yields null, so a result can be shorter than its
 * input.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.arcfolder.ArcFolderItem;
import com.rentedex.oainterface.exportData.bbs.BbsExport;
import com.rentedex.oainterface.exportData.bulletin.BulletinExport;
import com.rentedex.oainterface.exportData.document.DocumentExport;
import com.rentedex.oainterface.exportData.flow.FlowExport;
import com.rentedex.oainterface.exportData.news.NewsExprot;
import com.rentedex.oainterface.exportData.research.ResearchExport;
import com.rentedex.oainterface.exportData.util.IDataExportUtils;
import com.rentedex.oainterface.exportData.util.IFileUtils;
import com.rentedex.oainterface.impl.exportdata.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataExportUtils_A8 implements IDataExportUtils {
	
	/**
	 * Shared logger for the errors that the board and research methods record before rethrowing.
	 */
	private static final Log log = LogFactory.getLog(DataExportUtils_A8.class);

	@Override
	public BbsExport findBbsExportById(long id) throws OAInterfaceException {
		// A new exporter per call is enough because BbsExporter keeps its managers in static
		// fields.
		BbsExporter bbsExporter = new BbsExporter();
		try {
			return bbsExporter.findBbsExportById(id);
		} catch (OAInterfaceException oe) {
			// Logged here and rethrown unchanged, so callers see the same code and message.
			log.error(oe);
			throw oe;
		}
	}

	public BbsExport[] findBbsExportByRecent(long accountId, long personId,
			int firstNum, int count) throws OAInterfaceException {
		BbsExporter bbsExporter = new BbsExporter();
		try {
			// Returns null rather than an empty array when no recent articles exist, and fails
			// when firstNum lies past the end of the list.
			return bbsExporter.findBbsExportByRecent(accountId, personId, firstNum, count);
		} catch (OAInterfaceException oe) {
			log.error(oe);
			throw oe;
		}
	}
	
	@Override
	public ResearchExport findResearchExportById(long id)
			throws OAInterfaceException {
		ResearchExporter exporter = new ResearchExporter();
		try {
			return exporter.findResearchExportById(id);
		} catch (OAInterfaceException oe) {
			log.error(oe);
			throw oe;
		}
	}

	public ResearchExport[] findResearchExportByRecent(long accountId,
			long personId, int firstNum, int size) throws OAInterfaceException {
		ResearchExporter exporter = new ResearchExporter();
		try {
			return exporter.findResearchExportByRecent(accountId, personId, firstNum, size);
		} catch (OAInterfaceException oe) {
			log.error(oe);
			throw oe;
		}
	}

	/**
	 * Every id is converted with the same ticket; null results are skipped, so the output keeps
	 * idArray's order minus the missing entries.
	 */
	public List<BulletinExport> findBulletinExportList(String ticket,
			long[] idArray) throws OAInterfaceException {
		List<BulletinExport> bulList = new ArrayList(0);
		for (int i = 0; i < idArray.length; i++) {
			BulletinExport bull = DataConvertUtils.convertBulletin(ticket, idArray[i]);
			if (bull != null) {
				bulList.add(bull);
			}
		}
		return bulList;
	}

	@Override
	public BulletinExport findBulletinExprotById(String ticket, long id)
			throws OAInterfaceException {
		return DataConvertUtils.convertBulletin(ticket, id);
	}

	public BulletinExport[] findBulletinExprotByRecent(long accoutId,
			String ticket, int firstNum, int count) throws OAInterfaceException {
		return DataConvertUtils.convertBulletinByRecent(accoutId, ticket, firstNum, count);
	}

	public ArcFolderItem findByFolderItemId(String ticket, long id) {
		FolderItemExporter folderItemExporter = new FolderItemExporter();
		return folderItemExporter.findByFolderItemId(ticket, id);
	}

	/**
	 * One FolderItemExporter serves all ids, and null items are left out.
	 */
	public List<ArcFolderItem> findFolderItemList(String ticket, long[] idArray) {
		FolderItemExporter folderItemExporter = new FolderItemExporter();
		List<ArcFolderItem> aList = new ArrayList(0);
		for (int i = 0; i < idArray.length; i++) {
			ArcFolderItem aFolderItem = folderItemExporter.findByFolderItemId(ticket, idArray[i]);
			if (aFolderItem != null) {
				aList.add(aFolderItem);
			}
		}
		return aList;
	}

	/**
	 * idArray and mem_id are paired by index, so mem_id must be at least as long as idArray, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public List<DocumentExport> findDocumentExportAll(long[] idArray, long[] mem_id)
			throws OAInterfaceException {
		List<DocumentExport> docList = new ArrayList(0);
		for (int i = 0; i < idArray.length; i++) {
			DocumentExport doc = DataConvertUtils.convertEdoc(idArray[i], mem_id[i]);
			if (doc != null) {
				docList.add(doc);
			}
		}
		return docList;
	}

	@Override
	public DocumentExport findDocumentExportById(long id, long mem_id)
			throws OAInterfaceException {
		return DataConvertUtils.convertEdoc(id, mem_id);
	}

	/**
	 * Uses the same index pairing of idArray and mem_id as findDocumentExportAll and skips null
	 * flows.
	 */
	public List<FlowExport> findFlowExportAll(long[] idArray, long[] mem_id)
			throws OAInterfaceException {
		List<FlowExport> flowList = new ArrayList(0);
		for (int i = 0; i < idArray.length; i++) {
			FlowExport flow = DataConvertUtils.convertCol(idArray[i], mem_id[i]);
			if (flow != null) {
				flowList.add(flow);
			}
		}
		return flowList;
	}

	@Override
	public FlowExport findFlowExportById(long id, long mem_id)
			throws OAInterfaceException {
		return DataConvertUtils.convertCol(id, mem_id);
	}

	@Override
	public NewsExprot findNewExprotById(String ticket, long id)
			throws OAInterfaceException {
		return DataConvertUtils.convertNews(ticket, id);
	}

	public List<NewsExprot> findNewsExportList(String ticket, long[] idArray)
			throws OAInterfaceException {

		List<NewsExprot> newsList = new ArrayList<NewsExprot>(0);
		for (int i = 0; i < idArray.length; i++) {
			// Ids -1 and 0 are skipped without a conversion call, so the array {0, 5, -1} converts
			// only 5.
			if (idArray[i] != -1 && idArray[i] != 0) {
				NewsExprot news = DataConvertUtils.convertNews(ticket,
						idArray[i]);
				if (news != null) {
					newsList.add(news);
				}
			}
		}
		return newsList;
	}

	public NewsExprot[] findNewsExportByRecent(long loginAccount, String ticket,
			int firstNum, int count) throws OAInterfaceException {
		return DataConvertUtils.convertNewsByRecent(loginAccount, ticket, firstNum, count);
	}
	
	/**
	 * Each call returns a new FileUtil.
	 */
	public IFileUtils getFileUtils() {
		return new FileUtil();
	}
	
	@Override
	public ArcFolderItem findByFolderItemId(long id) {
		// Delegates to the ticket overload, passing an empty ticket.
		return findByFolderItemId("", id);
	}

	@Override
	public List<BulletinExport> findBulletinByDateTime(String token, String ticket, long accoutId, 
			String beginDateTime, String endDateTime) throws OAInterfaceException {
		return DataConvertUtils.convertBulletinByDateTime(accoutId, ticket, beginDateTime, endDateTime);
	}

	@Override
	public long importEdoc(String xml) throws OAInterfaceException {
		EdocImporter importer = new EdocImporter();
		DocumentExport export = importer.convertEdocExportFromXML(xml);
		return importer.importEdocDocument(export);
	}

}
