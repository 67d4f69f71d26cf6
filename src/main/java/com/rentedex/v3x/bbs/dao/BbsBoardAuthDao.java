/*
 * Declares board-authorization persistence, adding a call that returns every board-authorization
 * record.
 */
package com.rentedex.v3x.bbs.dao;

import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.v3x.bbs.domain.V3xBbsBoardAuth;

import java.util.List;

public interface BbsBoardAuthDao extends CTPBaseHibernateDao<V3xBbsBoardAuth> {

	List<V3xBbsBoardAuth> getAllV3xBbsBoardAuth();
}
