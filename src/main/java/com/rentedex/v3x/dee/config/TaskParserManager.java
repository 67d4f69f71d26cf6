/*
 * Task registry whose default is a new TaskParser, so unregistered tags need a class attribute.
 */
package com.rentedex.v3x.dee.config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TaskParserManager extends ParserManager<Task> {
	private static Log log = LogFactory.getLog(TaskParserManager.class);
	public TaskParserManager(){
		this.setDefault(new TaskParser());
	}
}
