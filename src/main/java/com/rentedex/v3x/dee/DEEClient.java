/*
 * Hands each flow lookup or run to the engine controller and returns its result unchanged; it
 * holds no state, so the controller is fetched again on every call.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.context.EngineController;

import java.lang.reflect.InvocationTargetException;

/**
 * 应用调用DEE引擎的入口：按名称查找、执行flow。
 * 引擎以反射取得，声明的反射异常由调用者处理。
 */
public class DEEClient {
	private static final String CONTROLLER = "com.rentedex.v3x.dee.context.EngineController";

	public Object lookup(String flowName) throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		return controller().lookup(flowName);
	}

	public Document execute(String flowName, Parameters params) throws TransformException,
			ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		return controller().executeFlow(flowName, params);
	}

	public Document execute(String flowName, Document input, Parameters params) throws TransformException,
			ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		return controller().executeFlow(flowName, input, params);
	}

	/**
	 * Class.forName loads the controller class by name, and invoke(null, ...) calls the static
	 * getInstance; the cast (Object) null passes one null argument instead of a null argument
	 * array.
	 */
	private EngineController controller() throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		return (EngineController) Class.forName(CONTROLLER).getMethod("getInstance", String.class)
				.invoke(null, (Object) null);
	}
}
