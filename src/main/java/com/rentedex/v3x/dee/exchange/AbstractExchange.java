package com.rentedex.v3x.dee.exchange;

/**
 * excahnge抽象基类 <br>
 * <p>
 * AbstractExchange. <br>
 */
public abstract class AbstractExchange {

  /**
   * The result type is left to subclasses; DB2DBExchange returns its column mapping.
   */
  public abstract Object doExchange(ExchangeContext context);
  
}
