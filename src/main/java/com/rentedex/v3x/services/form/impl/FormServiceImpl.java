/*
 * Exposes token-guarded import and export of business form data as XML. Each method first checks
 * the token with ServiceTokenCheck. Import checks the XML version, parses the XML into FormExport
 * records and passes each one to FormFactory. Export asks FormFactory for records in a date range
 * and serializes them back into an XML string. The formFactory field is fetched from AppContext on
 * first use and then shared by both methods.
 */
package com.rentedex.v3x.services.form.impl;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.form.FormFactory;
import com.rentedex.v3x.services.form.FormService;
import com.rentedex.v3x.services.form.FormUtils;
import com.rentedex.v3x.services.form.bean.FormExport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

public class FormServiceImpl implements FormService {
	private static Log log = LogFactory.getLog(FormServiceImpl.class);

	/**
	 * Starts null and is set from the "formFactory" bean the first time either method needs it.
	 */
	private FormFactory formFactory;

	@Override
	public String importBusinessFormData(String token, String loginName, String formCode, String dataXml,
			String[] valiFieldAry) throws ServiceException {

		try {
			// The token must be active before any XML is touched; a failed check becomes the
			// authority-service code and text, and the original exception is not attached.
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		FormExport[] formExportData = null;
		// The version is read as a double and turned back into text, so only a value that prints
		// as "2.1" passes; a 2.0 document gives "2.0" and returns "-1" with nothing imported.
		if (!"2.1".equals(Double.toString(FormUtils.getXmlVersion(dataXml)))) {
			return "-1";
		} else {
			try {
				formExportData = FormUtils.xmlTransformFormExports(dataXml);
			} catch (Exception e) {
				throw new ServiceException(ErrorServiceMessage.formImportXMLAnalyzeException.getErroCode(),
						ErrorServiceMessage.formImportXMLAnalyzeException.getValue() + e.getMessage());
			}
		}
		// 如果全部导入成功则返回1 如果导入失败主动抛出异常
		try {
			// Records go in array order, and a thrown exception ends the loop, so later records
			// are not attempted and "1" is returned only when every call completed.
			for (FormExport formExport : formExportData) {
				if (formFactory == null)
					formFactory = (FormFactory) AppContext.getBean("formFactory");
				formFactory.importBusinessFormData(loginName, formCode, formExport, valiFieldAry);
			}
			return "1";
		} catch (ServiceException e) {
			log.error(e.getMessage(), e);
			// Factory ServiceExceptions keep their number and message; any other exception gets
			// the general import code with its message appended.
			throw new ServiceException(e.getErrorNumber(), e.getMessage());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new ServiceException(ErrorServiceMessage.formImportException.getErroCode(),
					ErrorServiceMessage.formImportException.getValue() + e.getMessage());
		}
	}

	@Override
	public String exportBusinessFormData(String token, String formCode, String beginDateTime, String endDateTime,
			String[] dateFieldAry) throws ServiceException {

		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		if (formFactory == null)
			formFactory = (FormFactory) AppContext.getBean("formFactory");
		FormExport[] formExportAry = formFactory
				.exportBusinessFormData(formCode, beginDateTime, endDateTime, dateFieldAry);
		// A null result from the factory yields an empty string, not an empty XML document.
		if (formExportAry == null) {
			return "";
		}
		Document document = null;
		try {
			document = FormUtils.formExportArrayTransformXmlDoc(formExportAry);
		} catch (Exception e) {
			// Conversion failures are reported with code -1 and the underlying message.
			throw new ServiceException(-1l, e.getMessage());
		}
		return FormUtils.xmlToString(document.getRootElement());
	}

}
