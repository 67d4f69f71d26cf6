/*
 * Imports a batch of person records into one organization account: the list form drops repeated
 * login names, wraps the rest in an adapter and passes it to the adapter form. That form runs a
 * fixed chain of validators over the adapter's members, then hands the adapter's valid members to
 * OrganizationServices.synchMember. Each validator resolves department, post, second-post or level
 * names to entities through a name-keyed map built from orgManager for the account. It writes the
 * matching ids and enabled flags back into the shared member objects. Some problems are only
 * recorded through Adapter.log, while others throw ServiceException and abort the whole import
 * before anything is synchronized. Checked BusinessExceptions are logged and rethrown as
 * ServiceException with code -1.
 */
package com.rentedex.oainterface.impl.organizationdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.organization.services.OrganizationServices;
import com.rentedex.v3x.services.ErrorServiceMessage;
import com.rentedex.v3x.services.ServiceException;
import com.rentedex.oainterface.ExternalUse;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.impl.organizationmgr.utils.StaticEntity;
import com.rentedex.oainterface.organizationmgr.IPersonInfoParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberImporter {
	
	private static final Log log = LogFactory.getLog(MemberImporter.class);
	
	/**
	 * Both services are fetched by bean name when an importer is constructed; the inner managers
	 * and validators reach orgManager through their enclosing importer instance.
	 */
	private OrganizationServices organizationServices = (OrganizationServices)AppContext.getBean("organizationServices");
	private OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	
    /**
     * Prefers the account held by StaticEntity and falls back to the account manager of
     * ExternalUse only when that is null. An OAInterfaceException from the fallback is wrapped so
     * callers see only ServiceException.
     */
    private long getAccount() throws ServiceException{
        V3xOrgAccount account = StaticEntity.getAccount();
        if (account != null) {
            return account.getId();
        }
        try {
            return ExternalUse.getInstance().getAccountManager().getAccountId();
        } catch (OAInterfaceException e) {
            throw new ServiceException(e);
        }
    }
    
	/**
	 * Keeps the first record for each login name and silently drops later ones, so the adapter
	 * never sees in-batch duplicates from this entry point. For example, records with login names
	 * a, b, a yield a list of the first a and b.
	 */
	public void doImport(List<IPersonInfoParam> personList) throws ServiceException {
		try {
            Set<String> loginNames = new HashSet<String>();
            List<IPersonInfoParam> pl = new ArrayList<IPersonInfoParam>();
            for (IPersonInfoParam p : personList) {
                String loginName = p.getLoginName();
                if (!loginNames.contains(loginName)) {
                    pl.add(p);
                }
                // Null login names are tracked like any other value, so a second null is also
                // dropped.
                loginNames.add(loginName);
            }
            log("适配数据");
			// The account id is resolved here for the adapter and resolved again in update, so
			// both use the same lookup order in getAccount.
			Adapter adapter = new RentedexXmlMemberDataAdapter(getAccount(), pl);
			doImport(adapter);
		} catch (BusinessException e) {
		    log.error(e);
		    throw new ServiceException(-1L, e.getMessage());
		}
	}

	/**
	 * Timestamp of the previous step log, shared by every call on this importer; 0 means no step
	 * has been logged yet.
	 */
	long last = 0;
	
	/**
	 * Logs the milliseconds since the previous step, the current time and the step label. On the
	 * first call last is set to now, so the elapsed time logged is 0.
	 */
	private void log(String name) {
	    if (last == 0) {
	        last = System.currentTimeMillis();
	    }
	    long now = System.currentTimeMillis();
	    log.info("Use " + (now - last));
	    log.info("now " + now);
        log.info(name);
        last = now;
	}
	
	/**
	 * Nothing is synchronized unless every validator returns normally; a ServiceException from any
	 * of them skips update entirely.
	 */
	public void doImport(Adapter adapter) throws ServiceException {
		validate(adapter);
		update(adapter);
	}
	
	/**
	 * Order matters. SecondPostValidator compares against the main post and department ids set by
	 * the two validators before it. The enabled flag is written by the department, post and level
	 * steps in turn, so the last one that resolves an entity decides it.
	 */
	private void validate(Adapter adapter) throws ServiceException {
        log("检查单位");
		new AccountValidator(adapter).validate();
        log("检查登录名重复");
		new LoginNameValidator(adapter).validate();
        log("检查部门，设置部门");
		new DepartmentValidator(adapter).validate();
        log("检查岗位，设置岗位");
		new PostValidator(adapter).validate();
        log("检查副岗，设置副岗");
		new SecondPostValidator(adapter).validate();
        log("检查职务级别，设置职务级别");
		new LevelValidator(adapter).validate();
	}
	
	private void update(Adapter adapter) throws ServiceException {
		List<V3xOrgMember> list = adapter.getValidMemberList();
		try {
			// Only getValidMemberList is sent, so which members are excluded after logged faults
			// depends on the adapter. Any exception, checked or not, becomes a ServiceException
			// with code -1 and the message of the original.
			organizationServices.synchMember(list, false, false, getAccount());
		} catch (Exception e) {
		    log.error(e);
		    throw new ServiceException(-1L, e.getMessage());
		}
	}
	
	static interface Validator {
		public void validate() throws ServiceException;
	}
	
	/**
	 * Source of the members being imported. It offers the full list that the validators walk, the
	 * valid subset that is synchronized and lookups of members grouped by department name chain,
	 * post name or level name. It also provides the target account id and a sink for per-member
	 * faults.
	 */
	static interface Adapter {
		/**
		 * Fault kinds passed to Adapter.log, together with a memo such as the field name involved.
		 */
		enum Faults {
			NameIsNull,
			InvalidPassword,
			LoginNameIsExist,
			InvalidAccount,
			InvalidDepartment,
			InvalidFieldLength,
			InValidFieldFormat,
			InsertError
		}

        List<V3xOrgMember> getMemberList();
		List<V3xOrgMember> getValidMemberList();
		List<V3xOrgMember> getMemberByDepartmentName(String[] name);
		List<V3xOrgMember> getMemberByPostName(String name);
		List<V3xOrgMember> getMemberByLevelName(String name);
		
		Set<String[]> getDepartmentNames();
		Set<String> getPostNames();
		Set<String> getLevelNames();
		
		Set<String> getSecondPostNames();
		
		String[] getSecondPostName(V3xOrgMember member);
		
		long getAccountId();
		
		void log(V3xOrgMember member, Faults faults, String memo);
	}
	
	static interface Updater {
		public void update() throws BusinessException;
	}
	
	/**
	 * Resolves a department from its chain of names, from the topmost known ancestor down to
	 * itself, for one account.
	 */
	class DepartmentManager {
		private List<V3xOrgDepartment> allDepartments;
		private Map<String, V3xOrgDepartment> pathDeptMap; // KEY: PATH
		private Map<String, V3xOrgDepartment> nameDeptMap; // KEY: name
		
		/**
		 * Returns null when no department of the account has exactly that name chain.
		 */
		public V3xOrgDepartment find(String[] nameArray) {
			return nameDeptMap.get(buildKey(nameArray));
		}
		
		/**
		 * The path map must be filled before the name map, because building each name chain walks
		 * up through parents found by path.
		 */
		public DepartmentManager(long accountID) throws BusinessException {
			allDepartments = orgManager.getAllDepartments(accountID);
			
	        pathDeptMap = new HashMap<String, V3xOrgDepartment>();
	        for (V3xOrgDepartment dept : allDepartments) {
	            pathDeptMap.put(dept.getPath(), dept);
	        }
	        
	        nameDeptMap = new HashMap<String, V3xOrgDepartment>();
	        for (V3xOrgDepartment dept : allDepartments) {
	            // If two departments share the same name chain, the later one in the list replaces
	            // the earlier one in the map.
	            nameDeptMap.put(buildKey(getNameArray(dept)), dept);
	        }
		}
		
	    /**
	     * Each name is prefixed with a fixed separator and the results are joined. For example,
	     * names Head and East give the separator, Head, the separator, East. A null array returns
	     * the same key as an empty one.
	     */
	    private String buildKey(String[] array) {
	        if (array == null) {
	            return "";
	        }
	        StringBuilder sb = new StringBuilder();
	        for (String s : array) {
	            sb.append("!@#$%^").append(s);
	        }
	        return sb.toString();
	    }
	    
	    private V3xOrgDepartment getByPath(String path) {
	    	if (!pathDeptMap.containsKey(path)) {
	    		return null;
	    	} else {
	    		return pathDeptMap.get(path);
	    	}
	    }
	    
	    private String[] getNameArray(V3xOrgDepartment dept) {
	    	List l = getNameList(dept);
	    	return (String[])l.toArray(new String[l.size()]);
	    }
	    
	    /**
	     * Recurses through the parent path until a department's parent is not among the account's
	     * departments, then builds the list top-down. For example, East whose parent is Head,
	     * whose parent is not found, gives [Head, East].
	     */
	    private List<String> getNameList(V3xOrgDepartment dept) {
	    	V3xOrgDepartment parent = getByPath(dept.getParentPath());
	    	if (parent != null) {
	    		List<String> l = getNameList(parent);
	    		l.add(dept.getName());
	    		return l;
	    	}
	    	ArrayList<String> l = new ArrayList<String>();
	    	l.add(dept.getName());
	    	return l;
	    }
	}
	
	/**
	 * Maps each post name of the account to its post; for duplicate names the last post returned
	 * by orgManager wins, and unknown names give null.
	 */
	class PostManager {
		private Map<String, V3xOrgPost> namePostMap;
		
		public PostManager getInstance(long accountID) throws BusinessException {
			return new PostManager(accountID);
		}
		
		public PostManager(long accountID) throws BusinessException {
			List<V3xOrgPost> allPosts = orgManager.getAllPosts(accountID);
			
	        namePostMap = new HashMap<String, V3xOrgPost>();
	        for (V3xOrgPost post : allPosts) {
	            namePostMap.put(post.getName(), post);
	        }
		}
		
		public V3xOrgPost find(String name) {
			return namePostMap.get(name);
		}
	}

	/**
	 * Same name lookup as PostManager, for the account's job levels.
	 */
	class LevelManager {
		private Map<String, V3xOrgLevel> nameLevelMap;
		
		public PostManager getInstance(long accountID) throws BusinessException {
			return new PostManager(accountID);
		}
		
		public LevelManager(long accountID) throws BusinessException {
			List<V3xOrgLevel> allLevels = orgManager.getAllLevels(accountID);
			
	        nameLevelMap = new HashMap<String, V3xOrgLevel>();
	        for (V3xOrgLevel level : allLevels) {
	            nameLevelMap.put(level.getName(), level);
	        }
		}
		
		public V3xOrgLevel find(String name) {
			return nameLevelMap.get(name);
		}
	}
	
	/**
	 * Per-member template: update calls the hook for each valid member in turn, and the first
	 * BusinessException stops the loop.
	 */
	abstract class AbstractUpdater implements Updater {
		protected Adapter adapter;

		public AbstractUpdater(Adapter adapter) {
			this.adapter = adapter;
		}
		
		protected abstract void update(V3xOrgMember member) throws BusinessException;
		
		public void update() throws BusinessException {
			for (V3xOrgMember member : adapter.getValidMemberList()) {
				update(member);
			}
		}
	}
	
	class DepartmentPostUpdater implements Updater {
		private Adapter adapter;
		
		public DepartmentPostUpdater(Adapter adapter) {
			this.adapter = adapter;
		}
		
		public void update() throws BusinessException {
			
		}
	}
	
	class MemberUpdater extends AbstractUpdater {
		public MemberUpdater(Adapter adapter) {
			super(adapter);
		}
		
		@Override
		public void update() throws BusinessException {
			saveMember();
		}
		
		/**
		 * Unlike the base loop, a failure on one member is recorded as InsertError with the
		 * exception message, and the loop goes on with the next member.
		 */
		private void saveMember() throws BusinessException {
			for (V3xOrgMember member : adapter.getValidMemberList()) {
				try {
					update(member);
				} catch (Exception e) {
					adapter.log(member, Adapter.Faults.InsertError, e.getMessage());
					log.info(e);
				}
			}
		}

		@Override
		protected void update(V3xOrgMember member) throws BusinessException {

		}
	}
	
	class MenuUpdater extends AbstractUpdater {
		private boolean hasSecurity = false;

		/**
		 * This initializer runs after the superclass constructor and before the constructor body,
		 * so securityIdList is ready when hasSecurity is computed; hasSecurity is true only for a
		 * non-empty list.
		 */
		private List<Long> securityIdList = getSecurityIdList();
		
		public MenuUpdater(Adapter adapter) {
			super(adapter);
			hasSecurity = !securityIdList.isEmpty();
		}

		@Override
		protected void update(V3xOrgMember member) throws BusinessException {

		}
		
		private List<Long> getSecurityIdList() {
			List<Long> securityIdList = new ArrayList<Long>();

			
			return securityIdList;
		}
		
	}
	
	abstract class AbstractValidator implements Validator {
		protected Adapter adapter;
		public AbstractValidator(Adapter adapter) {
			this.adapter = adapter;
		}
		
		protected abstract void validate(V3xOrgMember member) throws ServiceException;
		
		/**
		 * Walks the full member list, not only the valid subset, calling the per-member check for
		 * each.
		 */
		public void validate() throws ServiceException{
			for (V3xOrgMember member : adapter.getMemberList()) {
				validate(member);
			}			
		}
	}
	
	class SecondPostValidator implements Validator {
		private Adapter adapter;
		private DepartmentManager deptManager;
		
		/**
		 * Departments are loaded once at construction; a lookup failure is logged and rethrown as
		 * ServiceException with code -1.
		 */
		public SecondPostValidator(Adapter adapter) throws ServiceException {
			this.adapter = adapter;
			try {
				this.deptManager = new DepartmentManager(adapter.getAccountId());
			} catch (BusinessException e) {
			    log.error(e);
			    throw new ServiceException(-1L, e.getMessage());
			}
		}
		
		@Override
		public void validate() throws ServiceException {
			try {
				PostManager manager = new PostManager(adapter.getAccountId());
				for (V3xOrgMember member : adapter.getMemberList()) {
					validate(member, manager);
				}
			} catch (BusinessException e) {
			    log.error(e);
			    throw new ServiceException(-1L, e.getMessage());
			}
		}
		
		/**
		 * Returns early when the adapter reports no second-post names at all, or when this member
		 * has none. Entries that do not parse are skipped without logging a fault.
		 */
		private void validate(V3xOrgMember member, PostManager manager) {
			if (adapter.getSecondPostNames().size() == 0) {
				return;
			}
			
			String[] names = adapter.getSecondPostName(member);
			if (names == null) {
				return;
			}
			
			for (String name : names) {
				String postName = parsePostName(name);
				String[] deptName = parseDepartmentName(name);
				if (postName == null || deptName == null) {
					continue;
				}
				validate(member, manager, postName, deptName);
			}
		}

		/**
		 * An unknown post or department is ignored without a fault. Otherwise the pair is added
		 * unless it matches both the member's main post and main department. For example, with
		 * main post 5 in department 9, a second post resolving to 5 in 9 is skipped, but 5 in 10
		 * is added.
		 */
		private void validate(V3xOrgMember member, PostManager manager, String postName, String[] deptName) {
			V3xOrgPost secondPost = manager.find(postName);
			V3xOrgDepartment dept = deptManager.find(deptName);
			
			if (dept == null || secondPost == null) {
				return;
			}
			
			long secondPostId = secondPost.getId();
			long deptId = dept.getId();
			long postId = member.getOrgPostId();
			if (postId != secondPostId || deptId != member.getOrgDepartmentId()) {
				member.addSecondPost(deptId, secondPostId);
			}
		}

		/**
		 * Entries have the form department chain, underscore, post name, and must split on
		 * underscore into exactly two parts. For example, Head/East_Manager gives the post
		 * Manager, while a name with a second underscore gives null.
		 */
		private String parsePostName(String name) {
			String[] arr = name.split("_");
			if (arr.length == 2) {
				return arr[1];
			} else {
				return null;
			}
		}

		/**
		 * For Head/East_Manager this gives [Head, East], which is matched against
		 * DepartmentManager keys.
		 */
		private String[] parseDepartmentName(String name) {
			String[] arr = name.split("_");
			if (arr.length == 2) {
				return arr[0].split("/");
			} else {
				return null;
			}
		}
	}
	
	class AccountValidator implements Validator {
		private Adapter adapter;
		
		public AccountValidator(Adapter adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public void validate() throws ServiceException {
			try {
				// A missing account raises the orgAccountNameEmpty error, and any
				// BusinessException from the lookup is wrapped with code -1.
				V3xOrgAccount account = orgManager.getAccountById(adapter.getAccountId());
				if (account == null) {
					throw new ServiceException(ErrorServiceMessage.orgAccountNameEmpty.getErroCode(),
					        ErrorServiceMessage.orgAccountNameEmpty.getValue());
				}
			} catch (BusinessException e) {
			    log.error(e);
			    throw new ServiceException(-1L, e.getMessage());
			}
		}
		
	}
	
	class LoginNameValidator implements Validator {
		private Adapter adapter;
		
		public LoginNameValidator(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void validate() throws ServiceException {
			checkExist();
			checkFormat();
		}

		private void checkFormat() throws ServiceException {
			// Accepts only letters A to Z in either case, characters from 一 to 龥, digits,
			// underscore and dot, with at least one character.
			Pattern p = Pattern.compile("[a-zA-Z一-龥0-9_.]+");
			List<V3xOrgMember> memberList = adapter.getMemberList();
            for (V3xOrgMember member : memberList) {
            	String loginName = member.getLoginName();
            	// StringUtils.isEmpty is true for null or an empty string, and the first such
            	// member throws before later members are checked.
            	if (StringUtils.isEmpty(loginName)) {
            	    throw new ServiceException(ErrorServiceMessage.orgPersonLoginNameEmpty.getErroCode(), 
            	                ErrorServiceMessage.orgPersonLoginNameEmpty.getValue());
            	}
            	if (!p.matcher(loginName).matches()) {
            		adapter.log(member, Adapter.Faults.InValidFieldFormat, "LoginName");
            	}
            }
		}

		/**
		 * Existing login names are read from the members orgManager returns for
		 * V3xOrgEntity.VIRTUAL_ACCOUNT_ID and compared against each batch member.
		 */
		private void checkExist() throws ServiceException {
            List<V3xOrgMember> dups = new ArrayList<V3xOrgMember>();
            try {
                List<V3xOrgMember> allMembers = orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
                Set<String> allLoginNames = new HashSet<String>();
                for (V3xOrgMember member : allMembers) {
                    allLoginNames.add(member.getLoginName());
                }
                Set<String> loginNames = new HashSet<String>();                
                List<V3xOrgMember> memberList = adapter.getMemberList();
                for (V3xOrgMember member : memberList) {
                    String loginName = member.getLoginName();
                    // A member is flagged when its name already exists or appeared earlier in this
                    // batch. For example, a new name x appearing twice flags only the second x.
                    if (allLoginNames.contains(loginName) || loginNames.contains(loginName)) {
                        dups.add(member);
                        adapter.log(member, Adapter.Faults.LoginNameIsExist, "");
                    }
                    loginNames.add(loginName);
                }
            } catch (BusinessException e) {
                log.error(e);
                throw new ServiceException(-1L, e.getMessage());
            }
		}
	}
	
	/**
	 * Applies the password check to every member in the adapter's full list.
	 */
	class FieldLengthValidator extends AbstractValidator {

		public FieldLengthValidator(Adapter adapter) {
			super(adapter);
		}

		@Override
		protected void validate(V3xOrgMember member) throws ServiceException{
			checkPassword(member);
		}
		
		/**
		 * A blank or all-whitespace password gets a principal with the initial password of the
		 * setting org.member.initPassword.
		 * Otherwise the length must be from 6 to 50 inclusive, or a fault is logged.
		 */
		private void checkPassword(V3xOrgMember member) {
			String password = member.getPassword();
			if (password == null || password.trim().length() == 0) {
				V3xOrgPrincipal principal = new V3xOrgPrincipal(member.getId(), member.getLoginName(), SystemProperties.getInstance().getProperty("org.member.initPassword"));
				member.setV3xOrgPrincipal(principal);
			} else {
				// Length is taken on the untrimmed password, so surrounding spaces count toward
				// the 6 to 50 range.
				int len = password.length();
				if(len < 6 || len > 50)
					adapter.log(member, Adapter.Faults.InvalidFieldLength, "Password");
			}
		}

		@SuppressWarnings("unused")
		private void checkName(V3xOrgMember member) {
			String name = member.getName();
			if (name == null || name.length() == 0) {
				adapter.log(member, Adapter.Faults.NameIsNull, "");
			} else {
				if (name.length() > 255) {
					adapter.log(member, Adapter.Faults.InvalidFieldLength, "Name");
				}
			}
		}
	}
	
	class DepartmentValidator implements Validator {
		private Adapter adapter;
		
		public DepartmentValidator(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void validate() throws ServiceException {
            try {
                DepartmentManager manager = new DepartmentManager(adapter.getAccountId());
                // Each distinct department name chain is resolved once and applied to every member
                // grouped under it.
                for (String[] deptName : adapter.getDepartmentNames()) {
                    V3xOrgDepartment dept = manager.find(deptName);
                    for (V3xOrgMember member : adapter.getMemberByDepartmentName(deptName)) {
                        if (dept != null) {
                            member.setOrgDepartmentId(dept.getId());
                            member.setEnabled(dept.getEnabled());
                        } else {
                            // The first member under an unresolved chain is disabled and then a
                            // ServiceException aborts the import, so later chains are never
                            // applied.
                            member.setEnabled(false);
                            throw new ServiceException(ErrorServiceMessage.orgPersonDepError.getErroCode(), 
                                    ErrorServiceMessage.orgPersonDepError.getValue());
                        }
                    }
                }
            } catch (BusinessException e) {
                log.error(e);
                throw new ServiceException(-1L, e.getMessage());
            }
		}
	}
	
	class PostValidator implements Validator {
		private Adapter adapter;
		
		public PostValidator(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void validate() throws ServiceException {
			try {
				PostManager manager = new PostManager(adapter.getAccountId());
				for (String postName : adapter.getPostNames()) {
					V3xOrgPost post = manager.find(postName);
					List<V3xOrgMember> members = adapter.getMemberByPostName(postName);
					if (members != null) {
						for (V3xOrgMember member : members) {
							if (post != null) {
								member.setOrgPostId(post.getId());
								member.setEnabled(post.getEnabled());
							} else {
								member.setOrgPostId(-1L);
							}
						}
					}
				}
			} catch (BusinessException e) {
			    log.error(e);
			    throw new ServiceException(-1L, e.getMessage());
			}
		}
	}

	class LevelValidator implements Validator {
		private Adapter adapter;
		
		public LevelValidator(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void validate() throws ServiceException {
			try {
				LevelManager manager = new LevelManager(adapter.getAccountId());
				for (String levelName : adapter.getLevelNames()) {
					V3xOrgLevel level = manager.find(levelName);
					for (V3xOrgMember member : adapter.getMemberByLevelName(levelName)) {
						if (level != null) {
							member.setOrgLevelId(level.getId());
							member.setEnabled(level.getEnabled());
						} else {
							member.setOrgLevelId(-1L);
						}
					}
				}
			} catch (BusinessException e) {
			    log.error(e);
			    throw new ServiceException(-1L, e.getMessage());
			}
		}
	}
}
