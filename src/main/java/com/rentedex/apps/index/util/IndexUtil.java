package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.filemanager.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the full-text index: the index record of an entity from its application's
 * IndexEnable, and the attachments of a record as accessories whose files the Convertor parses.
 */
public class IndexUtil {

	/** The accessories of the attachments, or null when there are none. */
	public static List<Accessory> attToAccessory(List<Attachment> attachments, IndexInfo indexInfo) {
		if (attachments == null || attachments.isEmpty()) {
			return null;
		}
		List<Accessory> accessories = new ArrayList<Accessory>(attachments.size());
		for (Attachment att : attachments) {
			Accessory accessory = new Accessory();
			accessory.setEntityID(att.getFileUrl());
			accessory.setCreateDate(att.getCreatedate());
			accessory.setTitle(att.getFilename());
			accessory.setType(isDocument(att) ? IndexInfo.DOCUMENT : Convertor.getContentType(att.getMimeType(), att.getExtension()));
			accessories.add(accessory);
		}
		indexInfo.setHasAttachment(true);
		return accessories;
	}

	/** A link to a document of the program rather than a stored file: the index does not parse it. */
	private static boolean isDocument(Attachment att) {
		Integer type = att.getType();
		return type != null && (type == Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal() || type == Constants.ATTACHMENT_TYPE.FormDOCUMENT.ordinal());
	}

	/** Gives the record the accessories of the attachments stored under its entity. */
	public static void convertToAccessory(IndexInfo indexInfo) throws BusinessException {
		AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
		List<Attachment> attachments = attachmentManager.getByReference(indexInfo.getEntityID());
		indexInfo.setAccessories(attToAccessory(attachments, indexInfo));
	}

	/** The index record of an entity of the application type, or null when no application indexes that type. */
	public static IndexInfo getIndexInfo(Long entityId, Integer type) throws BusinessException {
		IndexEnable enable = getIndexEnable(type);
		return enable == null ? null : enable.getIndexInfo(entityId);
	}

	/**
	 * The IndexEnable of the application type. The registry of IndexContext takes the IndexEnable
	 * beans of the program, each under its application key, when it is asked for a key it lacks.
	 */
	public static synchronized IndexEnable getIndexEnable(Integer type) {
		if (IndexContext.getIndexEnableImpl(type) == null) {
			for (IndexEnable enable : AppContext.getBeansOfType(IndexEnable.class).values()) {
				if (!IndexContext.getIndexEnableMap().containsKey(enable.getAppEnumKey())) {
					IndexContext.getIndexEnableMap().put(enable.getAppEnumKey(), enable);
				}
			}
		}
		return IndexContext.getIndexEnableImpl(type);
	}
}
