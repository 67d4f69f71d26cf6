/*
 * Builds full-text index records for library documents and lists the ids of documents created in a
 * date range, so that the index can be rebuilt. getIndexInfo first tries the record of the
 * application the document was filed from. It then falls back to the stored file or to the HTML
 * body, and in every case overwrites identity, title, author and owners. The count and id-page
 * queries share one HQL body, so both see the same set of non-folder documents. All three managers
 * come in through setters and must be set before any lookup.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The documents of the knowledge libraries in the full-text index (the IndexEnable of application
 * doc, whose managers hand their documents' ids to indexManager): an uploaded file is parsed from
 * its stored file, a document of the library from its HTML body and attachments, a record filed
 * from an application (docPigeonhole.xml) from that application's own index record. Its library's
 * owners and its creator find it.
 */
public class DocIndexEnableImpl implements IndexEnable {
	/**
	 * Both bounds are inclusive and are bound by range(). Folders are excluded here just as
	 * getIndexInfo returns null for them.
	 */
	private static final String RESUME = "from DocResourcePO where isFolder = false and createTime >= :begin and createTime <= :end";

	private DocHierarchyManager docHierarchyManager;
	private DocLibManager docLibManager;
	private FileManager fileManager;

	public Integer getAppEnumKey() {
		return ApplicationCategoryEnum.doc.key();
	}

	public IndexInfo getIndexInfo(Long id) throws BusinessException {
		DocResourcePO doc = docHierarchyManager.getDocResourceById(id);
		// Boolean.TRUE.equals treats a null isFolder as a document rather than a folder.
		if (doc == null || Boolean.TRUE.equals(doc.getIsFolder())) {
			return null;
		}
		// A filed record keeps the content of its source application's record, but the fields set
		// below replace its id, type, title and owners so that it indexes as a doc entry.
		IndexInfo info = filed(doc);
		if (info == null) {
			info = new IndexInfo();
			// An uploaded file is referenced by its stored file id rather than inlined, and its
			// content type comes from the MIME type plus the filename's extension.
			if (doc.getFrType() == Constants.FILE_TYPE) {
				V3XFile file = fileManager.getV3XFile(doc.getSourceId());
				info.setContentType(Convertor.getContentType(file.getMimeType(), FilenameUtils.getExtension(file.getFilename())));
				info.setContentID(file.getId());
				info.setContentCreateDate(file.getCreateDate());
			} else {
				DocBodyPO body = docHierarchyManager.getBody(id);
				info.setContentType(IndexInfo.CONTENTTYPE_HTMLSTR);
				// Only HTML bodies are indexed as text. A missing body or any other body type
				// leaves the content empty.
				info.setContent(body != null && "HTML".equals(body.getBodyType()) ? body.getContent() : "");
				IndexUtil.convertToAccessory(info);
			}
		}
		info.setEntityID(id);
		info.setAppType(ApplicationCategoryEnum.doc);
		info.setTitle(doc.getFrName());
		info.setCreateDate(doc.getCreateTime());
		info.setStartMemberId(doc.getCreateUserId());
		info.setAuthor(Functions.showMemberName(doc.getCreateUserId()));
		// The owners are copied because the creator is appended. A creator who also owns the
		// library appears twice.
		List<Long> owners = new ArrayList<Long>(docLibManager.getOwnersByDocLibId(doc.getDocLibId()));
		owners.add(doc.getCreateUserId());
		AuthorizationInfo authorization = new AuthorizationInfo();
		authorization.setOwner(owners);
		info.setAuthorizationInfo(authorization);
		return info;
	}

	/** The index record of the application's record that the document was filed from, or null. */
	private IndexInfo filed(DocResourcePO doc) throws BusinessException {
		for (Map.Entry<String, Node> app : DocHierarchyManagerImpl.getNodesMap().entrySet()) {
			// Each filing node's contentType attribute is compared with the document's frType, and
			// the first match wins. The map key must be an ApplicationCategoryEnum constant name,
			// or valueOf throws IllegalArgumentException.
			if (String.valueOf(doc.getFrType()).equals(((Element) app.getValue()).getAttribute("contentType"))) {
				return IndexUtil.getIndexInfo(doc.getSourceId(), ApplicationCategoryEnum.valueOf(app.getKey()).key());
			}
		}
		return null;
	}

	public Integer findIndexResumeCount(Date startDate, Date endDate) {
		return DBAgent.count(RESUME, range(startDate, endDate));
	}

	@SuppressWarnings("unchecked")
	public List<Long> findIndexResumeIDList(Date startDate, Date endDate, Integer firstResult, Integer maxResults) {
		// Turns offset/limit into a 1-based page by integer division. For example, firstResult 40
		// and maxResults 20 give page 3, and 45 also gives page 3, which starts at 40. A
		// maxResults of 0 throws ArithmeticException.
		FlipInfo page = new FlipInfo(firstResult / maxResults + 1, maxResults);
		// The total is skipped because findIndexResumeCount supplies it separately.
		page.setNeedTotal(false);
		// Ordering by createTime keeps consecutive pages stepping through one sequence.
		return DBAgent.find("select id " + RESUME + " order by createTime", range(startDate, endDate), page);
	}

	private static Map<String, Object> range(Date startDate, Date endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("begin", startDate);
		params.put("end", endDate);
		return params;
	}

	public Map<String, Object> findSourceInfo(Long sourceId) {
		return null;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
