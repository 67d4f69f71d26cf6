/*
 * Builds the inquiry menu entry for a space owner from a map of space properties.
 * getSpaceOwnerMenus returns null unless spacePubinfoEnable is 1. Otherwise it picks a URL from
 * the spaceType string and wraps it with getMenuBO into a list of at most one entry. For a custom
 * space it first makes sure a survey type looked up by the space id exists, and creates one if it
 * is missing. Failures inside the try block are logged, and the list built so far is returned.
 */
package com.rentedex.v3x.inquiry.portal;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自定义空间菜单的获得
 *
 */
public class InquiryPublicInfoSpaceOwnerMenuSelector  extends AbstractSpaceOwnerMenuSelector {
	private static final Log logger = LogFactory.getLog(InquiryPublicInfoSpaceOwnerMenuSelector.class);
    private InquiryManager inquiryManager;
    public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
    public List<MenuBO> getSpaceOwnerMenus(Map<String, Object> spaceProperties) throws BusinessException{
        // These casts sit outside the try block, so a map value of another type throws
        // ClassCastException to the caller instead of being logged.
        Integer spacePubinfoEnable = (Integer)spaceProperties.get("spacePubinfoEnable");
        if(spacePubinfoEnable!=null && spacePubinfoEnable==1){
            Long spaceId = (Long)spaceProperties.get("spaceId");
            String spaceType = (String)spaceProperties.get("spaceType");
            List<MenuBO> menus = new ArrayList<MenuBO>();
            try {
            	// When nothing was injected, the manager is looked up by bean name and kept in the
            	// field for later calls.
            	if(inquiryManager==null){
            		inquiryManager = (InquiryManager) AppContext.getBean("inquiryManager");
            	}
            	if("custom".equalsIgnoreCase(spaceType)){
            		String spaceName = (String)spaceProperties.get("spaceName");
            		
            		// The survey type is looked up with the space id itself, and the menu URL
            		// below passes the same id as boardId.
            		InquirySurveytype surveytype = inquiryManager.getSurveyTypeById(spaceId);
            		if(surveytype==null){
            			inquiryManager.saveCustomInquirySurveytype(spaceId,spaceName,Constants.SpaceType.custom.ordinal());
            		}
            		// The custom board URL carries boardId, spaceId, the custom type's ordinal and
            		// boardType=custom.
            		menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.inquiry.lable"), "/inquiryData.do?method=inquiryBoardIndex&boardId="+spaceId+"&spaceType="+Constants.SpaceType.custom.ordinal()+"&spaceId="+spaceId+"&boardType=custom"));

            	}
            	// Public custom spaces open the general inquiry index, scoped only by the type
            	// ordinal and the space id.
            	if("public_custom".equalsIgnoreCase(spaceType)) {
            		menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.inquiry.lable"), "/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.public_custom.ordinal()+"&spaceId="+spaceId));
            	}
            	
            	if("public_custom_group".equalsIgnoreCase(spaceType)) {
            		menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.inquiry.lable"), "/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.public_custom_group.ordinal()+"&spaceId="+spaceId));
            	}

			} catch (Exception e) {
				// Any failure, including one while saving the survey type, ends here, and the
				// menus collected so far are still returned.
				logger.error("", e);
			}
            return menus;
        }
        
        
        // A space whose public info is off gets null rather than an empty list.
        return null;
    }
    
    /**
     * Uses a PrivMenuBO only to obtain an id and to carry the name, target and icon into a new
     * MenuBO; the URL is set on the result afterwards. The name is copied only when it is
     * non-empty. The target "newWindow" and icon "survey.png" are set only when a path is given.
     */
    public MenuBO getMenuBO(String name,String path){
        PrivMenuBO bo = new PrivMenuBO();
        bo.setIdIfNew();
        if(StringUtils.isNotEmpty(name)){
            bo.setName(name);
        }
        if(StringUtils.isNotEmpty(path)) {
            bo.setTarget("newWindow");
            bo.setIcon("survey.png");
        }
        MenuBO m = new MenuBO(bo.getId(), bo.getSortid(),bo.getName(),bo.getIcon(),
                bo.getTarget(),
                bo.getUrl(),bo.getResourceCode()
                );
        if(StringUtils.isNotEmpty(path)) {
            m.setUrl(path);
        }
        return m;
    }

}
