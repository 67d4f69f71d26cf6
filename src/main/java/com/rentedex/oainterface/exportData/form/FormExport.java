/*
 * Carries one exported form and converts it to and from a PropertyList. The form is an id, a name
 * and three lists of definition, value and subordinate-form entries. Loading reads the scalar
 * keys, then rebuilds each list entry by entry through each element's own loadFromPropertyList.
 * Saving walks the same three lists in the same order and stores each as an array of nested
 * property lists under the same keys. As a TextExport it reports text type 3.
 */
package com.rentedex.oainterface.exportData.form;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;
import com.rentedex.v3x.services.flow.bean.TextExport;
import com.rentedex.v3x.services.form.bean.DefinitionExport;
import com.rentedex.v3x.services.form.bean.SubordinateFormExport;
import com.rentedex.v3x.services.form.bean.ValueExport;

import java.util.ArrayList;
import java.util.List;

public class FormExport extends DataPojo_Base implements
		TextExport {

	/**
	 * Fills the inherited type name and version fields, so every instance reports version 1.
	 */
	public FormExport() {
        fTypeName = "FormExport";
        fVersion = 1;
    }

	@Override
	public int getTextType() {
		// Fixed code 3; the content switch in NewsExprot writes a body only for codes 1 and 2.
		return 3;
	}

	protected void loadFromPropertyList_currentVersion(PropertyList aPropertyList)
            throws OAInterfaceException {
		// Entries are appended to the existing lists rather than replacing them, so loading into
		// an object that already holds entries keeps those entries ahead of the new ones.
		formId=aPropertyList.getLong("formId");
		formName=aPropertyList.getString("formName");
		PropertyList[] definitionArray=aPropertyList.getArray("definitions");
		// A missing array leaves the corresponding list as it is.
		if(definitionArray!=null){
			for(int i=0;i<definitionArray.length;i++){
				DefinitionExport definition=new DefinitionExport();
				definition.loadFromPropertyList(definitionArray[i]);
				definitions.add(definition);
			}
		}
		PropertyList[] valueArray=aPropertyList.getArray("values");
		if(valueArray!=null){
			for(int i=0;i<valueArray.length;i++){
				// Only the values loop skips null slots: a values array of three with one null
				// yields two ValueExport entries.
				if(valueArray[i]!=null){
					ValueExport value=new ValueExport();
					value.loadFromPropertyList(valueArray[i]);
					values.add(value);
				}
			}
		}
		PropertyList[] subordinateFormArray=aPropertyList.getArray("subordinateForms");
		if(subordinateFormArray!=null){
			for(int i=0;i<subordinateFormArray.length;i++){
				SubordinateFormExport form=new SubordinateFormExport();
				form.loadFromPropertyList(subordinateFormArray[i]);
				subordinateForms.add(form);
			}
		}
	}

	protected void saveToPropertyList_currentVersion(PropertyList aPropertyList)
            throws OAInterfaceException {
		aPropertyList.setLong("formId",formId);
		aPropertyList.setString("formName",formName);
		// Each array is sized from its list, so an empty list is written as a zero-length array,
		// not null; the shared index i is reset to 0 before each list.
		PropertyList[] definitionArray=new PropertyList[definitions.size()];
		int i=0;
		for(DataPojo_Base definition:definitions){
			definitionArray[i]=definition.saveToPropertyList();
			i++;
		}
		aPropertyList.setArray("definitions",definitionArray);
		PropertyList[] valueArray=new PropertyList[values.size()];
		i=0;
		for(DataPojo_Base value:values){
			valueArray[i]=value.saveToPropertyList();
			i++;
		}
		aPropertyList.setArray("values",valueArray);
		PropertyList[] subordinateFormArray=new PropertyList[subordinateForms.size()];
		i=0;
		for(DataPojo_Base form:subordinateForms){
			subordinateFormArray[i]=form.saveToPropertyList();
			i++;
		}
		aPropertyList.setArray("subordinateForms",subordinateFormArray);
	}

	/**
	 * @return the definitions
	 */
	public List<DefinitionExport> getDefinitions() {
		// The list itself is returned, not a copy, so changes made through it show up in the next
		// save.
		return definitions;
	}

	/**
	 * @param definitions the definitions to set
	 */
	public void setDefinitions(List<DefinitionExport> definitions) {
		// Stores the caller's list by reference; later loads append to that same list and saves
		// read from it.
		this.definitions = definitions;
	}

	/**
	 * @return the formId
	 */
	public long getFormId() {
		return formId;
	}

	/**
	 * @param formId the formId to set
	 */
	public void setFormId(long formId) {
		this.formId = formId;
	}

	/**
	 * @return the formName
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * @param formName the formName to set
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * The lists start empty, so saving a fresh object writes three zero-length arrays.
	 */
	private List<DefinitionExport> definitions=new ArrayList<DefinitionExport>();
	private List<ValueExport> values=new ArrayList<ValueExport>();
	private List<SubordinateFormExport> subordinateForms=new ArrayList<SubordinateFormExport>();
	private long formId;
	private String formName;


	/**
	 * @return the subordinateForms
	 */
	public List<SubordinateFormExport> getSubordinateForms() {
		return subordinateForms;
	}

	/**
	 * @param subordinateForms the subordinateForms to set
	 */
	public void setSubordinateForms(List<SubordinateFormExport> subordinateForms) {
		this.subordinateForms = subordinateForms;
	}

	/**
	 * @return the values
	 */
	public List<ValueExport> getValues() {
		return values;
	}

	/**
	 * @param values the values to set
	 */
	public void setValues(List<ValueExport> values) {
		this.values = values;
	}

}
