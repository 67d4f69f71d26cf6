/*
 * Yields a long from a UUID: random with no argument, or repeatable for the text of a non-null,
 * non-blank argument.
 */
package com.rentedex.v3x.dee.function;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * JAVA转化UUID标签类.
 * 
 */
public class UUIDTag extends Tag {
	
	@Override
	public Object execute() {
    	return UUID.randomUUID().getMostSignificantBits();
	}
	
	public Object execute(Object param) {
		if(null != param){
			String convertStr = String.valueOf(param);
			if(StringUtils.isNotBlank(convertStr)){
				// A name-based UUID makes the same text always give the same low 64 bits; getBytes
				// uses the platform default charset.
				UUID uuid = UUID.nameUUIDFromBytes(convertStr.getBytes());
				return uuid.getLeastSignificantBits();
			}
		}
    	return null;
	}

}
