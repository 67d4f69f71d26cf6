/*
 * Singleton entry point that turns an XML path into an exchange object. getExchangeByXml sets the
 * path on the current config, parses it and returns only the exchange from the resulting context.
 * Without an explicit config, getConfig falls back to the shared ExchangeConfig singleton, so the
 * path change is visible to its other users.
 */
package com.rentedex.v3x.dee.exchange;

/**
 * Exchange产生的工厂
 * <p> 
 * ExchangeFactory  <br>
 */
public class ExchangeFactory {

  private static final ExchangeFactory INSTANCE = new ExchangeFactory();
  
  public ExchangeConfig config;

  public static final ExchangeFactory getInstance() {
    return INSTANCE;
  }
  
  public AbstractExchange getExchangeByXml(String xmlPath) throws ExchangeParseException
  {
    getConfig().setXmlPath(xmlPath);
    ExchangeContext context =  getConfig().parse();
    return context.getExchange();
  }

  public ExchangeConfig getConfig() {
    if(config==null)
    {
      return ExchangeConfig.getInstance();
    }
    return config;
  }

  public void setConfig(ExchangeConfig config) {
    this.config = config;
  }

  
  
}
