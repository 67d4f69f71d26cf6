/*
 * Builds a portal section that shows group-wide news as a rotating image block. isAllowUsed
 * decides whether the section is offered, and getLastModify gives a change stamp built from ETag
 * dates. projection asks NewsSectionUtil for the template using the group space type, then appends
 * a more button linking to the news index for that same space. The column style falls back to
 * imageRotation1 for rendering, while the resolve function falls back to imageRotation2.
 */
package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.Map;

public class GroupImageNewsSection extends NewsBaseSection {

    private ETagCacheManager eTagCacheManager;

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getId() {
        return "groupImageNewsSection";
    }

    /**
     * Requires a group edition; within one, either the news index resource code or admin rights is
     * enough. For example, an admin on a non-group edition gets false. The flag value is cast and
     * unboxed, so it must be a non-null Boolean.
     */
    public boolean isAllowUsed() {
        boolean hasResource = AppContext.hasResourceCode("F05_newsIndexAccount");
        boolean isGroupVersion = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        return (hasResource || AppContext.isAdmin()) && isGroupVersion;
    }

    public String getBaseName() {
        return ResourceUtil.getString("news.groupImageNews.label");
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

    /**
     * Adds the group account's news ETag date to the current user's, so a change on either side
     * changes the result; the sum is only useful for detecting change, not as a real date.
     */
    public Long getLastModify(Map<String, String> preference) {
        return eTagCacheManager.getETagDate("NEWS_ACCOUNT", String.valueOf(OrgConstants.GROUPID)) + eTagCacheManager.getETagDate("NEWS_USER", String.valueOf(AppContext.currentUserId()));
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        User user = AppContext.getCurrentUser();

        String sectionPanel = SectionUtils.getPanel("all", preference);
        String columnsStyle = getColumnStyle(preference, "imageRotation1");
        // The group space type's ordinal is passed here and reused in the more link below, so the
        // template and the link point at the same space.
        BaseSectionTemplete templete = NewsSectionUtil.getNewsSectionTemplete(columnsStyle, getId(), preference, user, Constants.SpaceType.group.ordinal(), false);

        String moreLink = "/newsData.do?method=newsIndex&spaceType=" + Constants.SpaceType.group.ordinal();
        // Only the designated panel adds fields to the link: entityId as fragmentId, the ordinal
        // preference, and a fixed panelValue; a missing preference is concatenated as the text
        // null.
        if ("designated".equals(sectionPanel)) {
            moreLink += "&fragmentId=" + preference.get(PortletPropertyContants.PropertyName.entityId.name()) +
                    "&ordinal=" + preference.get(PortletPropertyContants.PropertyName.ordinal.name()) +
                    "&panelValue=designated_value";
        }

        templete.addBottomButton(getButtonLabel(),
                moreLink,
                BaseSectionTemplete.OPEN_TYPE.href_blank.name(),
                "sectionMoreIco");

        return templete;
    }

    public String getButtonLabel() {
        return ResourceUtil.getString("bulletin.more.label");
    }

    /**
     * Falls back to imageRotation2, which differs from the imageRotation1 default that projection
     * uses for the column style.
     */
    public String getResolveFunction(Map<String, String> preference) {
        return getResolveFunction(preference, "imageRotation2");
    }
}
