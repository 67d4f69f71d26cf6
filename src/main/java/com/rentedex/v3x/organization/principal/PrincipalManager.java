/*
 * Declares the operations on members' login accounts. They look up between login name and member
 * id, add or update one account or a batch, and enable, disable or delete one. They also check
 * passwords and dates and return whole-table maps in both directions. Add and update report their
 * outcome through OrganizationMessage, while the id and name lookups throw
 * NoSuchPrincipalException.
 */
package com.rentedex.v3x.organization.principal;

import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.manager.OrganizationMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Login accounts of the members: login name, password and state, one a member.
 */
public interface PrincipalManager {

	boolean isExist(String loginName);

	boolean isExist(long memberId);

	long getMemberIdByLoginName(String loginName) throws NoSuchPrincipalException;

	String getLoginNameByMemberId(long memberId) throws NoSuchPrincipalException;

	OrganizationMessage add(long accoutId, long memberId, String loginName, String password);

	/**
	 * The four lists are passed side by side, and nothing in the signature ties their lengths
	 * together.
	 */
	OrganizationMessage addBatch(List<Long> accoutIds, List<Long> memberIds, List<String> loginNames, List<String> passwords);

	OrganizationMessage update(long memberId, String loginName, String password, boolean isValid);

	/** Stores the login name and password of the member's login account, keeping its state. */
	OrganizationMessage update(V3xOrgPrincipal principal);

	/**
	 * Same parallel-list shape as addBatch, with one extra list of Boolean validity flags.
	 */
	OrganizationMessage updateBatch(List<Long> memberIds, List<String> loginNames, List<String> passwords, List<Boolean> isValids);

	void enabled(long memberId);

	void disabled(long memberId);

	void delete(long memberId);

	void delete(String loginName);

	Date getPwdExpirationDate(String loginName);

	Date getCredentialUpdateDate(String loginName);

	boolean authenticate(String loginName, String password);

	boolean changePassword(String loginName, String password) throws NoSuchPrincipalException;

	List<String> getAllLoginNames();

	Map<String, Long> getLoginNameMemberIdMap();

	Map<Long, String> getMemberIdLoginNameMap();

	String getPassword(long memberId) throws NoSuchPrincipalException;
}
