/*
 * Builds the personal news section for desktop and mobile. Desktop projection hands loading to
 * NewsSectionUtil with space type -1 and adds a fixed more link to all of the user's news.
 * mProjection instead queries newsDataManager directly for the user's news, optionally filtered by
 * designated type ids. It fills a picture-and-title template whose rows and more link point at M3
 * pages. Availability needs only admin rights or the news resource code, with no edition check.
 */
package com.rentedex.v3x.news.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MPictureAndTitleTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.news.domain.NewsData;
import com.rentedex.v3x.news.manager.NewsDataManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyNewsSection extends NewsBaseSection {

    private static Log log = LogFactory.getLog(MyNewsSection.class);

    private NewsDataManager newsDataManager;

    private ETagCacheManager eTagCacheManager;

    public void setNewsDataManager(NewsDataManager newsDataManager) {
        this.newsDataManager = newsDataManager;
    }

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public String getId() {
        return "myNewsSection";
    }

    public boolean isAllowUsed() {
        return AppContext.isAdmin() || AppContext.hasResourceCode("F05_newsIndexAccount");
    }

    public String getBaseName() {
        return ResourceUtil.getString("news.my.label");
    }

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(getBaseName(), preference);
    }

    @Override
    public String getIcon() {
        return "myNews";
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    public Long getLastModify(Map<String, String> preference) {
        // Uses -1 as the account key, matching the -1 space type given to the shared helper, plus
        // the user's own news stamp.
        return eTagCacheManager.getETagDate("NEWS_ACCOUNT", "-1") + eTagCacheManager.getETagDate("NEWS_USER", String.valueOf(AppContext.currentUserId()));
    }

    public boolean isAllowMobileCustomSet() {
        return true;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        User user = AppContext.getCurrentUser();

        String columnsStyle = getColumnStyle(preference, "imageRotation2");
        String spaceType = preference.get(PortletPropertyContants.PropertyName.spaceType.name());
        // On a vjoinpc space the configured style is ignored and imageandlist is always used.
        if (Constants.SpaceType.vjoinpc.name().equals(spaceType)) {
            columnsStyle = "imageandlist";
        }

        BaseSectionTemplete templete = NewsSectionUtil.getNewsSectionTemplete(columnsStyle, getId(), preference, user, -1, false);

        //i18nResourceId:common_more_label
        String buttonName = "common_more_label";
        // Unlike the other sections, the panel setting is not read here, so the link always asks
        // for all of the user's news.
        String moreLink = "/newsData.do?method=newsIndex&myNews=all";
        templete.addBottomButton(buttonName, moreLink, BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco");
        return templete;
    }

    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        User user = AppContext.getCurrentUser();

        // The item count comes from preferences through SectionUtils and is passed to
        // findMyNewsDatas with a start of 0.
        int count = SectionUtils.getSectionCount(3, preference);

        // A missing preference selects imageandtitlesimple; at the model check below, any other
        // value except imageandtitlesimple selects imageandlist.
        String columnsStyle = preference.get("columnsStyle") == null ? "imageandtitlesimple" : preference.get("columnsStyle");
        String sectionPanel = SectionUtils.getPanel("all", preference);

        // typeIds stays null unless the panel is designated and the designated_value preference is
        // not blank, in which case that value is parsed into ids by CommonTools.
        List<Long> typeIds = null;
        if ("designated".equals(sectionPanel)) {
            String panelValue = preference.get(sectionPanel + "_value");
            if (Strings.isNotBlank(panelValue)) {
                typeIds = CommonTools.parseStr2Ids(panelValue);
            }
        }

        List<NewsData> list = null;
        // A failed query is only logged; list stays null, so the template is returned with no rows
        // instead of the section failing.
        try {
            list = newsDataManager.findMyNewsDatas(user, 0, count, typeIds);
        } catch (Exception e) {
            log.error("", e);
        }

        MPictureAndTitleTemplete templete = new MPictureAndTitleTemplete();
        if(MPictureAndTitleTemplete.Model.imageandtitlesimple.toString().equals(columnsStyle)) {
            templete.setMoedl(MPictureAndTitleTemplete.Model.imageandtitlesimple);
        } else {
            templete.setMoedl(MPictureAndTitleTemplete.Model.imageandlist);
        }

        // Skipped for both a null and an empty list.
        if (Strings.isNotEmpty(list)) {
            MPictureAndTitleTemplete.Row row;
            String url;
            for (NewsData newsData : list) {
                row = templete.addRow();
                row.setSubject(newsData.getTitle());

                //针对M3跳转URL
                url = "/rentedex/m3/apps/v5/news/html/newsView.html?cmp_orientation=auto&VJoinOpen=VJoin&newsId=" + newsData.getId() + "&r=" + System.currentTimeMillis();
                row.setLink(url);

                // Builds the category from the bundle key news.type.short plus the type's space
                // type, joined to the type name with a dash; space type 2 with type name Sales
                // reads the text for news.type.short.2, then -Sales.
                String spaceName = ResourceUtil.getString("news.type.short." + String.valueOf(newsData.getType().getSpaceType()));
                row.setCategory(spaceName + "-" + newsData.getTypeName());

                // getReadFlag is unboxed, so it must not be null.
                row.setReadFlag(newsData.getReadFlag().booleanValue() ? "true" : "false");
                // Image news use their image id. Other news take the first fileId and createDate
                // values from the imgUrl query, giving for example 5&createDate=X; if either is
                // absent, no image is set.
                if (newsData.isImageNews()) {
                    row.setImgUrl(String.valueOf(newsData.getImageId()));
                } else {
                    if (Strings.isNotBlank(newsData.getImgUrl())) {
                        Map<String, List<String>> paramMap = NewsSectionUtil.getQueryParams(newsData.getImgUrl());
                        if (paramMap.get("fileId") != null && paramMap.get("createDate") != null) {
                            row.setImgUrl(paramMap.get("fileId").get(0) + "&createDate=" + paramMap.get("createDate").get(0));
                        }
                    }
                }

                row.setCreateDate(MPictureAndTitleTemplete.showDate(newsData.getPublishDate()));
            }
        }

        // The mobile more link is also time-stamped, and it ignores the designated type filter.
        String moreLink = "/rentedex/m3/apps/v5/news/html/newsIndex.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
        templete.setMoreLink(moreLink);

        return templete;
    }

    public String getResolveFunction(Map<String, String> preference) {
        return getResolveFunction(preference, "imageRotation2");
    }
}
