/*
 * Runs SoapWork jobs on a fixed thread pool. Each worker asks SoapUtils for a path-to-value map
 * for one template element and records either the map or an error message in its own ThreadResult.
 * start sizes countDownLatch to the current worker list before submitting. clearWorker shuts the
 * pool down and drops it, so this finisher cannot start work again afterward.
 */
package com.rentedex.v3x.dee.adapter.webservice.param;

import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.util.SyncFinisher;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

public class SoapFinisher extends SyncFinisher{

	private static final Log log = LogFactory.getLog(SoapFinisher.class);	
	//所有子元素工作线程。
	private ExecutorService pool = null;
	
	
	/**
	 * A count of 0 becomes 5 threads; a negative count makes newFixedThreadPool throw
	 * IllegalArgumentException.
	 */
	public SoapFinisher(int coreNum){
		if(coreNum == 0){
			coreNum =5;
		}
		pool = Executors.newFixedThreadPool(coreNum);;
	}
	
	 public class SoapWork extends SyncFinisher.Worker {
		 private SoapUtils helper;
		 private Document sourceDoc;
		 private Parameters ps;
		 private SoapElementModel m;
		 private ThreadResult rs;
		 public SoapWork(SoapElementModel m,SoapUtils helper,Document sourceDoc,Parameters ps,ThreadResult rs) {
			 super();
			 this.helper = helper;
			 this.sourceDoc = sourceDoc;
			 this.ps = ps;
           this.rs = rs;
           this.m = m;
		 }

		@Override
		public void work() {
			// Failures are caught and stored in the result rather than thrown, so callers must
			// check isState.
			try{
				Map<String, String> mp = helper.generateXpathsByModel(m,  sourceDoc,ps);
				rs.setState(true);
				rs.setMp(mp);
			}catch(Exception e){
				log.error("路径节点计算异常",e);
				rs.setState(false);
				rs.setMsg("路径节点计算异常:"+e.getMessage());
			}
		} 
			 
	 }
	 
		@Override
		public void start() {
			// A new latch is created on each start; an empty worker list gives a latch of zero.
			countDownLatch = new CountDownLatch(workers.size());
			for (Worker worker : workers) {
				pool.execute(worker);
			} 
		}
		
		@Override
		public void clearWorker() {
			super.clearWorker();
			if (pool != null) {
				pool.shutdown();
			}
			pool = null;
		}
}
