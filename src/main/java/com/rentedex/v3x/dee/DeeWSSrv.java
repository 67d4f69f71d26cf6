/*
 * Runs a named flow through a new DEEClient and returns the resulting Document serialized to
 * bytes. Each public method first turns its optional byte arrays into Parameters and a Document
 * through SerializationUtil. It then calls execTreFlowPri, which picks the client overload by
 * whether a document is present, and serializes any non-null result. The caught exceptions are
 * logged and swallowed, so a null return covers both a failed step and a flow that returned no
 * document. The only state shared between calls is the static logger.
 */
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.util.SerializationUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeeWSSrv {
	
	private static Log log = LogFactory.getLog(DeeWSSrv.class);
	
	/**
	 * 执行一个没有传入参数的flow
	 * @param flowName
	 * @return
	 */
	public byte[] execFlow(String flowName) {
		Document doc = null;
		byte[] docBytes = (byte[]) (null);
		try {
			try {
				// An empty Parameters is passed so the flow always gets a params object. A null
				// document sends the call down the document-less client overload.
				doc = execTreFlowPri(flowName, null, new Parameters());
			} catch (IllegalArgumentException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (SecurityException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (ClassNotFoundException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (IllegalAccessException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (InvocationTargetException e) {
				// Logs the exception thrown inside the invoked flow code rather than its
				// reflective wrapper.
				log.error("执行flow出现异常："+e.getTargetException(), e.getTargetException());
			} catch (NoSuchMethodException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			}
			// doc is still null when the flow call threw one of the caught exceptions, so
			// serialization is skipped and null is returned.
			if (doc != null) {
				docBytes = SerializationUtil.doc2bytes(doc);
			}
		} catch (TransformException e) {
			log.error("执行flow出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return docBytes;
	}

	/**
	 * 执行一个传入参数但没有数据类型为document的flow
	 * @param flowName
	 * @param paramBytes
	 * @return
	 */
	public byte[] execDblFlow(String flowName, byte[] paramBytes) {
		Parameters param = null;
		Document doc = null;
		byte[] docBytes = (byte[]) (null);
		try {
			if (paramBytes != null) {
				param = SerializationUtil.bytes2param(paramBytes);
			}
			// Covers both a null paramBytes and a deserialization that yields null. For example,
			// paramBytes == null gives an empty Parameters here.
			if (param == null) {
				param = new Parameters();
			}
			try {
				doc = execTreFlowPri(flowName, null, param);
			} catch (IllegalArgumentException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (SecurityException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (IllegalAccessException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (InvocationTargetException e) {
				log.error("执行flow出现异常："+e.getTargetException(), e.getTargetException());
			} catch (NoSuchMethodException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			}
			if (doc != null) {
				docBytes = SerializationUtil.doc2bytes(doc);
			}
		} catch(ClassNotFoundException e){
			log.error("btyes转parameter出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (TransformException e) {
			log.error("执行flow出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return docBytes;
	}

	/**
	 * 执行一个传入参数并且数据类型为document以及返回值类型为document的flow
	 * @param flowName
	 * @param docBytes
	 * @param paramBytes
	 * @return
	 */
	public byte[] execTreFlow(String flowName, byte[] docBytes, byte[] paramBytes) {
		Parameters param = null;
		Document doc = null;
		Document resultDoc = null;
		byte[] docByte = (byte[]) (null);
		
		try {
			if (paramBytes != null) {
				param = SerializationUtil.bytes2param(paramBytes);
			}
			if (param == null) {
				param = new Parameters();
			}
			// A null docBytes leaves doc null, so this call behaves like execDblFlow with the same
			// parameters.
			if(docBytes != null){
				doc = SerializationUtil.byte2doc(docBytes);
			}
			try {
				resultDoc = execTreFlowPri(flowName, doc, param);
			} catch (IllegalArgumentException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (SecurityException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (IllegalAccessException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			} catch (InvocationTargetException e) {
				log.error("执行flow出现异常："+e.getTargetException(), e.getTargetException());
			} catch (NoSuchMethodException e) {
				log.error("执行flow出现异常："+e.getLocalizedMessage(), e);
			}
			// The flow result is serialized only when one was produced; otherwise docByte stays
			// null.
			if (resultDoc != null) {
				docByte = SerializationUtil.doc2bytes(resultDoc);
			}
		}catch(ClassNotFoundException e){
			log.error("btyes转parameter出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (TransformException e) {
			log.error("执行flow出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			log.error("document转byte出现异常："+e.getLocalizedMessage());
			e.printStackTrace();
		}
		// Null here means a deserialization, flow or serialization step failed, or the flow
		// returned null.
		return docByte;
	}
	
	    /**
	     * 通过DEEClient执行flow，doc为空时不传入document
	     * @param flowName
	     * @param doc
	     * @param params
	     * @return
	     * @throws TransformException
	     * @throws IllegalArgumentException
	     * @throws SecurityException
	     * @throws ClassNotFoundException
	     * @throws IllegalAccessException
	     * @throws InvocationTargetException
	     * @throws NoSuchMethodException
	     */
	    private Document execTreFlowPri(String flowName, Document doc,Parameters params) throws TransformException,
	            IllegalArgumentException, SecurityException, ClassNotFoundException, IllegalAccessException,
	            InvocationTargetException, NoSuchMethodException {
	        // A fresh client is built on every call, so nothing is reused between flow executions.
	        DEEClient client = new DEEClient();
	       // The document decides the overload: null uses execute(flowName, params), non-null uses
	       // execute(flowName, doc, params).
	       if(doc == null){
	    	   return client.execute(flowName, params);   
		   }else{
	           return client.execute(flowName, doc, params);   
		   }
	    }
	
	

}
