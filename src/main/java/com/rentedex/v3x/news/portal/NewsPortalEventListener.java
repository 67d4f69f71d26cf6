/*
 * Keeps news types in step with portal spaces. When a space is added or updated, it derives a flag
 * from the space's pubinfo setting and saves a custom news type for custom spaces. When a public
 * custom space, unit or group, is updated, only its board flag is refreshed; adding such a space
 * does nothing here.
 */
package com.rentedex.v3x.news.portal;

import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.news.manager.NewsTypeManager;

public class NewsPortalEventListener {

    private NewsTypeManager newsTypeManager;

    public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
        this.newsTypeManager = newsTypeManager;
    }

    @ListenEvent(event = AddSpaceEvent.class)
    public void onAddSpace(AddSpaceEvent evt) throws Exception{
        int spaceType=evt.getSpaceFix().getType();
        Long spaceId=evt.getSpaceFix().getId();
        String spaceName=evt.getSpaceFix().getSpacename();
        // The flag is 1 unless spacePubinfoEnable is exactly 0, in which case it is 2; a null
        // value keeps 1.
        int flag = 1;
        if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&&evt.getSpaceFix().getSpacePubinfoEnable()==0){
        	flag=2;
        }
        if(spaceType==Constants.SpaceType.custom.ordinal()){
        	newsTypeManager.saveCustomNewsType(spaceId, spaceName, spaceType,flag);
        }
        
    }

    @ListenEvent(event = UpdateSpaceEvent.class)
    public void onUpdateSpace(UpdateSpaceEvent evt) throws Exception{
        int spaceType=evt.getSpaceFix().getType();
        Long spaceId=evt.getSpaceFix().getId();
        String spaceName=evt.getSpaceFix().getSpacename();
        int flag = 1;
        if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&&evt.getSpaceFix().getSpacePubinfoEnable()==0){
        	flag=2;
        }
        
        if(spaceType==Constants.SpaceType.custom.ordinal()){
        	newsTypeManager.saveCustomNewsType(spaceId, spaceName, spaceType,flag);
        }
        // Public custom spaces get their board flag updated with the same flag value but no news
        // type is saved for them.
        if(spaceType==Constants.SpaceType.public_custom.ordinal()||spaceType==Constants.SpaceType.public_custom_group.ordinal()){
        	newsTypeManager.updateCustomBoardFlag(flag,spaceId, spaceType);
        }
    }
}
