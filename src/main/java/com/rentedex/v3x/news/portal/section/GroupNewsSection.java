/*
 * Builds a portal section that lists group-wide news as plain rows. It shares its access rule and
 * change stamp with the group image section: the group edition flag plus the news resource code or
 * admin rights, and the sum of the group account's and current user's news ETag dates. projection
 * delegates loading and layout to NewsSectionUtil with the group space type and list style, then
 * adds a more button whose link can carry the designated panel's fragment details.
 */
package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.news.manager.NewsDataManager;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupNewsSection extends NewsBaseSection {

    private static final Log log = LogFactory.getLog(GroupNewsSection.class);

    private NewsDataManager newsDataManager;

    private FileManager fileManager;

    private ETagCacheManager eTagCacheManager;

    public void setNewsDataManager(NewsDataManager newsDataManager) {
        this.newsDataManager = newsDataManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getId() {
        return "groupNewsSection";
    }

    /**
     * Both conditions must hold: a non-group edition hides the section even from admins, and on a
     * group edition a user needs the resource code unless they are an admin.
     */
    public boolean isAllowUsed() {
        boolean hasResource = AppContext.hasResourceCode("F05_newsIndexAccount");
        boolean isGroupVersion = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        return (hasResource || AppContext.isAdmin()) && isGroupVersion;
    }

    public String getBaseName() {
        return ResourceUtil.getString("news.groupNews.label");
    }

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(getBaseName(), preference);
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public Long getLastModify(Map<String, String> preference) {
        // Summing the two ETag dates makes the value move when either the group's news or the
        // user's own news stamp moves.
        return eTagCacheManager.getETagDate("NEWS_ACCOUNT", String.valueOf(OrgConstants.GROUPID)) + eTagCacheManager.getETagDate("NEWS_USER", String.valueOf(AppContext.currentUserId()));
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        User user = AppContext.getCurrentUser();

        String sectionPanel = SectionUtils.getPanel("all", preference);
        // The list style is the default when the preference names no column style, and
        // getResolveFunction below uses the same fallback.
        String columnsStyle = getColumnStyle(preference, "list");
        BaseSectionTemplete templete = NewsSectionUtil.getNewsSectionTemplete(columnsStyle, getId(), preference, user, Constants.SpaceType.group.ordinal(), false);

        // The label is resolved here from the bundle, not through a separate getter as in the
        // image sections.
        String buttonName = ResourceUtil.getString("bulletin.more.label");
        String moreLink = "/newsData.do?method=newsIndex&spaceType=" + Constants.SpaceType.group.ordinal();
        // With the designated panel the link gains fragmentId, ordinal and panelValue; with all or
        // any other panel it stays the plain space index link.
        if ("designated".equals(sectionPanel)) {
            moreLink += "&fragmentId=" + preference.get(PortletPropertyContants.PropertyName.entityId.name()) +
                    "&ordinal=" + preference.get(PortletPropertyContants.PropertyName.ordinal.name()) +
                    "&panelValue=designated_value";
        }
        templete.addBottomButton(buttonName, moreLink,
                BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
                "sectionMoreIco");

        return templete;
    }

    public String getResolveFunction(Map<String, String> preference) {
        return getResolveFunction(preference, "list");
    }

}
