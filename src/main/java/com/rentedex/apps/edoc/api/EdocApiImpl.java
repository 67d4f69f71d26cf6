/*
 * Answers other applications' requests for an official document. getEdocSummary loads the summary
 * entity by id and copies its properties into a transfer object. getEdocBodys lists the document's
 * main-body contents and turns each stored body type key into its enum name. The main body manager
 * must be injected before getEdocBodys is called.
 */
package com.rentedex.apps.edoc.api;

import com.rentedex.apps.edoc.bo.EdocBodyBO;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.edoc.domain.EdocSummary;

import java.util.ArrayList;
import java.util.List;

/** The official documents of edoc_summary; their bodies are their contents of the main body store. */
public class EdocApiImpl implements EdocApi {
	private MainbodyManager mainbodyManager;

	public void setMainbodyManager(MainbodyManager mainbodyManager) {
		this.mainbodyManager = mainbodyManager;
	}

	public EdocSummaryBO getEdocSummary(Long summaryId) {
		EdocSummary summary = (EdocSummary) DBAgent.get(EdocSummary.class, summaryId);
		// An unknown id gives null rather than an empty object.
		if (summary == null) {
			return null;
		}
		EdocSummaryBO bo = new EdocSummaryBO();
		BeanUtils.convert(bo, summary);
		return bo;
	}

	public List<EdocBodyBO> getEdocBodys(Long summaryId) {
		// With no stored contents the list comes back empty; the method never returns null.
		List<EdocBodyBO> bodies = new ArrayList<EdocBodyBO>();
		for (CtpContentAll content : mainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.edoc, summaryId)) {
			EdocBodyBO body = new EdocBodyBO();
			body.setContent(content.getContent());
			body.setContentType(MainbodyType.getEnumByKey(content.getContentType()).name());
			bodies.add(body);
		}
		return bodies;
	}
}
