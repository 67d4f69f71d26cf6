/*
 * Packs one form for export: its id and name, its field definitions, its field values and its
 * subordinate forms, with each list held as nested exporter objects. Loading walks three arrays of
 * the PropertyList, creates one child per entry and has that child load from its entry. Saving
 * does the reverse and turns each list into an array of the children's saved property lists, in
 * list order. The class also reports a fixed text type through TextExport.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.TextExport;

import java.util.ArrayList;
import java.util.List;

public class FormExport extends DataPojo_Base implements TextExport {

    /**
     * The three lists start empty in the constructor and must stay non-null, because the save hook
     * calls size() on each of them.
     */
    private List<DefinitionExport> definitions;
    private long formId;
    private String formName;
    private List<SubordinateFormExport> subordinateForms;
    private List<ValueExport> values;

    public FormExport() {
        super();
        definitions = new ArrayList<DefinitionExport>();
        values = new ArrayList<ValueExport>();
        subordinateForms = new ArrayList<SubordinateFormExport>();
        fTypeName = "FormExport";
        fVersion = 1;
    }
    
    /**
     * Returns the constant 3 for every instance, the same value UnFlowFormExport returns.
     */
    public int getTextType() {
        return 3;
    }

    /**
     * Appends to the lists instead of replacing them, so loading into an object that already holds
     * entries keeps the old ones in front; load into a fresh object. If an array is missing
     * (null), its list stays as it was.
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
                // Only this loop skips null entries, so a values array of [a, null, b] yields two
                // values. Null entries in the definitions or subordinateForms arrays are passed to
                // the new child unchanged.
                if (valueArray[i] == null) continue;
                ValueExport value = new ValueExport();
                value.loadFromPropertyList(valueArray[i]);
                values.add(value);
            }
        }
        
        PropertyList[] subordinateFormArray = aPropertyList.getArray("subordinateForms");
        if (subordinateFormArray != null) {
            for (int i = 0; i < subordinateFormArray.length; i++) {
                SubordinateFormExport form = new SubordinateFormExport();
                form.loadFromPropertyList(subordinateFormArray[i]);
                subordinateForms.add(form);
            }
        }
    }
    
    protected void saveToPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setLong("formId", formId);
        aPropertyList.setString("formName", formName);
        // The array length equals the list size, and index runs from 0 to size-1 in iteration
        // order, so each array keeps the order of its list.
        PropertyList[] definitionArray = new PropertyList[definitions.size()];
        int index = 0;
        for (DefinitionExport definition : definitions) {
            definitionArray[index++] = definition.saveToPropertyList();
        }
        aPropertyList.setArray("definitions", definitionArray);
        PropertyList[] valueArray = new PropertyList[values.size()];
        // index is shared by all three loops, so it must be reset to 0 before each list.
        index = 0;
        for (ValueExport value : values) {
            valueArray[index++] = value.saveToPropertyList();
        }
        aPropertyList.setArray("values", valueArray);
        PropertyList[] subordinateFormArray = new PropertyList[subordinateForms.size()];
        index = 0;
        for (SubordinateFormExport form : subordinateForms) {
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

    public List<SubordinateFormExport> getSubordinateForms() {
        return subordinateForms;
    }

    public void setSubordinateForms(List<SubordinateFormExport> subordinateForms) {
        this.subordinateForms = subordinateForms;
    }

    public List<ValueExport> getValues() {
        return values;
    }

    public void setValues(List<ValueExport> values) {
        this.values = values;
    }
    
}
