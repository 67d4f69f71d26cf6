/*
 * Holds one organization member as a mutable bean: profile fields, the ids of its department,
 * level and post, a list of second posts, role ids and a map of extra string properties. The login
 * name and password are kept in fields. Once a principal exists, setters mirror them into it and
 * getters read the principal's values first. The collection setters and the copy constructor keep
 * the lists and the map in concurrent containers, so they can be iterated while they change. toXML
 * and toJsonString write a member out, and toJsonString resolves department, level and post
 * through an OrgManager. decorate wraps a member in a read-only view that forwards reads to it and
 * throws on writes.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.v3x.common.ObjectToXMLUtil;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.organization.sharemodel.User;
import com.rentedex.v3x.organization.domain.secondarypost.MemberPost;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.beanutils.BeanUtils;

public class V3xOrgMember extends V3xOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Cached share-model user; getUser overwrites its id, name, account id and sort id from this
	 * member on each call, so callers see current values.
	 */
	private User user;
		
    
	
    private String code = "";

    private String description = "";

    private Boolean isInternal = true;
    
    private Boolean isLoginable = true;
    
    private Boolean isVirtual = false;

    private Boolean isAssigned = true;
    
    private Boolean isAdmin = false;
    
    private Long orgDepartmentId = -1L;

    private Long orgLevelId = -1L;
    
    /**
     * -1 stands for no post; toJsonString skips the post lookup for it.
     */
    private Long orgPostId = -1L;

    /**
     * Holds a locale in Locale.toString form when set through setLocale; getLocale parses it back.
     */
    private String primaryLanguange = "";

    /**
     * 1 is the only state isValid accepts.
     */
    private Byte state = 1;

    private Byte type = 1;

    private String loginName;

    /** Until one is set, the initial password of the setting org.member.initPassword. */
    private String password = SystemProperties.getInstance().getProperty("org.member.initPassword");

    /**
     * Not serialized; after deserialization it is null until getV3xOrgPrincipal rebuilds it from
     * the fields or a setter supplies one.
     */
    private transient V3xOrgPrincipal v3xOrgPrincipal;
    
    /**
     * -1 when no agent is set.
     */
    private long agentId = -1L;
    
    private long agentToId = -1L;
    
    protected Date agentTime;
    
    private String telNumber = "";
    
    private String emailAddress = "";
    
    private Integer gender = -1;
    
    private Date birthday;

    /**
     * A copy-on-write list, so the loops in toJsonString and the lookup methods iterate a snapshot
     * and do not throw ConcurrentModificationException when another thread adds.
     */
    private List<MemberPost> second_post = new CopyOnWriteArrayList<MemberPost>();

    private List<Long> myrole = new CopyOnWriteArrayList<Long>();

    /**
     * Extra properties such as officenumber, address and postalcode; a ConcurrentHashMap refuses
     * null values, hence the null checks in setProperty and setProperties.
     */
    private Map<String, String> properties = new ConcurrentHashMap<String, String>();

    protected String orgAccountAlias = "";

    private boolean isChangeOrgInfo;
    
    private Long orgDutyLevelId = -1L;
    
    private Long spaceId;
    
    
    
    public Long getOrgDutyLevelId() {
		return orgDutyLevelId;
	}

	public void setOrgDutyLevelId(Long orgDutyLevelId) {
		this.orgDutyLevelId = orgDutyLevelId;
	}

	public Long getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(Long spaceId) {
		this.spaceId = spaceId;
	}

	/**
	 * Copy constructor. this() runs first and supplies the defaults and a fresh User, so a null
	 * ent yields a default member; anything other than a member is rejected with
	 * IllegalArgumentException.
	 */
	public V3xOrgMember(V3xOrgEntity ent) throws BusinessException {
        this();
        if(ent == null){
            return ;
        }
        if(!(ent instanceof V3xOrgMember)){
            throw new IllegalArgumentException();
        }
        try{
            // BeanUtils copies each readable property of ent through this object's setters; any
            // reflection failure is wrapped in BusinessException.
            BeanUtils.copyProperties(this, ent);
            // Fresh containers give the copy its own lists and map, so adding to them later does
            // not change the containers ent holds.
            second_post = new CopyOnWriteArrayList<MemberPost>(second_post);
            myrole = new CopyOnWriteArrayList<Long>(myrole);
            properties = new ConcurrentHashMap<String, String>(properties);
        }
        catch (Exception e){
            throw new BusinessException(e);
        }
    }

    public void addSecondPost(MemberPost memberPost) {
        // Accepted only when the post belongs to this member's id and an equal entry is not
        // already held; otherwise the call is silently ignored, so a member whose id is null
        // accepts none.
        if(memberPost.getMemberId().equals(this.id)
                && !second_post.contains(memberPost)){
            second_post.add(memberPost);
        }
    }
    public void addSecondPost(Long deptId, Long postId) {
    	// Duplicates are judged by the department and post pair, e.g. adding dept 10 with post 20
    	// twice leaves one entry.
    	boolean isContain = false;
    	for(MemberPost mp : second_post){
    		if(mp.getDepId().equals(deptId) && mp.getPostId().equals(postId)){
    			isContain = true;
    		}
    	}
        if(!isContain){
        	// The relationship carries source = this member, objective = department, backup =
        	// post, plus the member's account; the MemberPost is built from it.
        	V3xOrgRelationship rel = new V3xOrgRelationship();
        	rel.setSourceId(this.id);
        	rel.setOrgAccountId(this.orgAccountId);
        	rel.setObjectiveId(deptId);
        	rel.setBackupId(postId);
        	MemberPost memberPost = new MemberPost(rel);
        	second_post.add(memberPost);
        }
    }
    
    public List<MemberPost> getSecondPostByDeptId(Long deptId){
    	// Returns a new list, so changes by the caller do not touch second_post; it is empty when
    	// nothing matches.
    	List<MemberPost> mpList = new ArrayList<MemberPost>();
    	for(MemberPost mp : second_post){
    		if(mp.getDepId().equals(deptId)){
    			mpList.add(mp);
    		}
    	}
    	return mpList;
    }

    public List<MemberPost> getSecondPostByPostId(Long postId){
    	// Same filter by post id, again into a new and possibly empty list.
    	List<MemberPost> mpList = new ArrayList<MemberPost>();
    	for(MemberPost mp : second_post){
    		if(mp.getPostId().equals(postId)){
    			mpList.add(mp);
    		}
    	}
    	return mpList;
    }

    public V3xOrgMember() {
        super();
        // Every member starts with its own User, which getUser fills in.
        this.user = new User();
    }

    
    /**
     * 得到：工号
     */
    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    

    /**
     * 得到：描述
     */
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    

    /**
     * 得到：是否是内部人员
     */
    public Boolean getIsInternal() {
        return this.isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    /** An external member of this organization (not internal); the model holds no joined outside organizations (VJoin). */
    public boolean isV5External() {
        // A null isInternal counts as external, because only Boolean.TRUE means internal.
        return !Boolean.TRUE.equals(getIsInternal());
    }

    /** A member of an outside organization joined to this one (VJoin): none in this model. */
    public boolean isVJoinExternal() {
        return false;
    }

    

    /**
     * 得到：所在部门的ID
     */
    public Long getOrgDepartmentId() {
        return this.orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    

    /**
     * 得到：在内部人员中表示所在职务的ID
     */
    public Long getOrgLevelId() {
        return this.orgLevelId;
    }

    public void setOrgLevelId(Long orgLevelId) {
        this.orgLevelId = orgLevelId;
    }

    

    /**
     * 得到：在内部人员中表示所在的职位
     */
    public Long getOrgPostId() {
        return this.orgPostId;
    }

    public void setOrgPostId(Long orgPostId) {
        this.orgPostId = orgPostId;
    }

    

    /**
     * 得到：主页面的语言
     */
    public String getPrimaryLanguange() {
        return this.primaryLanguange;
    }

    public void setPrimaryLanguange(String primaryLanguange) {
        this.primaryLanguange = primaryLanguange;
    }

    

    /**
     * 得到：状态，1 表示正常
     */
    public Byte getState() {
        return this.state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    

    /**
     * 得到：人员类型
     */
    public Byte getType() {
        return this.type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getEntityType() {
        return "Member";
    }
    
    public void deleteMyself(CallbackDeleteElement callback)
        throws BusinessException {
        // Removal is handed to the callback: relationships first, then the member's stored
        // properties.
        callback.deleteRelationships(this);
        callback.deleteMemberProperty(this);
    }

    
    /**
     * 得到：账号的登录ID
     */
    public String getLoginName() {
        // The principal's name wins when it has one; otherwise the field is returned, e.g. a
        // member with no principal returns loginName as last set.
        if (v3xOrgPrincipal != null && v3xOrgPrincipal.getLoginName() != null) {
            return v3xOrgPrincipal.getLoginName();
        }
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
        // Keeps the principal, if any, matching the field, so getLoginName returns the new name
        // either way.
        if (v3xOrgPrincipal != null) {
            v3xOrgPrincipal.setLoginName(loginName);
        }
    }

    /**
     * 得到：账号的密码
     */
    public String getPassword() {
        // Same precedence as getLoginName; with no principal password and none set, the field
        // still holds the configured initial password.
        if (v3xOrgPrincipal != null && v3xOrgPrincipal.getPassword() != null) {
            return v3xOrgPrincipal.getPassword();
        }
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (v3xOrgPrincipal != null) {
            v3xOrgPrincipal.setPassword(password);
        }
    }

    /**
     * The member's login account (login name and password) as the newer callers handle it; a member
     * with a login name and none set yet hands out one made from its own.
     */
    public V3xOrgPrincipal getV3xOrgPrincipal() {
        // Built only when a login name exists and none is held, so with a null login name this
        // returns null; once built, it is what getLoginName and getPassword read first.
        if (v3xOrgPrincipal == null && loginName != null) {
            v3xOrgPrincipal = new V3xOrgPrincipal(id, loginName, password);
        }
        return v3xOrgPrincipal;
    }

    public void setV3xOrgPrincipal(V3xOrgPrincipal v3xOrgPrincipal) {
        this.v3xOrgPrincipal = v3xOrgPrincipal;
    }

    /** Gives the member a login account of its own (a new member: "new"). */
    public void setV3xOrgPrincipal(String state) {
        // Replaces any held principal with one built from the current id, login name and password,
        // so call it after those are set.
        this.v3xOrgPrincipal = new V3xOrgPrincipal(id, loginName, password);
    }
    
    public List<MemberPost> getSecond_post() {
        return this.second_post;
    }

    public void setSecond_post(List<MemberPost> second_post) {
        // A CopyOnWriteArrayList passed in is kept as is and thus shared with the caller; any
        // other list is copied into one, so later changes to the caller's list are not seen.
        List<MemberPost> l = second_post;
        if(!(second_post instanceof CopyOnWriteArrayList)){
            l = new CopyOnWriteArrayList<MemberPost>(second_post);
        }
        this.second_post = l;
    }
    
    public void updateMyself(CallbackUpdateElement callback)
        throws BusinessException {
        // Second posts are saved through the callback before the properties.
        callback.updateMemberSPost(this);
        callback.updateMemberProperty(this);
    }
    
    /**
     * A member adds no initial data.
     */
    public void addInitialData(CallbackAddInitialData callback)
        throws BusinessException {
    }
    
    public boolean isValid() {
        // Valid only if not deleted, enabled, loginable, assigned and in state 1; e.g. an enabled,
        // assigned member in state 2 is invalid.
        if(isDeleted
           || (! enabled)
           || (! isLoginable)
           || (! isAssigned)
           || state.byteValue() != 1) {
            return false;
        }
        return true;
    }
    
    public List<Long> getMyrole() {
        return this.myrole;
    }

    public void setMyrole(List<Long> myrole) {
        // Same keep-or-copy rule as setSecond_post.
        List<Long> l = myrole;
        if(!(myrole instanceof CopyOnWriteArrayList)){
            l = new CopyOnWriteArrayList<Long>(myrole);
        }
        this.myrole = l;
    }

    

    public void setProperty(String key, String value) throws BusinessException {
        // Null values are dropped because the map refuses them; an existing key then keeps its old
        // value.
        if(value != null){
            this.properties.put(key, value);
        }
    }

    public String getProperty(String key) throws BusinessException {
        // Null for a key never set.
        return this.properties.get(key);
    }
    
    public Map<String, String> getProperties() {
        return properties;
    }

    /** The office phone, kept as the extra property "officenumber". */
    public String getOfficeNum() {
        return propertyOrNull("officenumber");
    }

    /** The address, kept as the extra property "address". */
    public String getAddress() {
        return propertyOrNull("address");
    }

    /** The postal code, kept as the extra property "postalcode". */
    public String getPostalcode() {
        return propertyOrNull("postalcode");
    }

    /**
     * Turns the declared BusinessException into null, so the three property getters need no throws
     * clause.
     */
    private String propertyOrNull(String key) {
        try {
            return getProperty(key);
        } catch (BusinessException e) {
            return null;
        }
    }

    public void setProperties(Map<String, String> properties) {
        Map<String, String> map = properties;
        // Other maps are copied entry by entry, leaving out null values that a ConcurrentHashMap
        // would refuse.
        if(! (properties instanceof ConcurrentHashMap)){
            map = new ConcurrentHashMap<String, String>();
            for(Map.Entry<String, String> ent : properties.entrySet()){
                if(ent.getValue() != null){
                    map.put(ent.getKey(), ent.getValue());
                }
            }
        }
        this.properties = map;
    }

    

    

    /**
     * 得到：帐号简称
     */
    public String getOrgAccountAlias() {
        return orgAccountAlias;
    }

    public void setOrgAccountAlias(String orgAccountAlias) {
        this.orgAccountAlias = orgAccountAlias;
    }
    
    

    /**
     * 得到：用户的语言环境
     */
    public Locale getLocale() {
        return LocaleContext.parseLocale(primaryLanguange);
    }

    public void setLocale(Locale locale) {
        // Null is ignored and keeps the previous language; e.g. Locale.SIMPLIFIED_CHINESE is
        // stored as "zh_CN".
        if(locale != null){
            this.primaryLanguange = locale.toString();
        }
    }
    /**
     * 得到：代理人ID
     */
    public long getAgentId(){
        return agentId;
    }
    public void setAgentId(long proxyId){
        this.agentId = proxyId;
    }
    
    public boolean isChangeOrgInfo() {
        return isChangeOrgInfo;
    }
    public void setChangeOrgInfo(boolean isChangeOrgInfo) {
        this.isChangeOrgInfo = isChangeOrgInfo;
    }
    public String toXML(){
    	StringBuffer sb = new StringBuffer();

		// Writes a bean node for the runtime class holding id, entity type M, post, level and
		// department ids, the internal flag and the name, each through ObjectToXMLUtil.
		sb.append(ObjectToXMLUtil.makeBeanNodeBegin(this.getClass()));
		
		sb.append("");
		sb.append(ObjectToXMLUtil.makeProperties("id",getId()));
		sb.append(ObjectToXMLUtil.makeProperties("ET","M"));
		sb.append(ObjectToXMLUtil.makeProperties("P",this.getOrgPostId()));
		sb.append(ObjectToXMLUtil.makeProperties("L",this.getOrgLevelId()));
		sb.append(ObjectToXMLUtil.makeProperties("D",this.getOrgDepartmentId()));
		sb.append(ObjectToXMLUtil.makeProperties("I",this.getIsInternal()));
		sb.append(ObjectToXMLUtil.makeProperties("N",this.getName()));
		sb.append("");

		sb.append(ObjectToXMLUtil.makeBeanNodeEnd());
		sb.append("");
		return sb.toString();
    }
    public void toJsonString(StringBuilder o, OrgManager orgManager, boolean needMobile) {
    	// Appends one member as a JavaScript-style object with unquoted one-letter keys;
    	// department, level and post appear as their makeLiushuihao values, looked up through
    	// orgManager. -1 marks a value not found, and the matching key is then left out.
    	int depHash = -1;
    	int levelHash = -1;
    	int postHash = -1;
    	
    	// Any failure during the lookups is swallowed, leaving the remaining values at -1, so a
    	// failed lookup only drops keys.
    	try{
		    V3xOrgDepartment dep = orgManager.getDepartmentById(this.getOrgDepartmentId());
		    if(dep != null)
			    depHash = dep.makeLiushuihao();    	
		    // Level and post are looked up only for internal members, and a post id of -1 skips
		    // the post lookup.
		    if(getIsInternal()){
		    	V3xOrgLevel level = orgManager.getLevelById(this.getOrgLevelId()); 
		    	if(level != null)
		    		levelHash = level.makeLiushuihao();
		    	if(this.getOrgPostId() != -1){
			    	V3xOrgPost post = orgManager.getPostById(this.getOrgPostId());
			    	if(post != null)
			    		postHash = post.makeLiushuihao();
		    	}
			}
		}
    	catch(Exception e){}

		o.append("{");
		o.append("K").append(":\"").append(this.getId()).append("\"");
		// The sort id is written unquoted, so a null sort id appears as null.
		o.append(",").append("S").append(":").append(this.getSortId());
		if(postHash!=-1)
			o.append(",").append("P").append(":").append(postHash);
		if(levelHash!=-1)
			o.append(",").append("L").append(":").append(levelHash);
		if(depHash!=-1)
			o.append(",").append("D").append(":").append(depHash);
		// Only external members get I:0; internal ones omit the key.
		if(!getIsInternal()){
			o.append(",").append("I").append(":0");
		}
		
		// Name, email and phone are escaped for JavaScript inside double quotes; email and phone
		// are written only when not blank, and phone only if needMobile.
		o.append(",").append("N").append(":\"").append(Strings.escapeJavascript(this.getName())).append("\"");
		if(Strings.isNotBlank(getEmailAddress())){
		    o.append(",").append("Y").append(":\"").append(Strings.escapeJavascript(this.getEmailAddress())).append("\"");
		}
		if(needMobile && Strings.isNotBlank(getTelNumber())){
            o.append(",").append("M").append(":\"").append(Strings.escapeJavascript(this.getTelNumber())).append("\"");
        }
		
		// 副岗：[部门流水号,岗位流水号] 列表
		if(this.second_post != null && !this.second_post.isEmpty()){
			o.append(",").append("F").append(":[");
			// i counts the pairs actually written, so commas go only between them; an entry whose
			// department or post is missing is skipped, and if all are skipped the output is F:[].
			int i = 0;
			for(MemberPost memberPost : this.second_post){
				try{
					V3xOrgDepartment dep = orgManager.getDepartmentById(memberPost.getDepId());
					if(dep == null) continue;
			        V3xOrgPost post = orgManager.getPostById(memberPost.getPostId());
			        if(post == null) continue;
			        
					if(i++ != 0)
						o.append(",");
					o.append("[");
					o.append(dep.makeLiushuihao());
					o.append(",");
					o.append(post.makeLiushuihao());
					o.append("]");
				}
				catch(Exception e){}
			}
			o.append("]");
		}
		o.append("}");
    }
    public String getTelNumber() {
		return telNumber;
	}
    public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	

	

    public long getAgentToId() {
        return agentToId;
    }

    public void setAgentToId(long agentToId) {
        this.agentToId = agentToId;
    }

	public Date getAgentTime() {
		return agentTime;
	}

	public void setAgentTime(Date agentTime) {
		this.agentTime = agentTime;
	}
	
	public Boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public Boolean getIsAssigned() {
		return isAssigned;
	}

	public void setIsAssigned(Boolean isAssigned) {
		this.isAssigned = isAssigned;
	}

	public Boolean getIsLoginable() {
		return isLoginable;
	}

	public void setIsLoginable(Boolean isLoginable) {
		this.isLoginable = isLoginable;
	}

	public Boolean getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(Boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public User getUser() {
		// A null id or account id leaves the User's previous value; name and sort id are copied as
		// they are.
		if(id!=null)
	    	user.setId(id.toString());
	    user.setName(name);
	    if(orgAccountId!=null)
	    	user.setAccountId(orgAccountId.toString());
	    user.setSortId(sortId);
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}


    /**
     * 建立一个不可变的装饰类。
     */
    public V3xOrgMember decorate(){
        // Returns a read-only view backed by this member: reads go to it live, so later changes
        // show through the view, while setters and mutators throw UnsupportedOperationException.
        return new V3xOrgMemberImmutableDecorator(this);
    }

    /**
     * Not static, so each instance also keeps a reference to the member that created it.
     */
    class V3xOrgMemberImmutableDecorator extends V3xOrgMember {
		private static final long serialVersionUID = 7674537513014527861L;
		private final V3xOrgMember source;
        V3xOrgMemberImmutableDecorator(V3xOrgMember source){
            super();
            this.source = source;
        }
        private void throwException(){
            throw new UnsupportedOperationException("Object is immutable.");
        }

        /**
         * These two act on the decorator's own inherited sort id, not on source, so the view
         * accepts a sort order without changing the source.
         */
        public void setSortId(Integer sortId) {
            super.setSortId(sortId);
        }

        public Integer getSortId(){
            return super.getSortId();
        }


        

        public Map<String, String> getProperties() {
            // Unmodifiable view over the source map: writes through it throw, but changes made on
            // the source stay visible.
            return Collections.unmodifiableMap(source.getProperties());
        }

        

        public List<MemberPost> getSecond_post() {
            // Same wrapping for the second-post list; the filtered variants wrap the new lists
            // that source builds.
            return Collections.unmodifiableList(source.getSecond_post());
        }

        public List<MemberPost> getSecondPostByDeptId(Long deptId){
        	return Collections.unmodifiableList(source.getSecondPostByDeptId(deptId));
        }
        public List<MemberPost> getSecondPostByPostId(Long postId){
        	return Collections.unmodifiableList(source.getSecondPostByPostId(postId));
        }

		public void addInitialData(CallbackAddInitialData callback)
				throws BusinessException {
			throwException();
		}

        public void addSecondPost(Long deptId, Long postId) {
            throwException();
        }

        public void addSecondPost(MemberPost memberPost) {
			throwException();
		}

		public void deleteMyself(CallbackDeleteElement callback)
				throws BusinessException {
			throwException();
		}

		public boolean equals(Object other) {
			// Equality and hashing are taken from source.
			return source.equals(other);
		}

		public long getAgentId() {
			return source.getAgentId();
		}

		public Date getAgentTime() {
			return source.getAgentTime();
		}

		public long getAgentToId() {
			return source.getAgentToId();
		}

		public Date getBirthday() {
			return source.getBirthday();
		}

		public String getCode() {
			return source.getCode();
		}

		public Date getCreateTime() {
			return source.getCreateTime();
		}

		public String getDescription() {
			return source.getDescription();
		}

		public String getEmailAddress() {
			return source.getEmailAddress();
		}

		public Boolean getEnabled() {
			return source.getEnabled();
		}

		public String getEntityType() {
			return source.getEntityType();
		}

		/**
		 * Every getter from here on forwards to source instead of the decorator's own default
		 * fields.
		 */
		public Integer getGender() {
			return source.getGender();
		}

		public Long getId() {
			return source.getId();
		}

		public Boolean getIsAdmin() {
			return source.getIsAdmin();
		}

		public Boolean getIsAssigned() {
			return source.getIsAssigned();
		}

		public Boolean getIsDeleted() {
			return source.getIsDeleted();
		}

		public Boolean getIsInternal() {
			return source.getIsInternal();
		}

		public Boolean getIsLoginable() {
			return source.getIsLoginable();
		}

		public Boolean getIsVirtual() {
			return source.getIsVirtual();
		}

		public Locale getLocale() {
			return source.getLocale();
		}

		public String getLoginName() {
			return source.getLoginName();
		}

		public List<Long> getMyrole() {
			return Collections.unmodifiableList(source.getMyrole());
		}

		public String getName() {
			return source.getName();
		}

		public String getOrgAccountAlias() {
			return source.getOrgAccountAlias();
		}

		public Long getOrgAccountId() {
			return source.getOrgAccountId();
		}

		public Long getOrgDepartmentId() {
			return source.getOrgDepartmentId();
		}

		public Long getOrgLevelId() {
			return source.getOrgLevelId();
		}

		public Long getOrgPostId() {
			return source.getOrgPostId();
		}

		public String getPassword() {
			return source.getPassword();
		}

		public String getPrimaryLanguange() {
			return source.getPrimaryLanguange();
		}

		public String getProperty(String key) throws BusinessException {
			return source.getProperty(key);
		}

		public Byte getState() {
			return source.getState();
		}

		public Integer getStatus() {
			return source.getStatus();
		}

		public String getTelNumber() {
			return source.getTelNumber();
		}

		public Byte getType() {
			return source.getType();
		}

		public Date getUpdateTime() {
			return source.getUpdateTime();
		}

		public User getUser() {
			return source.getUser();
		}

		public int hashCode() {
			return source.hashCode();
		}

		public boolean isValid() {
			return source.isValid();
		}

		public void setAgentId(long proxyId) {
			throwException();
		}

		public void setAgentTime(Date agentTime) {
			throwException();
		}

		public void setAgentToId(long agentToId) {
			throwException();
		}

		public void setBirthday(Date birthday) {
			throwException();
		}

		public void setCode(String code) {
			throwException();
		}

		public void setCreateTime(Date createTime) {
			throwException();
		}

		public void setDescription(String description) {
			throwException();
		}

		public void setEmailAddress(String emailAddress) {
			throwException();
		}

		public void setEnabled(Boolean enabled) {
			throwException();
		}

		public void setGender(Integer gender) {
			throwException();
		}

		public void setId(Long id) {
			throwException();
		}

		public void setIsAdmin(Boolean isAdmin) {
			throwException();
		}

		public void setIsAssigned(Boolean isAssigned) {
			throwException();
		}

		public void setIsDeleted(Boolean isDeleted) {
			throwException();
		}

		public void setIsInternal(Boolean isInternal) {
			throwException();
		}

		public void setIsLoginable(Boolean isLoginable) {
			throwException();
		}

		public void setIsVirtual(Boolean isVirtual) {
			throwException();
		}

		public void setLocale(Locale locale) {
			throwException();
		}

		public void setLoginName(String loginName) {
			throwException();
		}

		public void setMyrole(List<Long> myrole) {
			throwException();
		}

		public void setName(String name) {
			throwException();
		}

		public void setOrgAccountAlias(String orgAccountAlias) {
			throwException();
		}

		public void setOrgAccountId(Long orgAccountId) {
			throwException();
		}

		public void setOrgDepartmentId(Long orgDepartmentId) {
			throwException();
		}

		public void setOrgLevelId(Long orgLevelId) {
			throwException();
		}

		public void setOrgPostId(Long orgPostId) {
			throwException();
		}

		public void setPassword(String password) {
			throwException();
		}

		public void setPrimaryLanguange(String primaryLanguange) {
			throwException();
		}

		/**
		 * This overload takes a HashMap and is blocked as well.
		 */
		public void setProperties(HashMap<String, String> properties) {
			throwException();
		}

		public void setProperties(Map<String, String> properties) {
			throwException();
		}

		public void setProperty(String key, String value)
				throws BusinessException {
			throwException();
		}

		public void setSecond_post(List<MemberPost> second_post) {
			throwException();
		}

		public void setState(Byte state) {
			throwException();
		}

		public void setStatus(Integer status) {
			throwException();
		}

		public void setTelNumber(String telNumber) {
			throwException();
		}

		public void setType(Byte type) {
			throwException();
		}

		public void setUpdateTime(Date updateTime) {
			throwException();
		}

		public void setUser(User user) {
			throwException();
		}

		public void updateMyself(CallbackUpdateElement callback)
				throws BusinessException {
			throwException();
		}

		public void updateTime() {
			throwException();
		}
    }

	@Override
	public int hashCode() {
		// The hash is the low 32 bits of the id, e.g. id 4294967297 gives 1; ids that differ by a
		// multiple of 2^32 share a hash.
		return this.getId().intValue();
	}
}
