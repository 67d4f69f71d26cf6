/*
 * Quartz job that runs a named flow on each trigger, taking the flow name from the job data map. A
 * flow whose entry in AdapterKeyName's flow-state map is "0" is skipped. Otherwise the flow is
 * looked up through DEEClient and, if found, executed with a formFlow_Data map marking the call as
 * timer-driven. As a StatefulJob, it is not run concurrently with itself by Quartz.
 */
package com.rentedex.v3x.dee.schedule;

import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.context.AdapterKeyName;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * 有状态定时任务，作业类
 */
public class StatefulReport implements StatefulJob {
    private static Log log = LogFactory.getLog(StatefulReport.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        String flowName = (String) context.getJobDetail().getJobDataMap().get("flowName");
        AdapterKeyName adapterKeyName = AdapterKeyName.getInstance();
        // 任务状态检查，如果无效直接返回
        String state = (String) adapterKeyName.getFlowStateMap().get(flowName);
        // Only the exact string "0" disables a flow; a missing entry or any other value lets it
        // run.
        if ("0".equals(state)) {
            return;
        }
        try {
            // 使用DEEClient提供的lookup检查flowName是否存在
            DEEClient client = new DEEClient();
            // A flow name that lookup does not find is skipped without error or log.
            if (client.lookup(flowName) != null) {
                Parameters parms = new Parameters();
                Map<String, String> formFlow_Data = new HashMap<String, String>();
                // Name, id and person are left blank; only action is set, to the timer label.
                formFlow_Data.put("name", "");
                formFlow_Data.put("id", "");
                formFlow_Data.put("person", "");
                formFlow_Data.put("action", "定时器");

                parms.add("formFlow_Data", formFlow_Data);
                client.execute(flowName, parms);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the log and the JobExecutionException carry the
            // flow's own exception.
            Throwable target = e.getTargetException();
            log.error("定时器执行失败，flowId：" + flowName + "，" + target.getLocalizedMessage(), target);

            throw new JobExecutionException("schedule error or flow execute error", target);
        } catch (Throwable e) {
            log.error("定时器执行失败，flowId：" + flowName + "，" + e.getLocalizedMessage(), e);

            throw new JobExecutionException("schedule error or flow execute error", e);
        }
    }
}
