/*
 * Unchecked exception with no fields or constructors of its own.
 */
package com.rentedex.v3x.common.cache;

public class CacheException extends RuntimeException {
	private static final long serialVersionUID = -8086427768751965053L;

}
