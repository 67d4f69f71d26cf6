/*
 * Holds the result of ExchangeConfig.parse: the instantiated reader and exchange, a map of bean
 * objects by element id, and the parsed dom4j document. DB2DBExchange reads its mapping from
 * rootDocument. The fields are public, so they can also be set directly without the setters.
 */
package com.rentedex.v3x.dee.exchange;

import java.util.Map;

import org.dom4j.Document;

/**
 * 配置信息Context <br> 
 * 包含转换xml的映射信息
 */
public class ExchangeContext {

  public ExchangeReader reader;
  public AbstractExchange exchange;
  public Map<String,Object> elementIDBeanMap;
  public Document rootDocument;
  
  public ExchangeReader getReader()
  {
    return reader;
  }
  public void setReader(ExchangeReader reader)
  {
    this.reader = reader;
  }
  public AbstractExchange getExchange()
  {
    return exchange;
  }
  public void setExchange(AbstractExchange exchange)
  {
    this.exchange = exchange;
  }
  
  public Document getRootDocument()
  {
    return rootDocument;
  }
  public void setRootDocument(Document rootDocument)
  {
    this.rootDocument = rootDocument;
  }
  public Map<String, Object> getElementIDBeanMap()
  {
    return elementIDBeanMap;
  }
  public void setElementIDBeanMap(Map<String, Object> elementIDBeanMap)
  {
    this.elementIDBeanMap = elementIDBeanMap;
  }
  
}
