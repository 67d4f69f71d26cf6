/*
 * Module lifecycle hook: startup logs a message and loads the MeetingConfig flags, while shutdown
 * only logs.
 */
package com.rentedex.v3x.meeting;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.v3x.meeting.contants.MeetingConfig;

public class MeetingInitializer extends AbstractSystemInitializer {

	@Override
	public void destroy() {
		System.out.println("销毁Meeting模块");

	}

	@Override
	public void initialize() {
		System.out.println("初始化Meeting模块");
		MeetingConfig.init();
	}

}
