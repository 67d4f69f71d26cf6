package com.rentedex.v3x.services.message;

import com.rentedex.ctp.services.ServiceException;
import com.rentedex.ctp.services.ServiceResponse;

 /**
  * Same sends as MessageService, but with no token parameter.
  */
 public interface MessageFactory{
	public ServiceResponse sendMessageByLoginName(String loginNames[], String backlogTitle,String url[] ) throws ServiceException;

	public ServiceResponse sendMessageByUserId(long userIds[], String backlogTitle,String url[] ) throws ServiceException;
}
