package com.rentedex.v3x.services;

import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.v3x.common.security.MessageEncoder;
import com.rentedex.v3x.services.security.ServiceManager;

import java.security.NoSuchAlgorithmException;

/**
 * The token of the web services: the interface users are the REST users (an enabled one whose
 * password matches), and the token is one of ServiceManager's, as the REST "token" hands out.
 */
public class AuthorityServiceImpl implements AuthorityService {

	private RestUserManager restUserManager;

	public void setRestUserManager(RestUserManager restUserManager) {
		this.restUserManager = restUserManager;
	}

	public UserToken authenticate(String username, String password) throws ServiceException {
		RestUser user = restUserManager.getUserByLoginName(username);
		try {
			if (user == null || user.getEnabled().intValue() == 0 || password == null
					|| !new MessageEncoder().encode(username, password).equals(user.getPassWord())) {
				throw new ServiceException(ErrorServiceMessage.authorityservice.getErroCode(),
						ErrorServiceMessage.authorityservice.getValue());
			}
		} catch (NoSuchAlgorithmException e) {
			throw new ServiceException(-1L, e.getMessage());
		}
		return ServiceManager.getInstance().getToken(username);
	}
}
