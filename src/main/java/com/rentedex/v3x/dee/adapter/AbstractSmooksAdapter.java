/*
 * Runs the input string through a Smooks configuration and nests the resulting XML under a new
 * root element. Callers set config and input before calling transform.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.milyn.Smooks;
import org.milyn.container.ExecutionContext;
import org.xml.sax.SAXException;

public class AbstractSmooksAdapter {

	/**
	 * Default configuration name passed to the Smooks constructor unless setConfig replaces it.
	 */
	protected String config = "smooks-config.xml";
	protected String input;

	/**
	 * @return the config
	 */
	public String getConfig() {
		return config;
	}

	/**
	 * @param config
	 *            the config to set
	 */
	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * @return the input
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @param input
	 *            the input to set
	 */
	public void setInput(String input) {
		this.input = input;
	}

	protected com.rentedex.v3x.dee.Document transform() throws IOException,
			SAXException, TransformException {
		// A new Smooks instance is built per call from config and closed in finally, even when
		// filtering or parsing fails.
		Smooks smooks = new Smooks(config);
		try {
			ExecutionContext executionContext = smooks.createExecutionContext();
			StringWriter writer = new StringWriter();
			smooks.filterSource(executionContext, new StreamSource(
					new StringReader(input)), new StreamResult(writer));
			Document doc = TransformFactory.getInstance().newDocument("root");
			try {
				Document csvDoc = new XMLDataSource(writer.toString()).parse();
				// The filtered XML's root becomes a child of a fresh root, giving root then the
				// filtered root.
				doc.getRootElement().addChild(csvDoc.getRootElement());
				return doc;
			} catch (DocumentException e) {
				throw new TransformException(e);
			}
		} finally {
			smooks.close();
		}
	}

}
