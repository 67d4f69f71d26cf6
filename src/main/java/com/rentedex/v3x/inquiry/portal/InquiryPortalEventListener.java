/*
 * Reacts to space creation and update events by keeping that space's inquiry survey type in step
 * with its public-info switch. Both handlers read the type, id and name from the event's space.
 * They derive a flag that is FLAG_NORMAL only when spacePubinfoEnable equals 1, and FLAG_DISABLE
 * otherwise. The flag goes to the injected InquiryManager. On add only custom spaces are handled,
 * while on update custom spaces are saved again and public custom spaces have their board flag
 * changed.
 */
package com.rentedex.v3x.inquiry.portal;

import com.rentedex.apps.inquiry.constants.InquiryConstants;
import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.inquiry.manager.InquiryManager;

public class InquiryPortalEventListener {
	/**
	 * Set through the setter; both handlers call it with no null check, so it must be set before
	 * any event arrives.
	 */
	private InquiryManager inquiryManager;

	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}
	
	@ListenEvent(event = AddSpaceEvent.class)
	public void onAddSpace(AddSpaceEvent evt) throws Exception {
		int spaceType=evt.getSpaceFix().getType();
		Long spaceId=evt.getSpaceFix().getId();
		String spaceName=evt.getSpaceFix().getSpacename();
		if(spaceType==Constants.SpaceType.custom.ordinal()){//如果是自定义个人空间，主动创建调查栏目
			int typeFlag=InquiryConstants.FLAG_DISABLE;
			// A null spacePubinfoEnable counts as disabled: 1 gives FLAG_NORMAL, while 0 or null
			// keeps FLAG_DISABLE.
			if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&& evt.getSpaceFix().getSpacePubinfoEnable()==1){
               typeFlag=InquiryConstants.FLAG_NORMAL;		        	
			}
		   	   inquiryManager.saveCustomInquirySurveytype(spaceId,spaceName,spaceType,typeFlag);
		        	
		}
	}
	@ListenEvent(event = UpdateSpaceEvent.class)
	public void onUpdateSpace(UpdateSpaceEvent evt) throws Exception {
		int spaceType=evt.getSpaceFix().getType();
		Long spaceId=evt.getSpaceFix().getId();
		String spaceName=evt.getSpaceFix().getSpacename();
		// The flag is worked out before the type checks because both branches below use it.
		int typeFlag=InquiryConstants.FLAG_DISABLE;
		if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&& evt.getSpaceFix().getSpacePubinfoEnable()==1){
		      typeFlag=InquiryConstants.FLAG_NORMAL;		        	
		   }
		if(spaceType==Constants.SpaceType.custom.ordinal()){//如果是自定义个人空间，主动创建调查栏目
		   	   inquiryManager.saveCustomInquirySurveytype(spaceId,spaceName,spaceType,typeFlag);
		        	
		   }
		// Public custom and public custom group spaces are not saved here; only their board flag
		// is changed. A space of any other type makes no manager call on update.
		if(spaceType==Constants.SpaceType.public_custom.ordinal() || spaceType==Constants.SpaceType.public_custom_group.ordinal() ){
			  inquiryManager.updateCustomBoardFlag(typeFlag,spaceId,spaceType); 
		}
	}
}
