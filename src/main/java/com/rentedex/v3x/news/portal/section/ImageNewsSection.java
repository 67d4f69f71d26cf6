/*
 * Builds a portal section showing the current unit's news as rotating images. isAllowUsed hides it
 * from group admins and otherwise requires the news resource code or admin rights. Its change
 * stamp combines the current account's and the user's news ETag dates. projection loads through
 * NewsSectionUtil with the corporation space type and adds a more button to that space's news
 * index.
 */
package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.Map;

public class ImageNewsSection extends NewsBaseSection {

    private ETagCacheManager eTagCacheManager;

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getId() {
        return "imageNewsSection";
    }

    public boolean isAllowUsed() {
        //集团管理员不使用此栏目
        if (AppContext.isGroupAdmin()) {
            return false;
        }
        // Reached only by users who are not group admins; either the resource code or admin rights
        // is then enough.
        return AppContext.hasResourceCode("F05_newsIndexAccount") || AppContext.isAdmin();
    }

    public String getBaseName() {
        return ResourceUtil.getString("news.imageNews.label");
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
        // Keyed by the current account id rather than the group id, so each unit's news changes
        // its own sections only.
        return eTagCacheManager.getETagDate("NEWS_ACCOUNT", String.valueOf(AppContext.currentAccountId())) + eTagCacheManager.getETagDate("NEWS_USER", String.valueOf(AppContext.currentUserId()));
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        User user = AppContext.getCurrentUser();
        String sectionPanel = SectionUtils.getPanel("all", preference);

        String columnsStyle = getColumnStyle(preference, "imageRotation1");
        // The corporation space ordinal is used here and again in the more link, so both stay on
        // the same space.
        BaseSectionTemplete templete = NewsSectionUtil.getNewsSectionTemplete(columnsStyle, getId(), preference, user, Constants.SpaceType.corporation.ordinal(), false);

        String moreLink = "/newsData.do?method=newsIndex&spaceType=" + Constants.SpaceType.corporation.ordinal();
        // Extra link fields are added only for the designated panel, and a missing entityId or
        // ordinal preference appears as null text.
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

    public String getResolveFunction(Map<String, String> preference) {
        return getResolveFunction(preference, "imageRotation2");
    }
}
