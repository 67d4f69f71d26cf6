/*
 * Fills a multi-row three-column portal section with inquiry affairs for the inquiry sections.
 * setInquirySectionData declares the columns and adds one row per affair through setMultiRowData.
 * setMultiRowData looks up each affair's survey type through a lazily fetched InquiryManager and
 * sets the subject, view link, read style, date and category. getTypeLink builds the board link
 * used as the category link.
 */
package com.rentedex.v3x.inquiry.portal.section;

import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.inquiry.domain.InquiryAffair;
import com.rentedex.v3x.inquiry.domain.InquirySurveytype;
import com.rentedex.v3x.inquiry.manager.InquiryManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InquirySectionUtil {

	private static Log log = LogFactory.getLog(InquirySectionUtil.class);

    private static InquiryManager inquiryManager;

    private static InquiryManager getInquiryManager()
    {
        // The manager is fetched from AppContext on first use and kept in the static field for
        // later calls.
        if(inquiryManager==null)
            inquiryManager=(InquiryManager)AppContext.getBean("inquiryManager");
        return inquiryManager;
    }
    
    public static BaseSectionTemplete setInquirySectionData(MultiRowThreeColumnTemplete c,Map<String,String> preference,String columnsStyle,int count,String[] rows,List<InquiryAffair> inquiryAffairs,int spaceType, boolean single) {

		// subject is always declared first, ahead of the configured rows.
		c.addRowName("subject");
		for(String row:rows){
			c.addRowName(row);
		}      		
				// A null or empty list adds no rows, yet the data number is still set to count.
				if (CollectionUtils.isNotEmpty(inquiryAffairs)) {
							for (InquiryAffair inquiryAffair : inquiryAffairs) {
								setMultiRowData(c.addRow(), inquiryAffair, single);
							}								
				} 				
		c.setDataNum(count);		
		return c;
    }
    
  
	/**
	 * The caller adds the row before this runs, so if any step throws, the error is logged and the
	 * row keeps only the fields set so far.
	 */
	public static void setMultiRowData(MultiRowThreeColumnTemplete.Row row,InquiryAffair inquiryAffair, boolean single){

		try {
	        Long surveyTypeId=inquiryAffair.getTypeId();
	        InquirySurveytype inquirySurveytype = getInquiryManager().getSurveyTypeById(surveyTypeId);
	        row.setSubject(inquiryAffair.getSubject());
			row.setLink("/inquiryData.do?method=inquiryView&inquiryId="+inquiryAffair.getObjectId(), BaseSectionTemplete.OPEN_TYPE.href_blank);
            // Affairs whose sub-state equals the read constant get the read style; every other
            // sub-state gets the unread style.
            row.setClassName(InquiryConstants.AFFAIR_SUBSTATE_READ.equals(inquiryAffair.getSubState())?"AlreadyReadByCurrentUser":"ReadDifferFromNotRead");
			row.setCreateDate(inquiryAffair.getCreateDate());
			// When single is true the category is the sender's name with no link; otherwise it is
			// the survey type name linked to its board.
			if(single)
			    row.setCategory(Functions.showMemberName(inquiryAffair.getSenderId()), null); 
			else
			    row.setCategory(inquirySurveytype.getTypeName(), getTypeLink(inquirySurveytype), BaseSectionTemplete.OPEN_TYPE.href_blank); 
		} catch (Exception e) {
			log.error("", e);					
		}

	}
	
	public static String getTypeLink(InquirySurveytype inquirySurveytype) throws Exception{
		String paramSpaceId = "";
        // Corporation and group types link to their board alone; other space types append
        // spaceType and the type's accountId as spaceId. For example, type 5 in a custom space
        // with account id 9 gives boardId=5, then &spaceType= with the custom ordinal, then
        // &spaceId=9.
        if (!(inquirySurveytype.getSpaceType() == Constants.SpaceType.corporation.ordinal() || inquirySurveytype.getSpaceType() == Constants.SpaceType.group.ordinal())) {
        	paramSpaceId="&spaceType=" + inquirySurveytype.getSpaceType() + "&spaceId=" + inquirySurveytype.getAccountId();
        }
		return "/inquiryData.do?method=inquiryBoardIndex&boardId=" + inquirySurveytype.getId() + paramSpaceId;
	}
}
