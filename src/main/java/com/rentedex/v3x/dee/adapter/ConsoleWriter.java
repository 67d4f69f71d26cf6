/*
 * Prints the document's XML to standard output via DocumentUtil and returns the same document
 * unchanged.
 */
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.Writer;
import com.rentedex.v3x.dee.util.DocumentUtil;

public class ConsoleWriter implements Writer {

	public Document execute(Document output) throws TransformException {
	    System.out.println(DocumentUtil.toXML(output));
		return output;
	}

}
