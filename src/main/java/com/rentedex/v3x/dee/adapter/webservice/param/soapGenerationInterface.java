/*
 * Contract for binding a source Document and then building a dom4j document from a template model.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

public interface soapGenerationInterface {

	public void bind(com.rentedex.v3x.dee.Document document);
	public org.dom4j.Document generationSoapMsg(SoapElementModel model) throws TransformException;

}
