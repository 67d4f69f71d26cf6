/*
 * Builds a fresh organisation in the running application context, with a bulletin board for it,
 * and offers helpers to act as a member and to save bulletins. The constructor fetches the three
 * managers from the context and adds the account first. It then adds the two departments and four
 * members, which need the account's id, and last the board, which needs the auditor's id. Every
 * name and code carries the suffix n, so data from earlier runs does not clash with it.
 */
package com.rentedex.v3x.bulletin;

import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulDataManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;

import java.util.Date;

import org.springframework.context.ApplicationContext;

/**
 * An account of the started program with two departments and a board (bulletin type) of the
 * account: its writer, a reader and its auditor in the first department, an outsider in the second.
 */
public class BulletinFixture {
	/**
	 * The last seven digits of the nanosecond clock, as a string. For example, 123456789012 %
	 * 10000000 gives "6789012", which is appended to every name and code below.
	 */
	public final String n = String.valueOf(System.nanoTime() % 10000000);
	public final OrgManager orgManager;
	public final BulTypeManager bulTypeManager;
	public final BulDataManager bulDataManager;
	public final V3xOrgAccount account = new V3xOrgAccount();
	public final V3xOrgDepartment dept;
	public final V3xOrgDepartment otherDept;
	public final V3xOrgMember writer;
	public final V3xOrgMember reader;
	public final V3xOrgMember auditor;
	public final V3xOrgMember outsider;
	public final BulType board = new BulType();

	public BulletinFixture(ApplicationContext context) throws Exception {
		orgManager = (OrgManager) context.getBean("orgManager");
		bulTypeManager = (BulTypeManager) context.getBean("bulTypeManager");
		bulDataManager = (BulDataManager) context.getBean("bulDataManager");
		account.setName("bul" + n);
		account.setShortname("sb" + n);
		account.setCode("cb" + n);
		account.setAdminName("buladmin" + n);
		account.setAdminPass("pw" + n);
		account.setAccessPermission(7);
		account.setSuperior(orgManager.getRootAccount().getId());
		// The fixture stops here with an assertion error if the account is refused, before any
		// department or member is added.
		assertTrue(orgManager.addAccount(account).isSuccess());
		dept = dept("office");
		otherDept = dept("store");
		writer = member("writer", dept);
		reader = member("reader", dept);
		auditor = member("auditor", dept);
		outsider = member("outsider", otherDept);
		board.setTypeName("notices" + n);
		board.setAccountId(account.getId());
		// The board belongs to the account's corporation space and is in use (used flag 1). It
		// sends its bulletins to the auditor for audit.
		board.setSpaceType(Constants.SpaceType.corporation.ordinal());
		board.setUsedFlag(1);
		board.setAuditFlag(true);
		board.setAuditUser(auditor.getId());
		board.setSort(1);
		bulTypeManager.save(board);
		// Writers are given as kind and id pairs; this single Member entry makes the writer a
		// writer of the board.
		bulTypeManager.saveWriteByType(board.getId(), new String[][] { { "Member", String.valueOf(writer.getId()) } });
	}

	/**
	 * Adds a department named name plus n directly under the account, whose id also serves as the
	 * parent department id.
	 */
	private V3xOrgDepartment dept(String name) throws Exception {
		V3xOrgDepartment d = new V3xOrgDepartment();
		d.setName(name + n);
		d.setOrgAccountId(account.getId());
		d.setParentDeptId(account.getId());
		orgManager.addDepartment(d);
		return d;
	}

	/**
	 * Adds a member to the account and the given department and asserts that the add succeeded.
	 * Both the login name and the display name are name plus n.
	 */
	private V3xOrgMember member(String name, V3xOrgDepartment d) throws Exception {
		V3xOrgMember m = new V3xOrgMember();
		m.setName(name + n);
		m.setLoginName(name + n);
		m.setPassword("secret");
		m.setOrgAccountId(account.getId());
		m.setOrgDepartmentId(d.getId());
		assertTrue(orgManager.addMember(m).isSuccess());
		return m;
	}

	/** Makes the member the user this thread runs for. */
	public static User login(V3xOrgMember member) {
		User user = new User();
		user.setId(member.getId());
		user.setName(member.getName());
		user.setLoginName(member.getLoginName());
		user.setLoginAccount(member.getOrgAccountId());
		user.setAccountId(member.getOrgAccountId());
		user.setDepartmentId(member.getOrgDepartmentId());
		// Stored under the session user key of the thread context, so later manager calls on this
		// thread run as this member until another login replaces it.
		AppContext.putThreadContext(AppContext.SESSION_CONTEXT_USERINFO_KEY, user);
		return user;
	}

	/** A bulletin of the board by the writer, in the state, to the scope ("Type|id,…"). */
	public BulData bulletin(String title, int state, String scope) {
		BulData data = new BulData();
		data.setTitle(title);
		data.setContent("<p>" + title + "</p>");
		data.setDataFormat("HTML");
		data.setType(board);
		data.setTypeId(board.getId());
		data.setAccountId(account.getId());
		data.setCreateUser(writer.getId());
		data.setPublishUserId(writer.getId());
		data.setPublishDepartmentId(dept.getId());
		data.setCreateDate(new Date());
		data.setPublishDate(new Date());
		data.setState(state);
		data.setDeletedFlag(false);
		data.setTopOrder((byte) 0);
		data.setReadCount(0);
		data.setPublishScope(scope);
		// Every bulletin made here is created and published by the writer for the first
		// department, dated now, unread and not on top. The returned bulletin carries the id that
		// the tests look it up by.
		return bulDataManager.save(data, true);
	}
}
