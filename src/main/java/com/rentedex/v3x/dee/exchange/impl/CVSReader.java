/*
 * Reader whose execute ignores its argument and always returns null.
 */
package com.rentedex.v3x.dee.exchange.impl;

import com.rentedex.v3x.dee.exchange.ExchangeReader;

public class CVSReader extends ExchangeReader {

  @Override
  public Object execute(Object context)
  {
    return null;
  }

}
