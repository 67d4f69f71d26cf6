/*
 * Event carrying a bulletin (BulData) that also implements the collaboration-cube event interface,
 * so the same object can go to cube handlers. Each cube getter reads a field filled by the setters
 * or the two-argument constructor: current users come from currentUserId, related users from
 * relUsersId, type from collaborationCubeEnums, object from colCubeEventBean, and the date from
 * the bulletin's creation date. Nothing here defaults these fields, so callers must set the ones
 * they need before the event is consumed.
 */
package com.rentedex.v3x.bulletin.listener;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.v3x.event.Event;
import com.rentedex.v3x.bulletin.domain.BulData;

import java.util.Date;
import java.util.List;

public class BulEvent extends Event  implements IColCubeEvent{
    
    private static final long serialVersionUID = 1L;
    private BulData bulData;
    private List<Long> relUsersId;
    /**
     * Read by both getCurrentUserId and getCubeCurrentUserId, so one setter call serves both.
     */
    private List<Long> currentUserId;
    private CollaborationCubeEnums collaborationCubeEnums;
    private ColCubeEventBean colCubeEventBean;
    
    public List<Long> getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(List<Long> currentUserId) {
        this.currentUserId = currentUserId;
    }

    public BulData getBulData() {
        return bulData;
    }

    public void setBulData(BulData bulData) {
        this.bulData = bulData;
    }

    public List<Long> getRelUsersId() {
        return relUsersId;
    }

    public void setRelUsersId(List<Long> relUsersId) {
        this.relUsersId = relUsersId;
    }

    public CollaborationCubeEnums getCollaborationCubeEnums() {
        return collaborationCubeEnums;
    }

    public void setCollaborationCubeEnums(
            CollaborationCubeEnums collaborationCubeEnums) {
        this.collaborationCubeEnums = collaborationCubeEnums;
    }

    public BulEvent(Object source) {
        super(source);
    }
    
    public BulEvent(Object source,BulData bd) {
        super(source);
        bulData=bd;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeCurrentUserId()
     */
    public List<Long> getCubeCurrentUserId() {
        return currentUserId;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeDateTime()
     */
    public Date getCubeDateTime() {
        // Requires bulData to be set, through the two-argument constructor or setBulData;
        // otherwise this call dereferences null.
        return bulData.getCreateDate();
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeEventCount()
     */
    public Integer getCubeEventCount() {
        // No event count is supplied; this always returns null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeObject()
     */
    public Object getCubeObject() {
        // colCubeEventBean has no plain getter; this is its only reader.
        return colCubeEventBean;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeRelatedUserId()
     */
    public List<Long> getCubeRelatedUserId() {
        return relUsersId;
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.colCube.event.IColCubeEvent#getCubeType()
     */
    public CollaborationCubeEnums getCubeType() {
        return collaborationCubeEnums;
    }

    /**
     * @param colCubeEventBean the colCubeEventBean to set
     */
     public void setColCubeEventBean(ColCubeEventBean colCubeEventBean) {
        this.colCubeEventBean = colCubeEventBean;
    }
}
