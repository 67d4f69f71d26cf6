/*
 * Pushes level changes to S2S. Each async handler wraps the level in a one-element list and calls
 * SynchronousLevel with 1 for add, 2 for update or 3 for delete. levelSynchronous first takes the
 * logging flag from the sync switch, then resets the shared stop flag to "0".
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.ctp.organization.event.AddLevelEvent;
import com.rentedex.ctp.organization.event.DeleteLevelEvent;
import com.rentedex.ctp.organization.event.UpdateLevelEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LevelEventListener {
	private static final Log log = LogFactory.getLog(LevelEventListener.class);
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}

	// 同步类型：1 新增，2 修改，3 删除
	@ListenEvent(event = AddLevelEvent.class, async = true)
	public void listenEventAddLevel(AddLevelEvent event) {
		levelSynchronous(event.getLevel(),1);
    }
	
	@ListenEvent(event = UpdateLevelEvent.class, async = true)
	public void listenEventUpdateLevel(UpdateLevelEvent event) {
		levelSynchronous(event.getLevel(),2);
    }
	
	@ListenEvent(event = DeleteLevelEvent.class, async = true)
	public void listenEventDeleteLevel(DeleteLevelEvent event) {
		levelSynchronous(event.getLevel(),3);
    }
	/**
	 * Shared by all three handlers, so the type code is the only thing that differs between them.
	 */
	public void levelSynchronous(V3xOrgLevel level,int type){
		try {
			boolean isSaveLog = false;
			if(s2sUtil.getSynSwitch()){
				isSaveLog = true;
			}
			s2sUtil.setStopSyn("0");
			List<LevelEntity> entityList = new ArrayList<LevelEntity>();
			// A single-element list is used because SynchronousLevel takes a list.
			entityList.add(ToEntity.levelToEntity(level));
			s2sManager.SynchronousLevel(entityList,type,isSaveLog);
		} catch (Exception e) {
			// Any exception is only logged, so the failure stays inside this async handler.
			log.error("S2S同步职务异常：",e);
		}
	}
}
