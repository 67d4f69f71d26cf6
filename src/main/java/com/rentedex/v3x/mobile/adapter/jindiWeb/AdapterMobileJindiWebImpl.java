/*
 * SMS adapter that sends by inserting SmsServer_out rows through the DAO, and receives by reading
 * and then deleting SmsServer_in rows. init must run first: it checks the configured gateway list,
 * which fills gateWayIds, and it loads the current maximum id into maxNum. Each send takes the
 * next id from maxNum and rotates through gateWayIds, so both fields are mutable state shared
 * across calls.
 */
package com.rentedex.v3x.mobile.adapter.jindiWeb;

import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.mobile.adapter.AdapterMobileMessageManger;
import com.rentedex.v3x.mobile.adapter.jindiWeb.dao.AdaptMobileJindiWebDao;
import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_in;
import com.rentedex.v3x.mobile.adapter.jindiWeb.domain.SmsServer_out;
import com.rentedex.v3x.mobile.message.domain.MobileReciver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 金笛v366
 * 
 * 
 */
public class AdapterMobileJindiWebImpl implements AdapterMobileMessageManger {

	private static Log log = LogFactory.getLog(AdapterMobileJindiWebImpl.class);

	private String comNumWeb;

	private int maxNum = 0; // 数据库中已存在的最大短信ID

	private AdaptMobileJindiWebDao adaptMobileJindiWebDao;

	/**
	 * Gateway numbers parsed from comNumWeb; sendMessage uses them in round-robin order.
	 */
	private Queue<Long> gateWayIds = new LinkedList<Long>();

	public void setAdaptMobileJindiWebDao(AdaptMobileJindiWebDao adaptMobileJindiWebDao) {
		this.adaptMobileJindiWebDao = adaptMobileJindiWebDao;
	}

	public void setComNumWeb(String comNumWeb) {// 获取webComNum
		this.comNumWeb = comNumWeb;
	}

	/**
	 * Without this call maxNum stays 0, so the first message gets id 1.
	 */
	public void init() {
		if (isAvailability()) {// 如果插件可用，则初始化插件
			log.info("金笛v366插件初始化...");
			maxNum = adaptMobileJindiWebDao.getMaxNum();
			log.info("v366 maxNum..." + maxNum);
		}
	}

	/**
	 * Every comma-separated entry must be all digits. "1,2" appends 1 and 2 to gateWayIds and
	 * returns true, while "1,a" resets gateWayIds to empty and returns false. Ids are appended
	 * again on every successful call.
	 */
	public boolean isAvailability() {
		if (Strings.isNotBlank(comNumWeb)) {// 判断配置文件中vdbcomNum（comNumWeb）是否为空，若不为空继续操作，若为空直接返回false
			String[] s = this.comNumWeb.split(",");// 待发送短信端口号，预留发短信端口号，逗号分隔
			for (String str : s) {// 遍历
				Pattern pattern = Pattern.compile("[0-9]{1,}");// 定义正则表达式
				Matcher matcher = pattern.matcher(str);// 定义匹配器，看字符串是否匹配正则
				if (!matcher.matches()) {// 如果不匹配，说明端口号配置有误，停用金笛短信
					gateWayIds = new LinkedList<Long>();
					return false;
				}
				Long iId = Long.valueOf(str);
				gateWayIds.add(iId);
			}
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		return "金迪v366";
	}

	public boolean sendMessage(Long messageId, String srcPhone, String destPhone, String content) {
		// Takes the head gateway, and the finally block puts it back at the tail; with a queue of
		// [1,2], the first send uses modem1 and leaves [2,1].
		Long gwId = gateWayIds.poll();
		SmsServer_out msg = new SmsServer_out(destPhone, content, 0, null);// 构造短信新对象
		msg.setId(++maxNum);// 此处为id，数据库中最大id要自加1才可插入数据库,否则主键重复会插入不成功
		msg.setGateway_id("modem" + gwId);// 发送短消息的网关的编号
		msg.setOriginator("OA");// 发送方标识
		try {
			// maxNum has already been incremented, so a failed save still uses up that id.
			adaptMobileJindiWebDao.saveSmsServer_out(msg);// 保存一个新短信的对象
		} catch (Exception e) {
			log.error("从金迪v366发消息发生异常：", e);
			return false;
		} finally {
			((LinkedList<Long>) gateWayIds).addLast(gwId);
		}
		// Returns false when saving threw, and the failure is also logged.
		return true;
	}

	/**
	 * Sends to each phone through the single-phone overload; the per-phone results are not
	 * checked, and true is returned once the loop ends.
	 */
	public boolean sendMessage(Long messageId, String srcPhone, Collection<String> destPhone, String content) {
		for (String phone : destPhone) {
			sendMessage(messageId, srcPhone, phone, content);
		}
		return true;
	}

	public boolean isSupportQueueSend() {
		return false;
	}

	public boolean isSupportRecive() {
		return true;
	}

	@SuppressWarnings("unchecked")
	public List<MobileReciver> recive() {
		List<Long> messageId = new ArrayList<Long>();
		List<MobileReciver> result = new ArrayList<MobileReciver>();
		List<SmsServer_in> reciveList = adaptMobileJindiWebDao.findAllSmsServer_in();
		Long smsId = null;
		String phoneNum = null;
		String content = null;
		for (SmsServer_in sms : reciveList) {
			smsId = sms.getId();
			phoneNum = sms.getOriginator();
			content = sms.getText();
			// Every fetched id is collected, including rows skipped below, so readedSms deletes
			// all fetched rows and not only the returned ones.
			messageId.add(smsId);

			if (Strings.isNotBlank(phoneNum) && Strings.isNotBlank(content)) {// 如果不为空继续操作
				// Only numbers of 11 or 13 characters are kept; a 13-character number loses its
				// first two characters, leaving 11.
				if (phoneNum.length() == 13 || phoneNum.length() == 11) {// 如果长度为13或11，才处理该回复
					MobileReciver receiver = new MobileReciver();
					receiver.setSrcPhone(phoneNum.length() == 13 ? phoneNum.substring(2) : phoneNum);// 去掉前两位86
					receiver.setContent(content);
					result.add(receiver);
				}
			}
		}

		if (!messageId.isEmpty()) {// 判断是否要更新数据库
			adaptMobileJindiWebDao.readedSms(messageId);
		}
		return result;
	}
}
