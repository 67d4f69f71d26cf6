/*
 * Keeps BBS boards in step with portal spaces by reacting to space add and update events. A newly
 * added custom space gets a board. An updated custom or department space goes through the same
 * board-creation call. An updated public custom space, unit or group, has its board flag updated.
 * The flag is 0 when the space's public-info switch equals 1, and 2 otherwise, including when it
 * is null.
 */
package com.rentedex.v3x.bbs.portal;

import com.rentedex.ctp.portal.space.event.AddSpaceEvent;
import com.rentedex.ctp.portal.space.event.UpdateSpaceEvent;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

public class BbsPortalEventListener {

    private BbsBoardManager bbsBoardManager;

    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }

    @ListenEvent(event = AddSpaceEvent.class)
    public void onAddSpace(AddSpaceEvent evt) throws Exception{
        int spaceType = evt.getSpaceFix().getType();
        Long spaceId = evt.getSpaceFix().getId();
        String spaceName = evt.getSpaceFix().getSpacename();
        // Only custom spaces get a board when a space is added; all other space types are ignored
        // here.
        if(spaceType == Constants.SpaceType.custom.ordinal()){
            int typeFlag = 2;
            if(evt.getSpaceFix().getSpacePubinfoEnable() != null && evt.getSpaceFix().getSpacePubinfoEnable().intValue() == 1){
                typeFlag = 0;
            }
            bbsBoardManager.createDepartmentBbsBoard(spaceId, spaceName, spaceType, typeFlag);
        }
    }

    @ListenEvent(event = UpdateSpaceEvent.class)
    public void onUpdateSpace(UpdateSpaceEvent evt) throws Exception{
        int spaceType = evt.getSpaceFix().getType();
        Long spaceId = evt.getSpaceFix().getId();
        String spaceName = evt.getSpaceFix().getSpacename();
        int typeFlag = 2;
        if(evt.getSpaceFix().getSpacePubinfoEnable() != null && evt.getSpaceFix().getSpacePubinfoEnable().intValue() == 1 ){
            typeFlag = 0;
        }
        if(spaceType == Constants.SpaceType.custom.ordinal() || spaceType == Constants.SpaceType.department.ordinal()){
            // For a department space the board is keyed by the department entity id rather than by
            // the space id.
            if(Constants.SpaceType.department.ordinal() == spaceType){
                spaceId = evt.getSpaceFix().getEntityId();
            }
            bbsBoardManager.createDepartmentBbsBoard(spaceId, spaceName, spaceType, typeFlag);
        }
        if(spaceType == Constants.SpaceType.public_custom.ordinal() || spaceType == Constants.SpaceType.public_custom_group.ordinal()){
            bbsBoardManager.updateCustomBoardFlag(typeFlag, spaceId, spaceType);
        }
    }

}
