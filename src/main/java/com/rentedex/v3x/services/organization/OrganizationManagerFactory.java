/*
 * Holds the account, department, occupation and person managers, injected through setters, and
 * shares one instance through a static field. getInstance is synchronized and fetches the
 * "organizationManagerFactory" bean from AppContext only while that field is null. Later calls
 * return the cached instance.
 */
package com.rentedex.v3x.services.organization;

import com.rentedex.ctp.common.AppContext;

public class OrganizationManagerFactory {
	private static OrganizationManagerFactory organizationManagerFactory = null;

	private AccountManager accountManager;
	private DepartmentManager departmentManager;
	private OcupationManager ocupationManager;
	private PersonManager personManager;

	/**
	 * It is private, so code outside the class obtains the factory through getInstance rather than
	 * by construction.
	 */
	private OrganizationManagerFactory() {
		super();
	}

	public synchronized static OrganizationManagerFactory getInstance() {
		if (organizationManagerFactory == null) {
			organizationManagerFactory = (OrganizationManagerFactory) AppContext.getBean("organizationManagerFactory");
		}

		return organizationManagerFactory;
	}

	public void setAccountManager(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	public void setDepartmentManager(DepartmentManager departmentManager) {
		this.departmentManager = departmentManager;
	}

	public void setOcupationManager(OcupationManager ocupationManager) {
		this.ocupationManager = ocupationManager;
	}

	public void setPersonManager(PersonManager personManager) {
		this.personManager = personManager;
	}

	/**
	 * This reads the static field without any lookup, so it returns null until getInstance or
	 * setOrganizationManagerFactory has run.
	 */
	public static OrganizationManagerFactory getOrganizationManagerFactory() {
		return organizationManagerFactory;
	}

	/**
	 * Replacing the cached instance changes what every later getInstance call returns.
	 */
	public static void setOrganizationManagerFactory(OrganizationManagerFactory organizationManagerFactory) {
		OrganizationManagerFactory.organizationManagerFactory = organizationManagerFactory;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}

	public DepartmentManager getDepartmentManager() {
		return departmentManager;
	}

	public OcupationManager getOcupationManager() {
		return ocupationManager;
	}

	public PersonManager getPersonManager() {
		return personManager;
	}

}
