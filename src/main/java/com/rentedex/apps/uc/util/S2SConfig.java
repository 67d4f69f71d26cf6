/*
 * Configures and starts the server-to-server link with the UC server and sets up its Quartz jobs.
 * startConnection reads host and port items from the uc_switch config category, creating missing
 * ones from the static defaults. It fills the public static fields, passes hosts, ports, type and
 * an S2SListener to SendPacket, and starts it. s2sJob then schedules S2SConnJob every two minutes.
 * init runs these two steps in that order, and resetS2SConnection stops SendPacket before calling
 * init again.
 */
package com.rentedex.apps.uc.util;

import com.rentedex.apps.uc.listener.S2SListener;
import com.rentedex.v3x.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.config.domain.ConfigItem;
import com.rentedex.v3x.common.quartz.QuartzListener;
import com.rentedex.ctp.util.Strings;
import com.rentedex.s2s.S2sEventListener;
import com.rentedex.s2s.SendPacket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.util.JiveGlobals;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;

public class S2SConfig {

	/**
	 * These job and trigger names must equal the ones in S2SConnJob, since each class deletes or
	 * looks up the other's jobs by name.
	 */
	private static final String TRIGGER_CONNS2S = "trigger_conns2s";
	private static final String TRIGGER_GROUP_CONNS2S = "trigger_group_conns2s";
	private static final String JOB_CONNS2S = "job_conns2s";
	private static final String JOB_GROUP_CONNS2S = "job_group_conns2s";

	private static final String JOB_SYNS2S = "job_syns2s";
	private static final String JOB_GROUP_SYNS2S = "job_group_syns2s";

	private static Log log = LogFactory.getLog(S2SConfig.class);
	private static SystemProperties sys = SystemProperties.getInstance();
	
	/**
	 * These defaults are written into config when an item is missing. The fields are public and
	 * non-final, so changing them before startConnection changes what gets stored.
	 */
	public static String UC_S2S_HOST_VALUE = "127.0.0.1";
	public static String A8_S2S_HOST_VALUE = "127.0.0.1";
	public static String UC_S2S_PORT_VALUE = "5369";
	public static String A8_S2S_PORT_VALUE = "5269";
	
	public static String M1_S2S_HOST_VALUE = "127.0.0.1";
	public static String M1_S2S_PORT_VALUE = "5469";
	public static String DEPLOYMENTMODE = "0";
	
	public static String serverFrom = "";
	public static String serverFormPort = "5269";
	public static String serverTo = "";
	public static String serverToPort = "5369";
	
	public static String isSeparation = "0";
	public static String serverGroupTo = "";

	public static int iqCount = 50;

	/**
	 * 初始化连接
	 * @throws Exception
	 */
	public static void init() throws Exception {
		// Any exception is logged, and the steps after a failing one are skipped.
		// SendPacket.start() is also called at the end of startConnection().
		try {
			// Runs first, so SendPacket is configured and started before the retry job is
			// scheduled.
			startConnection();
			log.info("UC中心开启S2S连接定时任务...");
			s2sJob();
			SendPacket.start();
			log.info("UC中心加载S2S配置成功...");
		} catch (Exception ex) {
			log.error("UC中心加载S2S配置失败...", ex);
		}
	}
	/**
	 * 开启S2S同步定时任务
	 */
	public static void s2sJob() {
		try {
			Scheduler sched = QuartzListener.getScheduler();
			// Deletes both the connect job and the eight-minute sync job. A new init therefore
			// goes back to the two-minute connect phase, even after S2SConnJob has switched to
			// syncing.
			sched.deleteJob(JOB_CONNS2S, JOB_GROUP_CONNS2S);
			sched.deleteJob(JOB_SYNS2S, JOB_GROUP_SYNS2S);
			String[] triggerGroups = sched.getTriggerGroupNames();
			Boolean isRepeat = false;
			// Looks for a cron trigger whose full name is trigger_group_conns2s.trigger_conns2s.
			// If it finds one, it reschedules that trigger with itself and adds no new job.
			for (int i = 0; i < triggerGroups.length; i++) {
				if (TRIGGER_GROUP_CONNS2S.equals(triggerGroups[i])) {
					String[] triggers = sched.getTriggerNames(triggerGroups[i]);
					for (int j = 0; j < triggers.length; j++) {
						Trigger tg = sched.getTrigger(triggers[j], triggerGroups[i]);
						if ((tg instanceof CronTrigger) && tg.getFullName().equals(TRIGGER_GROUP_CONNS2S + "." + TRIGGER_CONNS2S)) {
							sched.rescheduleJob(triggers[j], triggerGroups[i], tg);
							isRepeat = true;
						}
					}
				}
			}
			if (!isRepeat) {

				CronTrigger trigger = new CronTrigger(TRIGGER_CONNS2S, TRIGGER_GROUP_CONNS2S);
				// Fires at second 0 of every even minute, e.g. 10:00:00, 10:02:00, 10:04:00.
				CronExpression cexp = new CronExpression("0 0/2 * * * ?");
				trigger.setCronExpression(cexp);

				// The job data map is empty, and S2SConnJob reads nothing from it.
				JobDetail job = new JobDetail(JOB_CONNS2S, JOB_GROUP_CONNS2S, S2SConnJob.class);
				job.setJobDataMap(new JobDataMap());
				sched.scheduleJob(job, trigger);
				log.info("UC中心S2S连接定时任务已开启(时间间隔为2分钟)。");
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
	/**
	 * 停止S2S连接
	 */
	public static void stopConnection() {
		// Only SendPacket is stopped. Scheduled Quartz jobs keep running.
		SendPacket.stop();
	}
	/**
	 * 重置S2S连接：先停止，再重新初始化
	 */
	public static void resetS2SConnection() {
		// Stops first so SendPacket starts again with freshly read config. init already logs its
		// own failures, and anything else is discarded here.
		stopConnection();
		try {
			init();
		} catch (Exception ex) {
		}
	}
	/**
	 * 判断S2S是否开启
	 * @return
	 */
	public static boolean s2sIsStart() {
		boolean isStart = true;
		// Only the exact value "unbind" disables the link. A missing or any other value counts as
		// started.
		String property = JiveGlobals.getProperty("s2s_bind");
		if (Strings.isNotBlank(property) && "unbind".equals(property)) {
			isStart = false;
		}
		return isStart;
	}
	/**
	 * 检查端口是否被占用
	 * @param port
	 * @return
	 */
	public static String checkPort(int port) {
		// Returns "0" if a server socket can be bound on the port, and "1" on any bind failure,
		// such as the port being in use or not permitted. A test socket that binds is closed at
		// once.
		String isEnable = "0";
		ServerSocket socket = null;
		try {
			socket = new ServerSocket(port);
		} catch (Exception e) {
			isEnable = "1";
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
		}

		return isEnable;
	}
	/**
	 * 开启s2s连接
	 * @throws Exception
	 */
	public static void startConnection() throws Exception {
		
		
		//M1的地址
		queryAndSaveItem("m1_s2s_host", M1_S2S_HOST_VALUE);
		// The M1 items are only ensured in config. Their values are not used here.
		queryAndSaveItem("m1_s2s_port", M1_S2S_PORT_VALUE);
		String ucHost = queryAndSaveItem("uc_s2s_host", UC_S2S_HOST_VALUE);
		
		
		log.info("UC中心读取到的配置isClusterEnabled" + ClusterConfigBean.getInstance().isClusterEnabled());
		//oaHost 集群时调用接口从集群配置信息获取,单机时从S2S配置.
		String oaHost = "";
		// In a cluster the host comes from the cluster's local host. Otherwise it comes from the
		// a8_s2s_host item.
		if(ClusterConfigBean.getInstance().isClusterEnabled()){
			oaHost = ClusterConfigBean.getInstance().getLocalhost();
		} else {
			oaHost = queryAndSaveItem("a8_s2s_host", A8_S2S_HOST_VALUE);
		}
		
		if (Strings.isNotBlank(oaHost)) {
			if (oaHost.lastIndexOf(".") > -1) {
				serverFrom = oaHost.substring(oaHost.lastIndexOf(".") + 1, oaHost.length());
			}
		}
		// Fixed UC and group domain names, reset on every call.
		serverTo = "uc.ucs2s";
		serverGroupTo = "group.ucs2s";
		// Runs after serverFrom is derived, so this local-address fallback does not change
		// serverFrom.
		if (Strings.isBlank(oaHost)) {
			oaHost = InetAddress.getLocalHost().getHostAddress();
		}
		log.info("UC中心读取到的配置oaHost:" + oaHost);
		// Unlike the UC port below, the value is kept even when blank.
		serverFormPort = queryAndSaveItem("a8_s2s_port", A8_S2S_PORT_VALUE);
		log.info("UC中心读取到的配置uc.s2s.oaPort:" + serverFormPort);

		log.info("UC中心读取到的配置uc.s2s.ucHost:" + ucHost);
		
		// UC端口
		String ucPort = queryAndSaveItem("uc_s2s_port", UC_S2S_PORT_VALUE);
		// A blank UC port keeps the previous serverToPort, which is 5369 on the first run.
		if (Strings.isBlank(ucPort)) {
			log.info("UC中心读取到的配置uc.s2s.ucPort为空,采用默认端口:" + serverToPort);
		} else {
			serverToPort = ucPort;
			log.info("UC中心读取到的配置uc.s2s.ucPort:" + serverToPort);
		}

		// SendPacket must get its addresses, type and listeners before start is called below.
		SendPacket.setFormHost(oaHost);
		SendPacket.setFormPort(serverFormPort);
		SendPacket.setToHost(ucHost);
		SendPacket.setToPort(serverToPort);
		SendPacket.setS2sType(serverFrom);

		// A new list with one fresh S2SListener replaces the listeners on every call.
		List<S2sEventListener> list = new ArrayList<S2sEventListener>();
		list.add(new S2SListener());
		SendPacket.setListenerClass(list);
		//UC开启S2S同步服务器
		log.info("UC中心开启S2S同步服务...");
		SendPacket.start();
	}
	/**
	 * 查询配置项的值，不存在时返回空串
	 * @param itemKey
	 * @return
	 */
	public static String queryItem(String itemKey) {
		// Read-only lookup: returns "" when the configManager bean or the item is missing, and
		// never creates an item.
		String returnValue = "";
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		if (configManager != null) {
			ConfigItem uc_s2s_host_item = configManager.getConfigItem("uc_switch", itemKey);
			if (uc_s2s_host_item != null) {
				returnValue = uc_s2s_host_item.getConfigValue();
			}

		}
		return returnValue;
	}
	/**
	 * 获取某个配置项的值，如果没有，以默认值新建该配置项并返回默认值
	 * @param itemKey
	 * @param defaultValue
	 * @return
	 */
	public static String queryAndSaveItem(String itemKey, String defaultValue) {
		// Without a configManager bean the default is returned and nothing is saved.
		String returnValue = defaultValue;

		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		if (configManager != null) {
			ConfigItem uc_s2s_host_item = configManager.getConfigItem("uc_switch", itemKey);
			if (uc_s2s_host_item != null) {
				returnValue = uc_s2s_host_item.getConfigValue();
			} else {
				// Creates the missing item in uc_switch with the default value, account id 1 and
				// the current time. The default is then returned.
				ConfigItem item = new ConfigItem();
				item.setIdIfNew();
				item.setConfigCategory("uc_switch");
				item.setConfigItem(itemKey);
				item.setConfigValue(defaultValue);
				Timestamp stamp = new Timestamp(new Date().getTime());
				item.setCreateDate(stamp);
				item.setOrgAccountId(1L);
				configManager.addConfigItem(item);
			}
		}

		return returnValue;
	}
}
