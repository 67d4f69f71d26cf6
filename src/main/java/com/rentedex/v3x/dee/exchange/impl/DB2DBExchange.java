/*
 * Builds a lookup from each property element under mapping in the context's root document, keyed
 * by its data attribute, to its name attribute split on "/". For example name "T_ORDER/ID" gives
 * ["T_ORDER", "ID"] and name "ID" gives ["ID"]. The map is rebuilt on every doExchange call and
 * returned.
 */
package com.rentedex.v3x.dee.exchange.impl;

import com.rentedex.v3x.dee.exchange.AbstractExchange;
import com.rentedex.v3x.dee.exchange.ExchangeContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class DB2DBExchange extends AbstractExchange {
  
  private final static String TABLE_COLUMN_SEP = "/";

  private Map<String, String[]> mapping;
  
  @Override
  public Object doExchange(ExchangeContext context) {
    Document document = context.getRootDocument();
    // 获取映射properties 解析存入 mapping
    List<Element> propertyList = document.selectNodes("//mapping//property");
    // Replaced on each call, so results from a previous document never mix in.
    mapping = new HashMap<String, String[]>();
    for (Element element : propertyList) {
      mapping(element.attributeValue("data"), element.attributeValue("name"));
    } 
    return mapping;
  }
  
  private void mapping(String src,String target){
    String[] arr;
    if (target.contains(TABLE_COLUMN_SEP)) {
      arr = target.split("\\"+TABLE_COLUMN_SEP);
    } else {
      arr = new String[]{target};
    }
    
    // A repeated data value overwrites the earlier entry, so the last property with that key wins.
    this.mapping.put(src, arr);
  }
}
