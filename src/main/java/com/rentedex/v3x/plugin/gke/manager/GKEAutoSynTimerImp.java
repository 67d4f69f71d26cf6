/*
 * Runs one scheduled GKE synchronization per timer tick by handing the manager the time held in
 * the inherited calendar, which the base run() sets to the start of the interval before calling
 * service().
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.v3x.plugin.gke.util.GkeAutoSynTimer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自动同步的入口
 */
public class GKEAutoSynTimerImp extends GkeAutoSynTimer{

	private GKEAutoSycManager gkeAutoSycManager = null;

	private GKEAutoSynTimerImp() {
	}

	private static final Log log = LogFactory.getLog(GKEAutoSynTimerImp.class);

	public boolean service() {
		try {
			//开始同步
			gkeAutoSycManager.synchronMemberEntity(getCalendar().getTime());
		} catch (Exception e) {
			log.error("定时器业务出现异常", e);
		}
			// Reports success even after a failure has been logged.
			return true;
	}

	public GKEAutoSycManager getGkeAutoSycManager() {
		return gkeAutoSycManager;
	}

	public void setGkeAutoSycManager(GKEAutoSycManager gkeAutoSycManager) {
		this.gkeAutoSycManager = gkeAutoSycManager;
	}

}
