/*
 * Wraps one folder record with six rights flags. The constructor stores only the record, so every
 * flag reads false and needI18n reads FALSE until a caller sets them.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

/** A folder of the document tree with the current member's rights on it. */
public class DocTreeVO {

	/**
	 * The constructor and the setter take the record without a null check, so getDocResource may
	 * return null.
	 */
	private DocResourcePO docResource;
	/** Whether the folder's name is an i18n key (the libraries' root folders). */
	private Boolean needI18n = Boolean.FALSE;
	/**
	 * Nothing here derives one flag from another; setting allAcl leaves editAcl, addAcl and the
	 * rest as they were.
	 */
	private boolean allAcl;
	private boolean editAcl;
	private boolean addAcl;
	private boolean readOnlyAcl;
	private boolean browseAcl;
	private boolean listAcl;

	public DocTreeVO(DocResourcePO docResource) {
		this.docResource = docResource;
	}

	public DocResourcePO getDocResource() {
		return docResource;
	}

	public void setDocResource(DocResourcePO docResource) {
		this.docResource = docResource;
	}

	/**
	 * The value starts as FALSE but the setter accepts null, so a caller that unboxes it can hit a
	 * NullPointerException.
	 */
	public Boolean getNeedI18n() {
		return needI18n;
	}

	public void setNeedI18n(Boolean needI18n) {
		this.needI18n = needI18n;
	}

	public boolean isAllAcl() {
		return allAcl;
	}

	public void setAllAcl(boolean allAcl) {
		this.allAcl = allAcl;
	}

	public boolean isEditAcl() {
		return editAcl;
	}

	public void setEditAcl(boolean editAcl) {
		this.editAcl = editAcl;
	}

	public boolean isAddAcl() {
		return addAcl;
	}

	public void setAddAcl(boolean addAcl) {
		this.addAcl = addAcl;
	}

	public boolean isReadOnlyAcl() {
		return readOnlyAcl;
	}

	public void setReadOnlyAcl(boolean readOnlyAcl) {
		this.readOnlyAcl = readOnlyAcl;
	}

	public boolean isBrowseAcl() {
		return browseAcl;
	}

	public void setBrowseAcl(boolean browseAcl) {
		this.browseAcl = browseAcl;
	}

	public boolean isListAcl() {
		return listAcl;
	}

	public void setListAcl(boolean listAcl) {
		this.listAcl = listAcl;
	}
}
