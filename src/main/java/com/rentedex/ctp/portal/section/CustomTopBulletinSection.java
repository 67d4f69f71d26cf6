/*
 * Builds a portal section of pinned bulletins for a custom space. projection asks BulDataManager
 * for up to count bulletins for the current user, with the top flag set in the search. It then
 * checks whether that user manages the space and lets BulletinSectionUtil build the template.
 * Finally it replaces the template's bottom buttons with its own: a new-bulletin button only for
 * space managers, and a more button in every case.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.BulletinSectionUtil;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomTopBulletinSection extends BaseSectionImpl {
    private static final String BBSRESOURCE = "com.rentedex.v3x.bbs.resources.i18n.BBSResources";
    private static Log log = LogFactory.getLog(CustomTopBulletinSection.class);
    private BulDataManager bulDataManager;
    private SpaceManager spaceManager;
    
    public BulDataManager getBulDataManager() {
        return bulDataManager;
    }

    public void setBulDataManager(BulDataManager bulDataManager) {
        this.bulDataManager = bulDataManager;
    }
    public SpaceManager getSpaceManager() {
        return spaceManager;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }
    
    
    public String getId() {
        return "customTopBulletinSection";
    }

    public String getBaseName() {
        String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
                "bbs.customLatestTopBulletinSection.label", new Object[0]);
        return bbsLabel;
    }

    /**
     * A non-blank columnsName preference overrides the bundle label.
     */
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if (Strings.isNotBlank(name))
            return name;
        else {
            String bbsLabel = ResourceBundleUtil.getString(BBSRESOURCE,
                    "bbs.customLatestTopBulletinSection.label", new Object[0]);
            return bbsLabel;
        }
    }

    public Integer getTotal(Map<String, String> map) {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public BaseSectionTemplete projection(Map<String, String> preference) {
    	// spaceType is the ordinal of Constants.SpaceType.custom; it goes to the fetch, to the
    	// builder and into both button links.
    	int spaceType = Constants.SpaceType.custom.ordinal();
        // NumberUtils.toLong yields 0 for a missing or non-numeric spaceId instead of throwing.
        // The value serves as both board id and space id.
        Long boardId = NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.spaceId.name()));
        int count = BulletinSectionUtil.getSectionCount(preference);
        User user = AppContext.getCurrentUser();
        List<BulData> bulDatas = null;
        boolean isSpaceBulManager=false;
        SearchInfo searchInfo=new SearchInfo();
        searchInfo.setTopFlag(true);
        // Both calls share one try block. If the fetch throws, the manager check is skipped and
        // isSpaceBulManager stays false; bulDatas then reaches the builder as null.
        try {
            bulDatas = bulDataManager.spaceFindByReadUserForIndex(boardId, user, spaceType, count,searchInfo);
            isSpaceBulManager=spaceManager.isManagerOfThisSpace(user.getId(), boardId);
        } catch (Exception e) {
            log.error("", e);
        }
        BaseSectionTemplete t = BulletinSectionUtil.setBulSectionData(count, preference, null, bulDatas,
                spaceType, true,true, bulDataManager);
        // Buttons added by setBulSectionData are cleared, so only the buttons added below remain.
        if(t.getBottomButtons()!=null)
            t.getBottomButtons().clear();
        
        if(isSpaceBulManager){
            String more = ResourceBundleUtil.getString(BBSRESOURCE,"new.bull.alt", new Object[0]);
            // The board id fills both bulTypeId and spaceId in the publish link.
            t.addBottomButton(more,new StringBuilder("/bulData.do?method=publishListIndex&spaceType=").append(spaceType)
                    .append("&bulTypeId=").append(boardId).append("&spaceId=").append(boardId).toString(), 
                    null, "sectionNewIco");
            }
        
        String more = ResourceBundleUtil.getString(BBSRESOURCE, "bulletin.more.label", new Object[0]);
        // The more link marks the request with from=top, custom=true and isTop=true.
        t.addBottomButton(more,new StringBuilder("/bulData.do?method=bulMore&spaceType=").append(spaceType).append(
                "&typeId=").append(boardId).append("&from=top").append("&custom=true&isTop=true").toString(), null, 
                "sectionMoreIco");
        t.setDataNum(count);
       
        return t;
    }
    
}
