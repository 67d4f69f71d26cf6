/*
 * Describes one subordinate form in the UnFlowFormExport tree as field definitions plus rows,
 * where each row is an UnFlowRecordExport. It loads and saves the definitions and values arrays in
 * the same way as SubordinateFormExport, one child per entry in list order. It adds a name that
 * exists only in memory.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class UnFlowSubordinateFormExport extends DataPojo_Base {

    private List<DefinitionExport> definitions;
    private List<UnFlowRecordExport> values;
    
    /**
     * Neither hook reads or writes this field, so it is null after a load into a fresh object and
     * is left out of a save.
     */
    private String name;
    public UnFlowSubordinateFormExport() {
        super();
        definitions = new ArrayList<DefinitionExport>();
        values = new ArrayList<UnFlowRecordExport>();
        // Sets the type name SubordinateFormExport, the same string SubordinateFormExport sets.
        fTypeName = "SubordinateFormExport";
        fVersion = 1;
    }
    
    protected void loadFromPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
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
            	// Each row is built as an UnFlowRecordExport, so only its cell list comes from the
            	// entry and its maps start empty.
            	UnFlowRecordExport value = new UnFlowRecordExport();
                value.loadFromPropertyList(valueArray[i]);
                values.add(value);
            }
        }
    }
    
    protected void saveToPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        PropertyList[] definitionArray = new PropertyList[definitions.size()];
        int index = 0;
        for (DefinitionExport definition : definitions) {
            definitionArray[index++] = definition.saveToPropertyList();
        }
        aPropertyList.setArray("definitions", definitionArray);
        PropertyList[] valueArray = new PropertyList[values.size()];
        index = 0;
        // Saves each row through its own hook, which writes only the cells, so the per-row maps
        // are not part of the saved array.
        for (UnFlowRecordExport value : values) {
            valueArray[index++] = value.saveToPropertyList();
        }
        aPropertyList.setArray("values", valueArray);
    }

    public List<DefinitionExport> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<DefinitionExport> definitions) {
        this.definitions = definitions;
    }

    public List<UnFlowRecordExport> getValues() {
        return values;
    }

    public void setValues(List<UnFlowRecordExport> values) {
        this.values = values;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    
}
