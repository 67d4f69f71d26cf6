/*
 * Portal section that lists company discussion articles. projection reads display settings and an
 * optional page number from the preferences and lets BbsSectionUtil work out paging. It then
 * queries articles either for designated board ids or without a type filter, builds the template
 * through BbsSectionUtil, and adds a "more" button to the company discussion index. getLastModify
 * adds two ETag dates. Both managers are setter-injected and must be set before projection or
 * getLastModify runs.
 */
package com.rentedex.v3x.bbs.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/** 单位讨论区栏目 */
public class BbsSection extends BbsBaseSection {
	/**
	 * Stays null until the setter runs.
	 */
	private BbsArticleManager bbsArticleManager;
	private ETagCacheManager eTagCacheManager;
	
	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
	    this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public String getId() {
		return "bbsSection";
	}

	@Override
	public boolean isAllowUsed() {
		//集团管理员不能启用
         if(AppContext.isGroupAdmin()){
            return false;
        }
		return AppContext.hasResourceCode("F05_bbsIndexAccount") || AppContext.isAdmin();
	}
	
	public String getBaseName() {
		return ResourceUtil.getString("bbs.bbsSection.label");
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
	
	@Override
	public Long getLastModify(Map<String, String> preference) {
	    // Adds the account-level date keyed by the current account id to the user-level date keyed
	    // "-1". For example, 1000 + 2000 gives 3000, and a change in either date changes the sum.
	    return eTagCacheManager.getETagDate("BBS_ACCOUNT",String.valueOf(AppContext.currentAccountId())) + eTagCacheManager.getETagDate("BBS_USER", "-1");
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("list", preference);//获得展现列表/图片等
        // 8 is the fallback count passed in when the preferences give none.
        int count = SectionUtils.getSectionCount(8, preference); //获得显示条数
        String[] rows = SectionUtils.getRowList("subject,publishDate,number,type", preference); //默认显示列
        String panel = SectionUtils.getPanel("all", preference);
        String panelValue = null;
        
        int pageNo = 0;
        String pageNoStr = preference.get(PortletPropertyContants.PropertyName.pageNo.name());
        // isDigits accepts only plain digit strings, so "-1" or "2a" leave pageNo at 0. A digit
        // string too large for an int makes parseInt throw.
        if (Strings.isNotBlank(pageNoStr) && NumberUtils.isDigits(pageNoStr)) {
            pageNo = Integer.parseInt(pageNoStr);
        }
        
        // Index 1 becomes the maximum result count and index 2 replaces count; index 0 is not read
        // here.
        int[] paginationInfo = BbsSectionUtil.getPaginationInfo(count, pageNo, columnsStyle, preference);
        int maxResult = paginationInfo[1];
        count = paginationInfo[2];
        
        List<V3xBbsArticle> v3xBbsArticles = new ArrayList<V3xBbsArticle>();
        // panelValue is set only in this branch, and that later adds the fragment parameters to
        // the more link. If the preference is blank or yields no ids, the article list stays
        // empty.
        if ("designated".equals(panel)){
            panelValue = panel + "_value";
            String designated = preference.get(panelValue);
            if(Strings.isNotBlank(designated)){
                List<Long> typeList = CommonTools.parseStr2Ids(designated);
                if(Strings.isNotEmpty(typeList)){
                    v3xBbsArticles = bbsArticleManager.queryArticleList(typeList, false, 0, null,null,null);
                }
            }
        }else{
            // Any panel other than "designated", including the default "all", queries with a null
            // type list.
            v3xBbsArticles = bbsArticleManager.queryArticleList(null, false, 0, null,null,null);
        }
        BaseSectionTemplete templete = BbsSectionUtil.setBbsSectionData(pageNo, maxResult, preference, count, columnsStyle, rows, v3xBbsArticles,
                Constants.SpaceType.corporation.ordinal(), false);
        String moreLabel = ResourceUtil.getString("bulletin.more.label");
        String moreLink = "/bbs.do?method=bbsIndex&spaceType=" + Constants.SpaceType.corporation.ordinal();
        if (panelValue!=null){
            // For a designated panel the link gains fragmentId, ordinal and
            // panelValue=designated_value. The parameter carries the preference key name, not the
            // ids themselves.
            moreLink = moreLink + "&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name())+"&panelValue="+panelValue;
        }
        templete.addBottomButton(moreLabel, moreLink, BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco"); 
       	return templete;
	}
	
}
