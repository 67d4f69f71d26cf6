package com.rentedex.v3x.dee.exchange;

/**
 * 数据转换组件的Parse异常类 <br>
 */
public class ExchangeParseException extends Exception {
  /**
   * Checked exception for configuration parse failures. The constructors mirror Exception's
   * message and cause forms.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor method. 默认构造函数
   */
  public ExchangeParseException() {
    super();
  }

  /**
   * Constructor method.
   * 
   * @param message
   */
  public ExchangeParseException(String message) {
    super(message);
  }

  /**
   * Constructor method.
   * 
   * @param message
   * @param cause
   */
  public ExchangeParseException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor method.
   * 
   * @param cause
   */
  public ExchangeParseException(Throwable cause) {
    super(cause);
  }
}
