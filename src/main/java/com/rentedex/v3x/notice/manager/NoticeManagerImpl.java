/*
 * Keeps one Notice of content per board through the inherited Hibernate DAO. saveNotice first
 * resolves the section name from portlet properties, then updates the board's notice or creates
 * it. When asked, it also picks message receivers by space type and sends a system message.
 * Failures in the name lookup or in messaging are only logged, while a storage failure returns
 * false. The managers used by saveNotice arrive through the setters.
 */
package com.rentedex.v3x.notice.manager;

import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.common.usermessage.MessageContent;
import com.rentedex.v3x.common.usermessage.MessageReceiver;
import com.rentedex.v3x.common.usermessage.MessageUtil;
import com.rentedex.v3x.common.usermessage.UserMessageManager;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.notice.domain.Notice;
import com.rentedex.v3x.util.CommonTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Notice接口的实现类
 */
public class NoticeManagerImpl extends BaseHibernateDao<Notice> implements NoticeManager {
	private static final Log log = LogFactory.getLog(NoticeManagerImpl.class);
	
	private SpaceManager spaceManager;
	private PortletEntityPropertyManager portletEntityPropertyManager;
	private OrgManager orgManager;
	private UserMessageManager userMessageManager;
    private ProjectQueryManager projectQueryManager;
	
	/**
	 * @param spaceManager  the spaceManager to set
	 */
	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}

	/**
	 * 设置portletEntityPropertyManager的值
	 * 
	 * @param portletEntityPropertyManager
	 */
	public void setPortletEntityPropertyManager(PortletEntityPropertyManager portletEntityPropertyManager) {
		this.portletEntityPropertyManager = portletEntityPropertyManager;
	}	
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * @param userMessageManager
	 *            要设置的 userMessageManager。
	 */
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

	/**
	 * Returns the first notice with this board id, or null when none exists; saveNotice reads null
	 * as the cue to create one.
	 */
	public Notice getByBoardId(Long boardId) {
		String hql = " from Notice as n where n.boardId=?";
		List<Notice> list = this.find(hql, -1, -1, null,  new Object[] { boardId });
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}
        return null;
    }

	public void save(Notice notice) {
		super.save(notice);
	}

	public void update(Notice notice) {
		super.update(notice);
	}
	
	/**
	 * Id strings are parsed with NumberUtils.toLong, so blank or non-numeric ids become 0 rather
	 * than failing.
	 */
	public boolean saveNotice(String sendMessage, String content, String spaceType, String spaceIdS, String fragmentIdS, String ordinal, String boardIdS) throws Exception {
		User user = AppContext.getCurrentUser();
    	Long userId = user.getId();
    	
    	Long spaceId = NumberUtils.toLong(spaceIdS);
    	String spaceName = "";
    	Long fragmentId = NumberUtils.toLong(fragmentIdS);
    	String fragmentName = "";
    	Long boardId = NumberUtils.toLong(boardIdS);
    	//首先取栏目名称
        try {
            // If the property or name lookup fails, fragmentName stays empty and the flow goes on,
            // so the message may carry no section name.
            Map<String, String> preference = portletEntityPropertyManager.getPropertys(fragmentId, ordinal);
            fragmentName = SectionUtils.getSectionName(ResourceBundleUtil.getString("com.rentedex.v3x.main.resources.i18n.MainResources", "notice.label"), preference);
        } catch (Exception e4) {
            log.error("", e4);
        }
        //首先保存业务逻辑
        try{
        	Date date = new Date();
        	// An existing notice keeps its creation date and only gets new content and a new
        	// update date.
        	Notice notice = getByBoardId(boardId);
        	if(notice != null){
        		notice.setParamValue(content);
        		notice.setUpdateDate(date);
    			update(notice);
        	}else{
        		// A new notice gets the same date for both date arguments, and it gets an id
        		// before saving.
        		notice = new Notice(content,boardId,date,date);
            	notice.setIdIfNew();
            	notice.setParamName("0");
    			save(notice);
        	}
        	
        } catch (Exception e) {
        	log.error("", e);
        	// Returning here skips messaging, so nothing is sent for content that was not stored.
        	return false;
        }
		// 处理消息发送
        if ("true".equals(sendMessage)) {
	        try {
	        	// Stays null for space types not listed below and for projects with no members,
	        	// and is passed to MessageReceiver.get as it is.
	        	List<Long> msgReceiverIds = null;
	        	// The three custom space types and department spaces look up members by the
	        	// spaceId argument; corporation and group spaces use the id of the fetched space
	        	// fix.
	        	if (Constants.SpaceType.custom.name().equals(spaceType)
	        			|| Constants.SpaceType.public_custom.name().equals(spaceType)
	        			|| Constants.SpaceType.public_custom_group.name().equals(spaceType)) {
	        		//自定义空间栏目
	                PortalSpaceFix spaceFix = spaceManager.getSpaceFix(spaceId);
	                spaceName = getSpaceName(spaceFix);
					List<V3xOrgMember> securityMembers = spaceManager.getSpaceMemberBySecurity(spaceId, -1);
					msgReceiverIds = CommonTools.getEntityIds(securityMembers);
	        	} else if (Constants.SpaceType.department.name().equals(spaceType)) {
	        		//部门空间栏目
					PortalSpaceFix spaceFix = spaceManager.getSpaceFix(spaceId);
					spaceName = getSpaceName(spaceFix);
					List<V3xOrgMember> securityMembers = spaceManager.getSpaceMemberBySecurity(spaceId, -1);
					msgReceiverIds = CommonTools.getEntityIds(securityMembers);
	            } else if (Constants.SpaceType.corporation.name().equals(spaceType)) {
	            	//单位空间栏目
					PortalSpaceFix spaceFix = spaceManager.getSpaceFix(spaceId);
					spaceName = getSpaceName(spaceFix);
					List<V3xOrgMember> securityMembers = spaceManager.getSpaceMemberBySecurity(spaceFix.getId(), -1);
					msgReceiverIds = CommonTools.getEntityIds(securityMembers);
				} else if (Constants.SpaceType.group.name().equals(spaceType)) {
					//集团空间栏目
					PortalSpaceFix spaceFix = spaceManager.getSpaceFix(spaceId);
					spaceName = getSpaceName(spaceFix);
					List<V3xOrgMember> securityMembers = spaceManager.getSpaceMemberBySecurity(spaceFix.getId(), -1);
					msgReceiverIds = CommonTools.getEntityIds(securityMembers);
				} else if(Constants.SpaceType.related_project_space.name().equals(spaceType)) {//相关项目空间
                    PortalSpaceFix spaceFix = spaceManager.getSpaceFix(spaceId);
                    // Project spaces take their name from the project and notify its members,
                    // resolving each one through orgManager; members whose entity is missing or
                    // not valid are skipped.
                    spaceName = projectQueryManager.getProjectName(spaceFix.getEntityId());
                    Map<String,Object> paramMap = new HashMap<String,Object>();
                    paramMap.put("projectId",spaceFix.getEntityId());
                    List<ProjectMemberInfo> memberList = projectQueryManager.selectProjectMemberList(paramMap); 
                    
                    if(CollectionUtils.isNotEmpty(memberList)) {
                        msgReceiverIds = new ArrayList<Long>();
                        for(ProjectMemberInfo projectMemberInfo:memberList) {
                            V3xOrgEntity en = orgManager.getEntityOnlyById(projectMemberInfo.getMemberId());
                            if(en == null || !en.isValid()) {
                                continue;
                            }                                
                            msgReceiverIds.add(en.getId());
                        }
                    }        
                }
	        	
	        	// The stored space name is passed through ResourceUtil.getString as a resource key
	        	// to get display text.
	        	spaceName = ResourceUtil.getString(spaceName);
	        	// The message uses the key "notice.send" with the space name, the section name and
	        	// the trimmed content passed through MessageUtil.getComment4Message, and it is
	        	// sent as from the current user. Content must be non-null here, or the call fails
	        	// and is caught below.
	        	userMessageManager.sendSystemMessage(MessageContent.get("notice.send", spaceName, fragmentName, MessageUtil
						.getComment4Message(content.trim())), ApplicationCategoryEnum.notice, userId,
						MessageReceiver.get(boardId, msgReceiverIds));
	        } catch (Exception e2) {
	        	// A send failure does not undo the stored notice, and the method still returns
	        	// true.
	        	log.error("", e2);
	        }
        }
        // True means the notice was stored; it says nothing about whether messages went out.
        return true;
	}

    /**
     * Reads the space name from the space fix that callers looked up by the space id.
     */
    private String getSpaceName(PortalSpaceFix spaceFix) {
        String spaceName;
        spaceName = spaceFix.getSpacename();
        return spaceName;
    }

}
