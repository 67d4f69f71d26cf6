/*
 * Base for readers: subclasses implement execute on a caller-supplied context object, and
 * mappingModel is a string property carried for them.
 */
package com.rentedex.v3x.dee.exchange;

/**
 * 数据源读取抽象基类 <br>
 * 将数据源读取出来，并构建成DOM
 */
public abstract class ExchangeReader {
    
  public abstract Object execute(Object context);

  public String mappingModel;

  public String getMappingModel()
  {
    return mappingModel;
  }

  public void setMappingModel(String mappingModel)
  {
    this.mappingModel = mappingModel;
  }

  
}
