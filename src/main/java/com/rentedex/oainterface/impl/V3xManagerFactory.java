/*
 * Stores one AffairManager, one AttachmentManager and one ColManager and hands back whatever
 * reference was last set, without creating or looking up any manager itself.
 */
package com.rentedex.oainterface.impl;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;

/**
 * Holder for the injected AffairManager, AttachmentManager and ColManager. Each getter returns
 * null until its setter has been called.
 */
public class V3xManagerFactory {
	public AffairManager getAffairManager() {
		return this.affairManager;
	}

	/**
	 * Each setter overwrites the stored reference, so the last call wins, and passing null makes
	 * the matching getter return null again.
	 */
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public AttachmentManager getAttachmentManager() {
		return this.attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public ColManager getColManager() {
		return this.colManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	private AffairManager affairManager;
	private AttachmentManager attachmentManager;
	private ColManager colManager;
}
