/*
 * Keeps REST users through the injected RestUserDao, which must be set before use, under
 * SystemAdmin access. Creating and updating first look up the login name, then replace the given
 * password with MessageEncoder's encoding keyed by the login name, or, in updateUser, with the
 * stored value. Deleting takes many ids at once, and updateResource writes a group id into the
 * user's resourceAuthority.
 */
package com.rentedex.ctp.usersystem.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.security.MessageEncoder;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.usersystem.dao.RestUserDao;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
public class RestUserManagerImpl implements RestUserManager {
	private static final Log	logger			= LogFactory.getLog(RestUserManagerImpl.class);
	
	private RestUserDao restUserDao;
	
	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public Long createUser(RestUser user) throws BusinessException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", user.getLoginName());
		RestUser restUser = restUserDao.getUserByLoginName(user.getLoginName());
		// A taken login name returns 0 before the user is changed, so no password is encoded and
		// nothing is written.
		if(restUser!=null) {
			return 0L;
		}
		try {
			if("~`@%^*#?".equals(user.getPassWord())){
				user.setPassWord("123456");//默认密码 123456 加密
			}
			MessageEncoder encode=new MessageEncoder();
			// The plain password is replaced on the passed object itself, so the caller's user
			// holds the encoded form afterwards.
			user.setPassWord(encode.encode(user.getLoginName(), user.getPassWord()));
		}catch(Exception e) {
			logger.error("用户密码修改错误！");
		}
		user.setIdIfNew();
		user.setCreateTime(new Date());
		user.setUpdateTime(new Date());
		restUserDao.insertUser(user);
		return user.getId();
	}

	/**
	 * 这个loginName在REST用户中是唯一
	 */
	@CheckRoleAccess(roleTypes = {Role_NAME.SystemAdmin })
	@Override
	public Long updateUser(RestUser user) throws BusinessException {
		RestUser restUser = restUserDao.getUserByLoginName(user.getLoginName());
		if(restUser!=null) {
			// The same login name on the same id is the user's own record and passes on to the
			// save.
			if(!restUser.getId().equals(user.getId())) {
				return 0L;
			}
		}
		if(!"~`@%^*#?".equals(user.getPassWord())){
			try {
				MessageEncoder encode=new MessageEncoder();
				user.setPassWord(encode.encode(user.getLoginName(), user.getPassWord()));
			}catch(Exception e) {
				logger.error("用户密码修改错误！");
			}
		}else {
			//当是"~`@%^*#?"从数据库中查询密码字段记录该字段
			RestUser ru = restUserDao.findUserById(user.getId());
			//加密的密码含登录名，登录名修改了就要给出新密码
			if(!ru.getLoginName().equals(user.getLoginName())) {
				throw new BusinessException("修改登录名时须设置新密码！");
			}
			// The stored encoded value replaces the marker, so "~`@%^*#?" is never saved as the
			// password.
			user.setPassWord(ru.getPassWord());
		}
		user.setUpdateTime(new Date());
		restUserDao.updateUser(user);
		return user.getId();
	}

	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public FlipInfo findUser() throws BusinessException {
		FlipInfo flipInfo = new FlipInfo();
		List<RestUser> restUsers = restUserDao.findUser(RestUser.class);
		flipInfo.setData(restUsers);
		return flipInfo;
	}

	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public FlipInfo findUser(FlipInfo userFlipInfo, Map params) throws BusinessException {
		return restUserDao.findUser(userFlipInfo,params);
	}

	@Override
	public RestUser getUserByLoginName(String loginName) {
		return restUserDao.getUserByLoginName(loginName);
	}

	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public RestUser findUserById(Long id) throws BusinessException {
		return restUserDao.findUserById(id);
	}
	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public String deleteUser(Long[] users) throws BusinessException {
		RestUser user = null;
		// Ids with no user are skipped; a null array throws NullPointerException, and the method
		// always returns null.
		for(Long id : users) {
			user = restUserDao.findUserById(id);
			if(user ==null) {
				continue;
			}
			restUserDao.deleteUser(user);
		}
		return null;
	}
	@CheckRoleAccess(roleTypes = { Role_NAME.SystemAdmin })
	@Override
	public void updateResource(String groupid, Long userId) throws BusinessException {
		RestUser user = restUserDao.findUserById(userId);
		if(user!=null) {
			// groupid is stored as given without checks; an unknown userId changes nothing and
			// raises no error.
			user.setResourceAuthority(groupid);
			restUserDao.updateUser(user);
		}
	}
	
	
	public RestUserDao getRestUserDao() {
		return restUserDao;
	}
	public void setRestUserDao(RestUserDao restUserDao) {
		this.restUserDao = restUserDao;
	}
}
