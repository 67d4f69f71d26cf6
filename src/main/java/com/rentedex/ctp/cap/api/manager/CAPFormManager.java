package com.rentedex.ctp.cap.api.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/** What the apps ask of the CAP4 form engine (bean capFormManager; the engine is not in this tree). */
public interface CAPFormManager {

	/** Whether the form application is one of the CAP4 engine's. */
	boolean isCAP4Form(Long formAppId);

	/** The HTML of a form body, as the right (form view and operation) shows it, for forwarding. */
	String getFormDataHtmlForForward(Long contentTemplateId, Integer moduleType, Long moduleId, String rightId)
			throws BusinessException;

	/** Grants the current request the form right (view and operation) given. */
	void addRight(String right);
}
