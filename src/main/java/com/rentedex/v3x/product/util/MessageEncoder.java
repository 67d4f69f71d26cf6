/*
 * Computes a keyed digest with one shared MessageDigest, which is SHA-1 unless another algorithm
 * name is given: the hash of the message bytes followed by the hash of the key bytes.
 */
package com.rentedex.v3x.product.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageEncoder {
	MessageDigest digester;
	
	public MessageEncoder() throws NoSuchAlgorithmException {
		this("SHA-1");
	}
	
	public MessageEncoder(String algorithm) throws NoSuchAlgorithmException {
		digester = MessageDigest.getInstance(algorithm);
	}
	
	public String getAlgorithm() {
		return digester.getAlgorithm();
	}
	
	public byte[] encode(String message, String key) {
		byte[] value = (byte[])null;
		
		// The lock keeps concurrent calls from interleaving reset, update and digest on the shared
		// digester.
		synchronized(digester) {
			digester.reset();
			// digest(key) also resets the digester, so the update below starts a fresh hash.
			value = digester.digest(key.getBytes());
			digester.update(message.getBytes());
			value = digester.digest(value);
		}
		
		return value;
	}
}
