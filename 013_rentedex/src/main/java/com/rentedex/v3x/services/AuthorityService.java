package com.rentedex.v3x.services;

import com.rentedex.ctp.services.ServiceException;
import com.rentedex.ctp.services.UserToken;

public interface AuthorityService {
	public UserToken authenticate(String username, String password) throws ServiceException;
}
