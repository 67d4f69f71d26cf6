/*
 * Carries a form for export with the same id, name, definitions, values and subordinate forms as
 * FormExport. It adds four in-memory collections of field values, keyed by display code or
 * database field code. Only the id, the name and the three lists pass through the PropertyList
 * load and save hooks. The maps and dbMajorFieldVals are filled and read only through their
 * getters and setters, so their contents are lost on a save followed by a load. Subordinate forms
 * here are UnFlowSubordinateFormExport objects, whose rows carry their own per-row maps.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.TextExport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非流程表单导出实体
 */
public class UnFlowFormExport extends DataPojo_Base implements TextExport {

    private List<DefinitionExport> definitions;
    private long formId;
    private String formName;
    private List<UnFlowSubordinateFormExport> subordinateForms;
    private List<ValueExport> values;
    private Map<String, Object> displayFieldValueMap;//Map key指的是显示字段的编码
    private Map<String, Object> dbFieldValueMap;//Map key指的是表字段的编码
    private Map<String,Object> dbMajorFieldValMap;//数据库字段的主表值
    /**
     * Starts as an empty ArrayList. Like the three maps above, neither property-list hook reads or
     * writes it.
     */
    private List<Object> dbMajorFieldVals;//数据库字段主表值

    public UnFlowFormExport() {
        super();
        definitions = new ArrayList<DefinitionExport>();
        values = new ArrayList<ValueExport>();
        subordinateForms = new ArrayList<UnFlowSubordinateFormExport>();
        // Sets the type name string FormExport, exactly what FormExport itself sets, and the
        // version is 1 in both classes.
        fTypeName = "FormExport";
        fVersion = 1;
        displayFieldValueMap = new HashMap<String, Object>();
        dbFieldValueMap = new HashMap<String, Object>();
        dbMajorFieldValMap = new HashMap<String, Object>();
        dbMajorFieldVals = new ArrayList<Object>();
    }
    
    /**
     * Fixed at 3, the same value FormExport returns.
     */
    public int getTextType() {
        return 3;
    }

    /**
     * Works like FormExport's load. It appends to the existing lists, ignores missing arrays and
     * skips null entries only in the values array. The four extra collections are left as they
     * are.
     */
    protected void loadFromPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        formId = aPropertyList.getLong("formId");
        formName = aPropertyList.getString("formName");
        PropertyList[] definitionArray = aPropertyList.getArray("definitions");
        if (definitionArray != null) {
            for (int i = 0; i < definitionArray.length; i++) {
                DefinitionExport definition = new DefinitionExport();
                definition.loadFromPropertyList(definitionArray[i]);
                definitions.add(definition);
            }
        }
        PropertyList[] valueArray = aPropertyList.getArray("values");
        if (valueArray != null) {
            for (int i = 0; i < valueArray.length; i++) {
                if (valueArray[i] == null) continue;
                ValueExport value = new ValueExport();
                value.loadFromPropertyList(valueArray[i]);
                values.add(value);
            }
        }
        
        PropertyList[] subordinateFormArray = aPropertyList.getArray("subordinateForms");
        if (subordinateFormArray != null) {
            for (int i = 0; i < subordinateFormArray.length; i++) {
            	 // Each subordinate entry becomes an UnFlowSubordinateFormExport, so its rows load
            	 // as UnFlowRecordExport objects whose maps start empty.
            	 UnFlowSubordinateFormExport form = new  UnFlowSubordinateFormExport();
                form.loadFromPropertyList(subordinateFormArray[i]);
                subordinateForms.add(form);
            }
        }
    }
    
    /**
     * Writes the same keys FormExport writes and none of the maps, so the saved property list has
     * the same shape as one saved from a FormExport.
     */
    protected void saveToPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("formId", formId);
        aPropertyList.setString("formName", formName);
        PropertyList[] definitionArray = new PropertyList[definitions.size()];
        int index = 0;
        for (DefinitionExport definition : definitions) {
            definitionArray[index++] = definition.saveToPropertyList();
        }
        aPropertyList.setArray("definitions", definitionArray);
        PropertyList[] valueArray = new PropertyList[values.size()];
        index = 0;
        for (ValueExport value : values) {
            valueArray[index++] = value.saveToPropertyList();
        }
        aPropertyList.setArray("values", valueArray);
        PropertyList[] subordinateFormArray = new PropertyList[subordinateForms.size()];
        index = 0;
        for (UnFlowSubordinateFormExport form : subordinateForms) {
            subordinateFormArray[index++] = form.saveToPropertyList();
        }
        aPropertyList.setArray("subordinateForms", subordinateFormArray);
    }

    public List<DefinitionExport> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<DefinitionExport> definitions) {
        this.definitions = definitions;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public List<UnFlowSubordinateFormExport> getSubordinateForms() {
        return subordinateForms;
    }

    public void setSubordinateForms(List<UnFlowSubordinateFormExport> subordinateForms) {
        this.subordinateForms = subordinateForms;
    }

    public List<ValueExport> getValues() {
        return values;
    }

    public void setValues(List<ValueExport> values) {
        this.values = values;
    }

	/**
	 * This setter and the ones below accept any reference, including null. The save hook never
	 * reads these fields, so only callers of the matching getters see what was set.
	 */
	public List<Object> getDbMajorFieldVals() {
		return dbMajorFieldVals;
	}

	public void setDbMajorFieldVals(List<Object> dbMajorFieldVals) {
		this.dbMajorFieldVals = dbMajorFieldVals;
	}

	public Map<String, Object> getDisplayFieldValueMap() {
		return displayFieldValueMap;
	}

	public void setDisplayFieldValueMap(Map<String, Object> displayFieldValueMap) {
		this.displayFieldValueMap = displayFieldValueMap;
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

}
