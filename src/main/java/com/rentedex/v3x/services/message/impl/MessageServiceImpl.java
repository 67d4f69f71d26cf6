/*
 * Implements the token-guarded message service. Each method validates the token first and then
 * sends through a freshly created MessageExporter, addressing recipients by login name or by user
 * id. An invalid token is rethrown as the authority-service error. Send failures are logged with
 * their stack trace and turned into a response built from 0 instead of an exception.
 */
package com.rentedex.v3x.services.message.impl;

import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.v3x.services.ServiceTokenCheck;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.exportdata.MessageExporter;
import com.rentedex.v3x.services.message.MessageService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageServiceImpl implements MessageService {
	private static Log log = LogFactory.getLog(MessageServiceImpl.class);

	@Override
	public ServiceResponse sendMessageByLoginName(String token, String[] loginNames, String backlogTitle, String[] url)
			throws ServiceException {
		try {
			// The token is checked before the exporter is created, so a rejected token never
			// reaches the exporter.
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		MessageExporter messageExporter = new MessageExporter();
		try {
			// Exporter errors do not propagate to the caller; the caller can only tell failure
			// from the 0 response.
			return ServiceResponseImpl.getInstance(messageExporter.sendMessage(-1L, loginNames, backlogTitle, url));
		} catch (ServiceException e) {
			log.error(e.getMessage(), e);
			return ServiceResponseImpl.getInstance(0l);
		}

	}

	@Override
	public ServiceResponse sendMessageByUserId(String token, long[] userIds, String backlogTitle, String[] url)
			throws ServiceException {
		try {
			ServiceTokenCheck.active(token);
		} catch (OAInterfaceException e1) {
			throw new ServiceException((int) ErrorServiceMessage.authorityservice.getErroCode(),ErrorServiceMessage.authorityservice.getValue());
		}
		MessageExporter messageExporter = new MessageExporter();
		try {
			// Here the 0 fallback comes after the catch block rather than inside it, and the
			// outcome is the same as for login names.
			return ServiceResponseImpl.getInstance(messageExporter.sendMessage(-1L, userIds, backlogTitle, url));
		} catch (ServiceException e) {
			log.error(e.getMessage(), e);
		}
		return ServiceResponseImpl.getInstance(0l);
	}
}
