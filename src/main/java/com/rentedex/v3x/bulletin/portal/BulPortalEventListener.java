/*
 * Keeps bulletin types in step with portal spaces: on creation or update it creates the bulletin
 * type for the space, or updates the board flag of public custom spaces. Both handlers compute the
 * same flag, 2 when the space's public-info switch is 0 and otherwise 1, including when the switch
 * is null.
 */
package com.rentedex.v3x.bulletin.portal;

import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

/**
 * 空间监听类
 */
public class BulPortalEventListener {
    private BulTypeManager bulTypeManager;

    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }

    /**
     * On creation only custom spaces get a bulletin type, created with the space id.
     */
    @ListenEvent(event = AddSpaceEvent.class)
    public void onAddSpace(AddSpaceEvent evt)throws Exception {
        int spaceType = evt.getSpaceFix().getType();
        Long spaceId = evt.getSpaceFix().getId();
        String spaceName = evt.getSpaceFix().getSpacename();
        int flag = 1;
        if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&&evt.getSpaceFix().getSpacePubinfoEnable()==0){
        	flag = 2;
        }
        if(spaceType == Constants.SpaceType.custom.ordinal()){
            bulTypeManager.createBulTypeByDept(spaceId, spaceName, spaceType,flag);
        }

    }

    @ListenEvent(event = UpdateSpaceEvent.class)
    public void onUpdateSpace(UpdateSpaceEvent evt)throws Exception {
        int spaceType = evt.getSpaceFix().getType();
        Long spaceId = evt.getSpaceFix().getId();
        String spaceName = evt.getSpaceFix().getSpacename();
        int flag = 1;
        if(evt.getSpaceFix().getSpacePubinfoEnable()!=null&&evt.getSpaceFix().getSpacePubinfoEnable()==0){
        	flag = 2;
        }
        // For department spaces, createBulTypeByDept receives the department's entity id instead
        // of the space id, the same id the department menu links use as type id.
        if(spaceType == Constants.SpaceType.custom.ordinal() || spaceType == Constants.SpaceType.department.ordinal()){
            if(Constants.SpaceType.department.ordinal() == spaceType){
                spaceId = evt.getSpaceFix().getEntityId();
            }
            bulTypeManager.createBulTypeByDept(spaceId, spaceName, spaceType,flag);
        }
        // Public custom spaces only have their flag updated; no type is created for them here.
        if(spaceType == Constants.SpaceType.public_custom.ordinal() || spaceType == Constants.SpaceType.public_custom_group.ordinal()){
        	bulTypeManager.updateCustomBoardFlag(flag,spaceId,spaceType);
        }
    }
}
