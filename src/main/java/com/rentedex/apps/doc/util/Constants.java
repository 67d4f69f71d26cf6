package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.manager.DocHierarchyManagerImpl;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.io.File;

import org.w3c.dom.Element;

/**
 * The constants of the document library: the library types, the content types of the pigeonholed
 * records (from the filing configuration, see DocHierarchyManagerImpl.getNodesMap), the labels of
 * the changes that members are told of, and the folders of the library's files.
 */
public class Constants {

	public static final Byte PERSONAL_LIB_TYPE = 1;
	public static final Byte ACCOUNT_LIB_TYPE = 2;
	public static final Byte PROJECT_LIB_TYPE = 3;
	public static final Byte EDOC_LIB_TYPE = 4;
	public static final Byte GROUP_LIB_TYPE = 5;

	/** The root folder of the project library. */
	public static final Long DOC_LIB_ROOT_ID_PROJECT = 1L;

	/** How many folder levels a document's location shows. */
	public static final int DOC_PATH_SHOW_LEVEL = 3;

	/** How many days a loan lasts unless the lender says otherwise. */
	public static final Integer DOC_DEFAULT_BORROW_DAY = 30;

	/** A latest change made by another member than the one told of it. */
	public static final Byte DOC_ALERT_STATUS_OTHER = 1;

	/** The content type of a file (an uploaded or written document). */
	public static final long FILE_TYPE = 21L;
	/** The content type of a folder. */
	public static final long FOLDER_TYPE = 31L;
	/** The content type of the root folder of a personal library. */
	public static final long PERSONAL_ROOT_TYPE = 40L;
	/** The content type of a link to another document. */
	public static final long LINK_TYPE = 51L;

	/** Where a document came from (DocResourcePO.sourceType). */
	public enum DocSourceType {
		pigeonhole(2), favorite(3), favoriteAtt(4);

		private final Integer key;

		DocSourceType(int key) {
			this.key = key;
		}

		public Integer key() {
			return key;
		}
	}

	/** The lock of a document while a member edits it. */
	public enum LockStatus {
		None(0), Locked(1);

		private final int key;

		LockStatus(int key) {
			this.key = key;
		}

		public int key() {
			return key;
		}
	}

	/** Whose records are pigeonholed (DocResourcePO.pigeonholeType, by ordinal). */
	public enum PigeonholeType {
		normal, edoc_dept, edoc_account
	}

	/** The folder of the library's own files (settings, mappings) under the application's base folder. */
	public static String getA8DocBaseFolder() {
		File folder = new File(SystemEnvironment.getA8BaseFolder(), "doc");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** The path of a Hibernate mapping that the library writes at run time. */
	public static String getCanonicalPathOfDynamicHbm(String name) {
		return getA8DocBaseFolder() + File.separator + "hbm" + File.separator + name;
	}

	/** The i18n key of a kind of change (DocAlertLatestPO.changeType). */
	public static String getAlertTypeKey(byte changeType) {
		return "doc.alert.type." + changeType;
	}

	/** The name of an application (its ApplicationCategoryEnum key) as the logs show it. */
	public static String getAppEnumI18nValue(String appEnumKey) {
		return ResourceUtil.getString("application." + appEnumKey + ".label");
	}

	/** The content type of the records of an application; null where they are not pigeonholed. */
	public static Long getContentTypeIdByAppEnumKey(int appEnumKey) {
		ApplicationCategoryEnum app = ApplicationCategoryEnum.valueOf(appEnumKey);
		Object node = app == null ? null : DocHierarchyManagerImpl.getNodesMap().get(app.name());
		if (node == null) {
			return null;
		}
		return Long.valueOf(((Element) node).getAttribute("contentType"));
	}

	/** The shown name of a document whose name may be an i18n key (the libraries' folders). */
	public static String getDocI18nValue(String name) {
		return ResourceUtil.getString(name);
	}

	/** The i18n key of the kind of file of a document. */
	public static String getFileType(Long mimeTypeId) {
		DocMimeTypeManager manager = (DocMimeTypeManager) AppContext.getBean("docMimeTypeManager");
		DocMimeTypePO mimeType = mimeTypeId == null ? null : manager.getDocMimeTypeById(mimeTypeId);
		return mimeType == null ? "" : mimeType.getName();
	}

	/** Whether documents of this kind are records pigeonholed from an application. */
	public static boolean isPigeonhole(Long mimeTypeId) {
		return mimeTypeId != null && ((mimeTypeId >= 1L && mimeTypeId <= 10L) || mimeTypeId == 15L);
	}

	/** The ids of the member and of the org entities he belongs to, joined by commas. */
	public static String getOrgIdsOfUser(Long userId) throws BusinessException {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		return Strings.join(orgManager.getAllUserDomainIDs(userId), ",");
	}
}
