/*
 * Forwards organization post events to the S2S synchronization manager. Each of the three
 * asynchronous handlers takes the post out of its event and passes it to postSynchronous with an
 * operation code: 1 for add, 2 for update and 3 for delete, the codes SynchronousPost documents.
 * postSynchronous wraps the post in a one-element entity list, reads the sync switch and resets
 * the stop flag on the shared S2SUtil, then sends the list.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PostEventListener {

	private static final Log log = LogFactory.getLog(PostEventListener.class);
	
	private S2SManager s2sManager;
	
	private S2SUtil s2sUtil;
	
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	
	@ListenEvent(event = com.rentedex.ctp.organization.event.AddPostEvent.class, async = true)
    public void listenEventAddPost(com.rentedex.ctp.organization.event.AddPostEvent event) {
		// 1. 添加岗位自定义处理
		V3xOrgPost v3xOrgPost = event.getPost();
		postSynchronous(v3xOrgPost, 1);
    }
	@ListenEvent(event = com.rentedex.ctp.organization.event.UpdatePostEvent.class, async = true)
    public void listenEventUpdatePost(com.rentedex.ctp.organization.event.UpdatePostEvent event) {
		// 2. 更新岗位自定义处理
		V3xOrgPost v3xOrgPost = event.getPost();
		postSynchronous(v3xOrgPost, 2);
    }
	@ListenEvent(event = com.rentedex.ctp.organization.event.DeletePostEvent.class, async = true)
    public void listenEventDeletePost(com.rentedex.ctp.organization.event.DeletePostEvent event) {
		// 3. 删除岗位自定义处理
		V3xOrgPost v3xOrgPost = event.getPost();
		postSynchronous(v3xOrgPost, 3);
    }
	
	/**
	 * Any exception, such as a null post or a manager that was never injected, is caught and
	 * logged here, so a failed sync never reaches the event caller.
	 */
	public void postSynchronous(V3xOrgPost v3xOrgPost,int type){
		try {
			boolean isSaveLog = false;
			// The save-log flag mirrors the current sync switch: when the switch is on,
			// SynchronousPost is asked to keep a log.
			if(s2sUtil.getSynSwitch()){
				isSaveLog = true;
			}
			s2sUtil.setStopSyn("0");
			List<PostEntity> postEntityList = new ArrayList<PostEntity>();
			postEntityList.add(ToEntity.postToEntity(v3xOrgPost));
			s2sManager.SynchronousPost(postEntityList, type, isSaveLog);
		} catch (Exception e) {
			log.error("",e);
		}
	}
	
}
