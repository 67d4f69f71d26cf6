/*
 * Contract for a job bean: QuartzJobProxy looks it up and calls execute with the job's string
 * parameters.
 */
package com.rentedex.v3x.common.quartz;

import java.util.Map;

public interface QuartzJob {

    public void execute(Map<String, String> parameters);
}
