/*
 * A callback that produces a URL for a member and their login account.
 */
package com.rentedex.v3x.common.thirdparty;

/**
 * URL的构建器
 */
public interface UrlBuilder {
	
	String builder(long memberId, long loginAccountId);
}
