/*
 * Scheduled task that saves its parameter, cast to Affair, as a new affair through the affair
 * manager bean, which is looked up from the Spring context on the first run.
 */
package com.rentedex.v3x.affair.manager.impl;

import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.v3x.common.task.ExecutableTask;
import com.rentedex.v3x.common.web.util.ApplicationContextHolder;

import org.springframework.util.Assert;

@Deprecated
public class AffairTask implements ExecutableTask{
	static AffairManager affManager = null;

	/*
	 * 通用任务排程机制可以从spring获得AffairManager
	 * @see com.rentedex.v3x.common.task.ExecutableTask#run(java.lang.Object)
	 */
	public boolean run(Object parameter) {
		// The lookup runs once, and later runs reuse this static field, which all instances share.
		if( affManager == null ) {
			affManager = (AffairManager)ApplicationContextHolder.getBean("affairManager") ;
			Assert.notNull(affManager, "如果脱离Web环境调试，需要从Spring的上下文中获得Bean。如下所示");
		}
		affManager.addAffair((Affair) parameter) ;
		return true;
	}

}
