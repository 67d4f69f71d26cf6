/*
 * Declares a JUnit TestCase subclass that contains no test methods.
 */
package com.rentedex.v3x.bbs.test;

import junit.framework.TestCase;

public class TestOrganizationDaoImpt  extends TestCase{

}
