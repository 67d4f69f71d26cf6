/*
 * Declares authentication: a username and password go in, and a UserToken or a ServiceException
 * comes out.
 */
package com.rentedex.v3x.services;

import com.rentedex.v3x.services.ServiceException;
import com.rentedex.v3x.services.UserToken;

public interface AuthorityService {
	public UserToken authenticate(String username, String password) throws ServiceException;
}
