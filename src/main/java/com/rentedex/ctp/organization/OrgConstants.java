package com.rentedex.ctp.organization;

/**
 * Names and fixed ids of the organization model.
 */
public class OrgConstants {

	/** Id the install gives the root account of a group edition: the group. */
	public static final Long GROUPID = -1730833917365171641L;
	/** Id the install gives the root account of a single-account edition: the account. */
	public static final Long ACCOUNTID = 670869647114347L;
	/** Id of the system administrator, a virtual member of no account. */
	public static final Long SYSTEM_ADMIN_ID = 1L;

	/** Levels of an account's access scope to other accounts (objective0Id of the relation). */
	public static final Long Account_AccessScope_Level_0 = 0L;
	public static final Long Account_AccessScope_Level_1 = 1L;
	public static final Long Account_AccessScope_Level_2 = 2L;
	public static final Long Account_AccessScope_Level_3 = 3L;
	public static final Long Account_AccessScope_Level_4 = 4L;
	public static final Long Account_AccessScope_Level_5 = 5L;
	public static final Long Account_AccessScope_Level_6 = 6L;

	public enum Account_AccessScope_Type { CAN_ACCESS, NOT_ACCESS }

	public enum ORGENT_TYPE { Account, Department, Post, Member, Unit }

	/** Main post, second post in another department, concurrent post in another account. */
	public enum MemberPostType { Main, Second, Concurrent }

	public enum TeamMemberType { Member, Leader, SuperVisor, Relative }

	public enum RelationshipType { Member_Role, Account_AccessScope }

	public enum RelationshipObjectiveName { objective0Id, objective1Id }

	public enum Role_NAME { SystemAdmin, GroupAdmin, AccountAdministrator,
		GroupBulletinAdmin, GroupBulletinAuditor, UnitBulletinAdmin, UnitBulletinAuditor,
		GroupNewsAdmin, GroupNewsAuditor, UnitNewsAdmin, UnitNewsAuditor,
		GroupSurveyAdmin, GroupSurveyAuditor, UnitSurveyAdmin, UnitSurveyAuditor,
		GroupDiscussAdmin, UnitDiscussAdmin, MeetingRoomAdmin,
		AssetsAdmin, BooksAdmin, CarsAdmin, CarsDriver, StocksAdmin }
}
