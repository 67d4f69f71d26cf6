/*
 * Declares two message sends that both return a ServiceResponse and take a title and URL array,
 * differing only in whether recipients are given as login names or numeric user ids.
 */
package com.rentedex.v3x.services.message;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;

 /**
  * Same sends as MessageService, but with no token parameter.
  */
 public interface MessageFactory{
	public ServiceResponse sendMessageByLoginName(String loginNames[], String backlogTitle,String url[] ) throws ServiceException;

	public ServiceResponse sendMessageByUserId(long userIds[], String backlogTitle,String url[] ) throws ServiceException;
}
