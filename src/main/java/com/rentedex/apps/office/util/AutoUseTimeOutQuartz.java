/*
 * Scheduled job that warns about an overdue vehicle departure or return. execute reads the apply
 * id and message type from its parameters, loads the application and its vehicle, and sends one
 * system message to the driver and the vehicle's managers. The four setters supply the
 * collaborators execute uses; a missing one ends in an exception that is only logged.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.AutoDriverDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.manager.AutoApplyManager;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.quartz.QuartzJob;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.usermessage.Constants;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆用车/还车超时提醒定时任务类
 */
public class AutoUseTimeOutQuartz implements QuartzJob {

	private Log log = LogFactory.getLog(AutoUseTimeOutQuartz.class);

	private final static String msgKeyNode = "message.link.office.autoN.view";

	private static final Constants.LinkOpenType linkOpenType = Constants.LinkOpenType.open;

	private UserMessageManager userMessageManager;

	private AutoInfoDao autoInfoDao;

	private AutoApplyManager autoApplyManager;

	private AutoDriverDao autoDriverDao;

	/**
	 * Any type other than Auto_Huanche's name, including none, sends the departure-overdue
	 * message.
	 */
	public void execute(Map<String, String> paramMap) {

		try {

			String msgKey = "office.auto.message.autoUseTimeOut.4driver2admin.js";// 默认为用车超时消息
			OfficeMessageEnum messgeEnum = OfficeMessageEnum.Auto_Chuche;
			if (OfficeMessageEnum.Auto_Huanche.name().equals(paramMap.get("type"))) {// 当为还车超时消息时
				msgKey = "office.auto.message.autoReminedTimeOut.4driver2admin.js";
				messgeEnum = OfficeMessageEnum.Auto_Huanche;
			}

			AutoApplyPO apply = autoApplyManager.getById(TypeCastUtil
					.toLong(paramMap.get("applyId")));
			AutoInfoPO info = apply == null ? null : autoInfoDao.getById(TypeCastUtil.toLong(apply
					.getApplyAutoId()));
			
			// Nothing is sent when the application or its vehicle cannot be found.
			if (apply == null || info == null) {
				return;
			}
			
			// A set, so a driver who is also a vehicle manager gets the message once.
			Set<Long> receiverIds = new HashSet<Long>();
			
			// The driver is added only when it maps to a system member; with no such member and no
			// managers the set stays empty and nothing is sent.
			Long driverMemberId = autoDriverDao.getSystemDriverMemberId(apply.getApplyDriver());
			if (driverMemberId != null) {
				receiverIds.add(driverMemberId);
			}
			receiverIds.addAll(info.getAutoManagerList());

			if (!receiverIds.isEmpty()) {

				// 需要替换消息内容中的变量
				Object[] msgContents = new Object[] {
						Functions.showMemberName(apply.getApplyUser()),
						info.getAutoNum(),
						DateUtil.formatDateTime(apply.getApplyOuttime()),
						apply.parseDep2Des() };
				// 获取到消息内容
				MessageContent cont = MessageContent.get(msgKey, msgContents);

				// 消息的接收者
				Collection<MessageReceiver> receivers = MessageReceiver.get(
						apply.getId(), receiverIds, msgKeyNode, linkOpenType,
						new Object[] { apply.getId(), "false", "true" });

				// 发送系统消息
				userMessageManager.sendSystemMessage(cont,
						ApplicationCategoryEnum.office,
						OrgConstants.SYSTEM_ADMIN_ID.longValue(), receivers,
						new Object[] { messgeEnum.key() });
			}
		} catch (Exception e) {
			// Every failure, including from the lookups, is only logged, so the scheduler sees the
			// job end normally.
			log.error("send message failed", e);
		}
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public void setAutoApplyManager(AutoApplyManager autoApplyManager) {
		this.autoApplyManager = autoApplyManager;
	}

	public void setAutoDriverDao(AutoDriverDao autoDriverDao) {
		this.autoDriverDao = autoDriverDao;
	}
}
