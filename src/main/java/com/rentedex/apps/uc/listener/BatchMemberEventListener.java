/*
 * Pushes a batch of newly added members to S2S in one pass. For each member it builds a principal
 * entity and a member entity, and it asks S2SManager for that member's user-post entities. After
 * the loop it sends three batch calls, all with type 1: principals, then members, then user posts.
 * The logging flag and the stop-flag reset follow the same pattern as the other listeners.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddBatchMemberEvent;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 批量同步人员时，同步各UC
 */
public class BatchMemberEventListener {
	private static final Log log = LogFactory.getLog(BatchMemberEventListener.class);
	private S2SManager s2sManager;
    private S2SUtil s2sUtil;
    
    public void setS2sManager(S2SManager s2sManager){
		this.s2sManager = s2sManager;
	}
    
    public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	@ListenEvent(event = AddBatchMemberEvent.class, async = true)
	public void listenEventAddBatchMember(AddBatchMemberEvent event) throws Exception {
		try {
			boolean isSaveLog = false;
			if(s2sUtil.getSynSwitch()){
				isSaveLog = true;
			}
			s2sUtil.setStopSyn("0");
			List<V3xOrgMember> members = event.getBatchMembers();
			// A null or empty batch skips all three sync calls.
			if (CollectionUtils.isNotEmpty(members)) {
				List<PrincipalEntity> listPrincipalEntity = new ArrayList<PrincipalEntity>();
				List<MemberEntity> listMemberEntity = new ArrayList<MemberEntity>();
				List<UserPostEntity> listUserPostEntity = new ArrayList<UserPostEntity>();
				for (V3xOrgMember orgMember : members) {
					listPrincipalEntity.add(ToEntity.principalToEntity(orgMember));
					listMemberEntity.add(ToEntity.memberToEntity(orgMember));
					
					// A member with no user posts, or a null result, adds nothing to the combined
					// list, so it does not block the rest.
					List<UserPostEntity> userPostEntity = s2sManager.getSynchronousUserPost(orgMember);
					if (CollectionUtils.isNotEmpty(userPostEntity)) {
						listUserPostEntity.addAll(userPostEntity);
					}
				}
				// 1 表示新增
				s2sManager.SynchronousPrincipal(listPrincipalEntity,1,isSaveLog);
				// These run in sequence, so if the principal call throws, members and user posts
				// are not sent for the batch.
				s2sManager.SynchronousMember(listMemberEntity,1,isSaveLog);
				s2sManager.SynchronousUserPost(listUserPostEntity,1,isSaveLog);
			}
		} catch (Exception e) {
			log.error("S2S批量同步人员异常：",e);
		}
	}

	
	
}
