/*
 * Hibernate access to the outgoing and incoming message tables behind the web adapter. It saves
 * outgoing rows, finds the highest outgoing id, loads every incoming row unfiltered, and deletes
 * handled incoming rows in batches.
 */
package com.rentedex.v3x.mobile.adapter.jindiWeb.dao;

import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_in;
import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_out;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 金迪v366短信数据访问
 * 
 * 
 */
public class AdaptMobileJindiWebDaoImpl extends BaseHibernateDao implements AdaptMobileJindiWebDao {
	private static Log log = LogFactory.getLog(AdaptMobileJindiWebDaoImpl.class);

	public void saveSmsServer_out(SmsServer_out msg) {
		super.save(msg);
	}

	/**
	 * max over an empty table gives null, which becomes 0; a non-null result is narrowed to int.
	 */
	public int getMaxNum() {
		StringBuilder hql = new StringBuilder(200);
		hql.append("select max(a.id) from SmsServer_out a");
		Number result = (Number) findUnique(hql.toString(), null, new Object[0]);
		return result == null ? 0 : result.intValue();
	}

	public List<SmsServer_in> findAllSmsServer_in() {
		StringBuilder hql = new StringBuilder(200);
		hql.append("select sms from SmsServer_in sms");
		return find(hql.toString(), -1, -1, null, new Object[0]);
	}

	/**
	 * Uses the same chunking as the other gateway DAO: a delete is flushed at indices 300, 600 and
	 * so on, and at the last index; an empty list deletes nothing.
	 */
	public void readedSms(List<Long> smsId) {
		StringBuilder sb = new StringBuilder();
		int size = smsId.size();
		for (int i = 0; i < size; i++) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(smsId.get(i).toString());
			if ((i != 0 && i % 300 == 0) || i == size - 1) {
				bulkUpdate("delete from " + SmsServer_in.class.getName() + " sms where sms.id in (" + sb.toString() + ")", null, new Object[0]);
				sb = new StringBuilder();
			}
		}
	}
}
