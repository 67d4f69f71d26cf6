/*
 * An empty public class with no fields, methods or constructors.
 */
package com.rentedex.v3x.product;

public class CstInfo {
}
