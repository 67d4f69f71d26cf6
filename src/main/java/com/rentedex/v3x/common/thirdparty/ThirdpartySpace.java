/*
 * Describes one external system that users can open from this application: its id, optionally
 * localized name, login, logout and page URLs, open mode, display index and access rules. init
 * registers the space with ThirdpartySpaceManager only when its plugin is present, so every setter
 * must run before init. Each URL getter prefers a fixed string and falls back to a UrlBuilder,
 * returning null when neither yields a value or the builder throws. isCanUse decides visibility
 * from the page URL, an access-check interface, a role-name list and the registered roles, which
 * it resolves through OrgManager. compareTo orders spaces by index.
 */
package com.rentedex.v3x.common.thirdparty;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 第三方系统空间，一个不同的系统为一个空间。<br>
 * 提供单点登录，打开第三方页。<br>
 * 可控制访问权限（接口检查、授权角色列表、注册角色）。<br>
 * 如果指定了插件，根据插件的启停状态决定是否注册该第三方空间<br>
 * 使用方法如下：配置到spring配置文件中
 * <pre><code>
 *    <bean class="com.rentedex.v3x.common.thirdparty_forum.init.ThirdpartySpaceConfig">
 *		 <property name="id" value="wsnc-forum" />
 *		 <property name="name" value="论坛" />
 *		 <property name="resourceBundle" value="com.rentedex.v3x.common.thirdparty_forum.resources.i18n.ThirdpartyForum" />
 *		 <property name="roles">
 *			<list>
 *				<value>roleA</value>		
 *				<value>ZFYXGLY</value>
 *			</list>
 *		 </property>
 *	   </bean>
 * </code></pre>
 */
public class ThirdpartySpace implements Comparable<ThirdpartySpace>{
	private static final Log log = LogFactory.getLog(ThirdpartySpace.class);
	
    /**
     * 打开方式--1、工作区内显示；2、弹出窗口
     */
    public enum OpenType{
    	/**
    	 * Matched by name() against the openType string, e.g. "open" makes init turn hiddenA8Menu
    	 * off.
    	 */
    	workspace,open  	
    }	
    
	/**
	 * Defaults to empty so that init derives an id from the name when none is configured.
	 */
	private String id = "";
	private String name;
	/**示例如下
	 *  标识名称存放在：i18n-resouces.xml中,进行配置       <br>
	 * <p> 	<pre><code style='font-size:9pt;'>    
		&lt;resource-bundle key="common.menu.infomanage"&gt;				       <br>
			&lt;locale value="zh_CN"&gt;信息管理&lt;/locale&gt;				               <br>
			&lt;locale value="zh_TW"&gt;~信息管理&lt;/locale&gt;				                   <br>
			&lt;locale value="en"&gt;InfoManage&lt;/locale&gt;			            <br>
		&lt;/resource-bundle&gt;					 <br>
	 * </code></pre>
	 */
	private String resourceBundle;
	/**
	 * Fixed URL strings win over their builders in the getters; a builder is consulted only when
	 * the string is blank.
	 */
	private String loginURL;
	private String logoutURL;
	private UrlBuilder loginURLBuilder;
	private UrlBuilder logoutURLBuilder;	
	private String pageURL;
	private UrlBuilder pageURLBuilder;	
	//工作区内显示；弹出窗口
	private String openType = OpenType.workspace.name();
	
	//必须得有其中之一的角色才能访问此系统空间的内容
	private List<V3xOrgRole> orgRoles = new ArrayList<V3xOrgRole>();
	/** 如果空为不控制 */
	private List<String> accessRoles;
	/** 接口优先级高于RoleName */
	private ThirdpartyAccessCheck accessCheck;
	/** 第三方系统的LoginName名称, 如果空的话，为和A8系统的LoginName一致 */
	private ThirdpartyLoginNameMapper loginNameMapper;
	
	/**
	 * 第三方是否隐藏掉A8那个单点登陆的面板导航菜单
	 */
	private boolean hiddenA8Menu = true;
	/**
	 * 页面显示的顺序[注册第三方系统信息] 
	 * */
	private int index = 0;
	/**
	 * 指定插件的ID
	 */
	private String pluginId;
	/**
	 * The query-parameter name under which the manager appends the SSO ticket to the login URL.
	 */
	private String ticketName = "ticket";
    
    /**
     * 初始化，插件可用时注册到ThirdpartySpaceManager
     */
    public final void init() {
    	// Without a pluginId the space is never registered. It is also skipped when
    	// SystemEnvironment does not report that plugin, and no other init step runs.
    	if(getPluginId() == null || !SystemEnvironment.hasPlugin(getPluginId()))   {
    		log.warn("第三方系统[" +  name + "]的PluginId[" + getPluginId() + "]（所属插件）不可用");
    		return ;
    	}
    	//如果是新开页面的不隐藏A8菜单
    	if(OpenType.open.name().equals(this.openType)){
    		// Opening in a new window overrides any configured hiddenA8Menu value with false,
    		// because init runs after the setters.
    		setHiddenA8Menu(false);
    	}
    	
    	if (Strings.isBlank(id)) {
			// name must be set when id is blank, since its hashCode becomes the id. Two such
			// spaces with the same name get the same id, and the later one replaces the earlier in
			// the manager's map.
			id = String.valueOf(name.hashCode());
		}
     // Registration comes last so the manager stores the final id and menu flag.
     ThirdpartySpaceManager.getInstance().addSpaces(this);    	
    }
    
    @Override
    public String toString() {
        // Used in log messages, including the manager's.
        return name;
    }
    
    public void setId(String id) {
		this.id = id;
	}
	public final String getId() {
        return id;
    }    
	
	/**
	 * 设置前端登录URL， 直接设置或设置设置LoginURLBuilder都行。设置后优先取此值
	 * @param loginURL
	 */
	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}
    
    public String getName() {
        return name;
    }   
    
    /**
     * 获取显示名称
     * @param locale
     * @return
     */
    public String getNameOfResouceBundle(Locale locale){
    	if(Strings.isNotBlank(this.resourceBundle)){
    		// With a bundle configured, the text comes from ResourceBundleUtil using the bundle,
    		// the locale and name; otherwise the raw name is shown.
    		return ResourceBundleUtil.getString(this.resourceBundle, locale, name);
    	}	
    		return name;
    		
    }
	public void setName(String name) {
		this.name = name;
	}
  
	/**
	 * 设置页面地址，如果设置了就优先取此值
	 * @param pageURL
	 */
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	} 
	
	public void setLoginURLBuilder(UrlBuilder loginURLBuilder) {
		this.loginURLBuilder = loginURLBuilder;
	}
    
	public void setPageURLBuilder(UrlBuilder pageURLBuilder) {
		this.pageURLBuilder = pageURLBuilder;
	}
	
    public String getResourceBundle() {
        return resourceBundle;
    }
    
    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
    
    /**
     * 得到loginURL
     * @param memberId
     * @param loginAccountId
     * @return
     */
    public String getLoginURL(long memberId, long loginAccountId) {
    	if (Strings.isNotBlank(loginURL)) {
			return loginURL;
		}
    	if(loginURLBuilder != null) {
    		try {
    			// A builder exception is logged and yields null, the same result as having no URL
    			// configured.
    			return loginURLBuilder.builder(memberId, loginAccountId);		
    		}catch(Exception e) {
    			log.error("得到登录地址", e);
    			return null;
    		}
    	}
    	return null;
    }
    
    /**
     * 设置登出URL
     * @param logoutURLBuilder
     */
    public void setLogoutURLBuilder(UrlBuilder logoutURLBuilder) {
		this.logoutURLBuilder = logoutURLBuilder;
	}
    
    /**
     * 设置登出URL
     * @param logoutURL
     */
    public void setLogoutURL(String logoutURL) {
		this.logoutURL = logoutURL;
	}
    
    /**
     * 得到LogoutURL
     * @param memberId
     * @param loginAccountId
     * @return
     */
    public String getLogoutURL(long memberId, long loginAccountId) {
    	if (Strings.isNotBlank(logoutURL)) {
			return logoutURL;
		}
    	if(logoutURLBuilder != null) {
    		try {
    			// Same precedence as the login URL: a non-blank fixed string first, then the
    			// builder, with failures logged and turned into null.
    			return logoutURLBuilder.builder(memberId, loginAccountId);
    		}catch(Exception e) {
    			log.error("得到第三方系统[" +  toString() + "]退出地址", e);
    			return null;
    		}
    	}
    	return null;
    }
    
    /**
     * 得到页面URL
     * @param memberId
     * @param loginAccountId
     * @return
     */
    public String getPageURL(long memberId, long loginAccountId) {
    	if (Strings.isNotBlank(pageURL)) {
			return pageURL;
		}
    	if(pageURLBuilder != null) {
    		try {
    			// Same precedence as the login URL, and isCanUse treats the absence of both the
    			// page URL and its builder as unusable.
    			return pageURLBuilder.builder(memberId, loginAccountId);
    		}catch(Exception e) {
    			log.error("得到第三方系统[" +  toString() + "]显示地址", e);
    			return null;
    		}
    	}
    	return null;
    } 
    
    /**
     * 判断用户是否可用
     * @param orgManager
     * @param memberId
     * @return
     */
    public boolean isCanUse(OrgManager orgManager, long memberId) {
    	/** PageURL 和PageURLBuilder都 为空的话无法使用 */
    	if(Strings.isBlank(pageURL) && pageURLBuilder == null) {
    		// Without a page there is nothing to open, so access rules are not evaluated at all.
    		return false;
    	}
    	/** accessCheck/accessRoles/Roles 三个都为空，默认开放 */
    	if(accessCheck == null && Strings.isEmpty(accessRoles) && Strings.isEmpty(orgRoles)) {
    		// With no access rule of any kind configured, every member may use the space.
    		return true;
    	}
    	/** 接口优先级最高 */
    	if(accessCheck != null && accessCheck.check(memberId)) {
			// A false from accessCheck is not a denial. Evaluation goes on to the role lists, so a
			// match on any single rule grants access.
			return true;
		}
    	/** 列表 */
    	if(accessRoles != null) {
    		// Each name is resolved through OrgManager on every call; unknown role names simply do
    		// not match.
    		for(String roleName : accessRoles) {
    			if(isRole(orgManager, roleName, memberId)) {
    				return true;
    			}
        	}
    	}
    	/** 注册的固定名称角色 */
    	if(orgRoles != null) {
    		// These roles come from setRoles and are matched by their name, like the string list
    		// above.
    		for(V3xOrgRole role : orgRoles) {
    			if(isRole(orgManager, role.getName(), memberId)) {
    				return true;
    			}
        	}
    	}
    	// Reached only when some rule is configured and none of them matched.
    	return false;
    }    
    /**
     * 设置接口
     * @param accessCheck
     */
    public void setAccessCheck(ThirdpartyAccessCheck accessCheck) {
		this.accessCheck = accessCheck;
	}
    /**
     * 得到授权角色
     * @return
     */
    public List<String> getAccessRoles() {
		return accessRoles;
	}
    /**
     * 设置授权角色
     * @param accessRoles
     */
	public void setAccessRoles(List<String> accessRoles) {
		this.accessRoles = accessRoles;
	}
	
	public List<V3xOrgRole> getRoles() {
		return orgRoles;
	}
	
	public void setRoles(List<String> names) {
	    // A null list is ignored. Otherwise roles are appended to the existing list, so repeated
	    // calls accumulate duplicates rather than replacing earlier entries.
	    if(names == null) return;
	    for(String name : names){
	        V3xOrgRole role = new V3xOrgRole();
	        role.setName(name);
	        // Every role created here gets bond 1 and type 1; the manager passes this list to
	        // CustomOrgRole when the space is registered.
	        role.setBond(1);
	        role.setType(1);
	        orgRoles.add(role);
	    }
	}
	
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	/**
	 * 判断用户是否在指定角色里
	 * @param orgManager
	 * @param roleName
	 * @param memberId
	 * @return
	 */
	public static boolean isRole(OrgManager orgManager, String roleName, long memberId){
		try {
			// The role is resolved by name first, and membership is then tested against its id
			// with isInDomain.
			V3xOrgRole formRole = orgManager.getRoleByName(roleName);
			if(formRole == null) {
				return false;
			}
			return orgManager.isInDomain(formRole.getId(), memberId);
		} catch (BusinessException e) {
			// Lookup failures are logged and treated as "not in role", so they never grant access.
			log.error("", e);
		}
		return false;
    }
	

	public boolean isHiddenA8Menu() {
		return hiddenA8Menu;
	}
	public void setHiddenA8Menu(boolean hiddenA8Menu) {
		this.hiddenA8Menu = hiddenA8Menu;
	}

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	

	public String getPluginId() {
		return pluginId;
	}

	/**
	 * 根据A8的登录名，得到对应系统内部的用户名称
	 * @param a8LoginName A8的登录名称
	 * @return
	 */
	public String getThirdpartyLoginName(String a8LoginName) {
		// With a mapper, its result is returned as is, and an exception gives null rather than the
		// original name. Without a mapper, the A8 login name is used unchanged.
		if(loginNameMapper != null) {
			try {
    			return loginNameMapper.getThirdpartyLoginName(a8LoginName);
    		}catch(Exception e) {
    			log.error("", e);
    			return null;
    		}
		}		
		return a8LoginName;
	}

	public void setLoginNameMapper(ThirdpartyLoginNameMapper loginNameMapper) {
		this.loginNameMapper = loginNameMapper;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}	
	
	
	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

    /**
	 * 按index排序
	 */
	@Override
	public int compareTo(ThirdpartySpace o) {
		final int thisVal = this.getIndex();
		final int anotherVal = o.getIndex();
		// Spaces with equal indexes compare as 0, so their relative order after sorting follows
		// their order in the input.
		return (thisVal<anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));
	}
}
