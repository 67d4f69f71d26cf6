/*
 * Declares an adapter class in this package with no members.
 */
package com.rentedex.v3x.dee.adapter.service;

public class ServiceInvocationAdapter {
}
