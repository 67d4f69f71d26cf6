/*
 * Yields a random long taken from the high 64 bits of a new random UUID.
 */
package com.rentedex.v3x.dee.function;

import java.util.UUID;

/**
 * JAVA转化UUID标签类.
 * 
 */
public class StringToUUIDTag extends Tag {
	
	@Override
	public Object execute() {
    	return UUID.randomUUID().getMostSignificantBits();
	}
	
}
