/*
 * Runs a flow by passing a Document through an ordered map of adapters, with each adapter's result
 * becoming the next adapter's input. executeInNormal runs every adapter, or only those whose keys
 * are in adapterIds, records a "T" or "F" mark per adapter and a list of step log entries, and
 * hands the marks to the AdapterDebug singleton. executeInRedo skips adapters until it reaches the
 * key startWith and runs the rest. Both methods write their step log through FlowLogUtil between
 * "startData" and "endData" entries, fire end or error events through the dispatcher, and rethrow
 * failures as TransformException.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformContext;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.adapter.AdapterWrapper;
import com.rentedex.v3x.dee.adapter.InitializingAdapter;
import com.rentedex.v3x.dee.debug.AdapterBeanLog;
import com.rentedex.v3x.dee.debug.AdapterDebug;
import com.rentedex.v3x.dee.debug.ScriptDebug;
import com.rentedex.v3x.dee.event.ErrorEvent;
import com.rentedex.v3x.dee.event.EventDispatcher;
import com.rentedex.v3x.dee.event.FlowEndEvent;
import com.rentedex.v3x.dee.event.FlowStartEvent;
import com.rentedex.v3x.dee.event.RedoErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 流程处理类
 * 
 * 流程类使用到的常量以及具体方法
 */
public class FlowUtil {
	private static Log log = LogFactory.getLog(FlowUtil.class);
	public static final String ATTRIBUTE_KEY_REDOID = "ATTRIBUTE_KEY_TASKNAME";
	private static final String PARAMETERS_KEY_DOCUMENT = "doc";
	private static final String ADAPTER_SUCCESS = "T";
	public static final String AdAPTER_FALSE = "F";
	/**
	 * Context attribute that receives the key of the adapter that failed; both catch blocks set
	 * it.
	 */
	public static final String ATTRIBUTE_KEY_TASKNAME = "ERRORTASKNAME";
	
	/**
	 * Passed to flowAdapterLog only when adapterIds is non-null, that is, on a run over selected
	 * adapters.
	 */
	public static final int DEBUG_MARK = 1;
	
	/**
	 * 普通流程
	 * 
	 * @param document
	 * @param context
	 * @param params
	 * @param dispatcher
	 * @param adapterMap
	 * @param source
	 * @param adapterIds
	 * @throws TransformException
	 */
	public static Document executeInNormal(Document document,
			TransformContext context, Parameters params,
			EventDispatcher dispatcher,
			LinkedHashMap<String, Adapter> adapterMap, Object source,Set<String> adapterIds)
			throws TransformException {
		// The shared map is emptied here, and this run's marks are installed later through
		// setAdapterMap.
		if(AdapterDebug.getInstance().getAdapterMap() != null) {
			AdapterDebug.getInstance().getAdapterMap().clear();
		}//清除上一次任务的执行
		
		dispatcher.fireEvent(new FlowStartEvent(source).setContext(context));
		// Stays false only until the first adapter has run. With adapters A then a JDBCReader B,
		// B's result is therefore merged with A's output.
		boolean nextIsReader = false;
		String adapterName = null;
		Map<String,String> adapterDes=new HashMap<String,String>();//存储转换器执行成功或者失败的标记
		List<AdapterBeanLog> adapterLog = new ArrayList<AdapterBeanLog>();//存储任务里面转换器的日志
		long startTime = 0;
		long endTime = 0;
		// Read before the try block, so a failure here produces no failure log entry and no
		// ErrorEvent.
		String flowId = context.getParameters().get("flowId").getValue()
				.toString();// 获取流程id
		try {
			Set<Map.Entry<String, Adapter>> entrySet = adapterMap.entrySet();
			
			// On a selected-adapter run, each log entry also stores the document's text.
			if(adapterIds != null){
				adapterLog.add(new AdapterBeanLog("startData", -1, document, "0", null,document.toString()));
			}else{
				adapterLog.add(new AdapterBeanLog("startData", -1, document, "0", null));
			}
			for (Map.Entry<String, Adapter> entry : entrySet) {
				startTime = System.currentTimeMillis();
				adapterName = entry.getKey();
				// When adapterIds is null, every adapter runs. Keys missing from the set are
				// skipped and get neither a mark nor a log entry.
				if(adapterIds != null && !adapterIds.contains(adapterName)){
					continue;
				}
				ScriptDebug.getInstance().setAdapterName(adapterName);
				// parametersHandler casts back to AdapterWrapper, so it depends on this wrapping.
				Adapter adapter = new AdapterWrapper(entry.getValue());
				context.getParameters().add("doc", document.toString());
				// Keeps the input document so a later JDBCReader's result can be merged with it.
				Document orgDoc = document;
				parametersHandler(adapter, document.getContext()
						.getParameters());// 参数处理器
				Document retDocument = adapter.execute(document);
				if (nextIsReader
						&& entry.getValue().toString().contains("JDBCReader"))// 如果不是第一个JDBCReader
					retDocument = DocumentUtil.merge(orgDoc, retDocument);
				// Carries the input's context onto the result, so parameters stay attached to the
				// document from one step to the next.
				retDocument.setContext(document.getContext());
				document = retDocument;
				nextIsReader = true;// 标记为true，下个转换器可以调用合并
				adapterDes.put(adapterName,ADAPTER_SUCCESS);
				
				endTime = System.currentTimeMillis();
				String execTime = "执行耗时："+String.valueOf(endTime - startTime)+"ms";
				
				if(adapterIds != null){
					adapterLog.add(new AdapterBeanLog(adapterName, 1, document, execTime, null,document.toString()));
				}else{
					adapterLog.add(new AdapterBeanLog(adapterName, 1, document, execTime, null));
				}
				// adapterLog and adapterDes are passed in here. This early return skips the
				// endData entry, the flowAdapterLog call and setAdapterMap that follow the loop.
				if(FlowLogUtil.isInterrupt(retDocument, adapterLog, context, adapterDes, null,adapterIds))// 被中断时结束流程
				{
					dispatcher
					.fireEvent(new FlowEndEvent(source).setContext(context));
					return document;
				}

			}
		} catch (Exception e) {
			// adapterName and startTime still hold the adapter that was running, so the failure
			// entry names that adapter and times it from its own start.
			log.error("任务执行失败：" + e.getLocalizedMessage(), e);
			adapterDes.put(adapterName,AdAPTER_FALSE);//任务执行失败
			endTime = System.currentTimeMillis();
			String execTime = "执行耗时："+String.valueOf(endTime - startTime)+"ms";
			
			if(adapterIds != null){
				adapterLog.add(new AdapterBeanLog(adapterName, 0, document, execTime, e,document.toString()));
			}else{
				adapterLog.add(new AdapterBeanLog(adapterName, 0, document, execTime, e));
			}
			context.setAttribute(ATTRIBUTE_KEY_TASKNAME, adapterName);
			
			if(adapterIds != null){
				adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null,document.toString()));
			}else{
				adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null));
			}
			
			if(adapterIds != null){
				FlowLogUtil.flowAdapterLog(adapterLog,context.getId(), flowId,null,DEBUG_MARK);// 添加日志
			}else{
				FlowLogUtil.flowAdapterLog(adapterLog,context.getId(), flowId,null,null);// 添加日志
			}
			

			AdapterDebug.getInstance().setAdapterMap(adapterDes);
			dispatcher.fireEvent(new ErrorEvent(source).setDocument(document)
					.setMessage(e.getLocalizedMessage()));
			// An existing TransformException is rethrown as it is; any other exception is wrapped.
			if (e instanceof TransformException) {// 抛出异常
				throw (TransformException) e;
			} else {
				throw new TransformException(e);
			}
		}

		// Normal completion: the log is closed with endData, written out, and the marks are
		// published.
		if(adapterIds != null){
			adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null,document.toString()));
		}else{
			adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null));
		}
		
		if(adapterIds != null){
			FlowLogUtil.flowAdapterLog(adapterLog,context.getId(), flowId,null,DEBUG_MARK);// 添加日志
		}else{
			FlowLogUtil.flowAdapterLog(adapterLog,context.getId(), flowId,null,null);// 添加日志
		}
		
		AdapterDebug.getInstance().setAdapterMap(adapterDes);
		dispatcher.fireEvent(new FlowEndEvent(source).setContext(context));
		return document;

	}

	/**
	 * 重发流程
	 * 
	 * @param document
	 * @param context
	 * @param params
	 * @param startWith
	 * @param dispatcher
	 * @param adapterMap
	 * @param source
	 * @throws TransformException
	 */
	public static Document executeInRedo(Document document,
			TransformContext context, Parameters params, String startWith,
			EventDispatcher dispatcher,
			LinkedHashMap<String, Adapter> adapterMap, Object source)
			throws TransformException {
		String adapterName = null;
		List<AdapterBeanLog> adapterLog = new ArrayList<AdapterBeanLog>();
		// Counts log positions. It rises once per skipped adapter, once per executed adapter and
		// once for endData, and its final value goes to flowAdapterLog. With adapters A, B, C and
		// startWith "B": A is skipped (1), B runs (2), C runs (3), endData (4).
		int i = 0;
		long startTime = 0;
		long endTime = 0;
		String flowId = context.getParameters().get("flowId").getValue()
				.toString();// 获取流程id
		try {
			boolean isFind = false;
			Set<Map.Entry<String, Adapter>> entrySet = adapterMap.entrySet();
			for (Map.Entry<String, Adapter> entry : entrySet) {
				startTime = System.currentTimeMillis();

				adapterName = entry.getKey();
				// Once the start key is found, isFind stays true and every later adapter runs. If
				// startWith is null or absent, nothing runs, and only endData is logged.
				if (startWith != null && adapterName.equals(startWith))
					isFind = true;
				if (isFind == false) {
					i++;
					continue;
				}

				Adapter adapter = new AdapterWrapper(entry.getValue());
				context.getParameters().add("doc", document.toString());
				parametersHandler(adapter, document.getContext()
						.getParameters());// 参数处理器
				// Only true when startWith is the first key, so startData is logged only in that
				// case.
				if(i == 0){
					adapterLog.add(new AdapterBeanLog("startData", -1, document, "0", null));
					i++;
				}
				Document retDocument = adapter.execute(document);
				retDocument.setContext(document.getContext());
				document = retDocument;

				endTime = System.currentTimeMillis();
				String execTime = "执行耗时："+String.valueOf(endTime - startTime)+"ms";
				adapterLog.add(new AdapterBeanLog(adapterName, 1, document, execTime, null));
				if(FlowLogUtil.isInterrupt(retDocument, adapterLog, context, null, null,null))// 被中断时结束流程
				{
					dispatcher
					.fireEvent(new FlowEndEvent(source).setContext(context));
					return document;
				}
				i++;

			}
		} catch (Exception e) {
			log.error("重发任务执行失败：" + e.getLocalizedMessage(), e);
			
			// Counts the failed step, and the second increment below counts endData.
			i++;
			context.setAttribute(ATTRIBUTE_KEY_TASKNAME, adapterName);
			
			// Unlike executeInNormal, the error event fires before the log is written and carries
			// the context rather than the document.
			dispatcher.fireEvent(new RedoErrorEvent(source).setContext(context));
			
			endTime = System.currentTimeMillis();
			String execTime = "执行耗时："+String.valueOf(endTime - startTime)+"ms";
			adapterLog.add(new AdapterBeanLog(adapterName, 0, document, execTime, e));
			adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null));
			i++;
			// The log is stored under the oldSyscId value from params, not under this context's
			// id.
			FlowLogUtil.flowAdapterLog(adapterLog,params.get("oldSyscId").getValue()//原流程调用的事物的ID
					.toString(), flowId,i,null);// 添加日志
			
			if (e instanceof TransformException) {// 抛出异常
				throw (TransformException) e;
			} else {
				throw new TransformException(e);
			}
		}
		
		adapterLog.add(new AdapterBeanLog("endData", -1, document, "0", null));
		i++;
		FlowLogUtil.flowAdapterLog(adapterLog,params.get("oldSyscId").getValue().toString(), flowId,i,null);// 添加日志
		
		dispatcher.fireEvent(new FlowEndEvent(source).setContext(context));
		return document;

	}

	/**
	 * Returns the given document, or a new document with root "root" when it is null.
	 */
	public static Document newIfAbsent(Document document) {
		if (document != null) {
			return document;
		}

		return TransformFactory.getInstance().newDocument("root");
	}

	/**
	 * The adapter passed in must be an AdapterWrapper. Only an InitializingAdapter evaluates
	 * parameters before it executes; any other adapter is left unchanged.
	 */
	private static final void parametersHandler(Adapter adapterWrapper,
			Parameters parameters) throws Exception {
		Adapter adapter = ((AdapterWrapper) adapterWrapper).getAdapter();
		if (adapter instanceof InitializingAdapter) {
			((InitializingAdapter) adapter).evalParaBeforeExe(parameters);
		}
	}

}
