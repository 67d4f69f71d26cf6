/*
 * Gathers every ExtendedMessageSystem bean from the Spring context and serves them to callers.
 * Spring injects the context through setApplicationContext. init() must run after that, because it
 * fills both the sorted list and the key set. Before init, both collections are empty, so
 * getAllExtendedSystem returns nothing and isExtendedMessageSystem returns false.
 */
package com.rentedex.v3x.common.usermessage.extended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ExtendedMessageSystemManagerImpl implements ApplicationContextAware,ExtendedMessageSystemManager {
	
	private static final Log log = LogFactory
			.getLog(ExtendedMessageSystemManagerImpl.class);
	
	public List<ExtendedMessageSystem> extendedMessageSystemList = new ArrayList<ExtendedMessageSystem>();


	Set<Integer> extendedMessageSystemAppKeys = new HashSet<Integer>();

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void init() {
		// Keys are bean names and values are the beans. Only the values are used.
		Map<String, ExtendedMessageSystem> extendedMessageSystemMap = applicationContext.getBeansOfType(ExtendedMessageSystem.class);
		if(extendedMessageSystemMap!=null&&!extendedMessageSystemMap.isEmpty()){
			//如果map非空
			extendedMessageSystemList=new ArrayList<ExtendedMessageSystem>();
			Set<Entry<String, ExtendedMessageSystem>> enities = extendedMessageSystemMap.entrySet();
			for (Entry<String, ExtendedMessageSystem> entry : enities) {
				if(entry.getValue()!=null){
					extendedMessageSystemList.add(entry.getValue());
					extendedMessageSystemAppKeys.add(entry.getValue().getApplicationCategory());
				}
			}
			//将applicationCategory小的放在list前面
			Collections.sort(extendedMessageSystemList);
		}
		if(extendedMessageSystemMap.size()>0)log.info("加载扩展消息系统完成。");
	}
	
	public List<ExtendedMessageSystem> getAllExtendedSystem(){
		// Returns the field itself rather than a copy, so changes a caller makes show up on later
		// calls.
		return extendedMessageSystemList;
	}

	@Override
	public boolean isExtendedMessageSystem(Integer appKey) {
		// HashSet lookup uses Integer equality, so any Integer with the same value matches. A null
		// key returns false unless null was added.
		if(extendedMessageSystemAppKeys.contains(appKey))
			return true;
		else
			return false;
	}
	

}
