package com.rentedex.v3x.common.security;

import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

/**
 * The password digest as the login accounts store it: the digest of
 * {@link com.rentedex.v3x.product.util.MessageEncoder} (SHA-1 of the login name keyed by the password),
 * as Base64 text.
 */
public class MessageEncoder {
	private final com.rentedex.v3x.product.util.MessageEncoder digester;

	public MessageEncoder() throws NoSuchAlgorithmException {
		digester = new com.rentedex.v3x.product.util.MessageEncoder();
	}

	public String encode(String message, String key) {
		return new String(Base64.encodeBase64(digester.encode(message, key)));
	}
}
