/*
 * Exposes com.rentedex.ctp.util.Base64 under this package without adding members.
 */
package com.rentedex.v3x.util;

public class Base64 extends com.rentedex.ctp.util.Base64{

}
