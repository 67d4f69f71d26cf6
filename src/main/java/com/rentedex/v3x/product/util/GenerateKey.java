/*
 * Generates a new 1024-bit RSA key pair when constructed and keeps only its public exponent,
 * modulus and private exponent as BigIntegers for the getters to return.
 */
package com.rentedex.v3x.product.util;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class GenerateKey {
	public static final String KeyAlgorithm = "RSA";	
	private BigInteger PublicExponent;
	private BigInteger Modulus;
	private BigInteger PrivateExponent;
	
	/**
	 * Each instance makes a fresh pair, and provider errors such as a missing RSA algorithm
	 * propagate out of the constructor.
	 */
	public GenerateKey() throws Exception{		
		generateKeyPair();
	}
	
	private void generateKeyPair() throws Exception {		
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KeyAlgorithm);
		keyGen.initialize(1024);
		KeyPair key = keyGen.generateKeyPair();
		RSAPublicKey publicKeySpec = (RSAPublicKey)key.getPublic();
		RSAPrivateKey privateKeySpec = (RSAPrivateKey)key.getPrivate();
		
		this.PublicExponent = publicKeySpec.getPublicExponent();
		// The modulus is read from the private key, and it is the same number the public key
		// holds.
		this.Modulus = privateKeySpec.getModulus();
		this.PrivateExponent = privateKeySpec.getPrivateExponent();
	}
	
	public BigInteger getPublicExponent() {
		return PublicExponent;
	}

	public BigInteger getModulus() {
		return Modulus;
	}

	public BigInteger getPrivateExponent() {
		return PrivateExponent;
	}
}
