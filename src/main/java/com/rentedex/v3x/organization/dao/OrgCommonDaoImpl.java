/*
 * Loads organisation data from Hibernate into maps keyed by entity id: departments, levels, posts,
 * teams and roles limited to enabled, non-deleted rows of one account, plus relationships,
 * accounts, members, generic entities and properties grouped by source id. Member rows get their
 * login name from the injected PrincipalManager's id-to-login-name map, and account and matched
 * member objects get a fixed constant in their password fields. Lookups that take a property name
 * from the caller pass it through checkPropertyPath before concatenating it into HQL, so only
 * dotted Java identifier chains reach the query text. The only shared state is the
 * PrincipalManager, which must be set before findAllMembersLoginNameSet runs.
 */
package com.rentedex.v3x.organization.dao;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.domain.V3xOrgEntity;
import com.rentedex.v3x.organization.domain.V3xOrgLevel;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgPost;
import com.rentedex.v3x.organization.domain.V3xOrgProperty;
import com.rentedex.v3x.organization.domain.V3xOrgRelationship;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.domain.V3xOrgTeam;
import com.rentedex.v3x.organization.principal.PrincipalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Extends Spring's HibernateDaoSupport, so every getHibernateTemplate() call depends on the
 * SessionFactory or template configured on the base class.
 */
public class OrgCommonDaoImpl extends HibernateDaoSupport implements OrgCommonDao {
	/**
	 * Null until setPrincipalManager is called; findAllMembersLoginNameSet dereferences it
	 * whenever its query returns a list.
	 */
	private PrincipalManager principalManager;

	public void setPrincipalManager(com.rentedex.v3x.organization.principal.PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}
	
	/**
	 * 查询出所有部门信息，返回MAP集合 
	 * @return Map<Long, V3xOrgDepartment>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgDepartment> findAllDepartments(Long accountID) {
		List list = this.getHibernateTemplate().find("from V3xOrgDepartment as dep where dep.enabled='1' and dep.isDeleted='0' and dep.orgAccountId=?",accountID);
		// ConcurrentHashMap rejects null keys and values, so every department returned must have a
		// non-null id; a repeated id keeps the last row read.
		Map<Long, V3xOrgDepartment> departments = new ConcurrentHashMap<Long, V3xOrgDepartment>();
		// A null or empty result yields an empty map, never null.
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgDepartment department = (V3xOrgDepartment) it.next();
				departments.put(department.getId(), department);
			}
		}
		return departments;
	}
	
	/**
	 * 查询出所有级别信息，返回MAP集合 
	 * @return Map<Long, V3xOrgLevel>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgLevel> findAllLevels(Long accountID) {
		// Same filter and id-keyed map as findAllDepartments, applied to levels.
		List list = this.getHibernateTemplate().find("from V3xOrgLevel as level where level.enabled='1' and level.isDeleted='0' and level.orgAccountId=?",accountID);
		Map<Long, V3xOrgLevel> levels = new ConcurrentHashMap<Long, V3xOrgLevel>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgLevel level = (V3xOrgLevel) it.next();
				levels.put(level.getId(), level);
			}
		}
		return levels;
	}
	
	/**
	 * 查询出所有用户信息，返回MAP集合 
	 * @return Map<Long, V3xOrgMember>
	 */
    public Map<Long, V3xOrgMember> findAllMembersLoginNameSet(final Long accountID) {
        return (Map<Long, V3xOrgMember>)this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                Map<Long, V3xOrgMember> memberList=new ConcurrentHashMap<Long, V3xOrgMember>();
                StringBuffer bufSql = new StringBuffer(100);
                // Only members that are loginable, not deleted, in state 1, enabled and not
                // admins, within the given account, are selected.
                bufSql.append(" from V3xOrgMember a ");
                bufSql.append("   where  a.isLoginable='1'");
                bufSql.append("   and  a.isDeleted='0'");
                bufSql.append("   and  a.state='1'");
                bufSql.append("   and  a.enabled='1'");
                bufSql.append("   and  a.isAdmin='0' ");
                bufSql.append("   and  a.orgAccountId=? ");
                Query query = session.createQuery(bufSql.toString());
                // Binds accountID to the single positional placeholder, index 0.
                query.setParameter(0, accountID);
                List objectResults = query.list();
                if (objectResults != null) {
                	// Fetched once per call rather than once per member.
                	Map<Long, String> idLoginNameMap = principalManager.getMemberIdLoginNameMap();
                    for (Object obj : objectResults) {
                    	V3xOrgMember member = (V3xOrgMember)obj;
                        //member没有loginName和Password,需要设置进去
                        if(idLoginNameMap.containsKey(member.getId())){
                            String loginName = idLoginNameMap.get(member.getId());
                            member.setLoginName(loginName);
                            // A fixed constant goes into the password field, never a value read
                            // from the map or the database.
                            member.setPassword("~`@%^*#?");
                        }
                        memberList.put(member.getId(), member);
                    }
                }
                return memberList;
            }
        });
    }
	
	/**
	 * 根据ID查出相应的orgaccount
	 * @param id
	 * @return V3xOrgAccount
	 */
	public V3xOrgAccount findOrgaccountById(Long id) {
		V3xOrgAccount account = this.getHibernateTemplate().load(V3xOrgAccount.class, id);
		if(account != null) {
			// The account's orgAccountId is set to its own id, as findAllOrgaccounts does for each
			// account.
			account.setOrgAccountId(id);
			account.setAdminPass("~`@%^*#?");//以占位符代替真实密码
		}
		return account;
	}
	
	/**
	 * 给一个entity对象填充OrgProperty属性
	 * @param entity
	 */
	public void findOrgpropertyByEntity(V3xOrgEntity entity) {
		Map<String,String> properties = null;
		// Only members and accounts carry a property map; for any other entity properties stays
		// null and no query runs.
		if(entity instanceof V3xOrgMember) {
			properties = ((V3xOrgMember)entity).getProperties();
		}
		if(entity instanceof V3xOrgAccount) {
			properties = ((V3xOrgAccount)entity).getProperties();
		}
		if(properties != null) {
			// Rows must match both the entity's account id and pkId.sourceId equal to the entity's
			// id.
			List<V3xOrgProperty> list = (List<V3xOrgProperty>)this.getHibernateTemplate().find("from V3xOrgProperty as orgprp where orgprp.orgAccountId =? and orgprp.pkId.sourceId=?",new Object[]{entity.getOrgAccountId(),entity.getId()});
			if(list != null && list.size() > 0) {
				for (Iterator<V3xOrgProperty> it = list.iterator(); it.hasNext();) {
					V3xOrgProperty property = it.next();
					// Rows with a null value are skipped, so a key already in the map keeps its
					// old value; when two rows share a name, the later row wins.
					if(property.getValue() != null) {
						properties.put(property.getName(), property.getValue());
					}
				}
			}
		}
		
	}
	
	/**
	 * 查询出所有关系数据，返回Map集合 
	 * @return Map<Long, V3xOrgRelationship>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgRelationship> findAllOrgrelationships(Long accountID) {
		// Unlike the other loaders, relationships are not filtered on enabled or isDeleted; every
		// row of the account is returned.
		List list = this.getHibernateTemplate().find("from V3xOrgRelationship as orgrel where orgrel.orgAccountId=?",accountID); 	
		Map<Long, V3xOrgRelationship> relationships = new ConcurrentHashMap<Long, V3xOrgRelationship>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgRelationship rel = (V3xOrgRelationship) it.next();
				relationships.put(rel.getId(), rel);
			}
		}
		return relationships;
	}
	
	/**
	 * 查询出所有岗位数据，返回Map集合 
	 * @return Map<Long, V3xOrgPost>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgPost> findAllPosts(Long accountID) {
		// Same enabled, non-deleted, per-account filter as findAllDepartments, for posts.
		List list = this.getHibernateTemplate().find("from V3xOrgPost as post where post.enabled='1' and post.isDeleted='0' and post.orgAccountId=?",accountID); 	
		Map<Long, V3xOrgPost> posts = new ConcurrentHashMap<Long, V3xOrgPost>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgPost post = (V3xOrgPost) it.next();
				posts.put(post.getId(), post);
			}
		}
		return posts;
	}
	
	/**
	 * 查询出所有群组信息，返回MAP集合 
	 * @return Map<Long, V3xOrgTeam>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgTeam> findAllTeams(Long accountID) {
		// Same filter pattern, for teams.
		List list = this.getHibernateTemplate().find("from V3xOrgTeam as team where team.enabled='1' and team.isDeleted='0' and team.orgAccountId=?",accountID);
		Map<Long, V3xOrgTeam> teams = new ConcurrentHashMap<Long, V3xOrgTeam>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgTeam team = (V3xOrgTeam) it.next();
				teams.put(team.getId(), team);
			}
		}
		return teams;
	}
	
	/**
	 * 查询出所有角色信息，返回MAP集合 
	 * @return Map<Long, V3xOrgRole>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgRole> findAllRoles(Long accountID) {
		// Same filter pattern, for roles.
		List list = this.getHibernateTemplate().find("from V3xOrgRole as role where role.enabled='1' and role.isDeleted='0' and role.orgAccountId=?",accountID);
		Map<Long, V3xOrgRole> roles = new ConcurrentHashMap<Long, V3xOrgRole>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgRole role = (V3xOrgRole) it.next();
				roles.put(role.getId(), role);
			}
		}
		return roles;
	}
	
	/**
	 * 查询出所有单位信息，返回MAP集合 
	 * @return Map<Long, V3xOrgAccount>
	 */
	@SuppressWarnings("unchecked")
    public Map<Long, V3xOrgAccount> findAllOrgaccounts() {
		// Not scoped to an account: every enabled, non-deleted account is loaded.
		List list = this.getHibernateTemplate().find("from V3xOrgAccount as acc where acc.enabled ='1' and acc.isDeleted='0' ");
		
		Map<Long, V3xOrgAccount> accounts = new ConcurrentHashMap<Long, V3xOrgAccount>();
		if (list != null && list.size() > 0) { 
			for (Iterator it = list.iterator(); it.hasNext();) { 
				V3xOrgAccount account = (V3xOrgAccount) it.next();
				// Each account's orgAccountId is set to its own id before it is stored.
				account.setOrgAccountId(account.getId());
				account.setAdminPass("~`@%^*#?");//以占位符代替真实密码
				accounts.put(account.getId(), account);
			}
		}
		return accounts;
	}

	/**
	 * 按属性查询实体对象
	 * @param entityClassName 实体类名称
	 * @param property 属性名称
	 * @param value 属性值
	 * @param accountId 单位id
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
    public List<V3xOrgEntity> findEntity(String entityClassName, String property, Object value, Long accountId) throws BusinessException{
		// Stays null, and is returned as null, when entityClassName matches no branch or a member
		// is looked up by loginName.
		List<V3xOrgEntity> list = null;
		// entityClassName is compared with simple class names such as "V3xOrgDepartment", so only
		// those known names are concatenated into the HQL; for accounts the accountId is ignored.
		if(V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
			checkPropertyPath(property);
			return this.getHibernateTemplate().find("from V3xOrgAccount as entity where entity.isDeleted !='1' and entity.enabled ='1' and entity." + property + "=?", value);
		} else if(V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
			// A member lookup by loginName runs no query at all.
			if (!"loginName".equals(property)) {
				checkPropertyPath(property);
				// Passing VIRTUAL_ACCOUNT_ID drops the orgAccountId condition, so the search spans
				// every account.
				if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
					list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity.isDeleted !='1' and entity.enabled ='1' and entity."+property+" =? ", value);
				} else {
					list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity.isDeleted !='1' and entity.enabled ='1' and entity."+property+" =? and entity.orgAccountId =?", new Object[]{value, accountId});
				}
			}
		} else if(V3xOrgDepartment.class.getSimpleName().equals(entityClassName) || V3xOrgTeam.class.getSimpleName().equals(entityClassName) || V3xOrgPost.class.getSimpleName().equals(entityClassName) || V3xOrgLevel.class.getSimpleName().equals(entityClassName) || V3xOrgRole.class.getSimpleName().equals(entityClassName)) {
			checkPropertyPath(property);
			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
				list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity.isDeleted !='1' and entity.enabled ='1' and entity."+property+"=?",value);
			} else {
				list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity.isDeleted !='1' and entity.enabled ='1' and entity."+property+"=? and entity.orgAccountId=?", new Object[]{value, accountId});
			}
		} else if(V3xOrgRelationship.class.getSimpleName().equals(entityClassName)) {
			// Relationships get no isDeleted or enabled condition, only the property match and
			// optional account.
			checkPropertyPath(property);
			if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
				list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity." +property+"=?", value);
			} else {
				list = this.getHibernateTemplate().find("from "+entityClassName+" as entity where entity." +property+"=? and entity.orgAccountId=?", new Object[]{value, accountId});
			}
		}
		
		return  list;
	}
	
	/**
	 * args alternate property path and value, e.g. ("sourceId", 5L, "type", "x") builds "from
	 * V3xOrgRelationship where  sourceId=? and  type=?" with parameters [5L, "x"].
	 */
	@SuppressWarnings("unchecked")
    public List<V3xOrgRelationship> findRelationships(final Object... args) {
        String hsql = "from V3xOrgRelationship where";
        // Integer division rounds down; with an odd argument count the final args[i + 1] read
        // throws ArrayIndexOutOfBoundsException.
        Object[] indexParas = new Object[args.length / 2];
        int k = 0;
        for (int i = 0; i < args.length; i = i + 2) {
            if (i > 0) {
                hsql += " and ";
            }
            hsql += " " + checkPropertyPath(String.valueOf(args[i])) + "=?";
            indexParas[k++] = args[i + 1];
        }
        List<V3xOrgRelationship> list = this.getHibernateTemplate().find(hsql, indexParas);
        return list;
    }

    /**
     * Returns the name unchanged so it can be used inline in query text, e.g. "pkId.sourceId"
     * passes while "1a", "a..b", "a." or "id or 1=1" fail.
     */
    private static String checkPropertyPath(String name) {
        boolean valid = name != null && name.length() > 0;
        if (valid) {
            // The -1 limit keeps trailing empty strings, so a name ending in a dot yields an empty
            // last part and is rejected.
            for (String part : name.split("\\.", -1)) {
                if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                    valid = false;
                    break;
                }
                for (int j = 1; j < part.length(); j++) {
                    if (!Character.isJavaIdentifierPart(part.charAt(j))) {
                        valid = false;
                        break;
                    }
                }
            }
        }
        // IllegalArgumentException is unchecked, so it passes through findEntity's
        // BusinessException clause to the caller.
        if (!valid) {
            throw new IllegalArgumentException("Invalid property name: " + name);
        }
        return name;
    }

    @SuppressWarnings("unchecked")
	public Map<Long, V3xOrgEntity> findAllEntitys(Class entityType){
        // A plain HashMap, unlike the ConcurrentHashMaps the other loaders return; a repeated id
        // keeps the last entity.
        HashMap<Long, V3xOrgEntity> entMap = new HashMap<Long, V3xOrgEntity>();
        // loadAll applies no enabled, deleted or account filter, and each loaded row must be a
        // V3xOrgEntity or the loop's cast fails.
        List<V3xOrgEntity> ents = getHibernateTemplate().loadAll(entityType);
        for (V3xOrgEntity ent : ents) {
            entMap.put(ent.getId(), ent);
        }
        return entMap;
    }

    @SuppressWarnings("unchecked")
    public Map<Long, List<V3xOrgProperty>> findAllProperties(long accountId) {

		List<V3xOrgProperty> list = null;
		// VIRTUAL_ACCOUNT_ID loads properties of every account; any other id loads only that
		// account's properties.
		if(V3xOrgEntity.VIRTUAL_ACCOUNT_ID.equals(accountId)) {
			list = getHibernateTemplate().find("from V3xOrgProperty as orgprp");
		} else {
			list = getHibernateTemplate().find("from V3xOrgProperty as orgprp where orgprp.orgAccountId =?",Long.valueOf(accountId));
		}

		// Groups rows by sourceId in query order, e.g. rows (7, a), (7, b), (9, c) give {7: [a,
		// b], 9: [c]}; no rows give an empty map.
		Map<Long, List<V3xOrgProperty>> properties = new HashMap<Long, List<V3xOrgProperty>>();
        if(list != null && list.size() > 0) {
            for (Iterator<V3xOrgProperty> it = list.iterator(); it.hasNext();) {
                V3xOrgProperty property = it.next();
                Long sourceId = property.getSourceId();
                List<V3xOrgProperty> l = properties.get(sourceId);
                if(l == null) {
                    l = new ArrayList<V3xOrgProperty>();
                    properties.put(sourceId, l);
                }
                l.add(property);
            }
        }
        return properties;
    }
}
