/*
 * Converts a reference to a related flow, its id and title, to and from a PropertyList. FlowExport
 * builds one of these per element of its relInfoList array.
 */
package com.rentedex.v3x.services.flow.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

public class RelFlowExport extends DataPojo_Base {
    private long relFlowId;
    private String relFlowTitle = null ;
    public RelFlowExport(){
        this.fTypeName = "RelFlowExport";
        this.fVersion = 1;
    }
    /**
     * Reads the two keys written by save with the matching typed getters. relFlowId is 0 and
     * relFlowTitle is null until loaded or set.
     */
    protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        relFlowId = aPropertyList.getLong("relFlowId");
        relFlowTitle = aPropertyList.getString("relFlowTitle");
    }

    protected void saveToPropertyList_currentVersion(PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("relFlowId", relFlowId);
        aPropertyList.setString("relFlowTitle",relFlowTitle);
    }

    public long getRelFlowId() {
        return relFlowId;
    }

    public void setRelFlowId(long relFlowId) {
        this.relFlowId = relFlowId;
    }

    public String getRelFlowTitle() {
        return relFlowTitle;
    }

    public void setRelFlowTitle(String relFlowTitle) {
        this.relFlowTitle = relFlowTitle;
    }
}
