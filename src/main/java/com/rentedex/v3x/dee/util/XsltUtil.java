/*
 * Applies an XSLT stylesheet file to XML taken from a file or a string, then either writes the
 * result to a file or returns it as a string. Each method builds a new Transformer from the
 * stylesheet through TransformerFactory, so nothing is shared between calls. String input is
 * wrapped in a StringSource.
 */
package com.rentedex.v3x.dee.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.DocumentException;
import org.milyn.payload.StringSource;

public class XsltUtil {
	public static void transXMLFile2File(File source, File target, File xsl)
			throws TransformerFactoryConfigurationError, IOException,
			TransformerException {
		Source xslSource = new StreamSource(xsl);
		TransformerFactory tff = TransformerFactory.newInstance();
		// The stylesheet is compiled before the target file is opened, so a bad stylesheet throws
		// without creating or truncating the target.
		Transformer tf = tff.newTransformer(xslSource);
		FileWriter fw = new FileWriter(target);
		try {
			Result result = new StreamResult(fw);
			Source xmlSource = new StreamSource(source);
			tf.transform(xmlSource, result);
		} finally {
			// The writer is closed in finally, so the file handle is released even if transform
			// throws.
			fw.close();
		}
	}

	public static void transXMLFile2File(String source, String target,
			String xsl) throws TransformerFactoryConfigurationError,
			IOException, TransformerException {
		// Paths that are not absolute are resolved against the working directory, then handed to
		// the File overload.
		File sourceFile = new File(source);
		File targetFile = new File(target);
		File xslFile = new File(xsl);
		transXMLFile2File(sourceFile, targetFile, xslFile);

	}

	public static void transXMLString2File(String source, File target, File xsl)
			throws TransformerFactoryConfigurationError, IOException,
			TransformerException {
		Source xslSource = new StreamSource(xsl);
		TransformerFactory tff = TransformerFactory.newInstance();
		Transformer tf = tff.newTransformer(xslSource);
		FileWriter fw = new FileWriter(target);
		try {
			Result result = new StreamResult(fw);
			
			Source xmlSource =  new StringSource(source);
			tf.transform(xmlSource, result);
		} finally {
			fw.close();
		}
	}

	public static String transXMLString2String(String source, File xsl)
			throws TransformerFactoryConfigurationError, IOException,
			TransformerException, DocumentException {
		Source xslSource = new StreamSource(xsl);
		TransformerFactory tff = TransformerFactory.newInstance();
		Transformer tf = tff.newTransformer(xslSource);
		// Output goes to an in-memory StringWriter, whose text is returned once transform
		// completes.
		StreamResult result = new StreamResult(new StringWriter());
		Source xmlSource = new StringSource(source);
		tf.transform(xmlSource, result);
		return result.getWriter().toString();
	}
}
