/*
 * DAO contract the web SMS adapter uses for storing outgoing rows, reading the highest outgoing
 * id, and fetching and then removing incoming messages.
 */
package com.rentedex.v3x.mobile.adapter.jindiWeb.dao;

import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_in;
import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_out;

import java.util.List;

public interface AdaptMobileJindiWebDao {

	public void saveSmsServer_out(SmsServer_out smsServerOut);

	public int getMaxNum();

	public List<SmsServer_in> findAllSmsServer_in();

	public void readedSms(List<Long> smsId);
}
