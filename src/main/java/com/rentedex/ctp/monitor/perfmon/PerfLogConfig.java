package com.rentedex.ctp.monitor.perfmon;

import com.rentedex.ctp.common.constants.SystemProperties;

/** The settings of the capability (performance) log. */
public final class PerfLogConfig {

	private PerfLogConfig() {
	}

	/** Whether a logged call carries its parameters (setting {@code perfmon.recordControllerParam}). */
	public static boolean isRecordControllerParam() {
		return "true".equals(SystemProperties.getInstance().getProperty("perfmon.recordControllerParam"));
	}
}
