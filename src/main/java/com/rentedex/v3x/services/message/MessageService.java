/*
 * Declares operations that send a titled backlog message with URLs, either to login names or to
 * numeric user ids, after a token is checked.
 */
package com.rentedex.v3x.services.message;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.ServiceResponse;

 public interface MessageService{
	public ServiceResponse sendMessageByLoginName(String token,String loginNames[], String backlogTitle,String url[] ) throws ServiceException;

	public ServiceResponse sendMessageByUserId(String token, long userIds[], String backlogTitle,String url[] ) throws ServiceException;
}
