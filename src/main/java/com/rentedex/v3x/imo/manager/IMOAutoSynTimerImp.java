/*
 * A scheduled task whose service step runs the timed member sweep from the time held by the
 * inherited calendar, logging any failure. It reports true whether or not the sweep succeeded, and
 * the sync manager must be injected through the setter first.
 */
package com.rentedex.v3x.imo.manager;

import com.rentedex.v3x.imo.util.AutoSynTimer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMOAutoSynTimerImp extends AutoSynTimer {
    private IMOAutoSycManager imoAutoSycManager;
    private IMOAutoSynTimerImp() {
    }
    private static final Log log = LogFactory.getLog(IMOAutoSynTimerImp.class);
    public boolean service() {
        try {
            imoAutoSycManager.synchronMemberEntity(getCalendar().getTime());
        } catch (Exception e) {
            log.error("定时器业务出现异常", e);
        }
        return true;
    }

	public IMOAutoSycManager getImoAutoSycManager() {
		return imoAutoSycManager;
	}

	public void setImoAutoSycManager(IMOAutoSycManager imoAutoSycManager) {
		this.imoAutoSycManager = imoAutoSycManager;
	}

}
