package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.vo.DocCollection;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the document library's controllers and page managers. */
public class DocMVCUtils {

	/**
	 * Marks the entries that the member has collected: the rows are the member's favourites as
	 * (id, sourceId) maps; an entry is collected when it is the source of one of them.
	 */
	public static void handleCollect(List<? extends DocCollection> entries, List<Map<Long, Long>> collected) {
		Map<Long, Long> sourceToFavorite = new HashMap<Long, Long>();
		for (Map<?, ?> row : collected) {
			sourceToFavorite.put((Long) row.get("sourceId"), (Long) row.get("id"));
		}
		for (DocCollection entry : entries) {
			Long favorite = sourceToFavorite.get(entry.getId());
			entry.setCollect(favorite != null);
			entry.setCollectDocId(favorite);
		}
	}

	/** Whether a document of this content type is a pigeonholed record. */
	public static boolean isPig(Long frType) {
		return Constants.isPigeonhole(frType);
	}

	/** The stored files of the ids, with their dates; ids with no file are left out. */
	public static List<V3XFile> getCreateDateOfFile(Long[] fileIds, FileManager fileManager) throws BusinessException {
		List<V3XFile> files = new ArrayList<V3XFile>();
		for (Long id : fileIds) {
			V3XFile file = fileManager.getV3XFile(id);
			if (file != null) {
				files.add(file);
			}
		}
		return files;
	}

	/** "(short name)" of the library's account when it is not the member's login account, else "". */
	public static String getOtherAccountShortName(DocLibPO lib, OrgManager orgManager) throws BusinessException {
		Long domainId = lib == null ? null : lib.getDomainId();
		if (domainId == null || domainId.longValue() <= 0L || domainId.equals(AppContext.getCurrentUser().getLoginAccount())) {
			return "";
		}
		V3xOrgAccount account = orgManager.getAccountById(domainId);
		return account == null ? "" : "(" + account.getShortName() + ")";
	}

	/** Whether the member manages the space of the account. */
	public static boolean isAccountSpaceManager(SpaceManager spaceManager, Long userId, Long accountId) throws BusinessException {
		return spaceManager.isManagerOfThisSpace(userId, accountId);
	}
}
