/*
 * Exposes flow execution through byte arrays: each public method turns optional Parameters and
 * input Document bytes into objects with SerializationUtil, runs the named flow through
 * execTreFlowPri on the EngineController instance, and serializes any result Document back to
 * bytes. Errors in deserializing, running or serializing are logged and end in a null return,
 * which callers cannot tell apart from a flow that produced no result.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.context.EngineController;
import com.rentedex.v3x.dee.util.SerializationUtil;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基于webservice的dee服务
 *
 */
public class DeeWSSrv {

	private static Log log = LogFactory.getLog(DeeWSSrv.class);

	/**
	 * 以指定名称执行flow,
	 * @param flowName - flow名称
	 * @return 执行结果document的byte数组；出现异常或无结果时返回null
	 */
	public byte[] execFlow(String flowName) {
		Document resDoc = null;
		byte[] res = null;
		try {
			// There is no input document and the Parameters are empty, so the flow runs through
			// the executeFlow overload that takes only params.
			resDoc = execTreFlowPri(flowName, null, new Parameters());
			if(resDoc != null) {
				res = SerializationUtil.doc2bytes(resDoc);
			}
		} catch (TransformException e) {
			log.error("执行flow出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return res;
	}

	
	/**
	 * 以指定名称执行flow,
	 * @param flowName - flow名称
	 * @param paramBytes - Parameters对象的byte数组
	 * @return 执行结果document的byte数组；出现异常或无结果时返回null
	 */
	public byte[] execDblFlow(String flowName, byte[] paramBytes) {
		Parameters params = null;
		Document resDoc = null;
		byte[] res = null;
		try {
			if(paramBytes != null)
				params = SerializationUtil.bytes2param(paramBytes);
			// Null paramBytes, or bytes that deserialize to null, fall back to an empty
			// Parameters, so execTreFlowPri never receives null params.
			if(params == null)
				params = new Parameters();
			
			// Input is always null here, so only the params overload of executeFlow is reached.
			resDoc = execTreFlowPri(flowName, null, params);
			if(resDoc != null) {
				res = SerializationUtil.doc2bytes(resDoc);
			}
		} catch (ClassNotFoundException e) {
			log.error("btyes转parameter出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (TransformException e) {
			log.error("执行flow出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return res;
	}
	
	
	
	/**
	 * 以指定名称执行flow,
	 * @param flowName - flow名称
	 * @param inputBytes - document的byte数组
	 * @param paramBytes - parameters的byte数组
	 * @return 执行结果document的byte数组；出现异常或无结果时返回null
	 */
	public byte[] execTreFlow(String flowName, byte[] inputBytes, byte[] paramBytes) {
		Parameters params = null;
		Document resDoc = null;
		Document input = null;
		byte[] res = null;
		
		try {
			if(paramBytes != null)
				params = SerializationUtil.bytes2param(paramBytes);
			if(params == null)
				params = new Parameters();
			
			// Null inputBytes leave input null, which makes execTreFlowPri pick the executeFlow
			// overload without a document.
			if(inputBytes != null) 
				input = SerializationUtil.byte2doc(inputBytes);
			
			resDoc = execTreFlowPri(flowName, input, params);
			if(resDoc != null) {
				res = SerializationUtil.doc2bytes(resDoc);
			}
		} catch (ClassNotFoundException e) {
			log.error("btyes转parameter出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (TransformException e) {
			log.error("执行flow出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常：" + e.getLocalizedMessage());
			e.printStackTrace();
		}
			
		return res;
	}
	
	
	private Document execTreFlowPri(String flowName, Document input, Parameters params) throws TransformException {
		// The controller is fetched on every call rather than kept in a field, so no engine state
		// is held by this class.
		EngineController controller = EngineController.getInstance(null);
		Document resDoc = null;

		//执行流，有输入document时一并传入
		if(input == null) 				
			resDoc = controller.executeFlow(flowName, params);
		else
			resDoc = controller.executeFlow(flowName, input, params);
			
		return resDoc;
	}
	
	
}
