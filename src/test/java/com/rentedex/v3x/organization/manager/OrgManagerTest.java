/*
 * Tests the organization manager against a real database through a Spring test context made of the
 * platform and organization configurations plus org-events.xml. Each result is checked up to three
 * ways: through the manager and its cache, through raw row counts with JdbcTemplate, and through
 * the login accounts of principalManager. A Recorder taken from the context collects the entities
 * and strings the managers' events carry, so tests can assert that an event fired. Every test
 * makes its own account and names, each ending in the per-instance suffix n, so tests and repeated
 * runs do not clash on the uniqueness rules the manager enforces.
 */
package com.rentedex.v3x.organization.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.organization.OrgTestStart;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddDepartmentEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.task.TaskManager;
import com.rentedex.v3x.organization.dao.OrganizationCache;
import com.rentedex.v3x.organization.directmanager.OrgManagerDirect;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgDutyLevel;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.manager.OrganizationMessage.MessageStatus;
import com.rentedex.v3x.organization.principal.PrincipalManager;
import com.rentedex.v3x.util.annotation.ListenEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The organization model as the program joins it: OrgManager (bean "OrgManager") over MariaDB, its
 * cache (bean "Organization"), the login accounts (principalManager) and the events.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration({ "classpath:spring/spring-base.xml", "classpath:spring/spring-common.xml",
		"classpath:spring/spring-platform.xml", "classpath:spring/spring-organization.xml",
		"classpath:com/rentedex/v3x/organization/manager/org-events.xml" })
public class OrgManagerTest {
	static {
		// Runs when the class is initialized, before the runner loads the context, so the database
		// properties, product edition and locales are set when the beans start.
		OrgTestStart.init();
	}

	// Listener bean whose annotated methods receive the organization events. The list can be
	// appended to and read from different threads without locking.
	public static class Recorder {
		final List<Object> events = new CopyOnWriteArrayList<Object>();

		@ListenEvent(event = AddAccountEvent.class)
		public void accountAdded(AddAccountEvent e) {
			events.add(e.getAccount());
		}

		@ListenEvent(event = AddDepartmentEvent.class)
		public void departmentAdded(AddDepartmentEvent e) {
			events.add(e.getDept());
		}

		@ListenEvent(event = AddMemberEvent.class)
		public void memberAdded(AddMemberEvent e) {
			events.add(e.getMember());
		}

		/**
		 * A deleted member is recorded as the string "deleted " plus its login name, which the
		 * member test matches by value.
		 */
		@ListenEvent(event = DeleteMemberEvent.class)
		public void memberDeleted(DeleteMemberEvent e) {
			events.add("deleted " + e.getMember().getLoginName());
		}
	}

	// Selected by bean name "OrgManager"; the cache below is the bean named "Organization".
	@Autowired
	@Qualifier("OrgManager")
	private OrgManager orgManager;

	@Autowired
	@Qualifier("Organization")
	private OrganizationCache organization;

	@Autowired
	private OrgManagerDirect orgManagerDirect;

	@Autowired
	private PrincipalManager principalManager;

	@Autowired
	private Recorder recorder;

	@Autowired
	private TaskManager taskManager;

	@Autowired
	private javax.sql.DataSource dataSource;

	// nanoTime in base 36, taken per test instance, so every name made in a test is new to the
	// database.
	private final String n = Long.toString(System.nanoTime(), 36);

	// Counts rows with this id and is_deleted=0, so a soft-deleted row counts as 0. The table name
	// is pasted into the SQL, and only the constant table names of this class are passed.
	private int rows(String table, Long id) {
		return new JdbcTemplate(dataSource).queryForInt("select count(*) from " + table + " where id=? and is_deleted=0", id);
	}

	// The account's administrator login is "admin" + name with password "pw" + name, as
	// OrgTestStart.account sets them.
	private V3xOrgAccount newAccount(String name) throws Exception {
		V3xOrgAccount account = OrgTestStart.account(orgManager, name);
		assertTrue(orgManager.addAccount(account).isSuccess());
		return account;
	}

	@Test
	public void anAccountIsAddedWithItsAdministratorChangedAndDeleted() throws Exception {
		V3xOrgAccount account = newAccount("acc" + n);

		assertEquals("acc" + n, orgManager.getAccountById(account.getId()).getName());
		assertEquals(1, rows("v3x_org_account", account.getId()));
		assertTrue(recorder.events.contains(account));
		// Adding the account also created its administrator's login with the name and password set
		// on the account.
		assertTrue(principalManager.authenticate("adminacc" + n, "pwacc" + n));
		V3xOrgMember admin = orgManager.getMemberByLoginName("adminacc" + n);
		assertTrue(admin.getIsAdmin());
		// The administrator member gets this fixed display name whatever adminName holds.
		assertEquals("单位管理员", admin.getName());
		assertEquals(account.getId(), admin.getOrgAccountId());
		assertEquals(admin.getId(), orgManager.getAdministrator(account.getId()).getId());
		assertTrue(orgManager.isAdministratorById(admin.getId(), account.getId()));
		// "system-admin" also counts as administrator of any account passed here.
		assertTrue(orgManager.isAdministrator("system-admin", account));

		account.setName("renamed" + n);
		assertTrue(orgManager.updateAccount(account).isSuccess());
		// The cache is reloaded before the renamed account is read back.
		organization.reloadOrganizationModel();
		assertEquals("renamed" + n, orgManager.getAccountById(account.getId()).getName());

		orgManager.deleteAccount(orgManager.getAccountById(account.getId()));
		// After deletion no live row remains, whether the row is gone or only marked deleted.
		assertEquals(0, rows("v3x_org_account", account.getId()));
	}

	@Test
	public void anAccountWhoseSuperiorIsRemovedNoLongerReachesIt() throws Exception {
		// Parent and child both get access permission 2. The child's superior is the parent, so
		// the child reaches the parent and counts as group-accessible.
		V3xOrgAccount parent = OrgTestStart.account(orgManager, "up" + n);
		parent.setAccessPermission(2);
		assertTrue(orgManager.addAccount(parent).isSuccess());
		V3xOrgAccount child = OrgTestStart.account(orgManager, "down" + n);
		child.setSuperior(parent.getId());
		child.setAccessPermission(2);
		assertTrue(orgManager.addAccount(child).isSuccess());
		assertTrue(orgManager.getAccountById(child.getId()).getAccessableAccounts().contains(orgManager.getAccountById(parent.getId())));
		assertTrue(orgManager.getAccountById(child.getId()).isGroupAccessable());

		// Deleting the parent through the direct manager leaves the child with no superior, only
		// itself among its reachable accounts, and not group-accessible.
		orgManagerDirect.deleteAccount(orgManager.getAccountById(parent.getId()));
		V3xOrgAccount orphan = orgManager.getAccountById(child.getId());
		assertNull(orphan.getSuperiorAccount());
		assertEquals(Arrays.asList(orphan), orphan.getAccessableAccounts());
		assertFalse(orphan.isGroupAccessable());
	}


	@Test
	public void anAccountQueuedForUpdateIsReloadedFromTheDatabaseByTheTaskThread() throws Exception {
		V3xOrgAccount account = newAccount("queued" + n);
		// Writes the name straight into the table, bypassing the cache, which still returns the
		// old name.
		new JdbcTemplate(dataSource).update("update v3x_org_account set name=? where id=?", "stored" + n, account.getId());
		assertEquals("queued" + n, orgManager.getAccountById(account.getId()).getName());

		// Queues the id for reload, then starts the task monitor whose thread does the reload. The
		// loop polls up to 100 times, 100 ms apart, about 10 seconds, until the stored name shows.
		// The monitor is stopped in finally.
		orgManager.notifyOrgUpdate(account.getId());
		taskManager.startMonitor();
		try {
			for (int i = 0; i < 100 && !("stored" + n).equals(orgManager.getAccountById(account.getId()).getName()); i++) {
				Thread.sleep(100);
			}
		} finally {
			taskManager.stopMonitor();
		}
		assertEquals("stored" + n, orgManager.getAccountById(account.getId()).getName());
	}
	@Test
	public void departmentsPostsLevelsAndDutyLevelsLiveInTheirAccount() throws Exception {
		V3xOrgAccount account = newAccount("org" + n);
		Long accountId = account.getId();

		// A top department has the account id as its parent; the child's parent is that
		// department. The child's path is the parent's path followed by ".".
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(accountId);
		dept.setParentDeptId(accountId);
		assertTrue(orgManager.addDepartment(dept).isSuccess());
		V3xOrgDepartment child = new V3xOrgDepartment();
		child.setName("child" + n);
		child.setOrgAccountId(accountId);
		child.setParentDeptId(dept.getId());
		assertTrue(orgManager.addDepartment(child).isSuccess());
		assertTrue(recorder.events.contains(child));
		assertTrue(orgManager.getDepartmentById(child.getId()).getPath().startsWith(dept.getPath() + "."));
		assertEquals(Arrays.asList(child), orgManager.getChildDepartments(dept.getId(), true));
		// Going up by parent unit: child to department, department to account, account to the root
		// account.
		assertEquals(dept.getId(), orgManager.getParentUnitById(child.getId()).getId());
		assertEquals(accountId, orgManager.getParentUnitById(dept.getId()).getId());
		assertEquals(orgManager.getRootAccount().getId(), orgManager.getParentUnitById(accountId).getId());

		V3xOrgPost post = new V3xOrgPost();
		post.setName("post" + n);
		post.setOrgAccountId(accountId);
		assertTrue(orgManager.addPost(post).isSuccess());
		V3xOrgLevel level = new V3xOrgLevel();
		level.setName("level" + n);
		level.setOrgAccountId(accountId);
		assertTrue(orgManager.addLevel(level).isSuccess());
		V3xOrgDutyLevel duty = new V3xOrgDutyLevel();
		duty.setName("duty" + n);
		duty.setOrgAccountId(accountId);
		assertTrue(orgManager.addDutyLevel(duty).isSuccess());

		// Reloaded before reading back the post, level and duty level.
		organization.reloadOrganizationModel();
		assertEquals("post" + n, orgManager.getPostById(post.getId()).getName());
		assertEquals("level" + n, orgManager.getLevelById(level.getId()).getName());
		assertEquals("duty" + n, orgManager.getDutyLevelById(duty.getId()).getName());

		post.setName("post2" + n);
		assertTrue(orgManager.updatePost(post).isSuccess());
		assertEquals("post2" + n, orgManager.getPostById(post.getId()).getName());
		level.setName("level2" + n);
		assertTrue(orgManager.updateLevel(level).isSuccess());
		assertEquals("level2" + n, orgManager.getLevelById(level.getId()).getName());
		post.setName("post3" + n);
		// An update through the direct manager shows in the manager's reads without a reload.
		orgManagerDirect.updateEntitys(Arrays.asList(post));
		assertEquals("post3" + n, orgManager.getPostById(post.getId()).getName());

		// a disabled department leaves the cache's lists but stays in the database
		child.setEnabled(false);
		// Disabling keeps the row (count 1) but drops the child from the child-department list.
		assertTrue(orgManager.updateDepartment(child).isSuccess());
		assertTrue(orgManager.getChildDepartments(dept.getId(), true).isEmpty());
		assertEquals(1, rows("v3x_org_department", child.getId()));

		// a duty level held only by a disabled member may go; the member loses it
		V3xOrgMember holder = new V3xOrgMember();
		holder.setName("holder" + n);
		holder.setLoginName("holder" + n);
		holder.setOrgAccountId(accountId);
		holder.setOrgDepartmentId(dept.getId());
		holder.setOrgDutyLevelId(duty.getId());
		holder.setEnabled(false);
		assertTrue(orgManager.addMember(holder).isSuccess());

		assertTrue(orgManager.deletePost(post).isSuccess());
		assertTrue(orgManager.deleteLevel(level).isSuccess());
		assertTrue(orgManager.deleteDutyLevel(duty).isSuccess());
		// After the duty level is deleted, the member's column holds -1.
		assertEquals(-1L, new JdbcTemplate(dataSource).queryForLong("select org_duty_level_id from v3x_org_member where id=?",
				holder.getId()));
		// The disabled child department can then be deleted, and none of the deleted rows stays
		// live.
		assertTrue(orgManager.deleteDepartment(child).isSuccess());
		assertEquals(0, rows("v3x_org_post", post.getId()));
		assertEquals(0, rows("v3x_org_level", level.getId()));
		assertEquals(0, rows("v3x_org_department", child.getId()));
	}

	@Test
	public void aMemberAddedWithoutAPasswordGetsTheInitialPasswordOfTheSetting() throws Exception {
		V3xOrgAccount account = newAccount("init" + n);
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		// The setting is changed only around the constructor and restored before addMember.
		// Logging in with "first" + n still succeeds, so the initial password is taken when the
		// member object is created.
		String kept = SystemProperties.getInstance().getProperty("org.member.initPassword");
		SystemProperties.getInstance().put("org.member.initPassword", "first" + n);
		V3xOrgMember member = new V3xOrgMember();
		SystemProperties.getInstance().put("org.member.initPassword", kept);
		member.setName("init" + n);
		member.setLoginName("init" + n);
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		assertTrue(principalManager.authenticate("init" + n, "first" + n));
		assertFalse(principalManager.authenticate("init" + n, "123456"));
	}

	@Test
	public void membersTeamsAndRolesOfAnAccount() throws Exception {
		V3xOrgAccount account = newAccount("mem" + n);
		Long accountId = account.getId();
		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(accountId);
		dept.setParentDeptId(accountId);
		orgManager.addDepartment(dept);

		// A member with password "secret"; the add fires an event the Recorder keeps.
		V3xOrgMember member = new V3xOrgMember();
		member.setName("member" + n);
		member.setLoginName("login" + n);
		member.setPassword("secret");
		member.setOrgAccountId(accountId);
		member.setOrgDepartmentId(dept.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		assertTrue(recorder.events.contains(member));
		assertEquals(member.getId(), orgManager.getMemberByLoginName("login" + n).getId());
		assertEquals(Arrays.asList(member.getId()), ids(orgManager.getMembersByDepartment(dept.getId(), false)));
		assertTrue(principalManager.authenticate("login" + n, "secret"));
		assertFalse(principalManager.authenticate("login" + n, "wrong"));

		// The team is created holding the member, and getTeamMember returns exactly that member.
		V3xOrgTeam team = new V3xOrgTeam();
		team.setName("team" + n);
		team.setOrgAccountId(accountId);
		team.setMembers(Arrays.asList(member.getId()));
		orgManager.addEntity(team);
		assertEquals(Arrays.asList(member.getId()), ids(orgManager.getTeamMember(team.getId())));

		V3xOrgRole role = new V3xOrgRole();
		role.setName("role" + n);
		role.setOrgAccountId(accountId);
		orgManager.addEntity(role);
		orgManager.addRole2Member(1, accountId, role.getId(), member.getId());
		assertEquals(Arrays.asList(member.getId()), ids(orgManager.getMemberByRole(1, accountId, role.getId())));
		// A role named "AccountAdministrator" makes isAccountAdminRole true only once it is
		// assigned to the member.
		V3xOrgRole admin = new V3xOrgRole();
		admin.setName("AccountAdministrator");
		admin.setOrgAccountId(accountId);
		orgManager.addEntity(admin);
		assertFalse(orgManager.isAccountAdminRole(member.getId(), accountId));
		orgManager.addRole2Member(1, accountId, admin.getId(), member.getId());
		assertTrue(orgManager.isAccountAdminRole(member.getId(), accountId));
		// the domains the member's rights are checked against (cached for the thread)
		assertTrue(orgManager.getAllUserDomainIDs(member.getId()).containsAll(
				Arrays.asList(member.getId(), dept.getId(), accountId, team.getId())));

		member.setName("member2" + n);
		// The password set on the member does not reach the login: "secret" still authenticates
		// after the update.
		member.setPassword("~`@%^*#?");
		assertTrue(orgManager.updateMember(member).isSuccess());
		organization.reloadOrganizationModel();
		assertEquals("member2" + n, orgManager.getMemberById(member.getId()).getName());
		assertTrue(principalManager.authenticate("login" + n, "secret"));

		// the personal settings change the login through the member's principal
		assertTrue(principalManager.update(new V3xOrgPrincipal(member.getId(), "login" + n, "changed")).isSuccess());
		assertTrue(principalManager.authenticate("login" + n, "changed"));
		assertFalse(principalManager.authenticate("login" + n, "secret"));
		assertTrue(orgManager.isOldPasswordCorrect("changed", "login" + n));
		assertFalse(orgManager.isOldPasswordCorrect("secret", "login" + n));
		// a new login name with the password kept cannot take the stored digest of the old name along
		assertFalse(principalManager.update(new V3xOrgPrincipal(member.getId(), "renamed" + n, "~`@%^*#?")).isSuccess());
		// The refused rename leaves the old login and its changed password in place.
		assertTrue(principalManager.authenticate("login" + n, "changed"));

		// Deleting fires the event recorded as "deleted login" + n, removes the login and leaves
		// no live row.
		assertTrue(orgManager.deleteMember(orgManager.getMemberById(member.getId())).isSuccess());
		assertTrue(recorder.events.contains("deleted login" + n));
		assertFalse(principalManager.isExist("login" + n));
		assertEquals(0, rows("v3x_org_member", member.getId()));

		// A disabled member. With the first boolean true the property query lists it; with false
		// the list is empty.
		V3xOrgMember off = new V3xOrgMember();
		off.setName("off" + n);
		off.setLoginName("off" + n);
		off.setPassword("secret");
		off.setOrgAccountId(accountId);
		off.setOrgDepartmentId(dept.getId());
		off.setEnabled(false);
		assertTrue(orgManager.addMember(off).isSuccess());
		assertEquals(Arrays.asList(off.getId()), ids(orgManager.getMembersByProperty("orgDepartmentId", dept.getId(), accountId, true, false)));
		assertTrue(orgManager.getMembersByProperty("orgDepartmentId", dept.getId(), accountId, false, false).isEmpty());
	}


	@Test
	public void duplicatesOrphansAndDepartmentsInUseAreRefused() throws Exception {
		V3xOrgAccount account = newAccount("dup" + n);
		// Same name as the existing account, other fields different: the first error is
		// ACCOUNT_REPEAT_NAME and nothing is stored.
		V3xOrgAccount twin = new V3xOrgAccount();
		twin.setName("dup" + n);
		twin.setShortname("other" + n);
		twin.setCode("other" + n);
		twin.setAdminName("other" + n);
		assertEquals(MessageStatus.ACCOUNT_REPEAT_NAME, orgManager.addAccount(twin).getErrorMsgs().get(0).getCode());
		assertNull(orgManager.getAccountById(twin.getId()));

		// A department with no parent is refused with DEPARTMENT_PARENTID_NULL.
		V3xOrgDepartment orphan = new V3xOrgDepartment();
		orphan.setName("orphan" + n);
		orphan.setOrgAccountId(account.getId());
		orphan.setParentDeptId(null);
		assertEquals(MessageStatus.DEPARTMENT_PARENTID_NULL, orgManager.addDepartment(orphan).getErrorMsgs().get(0).getCode());

		V3xOrgDepartment dept = new V3xOrgDepartment();
		dept.setName("dept" + n);
		dept.setOrgAccountId(account.getId());
		dept.setParentDeptId(account.getId());
		orgManager.addDepartment(dept);
		V3xOrgMember member = new V3xOrgMember();
		member.setName("member" + n);
		// newAccount("dup" + n) gave the administrator the login "admin" + "dup" + n. That is this
		// same name, so the member is refused with PRINCIPAL_REPEAT_NAME until it gets a login of
		// its own.
		member.setLoginName("admindup" + n);
		member.setOrgAccountId(account.getId());
		member.setOrgDepartmentId(dept.getId());
		assertEquals(MessageStatus.PRINCIPAL_REPEAT_NAME, orgManager.addMember(member).getErrorMsgs().get(0).getCode());
		member.setLoginName("login" + n);
		assertTrue(orgManager.addMember(member).isSuccess());
		// A department that still holds a member is refused with DEPARTMENT_EXIST_MEMBER, and its
		// row stays live.
		assertEquals(MessageStatus.DEPARTMENT_EXIST_MEMBER, orgManager.deleteDepartment(dept).getErrorMsgs().get(0).getCode());
		assertEquals(1, rows("v3x_org_department", dept.getId()));
	}

	@Test
	public void departmentPathsRefusedDisablingAndPagedPosts() throws Exception {
		V3xOrgAccount account = newAccount("path" + n);
		Long accountId = account.getId();
		// Ten departments, so the last one's path segment has two significant digits.
		V3xOrgDepartment[] depts = new V3xOrgDepartment[10];
		for (int i = 0; i < depts.length; i++) {
			depts[i] = new V3xOrgDepartment();
			depts[i].setName("d" + i + n);
			depts[i].setOrgAccountId(accountId);
			depts[i].setParentDeptId(accountId);
			assertTrue(orgManager.addDepartment(depts[i]).isSuccess());
		}
		V3xOrgDepartment child = new V3xOrgDepartment();
		child.setName("child" + n);
		child.setOrgAccountId(accountId);
		child.setParentDeptId(depts[9].getId());
		assertTrue(orgManager.addDepartment(child).isSuccess());
		V3xOrgMember member = new V3xOrgMember();
		member.setName("member" + n);
		member.setOrgAccountId(accountId);
		member.setOrgDepartmentId(child.getId());
		assertTrue(orgManager.addMember(member).isSuccess());
		// the tenth department's child (path ....0010.0001) lies inside the tenth, not inside the first (....0001)
		assertTrue(((OrgManagerImpl) orgManager).isInDepartment(member.getId(), depts[9].getId()));
		assertFalse(((OrgManagerImpl) orgManager).isInDepartment(member.getId(), depts[0].getId()));

		// disabling the first under the second one's name is refused, and its child stays enabled
		V3xOrgDepartment sub = new V3xOrgDepartment();
		sub.setName("sub" + n);
		sub.setOrgAccountId(accountId);
		sub.setParentDeptId(depts[0].getId());
		assertTrue(orgManager.addDepartment(sub).isSuccess());
		// A copy of the first department, disabled and renamed to "d1" + n, which is the second
		// department's name. The whole update is refused, so its sub-department stays enabled.
		V3xOrgDepartment first = new V3xOrgDepartment(orgManager.getDepartmentById(depts[0].getId()));
		first.setEnabled(false);
		first.setName("d1" + n);
		assertEquals(MessageStatus.DEPARTMENT_REPEAT_NAME, orgManager.updateDepartment(first).getErrorMsgs().get(0).getCode());
		assertTrue(orgManager.getDepartmentById(sub.getId()).getEnabled());

		// the second page of the account's posts, one a page
		for (int i = 0; i < 2; i++) {
			V3xOrgPost post = new V3xOrgPost();
			post.setName("post" + i + n);
			post.setOrgAccountId(accountId);
			assertTrue(orgManager.addPost(post).isSuccess());
		}
		// First the unpaged list. Then, with first result 1 and one result a page, the paged call
		// must return the second post, posts.subList(1, 2).
		List<V3xOrgPost> posts = orgManager.getAllPosts(accountId, false);
		Pagination.setFirstResult(1);
		Pagination.setMaxResults(1);
		assertEquals(posts.subList(1, 2), orgManager.getAllPosts(accountId, false, true));
	}

	// Ids in list order; comparing with Arrays.asList also checks that order.
	private static List<Long> ids(List<? extends com.rentedex.v3x.organization.domain.V3xOrgEntity> ents) {
		Long[] ids = new Long[ents.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ents.get(i).getId();
		}
		return Arrays.asList(ids);
	}
}
