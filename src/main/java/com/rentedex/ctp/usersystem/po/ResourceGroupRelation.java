/*
 * Persistent link between one group id and one resource id, extending BasePO; both ids are
 * primitive longs, so an unset id reads as 0, never null.
 */
package com.rentedex.ctp.usersystem.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class ResourceGroupRelation extends BasePO implements Serializable {

    private static final long serialVersionUID = -7696445711236825986L;
    private long groupID;
    private long resourceId;

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

}
