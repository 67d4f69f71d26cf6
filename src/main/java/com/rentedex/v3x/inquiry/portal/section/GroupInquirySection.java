/*
 * Builds the group-wide inquiry portal section. isAllowUsed limits it to group-version systems and
 * to users who hold the F05_inquiryIndexAccount resource or are administrators. projection reads
 * the display and panel preferences, sets the static Pagination limits to the template's page
 * size, and queries group-space affairs for the fixed group id, narrowed to designated type ids
 * when that panel is chosen. It hands the results to InquirySectionUtil.setInquirySectionData,
 * which shows each row's survey type with a link. The "more" link carries fragment and panel
 * details only for designated panels. getLastModify keys the account ETag by the group id, so it
 * ignores preferences.
 */
package com.rentedex.v3x.inquiry.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.util.CommonTools;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.manager.InquiryAffairCondition;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 集团调查展现
 *
 */
public class GroupInquirySection extends BaseSectionImpl {

    private static final Log log = LogFactory.getLog(GroupInquirySection.class);
    private InquiryAffairManager inquiryAffairManager;
	private ETagCacheManager eTagCacheManager;

	public void setInquiryAffairManager(InquiryAffairManager inquiryAffairManager) {
		this.inquiryAffairManager = inquiryAffairManager;
	}
	
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager){
      this.eTagCacheManager = eTagCacheManager;
    }

	public String getId() {
		return "groupInquirySection";
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowThreeColumnTemplete";
	}

	@Override
	public boolean isAllowUsed() {
		// Both parts must hold: the resource code or admin status, and a true group-version flag.
		// On a system that is not the group version, no user sees the section.
		boolean hasResourceCode = AppContext.hasResourceCode("F05_inquiryIndexAccount");
		boolean sysFlag = ((Boolean)SysFlag.sys_isGroupVer.getFlag());
		return (hasResourceCode || AppContext.isAdmin()) && sysFlag;
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("bbs.groupInquiry.label");
	}
	
	@Override
	public String getName(Map<String,String> preference){
		return SectionUtils.getSectionName(this.getBaseName(),preference);
    }

	public String getIcon() {
		return null;
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
    public Long getLastModify(Map<String,String> preference){
      // This adds the group id's account ETag date to the current user's ETag date; preferences
      // play no part.
      return eTagCacheManager.getETagDate("INQUIRY_ACCOUNT", String.valueOf(OrgConstants.GROUPID)) + eTagCacheManager.getETagDate("INQUIRY_USER", String.valueOf(AppContext.currentUserId()));
    }

	public BaseSectionTemplete projection(Map<String, String> preference) {

		String columnsStyle = SectionUtils.getColumnStyle("list",preference);
		int count = SectionUtils.getSectionCount(8,preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,type",preference);
		// panel defaults to "all", and only "designated" changes the query.
		String panel = SectionUtils.getPanel("all",preference);
		String panelValue = null;
	    Long memberId = AppContext.currentUserId() ;
	    Long accountId = OrgConstants.GROUPID;

        MultiRowThreeColumnTemplete c1 = new MultiRowThreeColumnTemplete();
        // The template's page size overrides the preference count for both the query limit and
        // setDataNum.
        count = c1.getPageSize(preference)[0];
		Pagination.setNeedCount(false);
		Pagination.setFirstResult(0);
		Pagination.setMaxResults(count);
		
		 List<InquiryAffair> inquiryAffairs = null;  
		 try {
	    	List<Long> typeList=null;
	    	// For "designated", the ids come from the preference named "designated_value";
	    	// otherwise typeList stays null and no type filter is passed.
	    	if("designated".equals(panel)){
	    		// panelValue is set before parsing, so the more link still gets the panel
	    		// parameters even if parsing then throws.
	    		panelValue = panel+"_value";
	            String designated = preference.get(panelValue);
	            typeList = CommonTools.parseStr2Ids(designated);
	    	}
			InquiryAffairCondition inquiryAffairCondition = new InquiryAffairCondition(Constants.SpaceType.group.ordinal(), accountId, null, typeList);
			inquiryAffairs = inquiryAffairManager.findAffairs(memberId, inquiryAffairCondition);
		} catch (Exception e) {
			log.error("", e);
		}		 
		BaseSectionTemplete c = InquirySectionUtil.setInquirySectionData(c1, preference, columnsStyle, count, rows, inquiryAffairs, Constants.SpaceType.group.ordinal(),false);
        
		String moreLabel = ResourceUtil.getString("bulletin.more.label");
        String moreLink = "/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.group.ordinal();
        // Only designated panels reach this branch, adding the section's entity id, its ordinal
        // and the preference key that names the designated types.
        if(panelValue != null){
            moreLink+="&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name())+"&panelValue="+panelValue;
            
        }
		c.addBottomButton(moreLabel, moreLink, BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco"); 
		
		return c;
	}
}
