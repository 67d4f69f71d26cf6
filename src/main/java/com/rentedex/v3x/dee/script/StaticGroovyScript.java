/*
 * Runs the Groovy text in codeText as a flow step, exposing the document, its context and its
 * parameters to the script. A returned Document replaces the input; any other result, null
 * included, leaves the input document as the step's output.
 */
package com.rentedex.v3x.dee.script;

import com.rentedex.v3x.dee.AbstractTask;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * flow中的脚本任务。脚本可用变量document、context、params；脚本返回Document时作为下一步的文档，否则文档不变。
 */
public class StaticGroovyScript extends AbstractTask implements Adapter {
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(StaticGroovyScript.class);

	private String codeText;
	private boolean debug;

	public Document execute(Document document) throws TransformException {
		// A new Binding and shell are created on every call, so variables a script sets do not
		// carry over to the next run.
		Binding binding = new Binding();
		binding.setVariable("document", document);
		binding.setVariable("context", document.getContext());
		binding.setVariable("params", document.getContext().getParameters());
		try {
			// codeText is compiled again on each call. Any exception, from compiling or from
			// running, is wrapped in a TransformException naming the task.
			Object result = new GroovyShell(binding).evaluate(codeText);
			if (debug) {
				log.info("脚本" + getName() + "返回：" + result);
			}
			return result instanceof Document ? (Document) result : document;
		} catch (Exception e) {
			throw new TransformException("脚本执行出错：" + getName(), e);
		}
	}

	public String getCodeText() {
		return codeText;
	}

	public void setCodeText(String codeText) {
		this.codeText = codeText;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
