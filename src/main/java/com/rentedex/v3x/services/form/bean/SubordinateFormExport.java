/*
 * Describes one subordinate form as a list of field definitions plus a list of rows, where each
 * row is a RecordExport of cell values. Load turns the definitions and values arrays of a
 * PropertyList into child objects, one per entry, and appends them to the lists. Save writes both
 * lists back under the same keys in list order. FormExport keeps a list of these and loads and
 * saves each one from its own hooks.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

import java.util.ArrayList;
import java.util.List;

public class SubordinateFormExport extends DataPojo_Base {

    private List<DefinitionExport> definitions;
    /**
     * Despite its name, this list holds rows rather than single values: each entry is a
     * RecordExport with its own list of cells.
     */
    private List<RecordExport> values;
    
    public SubordinateFormExport() {
        super();
        definitions = new ArrayList<DefinitionExport>();
        values = new ArrayList<RecordExport>();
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
        // Unlike the values loop in FormExport, this loop does not skip null entries; each entry
        // goes straight to a new RecordExport.
        PropertyList[] valueArray = aPropertyList.getArray("values");
        if (valueArray != null) {
            for (int i = 0; i < valueArray.length; i++) {
                RecordExport value = new RecordExport();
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
        for (RecordExport value : values) {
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

    public List<RecordExport> getValues() {
        return values;
    }

    public void setValues(List<RecordExport> values) {
        this.values = values;
    }
    
}
