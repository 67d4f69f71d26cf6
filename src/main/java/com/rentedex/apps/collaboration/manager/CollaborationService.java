package com.rentedex.apps.collaboration.manager;

import com.rentedex.v3x.common.filemanager.Attachment;

import java.util.Date;
import java.util.List;

import org.springframework.web.servlet.ModelAndView;

/**
 * Hands an object of another application (a meeting summary, ...) to a new collaboration: the
 * form of a new collaboration filled with its subject, body and attachments.
 */
public class CollaborationService {

	/**
	 * The new collaboration form (view collaboration/appToColl) with the subject, the body type
	 * (MainbodyType key) and its date, the body (HTML, or the text of an Office body whose file is
	 * officeId), the attachments, whether the body may be changed and the template it starts from.
	 */
	public static ModelAndView appToColl(String subject, String bodyType, Date bodyCreateDate, String content, List<Attachment> attachments,
			boolean canEditBody, Long templateId, Long officeId) {
		ModelAndView mav = new ModelAndView("collaboration/appToColl");
		mav.addObject("subject", subject);
		mav.addObject("bodyType", bodyType);
		mav.addObject("bodyCreateDate", bodyCreateDate);
		mav.addObject("content", content);
		mav.addObject("attachments", attachments);
		mav.addObject("canEditBody", canEditBody);
		mav.addObject("templateId", templateId);
		mav.addObject("officeId", officeId);
		return mav;
	}
}
