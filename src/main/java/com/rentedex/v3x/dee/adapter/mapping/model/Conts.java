/*
 * Declares an empty public class with no fields or methods.
 */
package com.rentedex.v3x.dee.adapter.mapping.model;

public class Conts {
}
