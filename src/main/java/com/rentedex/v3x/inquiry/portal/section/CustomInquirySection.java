/*
 * Builds a portal section that lists the inquiry affairs of one custom space, taken from the
 * spaceId preference. projection reads the display preferences and sets the static Pagination
 * limits to the template's page size. It then queries inquiryAffairManager with the space id as
 * both the owner and the only type, and passes the results to
 * InquirySectionUtil.setInquirySectionData, which fills rows showing sender names. A "more" button
 * links to the board page of that space. getLastModify combines a space ETag with a user ETag, and
 * isAllowUserUsed(Map) reads the space's public-info flag; both managers come in through setters
 * and must be set before projection or getLastModify run.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomInquirySection extends BaseSectionImpl {
    private static final Log log = LogFactory.getLog(CustomInquirySection.class);
    private InquiryAffairManager inquiryAffairManager;
	private ETagCacheManager eTagCacheManager;

	public void setInquiryAffairManager(InquiryAffairManager inquiryAffairManager) {
		this.inquiryAffairManager = inquiryAffairManager;
	}

	
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager){
      this.eTagCacheManager = eTagCacheManager;
    }
    
	public String getId() {
		return "customInquirySection";
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("bbs.customInquiry.label");
	}
    
    @Override
	public String getName(Map<String,String> preference){
		return SectionUtils.getSectionName(this.getBaseName(),preference);
    }

	public String getIcon() {
		return null;
	}
	
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowThreeColumnTemplete";
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	  /**
	   * The result is the sum of two ETag dates, one keyed by the space under INQUIRY_TYPE and one
	   * by the current user, so a change to either one moves the value.
	   */
	  public Long getLastModify(Map<String,String> preference){
	    String spaceId = preference.get(PortletPropertyContants.PropertyName.spaceId.name());
	    return eTagCacheManager.getETagDate("INQUIRY_TYPE", spaceId) + eTagCacheManager.getETagDate("INQUIRY_USER", String.valueOf(AppContext.currentUserId()));
	  }


	public BaseSectionTemplete projection(Map<String, String> preference) {
		
		String columnsStyle = SectionUtils.getColumnStyle("list",preference);
		int count = SectionUtils.getSectionCount(8,preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,type",preference);
		// This is parsed outside the try, so a missing or non-numeric spaceId throws
		// NumberFormatException out of projection instead of giving an empty section.
		Long spaceId = Long.parseLong(preference.get(PortletPropertyContants.PropertyName.spaceId.name()));
		Long memberId = AppContext.currentUserId();
		
		MultiRowThreeColumnTemplete c1 = new MultiRowThreeColumnTemplete();
		// The template's page size replaces the preference-based count, and its first element
		// becomes both the query limit and the data number set on the section.
		count = c1.getPageSize(preference)[0];
		// These static settings are made just before findAffairs: start at record 0, return at
		// most count records, and skip the total count.
		Pagination.setNeedCount(false);
		Pagination.setFirstResult(0);
		Pagination.setMaxResults(count);
		
        List<InquiryAffair> inquiryAffairs = null; 	
		try {
			List<Long> typeList = new ArrayList<Long>();
			// The space id is also the only entry of the type list, so it serves as both the
			// condition's owner and its single type.
			typeList.add(spaceId);
			InquiryAffairCondition inquiryAffairCondition = new InquiryAffairCondition(Constants.SpaceType.custom.ordinal(), spaceId, null, typeList);
			inquiryAffairs = inquiryAffairManager.findAffairs(memberId, inquiryAffairCondition);
		} catch (Exception e) {
			log.error("", e);	
		}
		// single is true here, so each row's category shows the sender's member name instead of a
		// survey type link.
		BaseSectionTemplete c = InquirySectionUtil.setInquirySectionData(c1, preference, columnsStyle, count, rows, inquiryAffairs, Constants.SpaceType.custom.ordinal(),true);
		String moreLabel = ResourceUtil.getString("bulletin.more.label");
		// boardId and spaceId both carry the same space id.
		String moreLink = "/inquiryData.do?method=inquiryBoardIndex&boardId="+spaceId+"&spaceType="+Constants.SpaceType.custom.ordinal()+"&spaceId="+spaceId;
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
        // Long.valueOf fails if spaceId is missing, and use is allowed only when the flag is
        // exactly 1.
        return spaceFix.getSpacePubinfoEnable() == 1;
    }

}
