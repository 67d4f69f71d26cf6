/*
 * A lazily created singleton engine. The first getInstance call can set the home directory, then
 * parses the configuration, registers names, and starts schedules and the message receiver; later
 * calls return the same instance and ignore their argument. lookup prefers flows over other named
 * objects, and executeFlow runs a flow by name with a non-null parameter set.
 */
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.Schedule;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.config.EngineConfig;
import com.rentedex.v3x.dee.config.EngineContext;
import com.rentedex.v3x.dee.config.Task;
import com.rentedex.v3x.dee.mq.MessageReceiver;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DEE引擎：首次取实例时解析DEE_HOME下的dee.xml及插件，登记flow，启动定时任务和重发消息的接收，
 * 之后按名称执行flow。
 */
public class EngineController {
	private static Log log = LogFactory.getLog(EngineController.class);
	private static EngineController instance;

	private final EngineContext context;

	private EngineController(EngineContext context) {
		this.context = context;
	}

	/**
	 * @param deeHome DEE_HOME目录；null时取默认位置（见TransformFactory）
	 */
	public static synchronized EngineController getInstance(String deeHome) {
		if (instance == null) {
			// The home directory is applied only on the first call; passing a directory after
			// startup has no effect.
			if (deeHome != null) {
				TransformFactory.getInstance().setHomeDirectory(deeHome);
			}
			EngineContext context;
			try {
				context = EngineConfig.getInstance().parse();
			} catch (Throwable e) {
				log.error("DEE引擎配置解析失败：" + e.getMessage(), e);
				context = new EngineContext();
			}
			instance = new EngineController(context);
			// start runs while the class lock is held, so other threads calling getInstance wait
			// until the schedules and the receiver have started.
			instance.start();
		}
		return instance;
	}

	private void start() {
		AdapterKeyName keys = AdapterKeyName.getInstance();
		// Flows are only registered here, not run; top-level tasks whose source is a Schedule are
		// started.
		for (Object o : context.getElements()) {
			if (o instanceof Flow) {
				Flow flow = (Flow) o;
				keys.getFlowMap().put(flow.getName(), flow.getName());
				for (Task t : flow.getTaskList()) {
					// Unnamed tasks are left out of the adapter map.
					if (t.getName() != null) {
						keys.getAdapterMap().put(t.getName(), t.getName());
					}
				}
			} else if (o instanceof Task && ((Task) o).getSource() instanceof Schedule) {
				((Schedule) ((Task) o).getSource()).execute();
			}
		}
		// One receiver is started for each engine instance, after all schedules.
		new MessageReceiver().receive();
		log.info("DEE引擎已启动。");
	}

	/** 按名称取得引擎中登记的对象（flow或任务所代表的对象），没有时返回null */
	public Object lookup(String name) {
		Flow flow = context.getFlowByName(name);
		// A flow name wins over a task with the same name.
		return flow != null ? flow : context.getElementByName(name);
	}

	public Document executeFlow(String flowName, Parameters params) throws TransformException {
		return executeFlow(flowName, null, params);
	}

	public Document executeFlow(String flowName, Document input, Parameters params) throws TransformException {
		Flow flow = context.getFlowByName(flowName);
		if (flow == null) {
			throw new TransformException("转换任务:" + flowName + "不存在！");
		}
		// A null parameter set becomes an empty one; a null input document is passed on to
		// Flow.execute.
		return flow.execute(input, params == null ? new Parameters() : params);
	}
}
