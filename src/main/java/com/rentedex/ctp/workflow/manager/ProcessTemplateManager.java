package com.rentedex.ctp.workflow.manager;

import com.rentedex.ctp.workflow.po.ProcessTemplete;

/** The process templates that the workflow engine keeps. */
public interface ProcessTemplateManager {

	/** The template, or null. */
	ProcessTemplete selectProcessTemplateById(Long id);
}
