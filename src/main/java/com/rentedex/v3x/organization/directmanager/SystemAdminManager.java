/*
 * Declares no methods; SystemAdminManagerImpl is its implementing class.
 */
package com.rentedex.v3x.organization.directmanager;

public interface SystemAdminManager {

}
