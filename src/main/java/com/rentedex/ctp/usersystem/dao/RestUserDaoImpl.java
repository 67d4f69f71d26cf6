/*
 * Stores and queries RestUser rows through the static DBAgent helper. Saves, updates, deletes and
 * id lookups are passed straight through, and getUserByLoginName returns the first exact match or
 * null. The filtered findUser builds an HQL query, drops one fixed user from the result and always
 * returns a FlipInfo carrying the list.
 */
package com.rentedex.ctp.usersystem.dao;

import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestUserDaoImpl implements RestUserDao {

	@Override
	public void insertUser(RestUser user) {
		DBAgent.save(user);
	}

	@Override
	public void updateUser(RestUser user) {
		DBAgent.update(user);
	}

	@Override
	public List<RestUser> findUser(Class class1) {
		return DBAgent.loadAll(class1);
	}
	@Override
	public List<RestUser> findUser(Class class1, FlipInfo fi) {
		return DBAgent.loadAll(class1, fi);
	}
	@Override
	public RestUser getUserByLoginName(String loginName) {
		Map<String, String> param = new HashMap<String, String>();
		String hql = "from RestUser ru where loginName = :loginName";
		param.put("loginName", loginName);
		List<RestUser> list = DBAgent.find(hql, param);
		if(list==null||list.size()==0) {
			return null;
		}else {
			return list.get(0);
		}
	}

	@Override
	public FlipInfo findUser(FlipInfo userFlipInfo,Map params) {
		StringBuffer sql = new StringBuffer();
		Map p = new HashMap();
		
		// The branches are else-if, so only the first non-null of userName, loginName and enabled
		// becomes a condition; {userName:"an", enabled:"1"} gives from RestUser o where userName
		// like :userName with %an%.
		if(params.get("userName")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" userName like :userName");
			p.put("userName", "%" + params.get("userName") + "%");
		}else if(params.get("loginName")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" loginName like :loginName");
			p.put("loginName", "%" + params.get("loginName") + "%");
		}else if(params.get("enabled")!=null){
			if (sql.length() > 0) {
				sql.append(" and");
			}
			sql.append(" enabled = :enabled");
			// enabled must be a String holding an integer such as "0" or "1"; any other value
			// makes the cast or parseInt throw.
			p.put("enabled", Integer.parseInt((String) params.get("enabled")));
		}
		sql.insert(0, "from RestUser o" + (sql.length() > 0 ? " where " : ""));
		List<RestUser> result=  DBAgent.find(sql.toString(), p, userFlipInfo);
		//System用户不需要展示
		if(result != null){
			Iterator<RestUser> iterator = result.iterator();
			while(iterator.hasNext()){
			    RestUser user = iterator.next();
			    // Only the first user with that fixed id is removed, and the loop breaks at once
			    // rather than iterating on after remove; the page total drops by one to match.
			    if("-5696413097743266344".equals(user.getId()+"")){
			        result.remove(user);
			        if(userFlipInfo!=null){
			            userFlipInfo.setTotal(userFlipInfo.getTotal()-1);
			        }
			        break;
			    }
			}
		}
		// Without a page holder, a new FlipInfo wraps the unpaged result.
		if(userFlipInfo==null) {
			FlipInfo flip = new FlipInfo();
			flip.setData(result);
			return flip;
		}else {
			userFlipInfo.setData(result);
			return userFlipInfo;
		}
		
	
	}

	@Override
	public RestUser findUserById(Long id) {
		return (RestUser)DBAgent.get(RestUser.class, id);
	}

	@Override
	public void deleteUser(RestUser user) {
		DBAgent.delete(user);
	}

}
