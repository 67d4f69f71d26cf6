/*
 * Sends backlog messages through a new MessageExporter created for each call, addressing
 * recipients by login name or user id, without any token check.
 */
package com.rentedex.v3x.services.message.impl;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;
import com.rentedex.v3x.services.ServiceResponseImpl;
import com.rentedex.oainterface.impl.exportdata.MessageExporter;
import com.rentedex.v3x.services.message.MessageFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageFactoryImpl implements MessageFactory {
	private static Log log = LogFactory.getLog(MessageFactoryImpl.class);

	@Override
	public ServiceResponse sendMessageByLoginName(String[] loginNames, String backlogTitle, String[] url)
			throws ServiceException {
		MessageExporter messageExporter = new MessageExporter();

		try {
			// The exporter's result is wrapped in a ServiceResponse; if it throws
			// ServiceException, the error is logged and a response built from 0 is returned, so no
			// exception reaches the caller.
			return ServiceResponseImpl.getInstance(messageExporter.sendMessage(-1L, loginNames, backlogTitle, url));
		} catch (ServiceException e) {
			log.error(e);
		}
		return ServiceResponseImpl.getInstance(0l);
	}

	@Override
	public ServiceResponse sendMessageByUserId(long[] userIds, String backlogTitle, String[] url)
			throws ServiceException {
		MessageExporter messageExporter = new MessageExporter();
		try {
			// This uses the same fallback as the login-name variant: a failure gives a response
			// built from 0.
			return ServiceResponseImpl.getInstance(messageExporter.sendMessage(-1L, userIds, backlogTitle, url));
		} catch (ServiceException e) {
			log.error(e);
		}
		return ServiceResponseImpl.getInstance(0l);
	}

}
