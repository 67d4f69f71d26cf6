/*
 * Checks a password against LDAP for a user found through a mapping table, returning that mapping
 * on success. auth first looks up the mapping by name and the configured type. It then builds a DN
 * from the mapping's unit code and the configured base DN, and passes that DN with the password to
 * the LDAP DAO. Both DAOs must be set through the setters before auth is called.
 */
package com.rentedex.v3x.common.ldap.auth;

import com.rentedex.v3x.common.ldap.dao.LdapDao;
import com.rentedex.v3x.common.usermapper.dao.UserMapperDao;
import com.rentedex.v3x.common.usermapper.domain.V3xOrgUserMapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseAuthenticator implements Authenticator {

	private static final Log log = LogFactory.getLog(BaseAuthenticator.class);
	UserMapperDao userMapperDao;
	LdapDao ldao;
	
	/**
	 * LDAP认证成功,返回用户映射信息,否则返回null
	 * @param username LDAP用户名
	 * @param password 用户明文密码。
	 * @return 用户映射对象，认证失败时为null
	 */
	public V3xOrgUserMapper auth(String username,String password)
	{
		// Stays null, and is returned as is, when either DAO has not been injected.
		V3xOrgUserMapper ep = null;

		if(ldao!=null && userMapperDao!=null){
			
			//从中间表获取登录名
			ep = userMapperDao.getLoginName(username,getType());
			
			//没有取到登录名返回空
			if(ep==null){
				return ep;
				}
			//认证
			boolean ok = ldao.auth(getLdapUsername(ep),password);
			//认证成功返回对象，认证失败返回空
			return ok?ep:null;
			
		}
		else
			return ep;
	}
	
	//获取ldap用户名
	protected String getLdapUsername(V3xOrgUserMapper ep)
	{
		//dn由映射中的单元编码和baseDn组成
		StringBuffer sb = new StringBuffer();
		// Example: unit code "uid=jdoe,ou=staff" and base DN "dc=corp,dc=com" give
		// "uid=jdoe,ou=staff,dc=corp,dc=com".
		sb.append(ep.getExUnitCode());
		sb.append(",");
		sb.append(LDAPTool.catchLDAPConfig().getBaseDn());
		log.info("dn="+sb.toString());
		return sb.toString();
	} 
	
	public void setUserMapperDao(UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}
	public LdapDao getLdao() {
		return ldao;
	}
	public void setLdao(LdapDao ldao) {
		this.ldao = ldao;
	}
	
	/**
	 * Read from the LDAP config on each call rather than cached in this object.
	 */
	public String getType(){
		return LDAPTool.catchLDAPConfig().getType();
	}

}
