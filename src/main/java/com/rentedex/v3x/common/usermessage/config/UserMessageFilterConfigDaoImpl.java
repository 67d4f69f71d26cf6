/*
 * Stores UserMessageConfig records through BaseHibernateDao. Save hands the record to the base
 * class's save, and getAll and delete are inherited from the base class.
 */
package com.rentedex.v3x.common.usermessage.config;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.usermessage.domain.UserMessageConfig;

public class UserMessageFilterConfigDaoImpl extends BaseHibernateDao<UserMessageConfig>
	implements UserMessageFilterConfigDao {
	
	@Override
	public void save(UserMessageConfig userMessageConfig){
		super.save(userMessageConfig);
	}
	
}
