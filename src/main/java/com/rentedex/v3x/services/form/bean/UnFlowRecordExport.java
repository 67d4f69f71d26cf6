/*
 * Holds one subordinate-form row as a list of ValueExport cells, with three maps and one list of
 * field values alongside it for in-memory use. The load and save hooks handle only the cell list
 * under the key record, in the same way as RecordExport. The maps and dbForeginFieldVals start
 * empty in the constructor and change only through their setters or through the objects their
 * getters return.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *record的值
 */
public class UnFlowRecordExport extends DataPojo_Base {

    private List<ValueExport> record;
    private Map<String, Object> dbFieldValueMap;//Map key指的是表字段的编码
    private Map<String, Object> dbMajorFieldValMap;//数据库字段的主表值
    private List<Object> dbForeginFieldVals;
    private Map<String, Object> displayFieldValueMap;//Map key指的是显示字段的编码
    public UnFlowRecordExport() {
        super();
        record = new ArrayList<ValueExport>();
        // Sets the type name RecordExport, the same string RecordExport sets.
        fTypeName = "RecordExport";
        fVersion = 1;
        dbFieldValueMap = new HashMap<String, Object>();
        dbMajorFieldValMap = new HashMap<String, Object>();
        dbForeginFieldVals = new ArrayList<Object>();
        displayFieldValueMap = new HashMap<String, Object>();
    }
    
    protected void loadFromPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        // Appends to the cell list and leaves it unchanged if the record array is missing. The
        // maps are not touched, so a row that has just been loaded has all of them empty.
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
        // Only the cell list is saved, so any map or list contents set on this row are dropped on
        // a save followed by a load.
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

	public Map<String, Object> getDbFieldValueMap() {
		return dbFieldValueMap;
	}

	public void setDbFieldValueMap(Map<String, Object> dbFieldValueMap) {
		this.dbFieldValueMap = dbFieldValueMap;
	}

	public Map<String, Object> getDbMajorFieldValMap() {
		return dbMajorFieldValMap;
	}

	public void setDbMajorFieldValMap(Map<String, Object> dbMajorFieldValMap) {
		this.dbMajorFieldValMap = dbMajorFieldValMap;
	}

	public List<Object> getDbForeginFieldVals() {
		return dbForeginFieldVals;
	}

	public void setDbForeginFieldVals(List<Object> dbForeginFieldVals) {
		this.dbForeginFieldVals = dbForeginFieldVals;
	}

	public Map<String, Object> getDisplayFieldValueMap() {
		return displayFieldValueMap;
	}

	public void setDisplayFieldValueMap(Map<String, Object> displayFieldValueMap) {
		this.displayFieldValueMap = displayFieldValueMap;
	}
    
}
