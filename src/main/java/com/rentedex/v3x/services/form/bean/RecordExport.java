/*
 * Holds one row of a subordinate form as a list of ValueExport cells. It copies that list to and
 * from a PropertyList under the single key record, with one nested property list per cell in list
 * order. Loading appends to the current list, and a missing record array leaves the list
 * unchanged.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class RecordExport extends DataPojo_Base {

    private List<ValueExport> record;
    
    public RecordExport() {
        super();
        record = new ArrayList<ValueExport>();
        fTypeName = "RecordExport";
        fVersion = 1;
    }
    
    protected void loadFromPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        PropertyList[] recordArray = aPropertyList.getArray("record");
        if (recordArray != null) {
            for (int i = 0; i < recordArray.length; i++) {
                ValueExport value = new ValueExport();
                value.loadFromPropertyList(recordArray[i]);
                record.add(value);
            }
        }
    }
    
    protected void saveToPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        // The array is sized from the list, so the list must not be null when saving. An empty
        // list saves as an empty array.
        PropertyList[] recordArray = new PropertyList[record.size()];
        int index = 0;
        for (ValueExport value : record) {
            recordArray[index++] = value.saveToPropertyList();
        }
        aPropertyList.setArray("record", recordArray);
    }

    public List<ValueExport> getRecord() {
        return record;
    }

    public void setRecord(List<ValueExport> record) {
        this.record = record;
    }
    
}
