/*
 * Builds the inquiry portal section for the current user's unit (account). isAllowUsed shuts out
 * group administrators and otherwise requires the F05_inquiryIndexAccount resource or admin
 * status. projection reads the display and panel preferences, sets the static Pagination limits to
 * the template's page size, and queries corporation-space affairs for the current account,
 * narrowed to designated type ids when that panel is chosen. It passes the results to
 * InquirySectionUtil.setInquirySectionData, which shows each row's survey type with a link.
 * getLastModify combines the account's and the user's ETag dates, both taken from the current
 * context.
 */
package com.rentedex.v3x.inquiry.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.i18n.ResourceUtil;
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
 * 单位调查展现
 *
 */
public class InquirySection extends BaseSectionImpl {
    private static final Log log = LogFactory.getLog(InquirySection.class);
    private InquiryAffairManager inquiryAffairManager;
	private ETagCacheManager eTagCacheManager;

	public void setInquiryAffairManager(InquiryAffairManager inquiryAffairManager) {
		this.inquiryAffairManager = inquiryAffairManager;
	}

	
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager){
      this.eTagCacheManager = eTagCacheManager;
    }
    
	public String getId() {
		return "inquirySection";
	}
	
	@Override
	public boolean isAllowUsed()
	{
		// The group-admin check comes first, so a group administrator is refused even when holding
		// the resource code or admin status.
		if(AppContext.isGroupAdmin())
			return false;
		return AppContext.hasResourceCode("F05_inquiryIndexAccount") || AppContext.isAdmin();
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("bbs.inquiry.label");
	}
	
	@Override
	public String getName(Map<String,String> preference){
		return SectionUtils.getSectionName(this.getBaseName(),preference);
    }
	
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowThreeColumnTemplete";
	}

	public String getIcon() {
		return null;
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	
    public Long getLastModify(Map<String,String> preference){
    	// This is keyed by the current account and user rather than by preferences, so two users
    	// of one account share the account part and differ only in the user part.
    	return eTagCacheManager.getETagDate("INQUIRY_ACCOUNT", String.valueOf(AppContext.currentAccountId())) + eTagCacheManager.getETagDate("INQUIRY_USER", String.valueOf(AppContext.currentUserId()));
    }
    
	public BaseSectionTemplete projection(Map<String, String> preference) {
		
		String columnsStyle = SectionUtils.getColumnStyle("list",preference);
		int count = SectionUtils.getSectionCount(8,preference);
		String[] rows = SectionUtils.getRowList("subject,publishDate,type",preference);
		// "all" is the default, and only "designated" narrows the query by type ids.
		String panel = SectionUtils.getPanel("all",preference);
		String panelValue = null;
	    Long memberId = AppContext.currentUserId();
	    // The account comes from the current context, so each viewer sees the inquiries of their
	    // own unit.
	    Long accountId = AppContext.currentAccountId();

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
	    	// For "designated", the ids are read from the preference "designated_value"; any other
	    	// panel leaves typeList null, so no type filter is passed.
	    	if("designated".equals(panel)){
	    		panelValue = panel+"_value";
	            String designated = preference.get(panelValue);
	            typeList = CommonTools.parseStr2Ids(designated);
	    	}
			InquiryAffairCondition inquiryAffairCondition = new InquiryAffairCondition(Constants.SpaceType.corporation.ordinal(), accountId, null, typeList);
			inquiryAffairs = inquiryAffairManager.findAffairs(memberId, inquiryAffairCondition);
		} catch (Exception e) {
			log.error("", e);
		}
		 
		BaseSectionTemplete c = InquirySectionUtil.setInquirySectionData(c1, preference, columnsStyle, count, rows, inquiryAffairs, Constants.SpaceType.corporation.ordinal(),false);    
		
        String moreLabel = ResourceUtil.getString("bulletin.more.label");
        String moreLink = "/inquiryData.do?method=inquiryIndex&spaceType="+Constants.SpaceType.corporation.ordinal();
        // panelValue is non-null only for designated panels, so only then does the more link carry
        // more than the corporation space type.
        if(panelValue != null){
            moreLink+="&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name())+"&panelValue="+panelValue;
            
        }
		c.addBottomButton(moreLabel, moreLink, BaseSectionTemplete.OPEN_TYPE.href_blank.name(), "sectionMoreIco"); 

		return c;
	}

}
