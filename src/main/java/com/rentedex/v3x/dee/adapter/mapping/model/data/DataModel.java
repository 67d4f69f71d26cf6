/*
 * Contract for a data model whose row tree can be rendered as dom4j XML, JSON, JCo structure or
 * table maps, or a DEE document.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.data;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;

public interface DataModel {

    Document toXml();

    String toJSON();

    Map<String, Object> getJcoStructure();

    List<Map<String, Object>> getJcoTable();

    com.rentedex.v3x.dee.Document getDeeDocument();

    List< RowDataModel >getRowDataModels();
}
