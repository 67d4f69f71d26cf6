/*
 * Builds a portal section that lists the latest inquiry affairs of a public custom space or a
 * public custom group space, chosen by the spaceType and spaceId preferences. projection maps
 * spaceType to an ordinal and sets the static Pagination limits to the template's page size. It
 * then asks inquiryAffairManager for that space's affairs with no type filter and passes them to
 * InquirySectionUtil.setInquirySectionData with single set to false, so each row shows its survey
 * type with a link. A "more" button opens the inquiry index of the same space. getLastModify and
 * isAllowUserUsed(Map) both read spaceId, and the setters must run before them.
 */
package com.rentedex.v3x.inquiry.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.manager.InquiryAffairCondition;
import com.rentedex.v3x.inquiry.manager.InquiryAffairManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomLatestInquirySection extends BaseSectionImpl {
    private static final Log log = LogFactory.getLog(CustomLatestInquirySection.class);
    private InquiryAffairManager inquiryAffairManager;
	private ETagCacheManager eTagCacheManager;

	public void setInquiryAffairManager(InquiryAffairManager inquiryAffairManager) {
		this.inquiryAffairManager = inquiryAffairManager;
	}
	
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager){
      this.eTagCacheManager = eTagCacheManager;
    }

	public String getId() {
		return "customLatestInquirySection";
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("bbs.customLatestInquiry.label");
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
	
    /**
     * This is the sum of the space's ETag date under INQUIRY_ACCOUNT and the current user's under
     * INQUIRY_USER, so a change in either one alters it.
     */
    public Long getLastModify(Map<String,String> preference){
      String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
      return eTagCacheManager.getETagDate("INQUIRY_ACCOUNT", spaceId) + eTagCacheManager.getETagDate("INQUIRY_USER", String.valueOf(AppContext.currentUserId()));
    }

	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowThreeColumnTemplete";
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		
		String columnsStyle = SectionUtils.getColumnStyle("list",preference);
		int count = SectionUtils.getSectionCount(8,preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,type",preference);
		String spaceTypeStr = preference.get(PortletPropertyContants.PropertyName.spaceType.name());
		// Only a case-insensitive match of "public_custom" selects public_custom; any other value,
		// including a missing one, falls to public_custom_group. For example, "PUBLIC_CUSTOM"
		// gives public_custom, while "public_custom_group" gives public_custom_group.
		int spaceType = "public_custom".equalsIgnoreCase(spaceTypeStr)?Constants.SpaceType.public_custom.ordinal():Constants.SpaceType.public_custom_group.ordinal();
		// This is parsed outside the try, so a missing or non-numeric spaceId throws out of
		// projection instead of giving an empty section.
		Long spaceId = Long.parseLong(preference.get(PortletPropertyContants.PropertyName.spaceId.name()));
		Long memberId = AppContext.currentUserId();
		
		MultiRowThreeColumnTemplete c1 = new MultiRowThreeColumnTemplete();
		// The template's page size overrides the preference count and drives both the query limit
		// and setDataNum.
		count = c1.getPageSize(preference)[0];
		Pagination.setNeedCount(false);
		Pagination.setFirstResult(0);
		Pagination.setMaxResults(count);
		
		 List<InquiryAffair> inquiryAffairs = null;  
		 try {
			 // Both trailing arguments are null, so no type list narrows this query, unlike the
			 // single custom space section.
			 InquiryAffairCondition inquiryAffairCondition = new InquiryAffairCondition(spaceType, spaceId, null, null);
			 inquiryAffairs = inquiryAffairManager.findAffairs(memberId, inquiryAffairCondition);
		} catch (Exception e) {
			log.error("", e);
		}
		 
		BaseSectionTemplete c = InquirySectionUtil.setInquirySectionData(c1, preference, columnsStyle, count, rows, inquiryAffairs, spaceType,false);
		String moreLabel = ResourceUtil.getString("bulletin.more.label");
		// The link repeats the computed spaceType ordinal and spaceId, so the index page opens on
		// the same kind of space.
		String moreLink = "/inquiryData.do?method=inquiryIndex&spaceType="+spaceType+"&spaceId="+spaceId;
		
		c.addBottomButton(moreLabel, moreLink, BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco"); 

		return c;
	}
    public boolean isAllowUserUsed(String singleBoardId){
        return false;
    }
    
    @Override
    public boolean isAllowUserUsed(Map<String, String> preference) {
        String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
        PortalSpaceFix spaceFix = this.getPortalApi().getSpaceFix(Long.valueOf(spaceId));
        // Use is allowed only when the space's public-info flag is exactly 1; Long.valueOf fails
        // if spaceId is missing.
        return spaceFix.getSpacePubinfoEnable() == 1;
    }

}
