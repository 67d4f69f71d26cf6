package com.rentedex.v3x.hr.manager;

/**
 * The staff records of the HR module (not in the tree): DataResource keeps a lookup of it and calls
 * nothing on it.
 */
public interface StaffInfoManager {
}
