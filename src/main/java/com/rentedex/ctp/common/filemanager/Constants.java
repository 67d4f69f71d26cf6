package com.rentedex.ctp.common.filemanager;

/** The kinds of attachment (an attachment stores the ordinal) and how files are kept in folders. */
public class Constants {

	/** The folder of a stored file under its partition: year/month/day of its date. */
	public static final String DATE_TO_FOLDER_STYLE = "yyyy/M/d";

	public static enum ATTACHMENT_TYPE {
		FILE, IMAGE, DOCUMENT, FormFILE, FormDOCUMENT, NewsImage
	}

	/**
	 * Whether attachment types given as a string of ordinals (e.g. "02") hold a file uploaded
	 * from the user's machine rather than only links to documents.
	 */
	public static boolean isUploadLocaleFile(String attachmentTypes) {
		return attachmentTypes != null
				&& (attachmentTypes.indexOf(String.valueOf(ATTACHMENT_TYPE.FILE.ordinal())) >= 0
						|| attachmentTypes.indexOf(String.valueOf(ATTACHMENT_TYPE.FormFILE.ordinal())) >= 0);
	}
}
