/*
 * Declares a main entry point with an empty body, so running it does nothing.
 */
package com.rentedex.v3x.bbs.test;

public class TestJavaNewFeature {

	public static void main(String[] args) {
	}

}
