/*
 * Builds an in-memory menu tree and permission-template cache from the database, works out which
 * menu ids a member may reach, and saves menu profiles, templates, template-member links and
 * form-config menus through Hibernate. init must run before anything reads the caches. It creates
 * the cache maps, loads the menu table into allMenus in parentId/sortId order, and links children
 * under each top-level menu. It then hangs plugin child menus on those menus and loads role-menu
 * sets, templates with their menu ids, and member-to-template lists. getAccessSystemMenuOfMember
 * merges templates, roles, checkers, forced ids, outer-user rules and plugin menus into one id
 * set, and getAllMenuSpareProfile and getAllMenuItems build on that set. Write methods change the
 * database first and then adjust the matching cache entry with put, remove, notifyUpdate or
 * replaceAll.
 */
package com.rentedex.v3x.menu.manager;

import com.rentedex.v3x.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.common.cache.CacheAccessable;
import com.rentedex.v3x.common.cache.CacheFactory;
import com.rentedex.v3x.common.cache.CacheMap;
import com.rentedex.v3x.common.dao.BaseHibernateDao;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.flag.SysFlag;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.config.SystemConfig;
import com.rentedex.v3x.menu.domain.Menu;
import com.rentedex.v3x.menu.domain.Menu.TYPE;
import com.rentedex.v3x.menu.domain.MenuProfile;
import com.rentedex.v3x.menu.domain.RoleMenu;
import com.rentedex.v3x.menu.domain.Security;
import com.rentedex.v3x.menu.domain.Security.STATE;
import com.rentedex.v3x.menu.domain.SecurityMember;
import com.rentedex.v3x.menu.domain.SecurityMenu;
import com.rentedex.v3x.menu.domain.SpaceMenu;
import com.rentedex.v3x.menu.model.MenuSpareProfile;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.domain.V3xOrgRole;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.plugin.MenuLocation;
import com.rentedex.v3x.plugin.PluginMainMenu;
import com.rentedex.v3x.plugin.PluginMenu;
import com.rentedex.v3x.plugin.PluginSystemInit;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.beans.BeanUtils;

/**
 * The DAO's type parameter is Menu, so the one-argument get(id) and delete(id) calls below act on
 * Menu rows; other entities are always named by class.
 */
public class MenuManagerImpl extends BaseHibernateDao<Menu> implements MenuManager {
    private final static Log log = LogFactory.getLog(MenuManagerImpl.class);    

    //系统菜单缓存
    // （所有一级菜单 引用自 allMenus）
    private CacheMap<Long, Menu> allMainMenus; 
    // （所有一级菜单，供个人菜单设置使用，含插件提供的无权限控制的二级菜单）
    private CacheMap<Long, Menu> allSystemMainMenusForMenuProfile;
    // （所有的菜单项目，含一级、二级菜单项，含插件菜单项目等（按父菜单id、sortId排列））
    private CacheMap<Long, Menu> allMenus;
    //角色 - 菜单 Map见 RoleMenu
    private CacheMap<String, HashSet<Long>> allRoleMenus;
    //所有的权限模板：key=权限ID, value=权限
    private CacheMap<Long, Security> allSecurities;
    //所有的权限模板与用户关联：用户M所拥有的权限模板Set为：allSecurityOfMember.get(M) MAP<userId,List<权限id> 
    private CacheMap<Long, ArrayList<Long>> allSecurityOfMember;
    //所有默认的权限模板：key=是否默认的权限模板ID, value=权限模板对象
    private CacheMap<Long, Security> defaultSecurities;
    //菜单检查器：key=菜单id列表, value=检查器
    private Map<List<Long>, MenuCheck> menuCheckers = new ConcurrentHashMap<List<Long>, MenuCheck>();
    /**
     * 通过遍历树结构来检查是不是要将节点及其子节点下的所有菜单屏蔽掉
     * 
     */
    private Map<List<Long>, MenuTreeCheck> menuTreeCheckers = new ConcurrentHashMap<List<Long>, MenuTreeCheck>();
    //强制显示的菜单ID
    private long[] forceMenus = new long[0];
    /**
     * getForceMenus appends exactly one of these two lists to forceMenus, chosen by the
     * sys_isGroupVer flag at call time.
     */
    private long[] enterpriseForceMenus = new long[0];
    private long[] groupForceMenus = new long[0];
    //対外协作权限菜单
    private long[] outerIncludeMenus = new long[0];
    //対外协作排除菜单
    private long[] outerExtcludeMenus = new long[0];
    // 总是被移除掉的menu
    private long[] outerForceRemoveMenus = new long[0];
    
    /**
     * Menu id to related menu ids, filled only by setRelationMenu and exposed unchanged through
     * getRelationship.
     */
    private final Map<Long, List<Long>> relationship = new HashMap<Long, List<Long>>();
    
    /**
     * getExcludeMenuIds4Tree removes these ids from its exclusion set, so they stay on the
     * permission tree even when a role or checker controls them.
     */
    private final List<Long> roleOrSecurityMenus = new ArrayList<Long>();
    
    /**
     * Used for member lookups, role lookups and role-domain ids in isRole,
     * getAccessSystemMenuOfMember, createMemberSecurity and saveRoleMembers.
     */
    private OrgManager orgManager;
    /**
     * Read only by isEnableEdoc; when it is null the edoc menu counts as enabled.
     */
    private SystemConfig systemConfig;
    
    //快捷菜单
    private long[] shortcutMenus = new long[0];
    private List<Menu> additoryShortcuts = new ArrayList<Menu>();
    
    /**
     * init adds every plugin child it hangs on a main menu, with or without checks. Step 5 of
     * getAccessSystemMenuOfMember grants each one per member through its menuCheck or roles.
     */
    private List<PluginMenu> A8ChildPluginMenus = new ArrayList<PluginMenu>();//二级菜单权限那部分菜单
    // 菜单默认排序
    private  Map<Long,Integer> defaultMenuSort = new ConcurrentHashMap<Long, Integer>();
    
    /**
     * Returns the live map, so a caller's changes alter the sort data for everyone.
     */
    public Map<Long, Integer> getDefaultMenuSort() {
        return defaultMenuSort;
    }
    
    /**
     * Adds to the existing entries instead of replacing them. Keys and values must be decimal
     * strings, or new Long/new Integer throws NumberFormatException; for example "12"→"3" is
     * stored as 12L→3.
     */
    public void setDefaultMenuSort(Map<String, String> defaultMenuSort) {
        Set<Entry<String, String>> enities = defaultMenuSort.entrySet();
        for (Entry<String, String> entry : enities) {
            this.defaultMenuSort.put(new Long(entry.getKey()), new Integer(entry.getValue()));
        }
    }
    
    public List<Menu> getAdditoryShortcuts() {
        return additoryShortcuts;
    }
    
    public void setAdditoryShortcuts(List<Menu> additoryShortcuts) {
        this.additoryShortcuts = additoryShortcuts;
    }
    
    public long[] getShortcutMenus() {
        return shortcutMenus;
    }
    
    public void setShortcutMenus(long[] shortcutMenus) {
        this.shortcutMenus = shortcutMenus;
    }
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setSystemConfig(SystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }
    
    /**
     * Each key is a comma-separated id list with no spaces. "101,102" becomes the list [101, 102],
     * and list equality means two keys with the same ids in the same order share one entry. A
     * space such as "101, 102" makes new Long fail.
     */
    public void setMenuCheckers(Map<String, MenuCheck> menuCheckers) {
        Set<Entry<String, MenuCheck>> enities = menuCheckers.entrySet();
        for (Entry<String, MenuCheck> entry : enities) {
            String[] menus = entry.getKey().split(",");
            List<Long> menuIds = new ArrayList<Long>(menus.length);
            for (String m : menus) {
                menuIds.add(new Long(m));
            }
            this.menuCheckers.put(menuIds, entry.getValue());
        }
    }
    
    public void setForceMenus(long[] forceMenus) {
        this.forceMenus = forceMenus;
    }

    /**
     * Parses each key and each listed value as a long. For example "5"→["6","7"] becomes 5L→[6L,
     * 7L], and a repeated key overwrites the earlier one.
     */
    public void setRelationMenu(Map<String, List<String>> r) {
        Set<Entry<String, List<String>>> enities = r.entrySet();
        for (Entry<String, List<String>> entry : enities) {
            List<Long> v = new ArrayList<Long>();
            for (String m : entry.getValue()) {
                v.add(new Long(m));
            }
            this.relationship.put(new Long(entry.getKey()), v);
        }
    }

    /**
     * Builds a new array on every call, with the base list first and then the group or enterprise
     * list. For example forceMenus [1, 2] with group list [3] gives [1, 2, 3] on a group version.
     */
    public long[] getForceMenus() {
        boolean isGroupVer = ((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue();
        if (isGroupVer) {
            return ArrayUtils.addAll(this.forceMenus, this.groupForceMenus);
        } else {
            return ArrayUtils.addAll(this.forceMenus, this.enterpriseForceMenus);
        }
    }

    public Map<Long, List<Long>> getRelationship() {
        return relationship;
    }
    
    /**
     * Appends to the existing list, so calling it twice keeps both batches of ids.
     */
    public void setRoleOrSecurityMenus(List<String> ids) {
        for (String id : ids) {
            roleOrSecurityMenus.add(new Long(id));
        }
    }
    
    public List<Long> getRoleOrSecurityMenus() {
        return roleOrSecurityMenus;
    }
    
    /**
     * The steps must run in this order. The caches must exist before loadAllMenus fills them, the
     * plugin step looks up main menus that loadAllMenus placed, and the template menu ids need
     * allSecurities filled first.
     */
    @SuppressWarnings("unchecked")
    public void init() {
        // All seven caches come from one factory keyed by MenuManager. allMenus and
        // defaultSecurities are linked maps, so allMenus keeps the parentId/sortId order of the
        // loading query.
        CacheAccessable cacheFactory = CacheFactory.getInstance(MenuManager.class);
        allMainMenus = cacheFactory.createMap("allMainMenus");
        allSystemMainMenusForMenuProfile = cacheFactory.createMap("allSystemMainMenusForMenuProfile");
        allMenus = cacheFactory.createLinkedMap("allMenus");
        allRoleMenus = cacheFactory.createMap("allRoleMenus");
        allSecurities = cacheFactory.createMap("allSecurities");
        allSecurityOfMember = cacheFactory.createMap("allSecurityOfMember");
        defaultSecurities = cacheFactory.createLinkedMap("defaultSecurities");
        
        // 			初始化菜单信息
        // 1. load local menus
        this.loadAllMenus();
        
        // 2. load plugin menus
        final List<PluginMainMenu> pluginMainMenus = PluginSystemInit.getInstance().getMenus(MenuLocation.user);
        // Only plugin main menus that name a refA8MenuId and carry children are merged into the
        // system tree. The rest are left for getAccessPluginMenuOfMember.
        if (pluginMainMenus != null && !pluginMainMenus.isEmpty()) {
            for (PluginMainMenu pluginMenu : pluginMainMenus) {
                if (pluginMenu.getRefA8MenuId() != null && pluginMenu.getChildren() != null) {
                    // A reference id that is not a loaded main menu (absent, of a form type, or
                    // belonging to a missing plugin) drops the plugin's children here, though
                    // their array is still set to null below.
                    final Menu mainMenu = allMainMenus.get(pluginMenu.getRefA8MenuId());
                    if (mainMenu != null) {
                        //设置个人顶部菜单数据
                        Menu mainMenu2 = allSystemMainMenusForMenuProfile.get(pluginMenu.getRefA8MenuId());//个人视野数据
                        // After loadAllMenus both caches hold the very same Menu instance, so
                        // reference equality means no profile copy exists yet. The copy is made
                        // once; a later plugin pointing at the same main menu reuses it.
                        if(mainMenu2 == mainMenu){//如果是一样的，说明是首次copy
                            mainMenu2 = new Menu();
                            // Children are excluded from the property copy and re-added one by
                            // one, so the profile copy does not take over the original menu's
                            // children property.
                            BeanUtils.copyProperties(mainMenu, mainMenu2, new String[] {"children"});
                            //获取包括一级菜单和二级菜单的可用个人个人顶部菜单集合
                            for(Menu child : mainMenu.getChildren()){
                            	mainMenu2.addChild(child);
                            }
                            //加入到个人菜单集合中
                            allSystemMainMenusForMenuProfile.put(pluginMenu.getRefA8MenuId(), mainMenu2);
                        }
                        // Each plugin child becomes a transient Menu of type customPlugin under
                        // the main menu, opened in the "main" target. It is never put into
                        // allMenus, so getMenuById and getAllMenuItems do not find it.
                        for (PluginMenu pm : pluginMenu.getChildren()) {
                            Menu menu = new Menu();
                            menu.setId(pm.getId());
                            menu.setName(pm.getName());
                            menu.setType(TYPE.customPlugin.ordinal());
                            menu.setParentId(mainMenu.getId());
                            menu.setPluginId(pluginMenu.getPluginName());
                            menu.setAction(pm.getUrl());
                            menu.setTarget("main");
                            menu.setIcon(pm.getIcon());
                            mainMenu.addChild(menu);
                            // The profile copy gets the child too only when it has neither a
                            // menuCheck nor roles, since such a child is not gated per member.
                            A8ChildPluginMenus.add(pm);
                            //如果二级菜单没有权限控制，那么也要初始化进全部公共权限集合当中
                            if(pm.getMenuCheck()==null && (pm.getRoles()== null || pm.getRoles().length == 0)){
                            	//为个人顶部菜单优化数据
                            	mainMenu2.addChild(menu);                           	
                            }
                        }
                    }
                    // 避免占用不必要的内存
                    pluginMenu.setChildren(null);
                }
            }
        }
        
        // 3. 				初始化角色菜单数据
        // 3.1			将所有菜单-角色映射关系加载进缓存，避免每次登录时都查询数据库
        List<RoleMenu> roleMenus = super.getHibernateTemplate().loadAll(RoleMenu.class);
        // Groups role rows into roleName → set of menu ids, and duplicates fold away in the
        // HashSet. For example rows (r, 10), (r, 11) and (r, 10) yield r → {10, 11}.
        for (RoleMenu menu : roleMenus) {
            String roleName = menu.getRoleName();
            if (!allRoleMenus.contains(roleName)) {
                HashSet<Long> _menus = new HashSet<Long>();
                _menus.add(menu.getMenuId());
                allRoleMenus.put(roleName, _menus);
            }
            else {
                allRoleMenus.get(roleName).add(menu.getMenuId());
            }
        }
        
        // 4. 				初始化权限数据
        // 4.1			加载所有权限模板
        DetachedCriteria criteria1 = DetachedCriteria.forClass(Security.class);
        // Every template goes into allSecurities. Those whose isDefault is TRUE are also put into
        // defaultSecurities, and a null flag counts as not default.
        List<Security> securities = super.executeCriteria(criteria1, -1, -1);
        for(Security security : securities) {
            allSecurities.put(security.getId(), security);
            if(Boolean.TRUE.equals(security.getIsDefault())) {
                defaultSecurities.put(security.getId(), security);
            }
        }
        // 4.2			添加权限半段关联的权限模板
        List<SecurityMenu> securityMenus = super.getHibernateTemplate().loadAll(SecurityMenu.class);
        // Attaches each template-menu row's menu id to its cached template. A row whose template
        // was not loaded is only logged.
        for (SecurityMenu menu : securityMenus) {
            if (allSecurities.contains(menu.getSecurityId())) {
                allSecurities.get(menu.getSecurityId()).addMenuIds(menu.getMenuId());
            }
            else {
                log.warn("权限与菜单不能匹配[" + menu + "]");
            }
        }
        // 4.3			添加member 与安全模板间的映射关系
        DetachedCriteria criteriaSecurityMember = DetachedCriteria.forClass(SecurityMember.class)
                .setProjection(
                        Projections.projectionList().add(Projections.property("memberId"))
                                .add(Projections.property("securityId")));
        // Each row is {memberId, securityId}, read without the account column, so a member linked
        // in several accounts gets ids from all of them in one list. An ArrayList keeps duplicate
        // pairs.
        List<Object[]> addSecurityMembers = super.executeCriteria(criteriaSecurityMember, -1, -1);
        for (Object[] objects : addSecurityMembers) {
            Long memberId = (Long) objects[0];
            Long securityId = (Long) objects[1];
            ArrayList<Long> securityIds = allSecurityOfMember.get(memberId);
            if (securityIds == null) {
                securityIds = new ArrayList<Long>();
                allSecurityOfMember.put(memberId, securityIds);
            }
            securityIds.add(securityId);
        }
        
        log.info("初始化系统菜单完成");
    }
    
    /**
     * Rebuilds the member-to-template map from the database. The whole new map is built first and
     * then handed to replaceAll in one call, instead of refilling the cache entry by entry.
     */
    public void initAllMemberSecurity() {
        DetachedCriteria criteriaSecurityMember = DetachedCriteria.forClass(SecurityMember.class)
                .setProjection(
                        Projections.projectionList().add(Projections.property("memberId"))
                                .add(Projections.property("securityId")));
        Map<Long, ArrayList<Long>> _temp = new HashMap<Long, ArrayList<Long>>();
        List<Object[]> addSecurityMembers = super.executeCriteria(criteriaSecurityMember, -1, -1);
        for (Object[] objects : addSecurityMembers) {
            Long memberId = (Long) objects[0];
            Long securityId = (Long) objects[1];
            Strings.addToMap1(_temp, memberId, securityId);
        }
        
        this.allSecurityOfMember.replaceAll(_temp);
    }
    
    /**
     * Recursively links the subtree under currentMenu by scanning the whole list for each node. A
     * menu is adopted only if its parent is currentMenu, its plugin (for plugin types) is
     * installed, and it is not on the fixed exclusion list for id 7.
     */
    private void findChildren(List<Menu> tempAllMenus, Menu currentMenu) {
        boolean isGroupVer = ((Boolean)SysFlag.sys_isGroupVer.getFlag()).booleanValue();
        for (Menu menu : tempAllMenus) {
            Long parentId = menu.getParentId();
            long menuId = menu.getId();
            boolean isPublicInfoMenu = (currentMenu.getId().longValue() == 7L);
            if (parentId != null && parentId.equals(currentMenu.getId()) &&
                    //对于插件菜单做过滤
                    (!(menu.getType() == TYPE.innerPlugin.ordinal() || menu.getType() == TYPE.customPlugin.ordinal()) || SystemEnvironment.hasPlugin(menu.getPluginId())) &&
                    //集团版公共信息管理下不加载的菜单
                    (!isGroupVer || !isPublicInfoMenu || !(menuId == 711L || 
                            menuId == 712L ||
                            menuId == 713L ||
                            menuId == 714L ||
                            menuId == 715L ||
                            menuId == 716L)) &&
                    //非集团版公共信息管理下不加载的菜单
                    (isGroupVer || !isPublicInfoMenu || !(menuId == 701L || 
                            menuId == 702L ||
                            menuId == 703L ||
                            menuId == 704L)
                    )
            		){
                // The recursion attaches grandchildren to the child that was just added. A menu
                // filtered out here therefore drops its whole subtree from this tree.
                currentMenu.addChild(menu);
                findChildren(tempAllMenus, menu);
            }
        }
    }
    
    // 获取不显示在菜单树上的菜单id
    private Set<Long> getCheckedMenuIds() {
        
        // Gathers every id used as a key in menuCheckers. getExcludeMenuIds4Tree uses the result
        // to keep checker-controlled menus off the permission tree.
        Set<Long> menuIds = new HashSet<Long>();
        
        for (List<Long> list : menuCheckers.keySet()) {
            menuIds.addAll(list);
        }
        
        return menuIds;
    }
    
    /**
     * 获取用户可访问的系统菜单id
     * @param memberId
     * @param loginAccountId
     * @return
     */
    @SuppressWarnings("rawtypes")
    public Set<Long> getAccessSystemMenuOfMember(long memberId, long loginAccountId) {
        
        // An unknown member gets an empty set. If the member lookup throws, the error is logged
        // and the member is treated as not a part-time (plurality) member.
        Set<Long> menus = new HashSet<Long>();
        
        // 是否为兼职
        boolean isPlurality = false;
        try {
            V3xOrgMember member = orgManager.getMemberById(memberId);
            if(null == member) {
                return menus;
            }
            // 当前账户ID 与 人员所属单位ID不符，为兼职人员。
            isPlurality = loginAccountId != member.getOrgAccountId().longValue();
        } catch (BusinessException e1) {
            log.error(e1.getLocalizedMessage(), e1);
        }
        
        // 是不是只有对外协作权限，如果是，那么需要单独处理
        boolean isOnlyOuterSecurity = false;
        // 1.  				添加权限模板包含的menu
        List<Security> securities = getSecurityOfMember(memberId, loginAccountId, isPlurality);
        // isOnlyOuterSecurity is set only when exactly one template applies and its id is 4. For
        // example [4] sets it and [4, 9] does not. This also counts a lone default template, since
        // getSecurityOfMember falls back to defaults.
        for (Security security : securities) {
            menus.addAll(security.getMenuIds());
            if(security.getId() == 4L && securities.size() == 1) {
                isOnlyOuterSecurity = true;
            }
        }
        
        // 2.  				添加满足角色条件的menu设置
        Set<Entry<String, HashSet<Long>>> allRoleMenuEntities = allRoleMenus.toMap().entrySet();
        // Every cached role name is tested through isRole, which costs two organization lookups
        // per role on each call.
        for (Entry<String, HashSet<Long>> entry : allRoleMenuEntities) {
            if (isRole(entry.getKey(), memberId, loginAccountId)) {
                menus.addAll(entry.getValue());
            }
        }
        
        // 3.  				执行具体菜单检查后，需要移除的菜单列表
        List<Long> deleteMenuIdList = new ArrayList<Long>();
        
        // 3.1			获取系统检查器数据后移除所有不满足条件的菜单
        Set<Entry<List<Long>, MenuCheck>> menuCheckEntries = menuCheckers.entrySet();
        // A passing checker adds its ids even if no template or role granted them. A failing one
        // queues them for removal. A checker that throws does neither, so its ids stay only if
        // granted earlier.
        for (Entry<List<Long>, MenuCheck> entry : menuCheckEntries) {
            List<Long> menuIds = entry.getKey();
            MenuCheck menuCheck = entry.getValue();
            try {
                boolean can = menuCheck.check(memberId, loginAccountId);
                if (can) {
                    menus.addAll(menuIds);
                    continue;
                }
                deleteMenuIdList.addAll(menuIds);
            }
            catch (Exception e) {
                log.warn("检测菜单访问权限异常，该菜单[" + menuIds + "]将被忽略", e);
            }
        }
        
        // 3.2			获取系统菜单权限树检查器数据后移除所有权限为false的菜单
        Set<Entry<List<Long>, MenuTreeCheck>> menuTreeCheckEntires = menuTreeCheckers.entrySet();
        // Tree checkers can only remove ids; a true result adds nothing.
        for(Entry<List<Long>, MenuTreeCheck> entry: menuTreeCheckEntires) {
            List<Long> menuIds = entry.getKey();
            MenuTreeCheck menuCheck = entry.getValue();
            try {
                boolean can = menuCheck.check();
                if (!can) {
                    deleteMenuIdList.addAll(menuIds);
                }
            }
            catch (Exception e) {
                log.warn("检测菜单访问权限异常，该菜单[" + menuIds + "]将被忽略", e);
            }
        }
        
        // 3.3			移除所有权限为false的菜单
        if (!deleteMenuIdList.isEmpty()) {
            // Removal comes after all additions, so a failed checker beats template and role
            // grants. For example a template granting 50 plus a false checker on [50] leaves 50
            // out.
            menus.removeAll(deleteMenuIdList);
        }
        
        // 4. 				添加由配置项强制显示的菜单
        long[] allForceMenus = getForceMenus();
        // Forced ids are added after the removals, so no checker can hide them.
        for (long forceMenuId : allForceMenus) {
            menus.add(forceMenuId);
        }
        
        // 对于外部人员处理
        User user = CurrentUser.get();
        // Whether the user is internal comes from the session's current user, not from memberId.
        if(!user.isInternal()) {
            //如果是只有对外权限
            if(isOnlyOuterSecurity) {
                //添加外部人员菜单权限
                for(long forceMenuId : this.outerIncludeMenus) {
                    // For outer-only members the include list goes in first and the exclude list
                    // is removed after it, so an id in both lists ends up absent. The force-remove
                    // list below applies to every external user.
                    menus.add(forceMenuId);
                }
				//将需要排除的菜单id移除
				for (long f : this.outerExtcludeMenus) {
					menus.remove(f);
				}
            }
            //强制移除的菜单
			for (long f : this.outerForceRemoveMenus) {
				menus.remove(f);
			}
        }
        
        // 5. 				添加由插件提供的二级菜单权限设置
        if (!A8ChildPluginMenus.isEmpty()) {
            // These grants come after the outer-user removals, so those lists do not affect plugin
            // child ids. A child with a menuCheck is decided only by isCanUse. One with neither
            // check nor roles is skipped, and with roles the first matching role grants it.
            for (PluginMenu pm : A8ChildPluginMenus) {
                String[] roles = pm.getRoles();
                if(pm.getMenuCheck() != null) {
					if (pm.isCanUse(memberId, loginAccountId)) {
						menus.add(pm.getId());
					}
                }
                // 没有角色控制的不在此添加
                else if(roles == null || roles.length <= 0) {
                    continue;
                }
                else if(roles != null && roles.length > 0) {
                    for(String roleName : roles) {
                        if(isRole(roleName, memberId, loginAccountId)) {
                            menus.add(pm.getId());
                            // 只要满足一个角色即可
                            break;
                        }
                    }
                }
            }
        }
        
        return menus;
    }
    
    /**
     * 获取指定用户所拥有的插件Menu权限
     * @param memberId
     * @param loginAccountId
     * @return
     */
    @SuppressWarnings("rawtypes")
    public List<PluginMainMenu> getAccessPluginMenuOfMember(long memberId, long loginAccountId) {
        // Plugin menus are read live from PluginSystemInit rather than from the caches. Any plugin
        // main menu whose children init set to null yields nothing here.
        List<PluginMainMenu> menus = new ArrayList<PluginMainMenu>();
        
        List<PluginMainMenu> allPluginMenus = getAllPluginMenus();
        if (null == allPluginMenus) {
            return menus;
        }
        // Uses the member's cached templates (or defaults) with plurality forced off, whatever the
        // login account.
        List<Security> securities = getSecurityOfMember(memberId, loginAccountId, false);
        Set<Long> allMenuIdsInSecurities = new HashSet<Long>();
        for (Security security : securities) {
            allMenuIdsInSecurities.addAll(security.getMenuIds());
        }
        
        for (PluginMainMenu mainMenu : allPluginMenus) {
            PluginMenu[] children = mainMenu.getChildren();
            List<PluginMenu> toShowPluginMenu = new ArrayList<PluginMenu>();
            if (null != children && children.length > 0) {
                for (PluginMenu menu : children) {
                    String[] roles = menu.getRoles();
                    // Three cases decide each child. A menuCheck decides alone. Without check or
                    // roles, a template must list the child's id. With roles, any one matching
                    // role is enough.
                    if (menu.getMenuCheck() != null) {
						if (menu.isCanUse(memberId, loginAccountId)) {
							toShowPluginMenu.add(menu);
						}
                    }
                    else if (roles == null || roles.length <= 0) {
                        if (!allMenuIdsInSecurities.contains(menu.getId())) {
                            continue;
                        }
                        else {
                            toShowPluginMenu.add(menu);
                        }
                    }
                    else if (roles != null && roles.length > 0) {
                        for (String roleName : roles) {
                            if (isRole(roleName, memberId, loginAccountId)) {
                                toShowPluginMenu.add(menu);
                                break;
                            }
                        }
                    }
                }
                
                if (!toShowPluginMenu.isEmpty()) {
                	// Builds a new PluginMainMenu holding only the visible children, so the plugin
                	// system's own object keeps its full child array.
                	PluginMainMenu toShowMainMenu = new PluginMainMenu(mainMenu.getId(), mainMenu.getName());
                    toShowMainMenu.setChildren(toShowPluginMenu.toArray(new PluginMenu[toShowPluginMenu.size()]));
                    toShowMainMenu.setMenuI18NResource(mainMenu.getMenuI18NResource());
                    toShowMainMenu.setPluginName(mainMenu.getPluginName());
                    toShowMainMenu.setRefA8MenuId(mainMenu.getRefA8MenuId());
                    toShowMainMenu.setSortId(mainMenu.getSortId());
                    
                    menus.add(toShowMainMenu);
                }
            }
        }
        
        return menus;
    }
    
    /**
     * 获取分配了组织模型中角色的menu id
     */
    private Set<Long> getAllRoleMenu() {
        // Union of every menu id any role row grants, used to exclude role-controlled menus from
        // the permission tree.
        Set<Long> reulst = new HashSet<Long>();
        Collection<HashSet<Long>> menuIds = allRoleMenus.values();
        Iterator iterator = menuIds.iterator();
        while (iterator.hasNext()) {
            Set<Long> set = (HashSet<Long>)iterator.next();
            reulst.addAll(set);
        }
        return reulst;
    }
    
    /**
     * 判断用户是否是对应角色
     */
    private boolean isRole(String roleName, long memberId, long loginAccountId) {
        // The role is resolved by name within the login account. The member holds it when that
        // account's role domain ids for the member contain the role id. A missing role, null
        // domain or BusinessException gives false.
        try {
            V3xOrgRole formRole = orgManager.getRoleByName(roleName, loginAccountId);
            if(formRole == null) {
                return false;
            }
            List<Long> domain = orgManager.getUserDomainIDs(memberId, loginAccountId, "Role");
            if(domain != null && domain.contains(formRole.getId())) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (BusinessException e) {
            log.error("", e);
            return false;
        }
    }
    
    /**
     * 获取所有的菜单（只有菜单，没有菜单项）
     * @param is4MenuProfile true 获取个人菜单使用，false 查询管理(组织、协同..)菜单使用
     * @return
     */
    @SuppressWarnings("rawtypes")
    public Collection<Menu> getAllSystemMenus(boolean is4MenuProfile) {
        // The profile variant reads the copies that carry unchecked plugin children. Menu id 2 is
        // skipped when edoc is disabled, and inner-plugin menus whose plugin is absent are
        // skipped.
        List<Menu> menuList = new ArrayList<Menu>();
        Set<Entry<Long, Menu>> menuEntries = !is4MenuProfile ? allMainMenus.toMap().entrySet() :
        										allSystemMainMenusForMenuProfile.toMap().entrySet();
        for (Entry<Long, Menu> entry : menuEntries) {
            
            Long menuId = entry.getKey();
            if (!isEnableEdoc() && menuId.longValue() == 2) {
                continue;
            }
            
            Menu menu = entry.getValue();            
            //个人菜单不含表单业务配置菜单，未启用的内置插件菜单不显示
            if(menu.getType() == TYPE.formBizConfig.ordinal()) {
            	if(is4MenuProfile){
            		continue;
            	}
            } else if(menu.getType() == TYPE.innerPlugin.ordinal()) {
                if(!SystemEnvironment.hasPlugin(menu.getPluginId())) {
                    continue;
                }
            }
			// The order follows each cache's iteration order; callers such as
			// getAllMenuSpareProfile sort afterwards.
			menuList.add(menu);
            //翻译一级菜单下级菜单
            List<Menu> menu2List = menu.getChildren();
            // trunMenuName changes names on the shared cached child objects, so the rename stays
            // visible to every later reader.
            for (Menu menu2 : menu2List) {
                trunMenuName(menu2);
            }
        }
        
        return menuList;
    }
    
    /**
     * 获取所有的插件菜单.
     * @return
     */
    public List<PluginMainMenu> getAllPluginMenus() {
        // Returns whatever the plugin system holds for the user location, which may be null.
        return PluginSystemInit.getInstance().getMenus(MenuLocation.user);
    }
    
    /**
     * 获取指定用户的个性化菜单
     * @param memberId
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<Long> getMenuProfile(long memberId) {
         // Returns menu ids in the member's saved sortId order, or an empty result for a member
         // with no profile.
         return find("select p.menuId from MenuProfile as p where p.memberId=? order by p.sortId asc",
                       -1, -1, null, new Object[] {memberId});
    }
    
    /**
     * 获取所有个性菜单的用户ID
     * @return
     */
    public List<Long> getMenuProfileAllMemberIds() {
        return find("select distinct p.memberId from MenuProfile as p ");
    }
    
    /**
     * 获取所有个性菜单的有效用户ID
     * @return
     */
    public Map<Long,Integer> getMenuProfileAllValidMemberIds() {
    	Map<Long,Integer> result = new HashMap<Long,Integer>();
    	// Counts only members that are enabled, in state 1 and not deleted. The value is the
    	// member's highest sortId; for example profile rows with sortIds 0 to 4 map to 4.
    	List<Object[]> temp = find("select p.memberId,max(p.sortId) from MenuProfile as p, V3xOrgMember as m where p.memberId=m.id and m.enabled=1 and m.state=1 and m.isDeleted=0 GROUP BY p.memberId");
    	for(Object[] o : temp) {
    		result.put((Long)o[0], (Integer)o[1]);
    	}
    	
        return result;
    }
    
    /**
     * 获取权限模板.
     * @param securityId
     * @return
     */
    public Security getSecurity(long securityId) {
        // Cache only; an unknown id gives null.
        return allSecurities.get(securityId);
    }
    
    /**
     * 获取人员选定的权限模板.
     * @param memberId
     * @return
     */
    public List<Security> getSecurityOfMember(long memberId, long loginAccoutId, boolean isPlurality) {
        // Normally reads the cached list, which may hold templates from every account of the
        // member. A plurality login instead queries the links for this account. Unknown or
        // unavailable templates are dropped, and an empty result falls back to all available
        // defaults. For example a member whose only template 5 is disabled gets the defaults.
        List<Long> securityIds = null;
        if(!isPlurality) {
            securityIds = allSecurityOfMember.get(memberId);
        }
        else {
            // 兼职模式，需要根据人员与当前单位在关联表中查找对应的权限id，内存中的allSecurityOfMember有可能有多重结果
            String hql = "select distinct securityId from " + SecurityMember.class.getName() 
                    + " where memberId=? and accountId=? ";
            securityIds = (List<Long>) super.find(
                    hql, -1, -1, null, new Object[] {memberId, loginAccoutId});
        }
        List<Security> result = new ArrayList<Security>();
        if(null != securityIds) {
            for (Long securityId : securityIds) {
                Security security = allSecurities.get(securityId);
                if (security != null && security.isAvailable()) {
                    result.add(security);
                }
            }
        }
        
        if (result.isEmpty()) {
            for(Security security : defaultSecurities.values()) {
                if (security != null && security.isAvailable()) {
                    result.add(security);
                }
            }
        }

        return result;
    }
    
    /**
     * 保存人员选定的权限模板与人员间的映射关系.（保存、删除、重复）
     * @param memberId
     * @param securityIds
     */
    public void saveMemberSecurity(long memberId, long accountId, List<Long> securityIds) {
        //删除规则：接口认定为某人，不管其兼职单位，只要人员id匹配，人员所属单位与传进来一致即删除；
        super.delete(SecurityMember.class, new Object[][]{
                {"memberId", memberId}, {"accountId", accountId}
        });

        // Deletes this member's links for this account only, then saves the new ones; links in
        // other accounts stay.
        createMemberSecurity(memberId, accountId, securityIds);
    }

    /**
     * 保存用户的权限模板，只保存不删除已有的。
     * @param memberId
     * @param accountId
     * @param securityIds
     */
    public void createMemberSecurity(long memberId, long accountId, List<Long> securityIds) {
        
        // With null ids nothing is saved, and the cache entry, if updated, becomes an empty list.
        if (securityIds != null) {
            List<SecurityMember> securityMemberList = new ArrayList<SecurityMember>();
            for (Long securityId : securityIds) {
                SecurityMember s = new SecurityMember(memberId, securityId, accountId);
                s.setIdIfNew();
                securityMemberList.add(s);
            }
            super.savePatchAll(securityMemberList);
        }
        else {
            securityIds = new ArrayList<Long>();
        }
        //接口认定的“某人” 准则：仅仅认定主岗，所以这边也要加入主岗的判断才能修改缓存
        try {
            V3xOrgMember member = orgManager.getMemberById(memberId);
            // The cache changes only when accountId is the member's own account. Links saved for
            // another account reach only the database, where getSecurityOfMember reads them for
            // plurality logins.
            if(null != member 
            		&& accountId == member.getOrgAccountId()) {
                // The caller's list object itself is stored in the cache, so the caller must not
                // modify it after this call.
                allSecurityOfMember.put(memberId, (ArrayList<Long>) securityIds);
            }
        } catch (BusinessException e) {
            log.error(e.getLocalizedMessage() + " member=" + memberId, e);
        }
    }
    
    /**
     * 为一批人员保存默认权限模板.
     * @param memberIds
     * @param accountId
     */
    public void createMemberUseDefaultSecurityOfPatch(List<Long> memberIds, long accountId) {
        // Writes one link per member per available default template, for example 3 members × 2
        // defaults = 6 rows. Only the database is written; allSecurityOfMember is not updated.
        // Nothing is written when no default is available.
        if (memberIds == null || memberIds.isEmpty()){
            return;
        } else {
            List<Long> securityIdsList = new ArrayList<Long>();
            List<Security> defaultSecurities = this.getDefaultSecurities();
            for(Security security : defaultSecurities){
                securityIdsList.add(security.getId());
            }
            if(securityIdsList.isEmpty()) {
            	return;
            }
            
            List<SecurityMember> os = new ArrayList<SecurityMember>();
            
            for(Long memberId : memberIds){
            	for (Long securityId : securityIdsList) {
            		SecurityMember s = new SecurityMember(memberId, securityId, accountId);
            		s.setIdIfNew();
            		os.add(s);
            	}
            }
            
            super.savePatchAll(os);
        }
    }
    
    /**
     * 获取所有的权限模板.
     * @return
     */
    public Collection<Security> getAllSecurity() {
        // System-type templates come first and user-defined ones after, each group in cache
        // iteration order.
        List<Security> result = new ArrayList<Security>();
        List<Security> resultC = new ArrayList<Security>();
        Collection<Security> all = allSecurities.values();
        for (Security security : all) {
            //权限列表权限要放在已定制权限之前
            if (security.getType() == Security.TYPE.system.ordinal()) {
                result.add(security);
            } else {
                resultC.add(security);
            }
        }
        result.addAll(resultC);
        return result;
    }
    
    /**
     * 获取所有的可以使用的权限模板.
     * @return
     */
    public List<Security> getAllAvailableSecurity() {
        // Same ordering as getAllSecurity, but templates that are not available are left out.
        List<Security> result = new ArrayList<Security>();
        List<Security> resultC = new ArrayList<Security>();
        Collection<Security> all = allSecurities.values();
        for (Security security : all) {
            //权限列表权限要放在已定制权限之前
            if (security.isAvailable()) {
                if (security.getType() == Security.TYPE.system.ordinal()) {
                    result.add(security);
                } else {
                    resultC.add(security);
                }
            }
        }
        result.addAll(resultC);
        return result;
    }
    
    /**
     * 创建权限模板.
     * @param name
     * @param state
     * @param description
     * @param menuIds
     */
    public void createSecurity(String name, STATE state, String description, List<Long> menuIds) {
        // New templates are always user-defined and never default. The cache entry is put after
        // saveMenuOfSecurity, so the cached object already carries its menu ids.
        Security security = new Security();
        security.setIdIfNew();
        security.setName(name);
        security.setState(state.ordinal());
        security.setType(Security.TYPE.userDefined.ordinal());
        security.setCreateDate(new Date());
        security.setUpdateDate(new Date());
        security.setDescription(description);
        save(security);
        saveMenuOfSecurity(security, menuIds);
        allSecurities.put(security.getId(), security);
    }
    
    /**
     * 修改权限模板
     * @param securityId
     * @param name
     * @param state
     * @param description
     * @param menuIds
     */
    public void updateSecurity(Long securityId, String name, STATE state, String description, List<Long> menuIds) {
        // The cached object is edited in place. Its link rows are deleted and its in-memory id
        // list cleared before resaving, so it ends up holding exactly menuIds in the given order.
        // notifyUpdate then publishes the change.
        Security security = allSecurities.get(securityId);
        security.setName(name);
        security.setState(state.ordinal());
        security.setUpdateDate(new Date());
        security.setDescription(description);
        update(security);
        
        super.delete(SecurityMenu.class, new Object[][] {
                {"securityId", securityId}
        });
        security.getMenuIds().clear();
        saveMenuOfSecurity(security, menuIds);
        allSecurities.notifyUpdate(securityId);
    }
    
    /**
     * 删除权限模板.
     * @param securityIds
     */
    public void deleteSecurity(List<Long> securityIds) {
        // Menu links are deleted before the template row. Member links and allSecurityOfMember
        // stay, and getSecurityOfMember drops ids that are no longer in allSecurities.
        if (securityIds != null) {
            for (Long securityId : securityIds) {
                super.delete(SecurityMenu.class, new Object[][] {
                        {"securityId", securityId}
                });
                super.delete(Security.class, securityId.longValue());
                allSecurities.remove(securityId);
                defaultSecurities.remove(securityId);
            }
        }
    }
    
    /**
     * Changes only the state column in the database, then mirrors it on the cached template and
     * notifies the cache.
     */
    public void validateSecurity(List<Long> securityIds, STATE state) {
        if(securityIds != null) {
            for(Long securityId: securityIds) {
                Map<String, Object> columns = new HashMap<String, Object>();
                columns.put("state", state.ordinal());
                super.update(Security.class, securityId, columns);
                
                allSecurities.get(securityId).setState(state.ordinal());
                allSecurities.notifyUpdate(securityId);
            }
        }
    }
    
    /**
     * 保存权限模板里的菜单.
     * @param security
     * @param menuIds
     */
    private void saveMenuOfSecurity(Security security, List<Long> menuIds) {
        // Sort indexes start at 0 and follow list order. For example [30, 10] saves (30, 0) and
        // (10, 1). A repeated id is saved twice.
        if (menuIds != null) {
            int i = 0;
            for (Long menuId : menuIds) {
                SecurityMenu s = new SecurityMenu(security.getId(), menuId, i++);
                super.save(s);
                security.getMenuIds().add(menuId);
            }
           
        }
    }
    
    /**
     * 板块权限.
     * @param spaceId
     * @param menuIds
     */
    public void saveSpaceMenu(Long spaceId, List<Long> menuIds) {
		// Only appends links, numbering them from 0 in list order. Null or empty input saves
		// nothing; existing rows are removed only by deleteSpaceMenu.
		if(CollectionUtils.isNotEmpty(menuIds)) {
			List<SpaceMenu> spaceMenus=new ArrayList<SpaceMenu>();
			int i=0;
			for (Long menuId : menuIds) {
				SpaceMenu spaceMenu = new SpaceMenu(spaceId, menuId, i++);
				spaceMenus.add(spaceMenu);
			}
			super.savePatchAll(spaceMenus);
		}
    }
    
    /**
     * 板块权限.
     * @param spaceId
     */
    public void deleteSpaceMenu(Long spaceId) {
        // Bulk delete of every menu link for the space.
        String hql = "delete from " + SpaceMenu.class.getName() + " s where s.spaceId=? ";
        bulkUpdate(hql, null, spaceId);
    }
    
    @SuppressWarnings("unchecked")
    public List<Long> getSpaceMenuIds(Long spaceId) {
    	// Distinct menu ids with no ordering, so the saved sort index is not reflected here.
    	String hql = "select distinct s.menuId from " + SpaceMenu.class.getName() + " s where s.spaceId=? ";
    	return (List<Long>) super.find(hql, -1, -1, null, new Object[] {spaceId});
    }
    
    /**
     * 获取默认权限模版列表.
     * @return
     */
    public List<Security> getDefaultSecurities() {
        // Filters the cached defaults to available ones; the isDefault flag alone does not qualify
        // a template.
        List<Security> result = new ArrayList<Security>();
        for(Security s : defaultSecurities.values()) {
            if(s != null && s.isAvailable()) {
                result.add(s);
            }
        }
        return result;
    }
    
    /**
     * 设定默认权限模版列表.
     * @param securityIds
     */
    public void setDefaultSecurities(List<Long> securityIds) {
        // Clears the default flag first, both in the database update (which passes no conditions)
        // and on every cached template, so ids missing from the new list end up non-default.
        Map<String, Object> columns = new HashMap<String, Object>();
        columns.put("isDefault", false);
        super.update(Security.class, columns, (Object[][]) null);
        
        for (Security security : allSecurities.values()) {
            security.setIsDefault(false);
        }
        
        Map<Long, Security> defaultMap = new HashMap<Long, Security>();
        
        if (securityIds != null) {
            // The same column map is reused with its value flipped to true. An id with no cached
            // template is still updated in the database but does not enter defaultSecurities.
            columns.put("isDefault", true);
            for (Long securityId : securityIds) {
                super.update(Security.class, securityId, columns);
                
                Security security = allSecurities.get(securityId);
                if(null != security) {
                    security.setIsDefault(true);
                    defaultMap.put(securityId, security);
                }
            }
        }
        // Every cached template is announced as updated, since all of their flags may have
        // changed, before the default cache is swapped in one call.
        allSecurities.notifyUpdate(allSecurities.keySet());
        defaultSecurities.replaceAll(defaultMap);
    }
    
    /**
     * 获取用户可以设置的菜单（基本满足menuCheck的要求）.
     * @return
     */
    public List<MenuSpareProfile> getAllMenuSpareProfile(long memberId, long loginAccountId) {
        
        // Main menus come from the non-profile cache, sorted by Menu's own ordering and kept when
        // isShow accepts the member's access set. Custom-plugin menus carry their plugin's i18n
        // resource. Accessible plugin main menus are appended afterwards with a localized name.
        List<MenuSpareProfile> p = new ArrayList<MenuSpareProfile>();
        
        Collection<Menu> allSystemMenus = getAllSystemMenus(false);
        Set<Long> accessMenus = getAccessSystemMenuOfMember(memberId, loginAccountId);
        List<Menu> allSystemMenus_list = new ArrayList<Menu>(allSystemMenus);
        Collections.sort(allSystemMenus_list);
        for (Menu menu : allSystemMenus_list) {
            if (menu.isShow(accessMenus)) {
				MenuSpareProfile menuSpareProfile = new MenuSpareProfile(
						menu.getId(), menu.getName());
				if (menu.getType() == TYPE.customPlugin.ordinal()) {
					String resourceI18N = PluginSystemInit.getInstance()
							.getPluginI18NResource(menu.getPluginId());
					menuSpareProfile.setResourceI18N(resourceI18N);
				}
				p.add(menuSpareProfile);
            }
        }
        
        List<PluginMainMenu> accessPluginMenuOfMember = getAccessPluginMenuOfMember(memberId, loginAccountId);
        if(null != accessPluginMenuOfMember) {
        for(PluginMainMenu menu : accessPluginMenuOfMember) {
            p.add(new MenuSpareProfile(menu.getId(), ResourceBundleUtil.getString(menu.getMenuI18NResource(), menu.getName())));
        }
        }
        
        return p;
    }
    
    /**
     * 保存个性化菜单（在原生菜单的基础上保留其要显示的）.
     * @param memberId
     * @param menuIds
     */
    public void saveMenuProfile(long memberId, List<Long> menuIds) {
        
        // Replaces the whole profile: every row of the member is deleted and the list is saved
        // with sortIds from 0. For example [30, 10] becomes (30, 0), (10, 1). Null ids leave the
        // member with no profile rows.
        super.delete(MenuProfile.class, new Object[][]{
            {"memberId", memberId}
        });
        
        List<MenuProfile> menuProfileList = new ArrayList<MenuProfile>();
        if (menuIds != null) {
            int i = 0;
            for (Long menuId : menuIds) {
                
                MenuProfile p = new MenuProfile(memberId, menuId, i++);
                p.setNewId();
                menuProfileList.add(p);
            }
        }
        super.savePatchAll(menuProfileList);
    }
    
    /**
     * 获取用户可以拥有的所有菜单及菜单项.
     * @param memberId
     * @return
     */
    public List<Menu> getAllMenuItems (long memberId, long loginAccountId) {
        
        // Items are ordered by ascending id, not by sortId. Ids missing from allMenus, such as the
        // plugin children created in init or forced ids absent from the table, are dropped.
        List<Menu> menuItemsList = new ArrayList<Menu>();
        
        Set<Long> accessMenus = getAccessSystemMenuOfMember(memberId, loginAccountId);
        List<Long> accessMenusList = new ArrayList<Long>();
        accessMenusList.addAll(accessMenus);
        Collections.sort(accessMenusList);
        for (Long menuId : accessMenusList) {
            Menu menu = allMenus.get(menuId);
            if (menu != null) {
                menuItemsList.add(menu); 
            }
        }
        return menuItemsList;
    }
    
    
    // -------------------------------------------------------管理权限树--------------------------------------------------------
    /**
     * 获取不应当显示在权限树中的菜单id列表
     * @return
     */
    public Set<Long> getExcludeMenuIds4Tree() {
        
        // The union of role-controlled menus, checker-controlled menus and ids of failing tree
        // checkers, minus roleOrSecurityMenus and forced ids. For example role menu 20 and checker
        // [21] give {20, 21}, and listing 21 in roleOrSecurityMenus leaves {20}.
        Set<Long> result = new HashSet<Long>();

        result.addAll(getAllRoleMenu());
        
        result.addAll(getCheckedMenuIds());
        
        result.addAll(getExcludeTreeIds());
        
        // 去除需要显示在权限树上的菜单id
        result.removeAll(roleOrSecurityMenus);
        
        // getForceMenus builds a new array on each call, and it is called up to three times here.
        if (getForceMenus() != null && getForceMenus().length > 0) {
            for (long l : getForceMenus()) {
                Long menuId = new Long(l);
                if (result.contains(menuId)) {
                    result.remove(menuId);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 是否启用edoc模块.
     * @return
     */
    private boolean isEnableEdoc() {
        // Edoc counts as enabled when there is no config or no edoc_enable entry. Once set, only
        // the exact string "enable" enables it.
        boolean isEnable = true;
        if (systemConfig != null) {
            String enableEdocConfig = systemConfig.get("edoc_enable");
            if (enableEdocConfig != null) {
                isEnable = "enable".equals(enableEdocConfig) ? true : false;
            }
        }
        return isEnable;
    }
    
    // 定制表单分离新增function---------------------------------------------------------------------------------
    public Long saveMainMenu4BizConfig(String mainMenuName) {
        // Creates a top-level form-config menu that sorts after every existing top-level menu,
        // with sortId = max + 1. It is only saved, never cached; loadAllMenus excludes this type
        // from the main-menu caches anyway.
        Menu parentMenu = new Menu();
        parentMenu.setNewId();
        parentMenu.setType(TYPE.formBizConfig.ordinal());
        parentMenu.setName(mainMenuName);
        parentMenu.setSortId(this.getMaxSortId4NewMenu() + 1);
        this.save(parentMenu);
        return parentMenu.getId();
    }

    public void deleteWithBizConfig(Long bizConfigId) {
        // Deletes every menu that the form-config link table ties to the config; the link rows
        // themselves are not deleted here.
        String hql = new StringBuilder().append("delete from ")
                .append(Menu.class.getName())
                .append(" as m where m.id in ")
                .append(" (select c.menuId from FormBizConfigMenuProfile as c where c.formBizConfigId =?)")
                .toString();
        super.bulkUpdate(hql, null, bizConfigId);
    }

    public void deleteWithBizConfig(List<Long> bizConfigIds) {
        // Same as the single-id form, with the ids bound as a named list parameter.
        String hql = new StringBuilder().append("delete from ")
                .append(Menu.class.getName())
                .append(" as m where m.id in ")
                .append(" (select c.menuId from FormBizConfigMenuProfile as c where c.formBizConfigId in (:bizConfigIds) )").toString();
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("bizConfigIds", bizConfigIds);
        super.bulkUpdate(hql, parameterMap);
    }

    public void deleteSubMenusWithBizConfig(Long bizConfigId) {
        // Like deleteWithBizConfig but limited to child menus, so the config's top-level menu
        // survives.
        String hql = new StringBuilder().append("delete from ")
                .append(Menu.class.getName())
                .append(" as m where m.parentId!=null and m.id in ")
                .append(" (select c.menuId from FormBizConfigMenuProfile as c where c.formBizConfigId =?)")
                .toString();
        super.bulkUpdate(hql, null, bizConfigId);
    }

    @SuppressWarnings("unchecked")
    public List<Menu> getSubMenus4BizConfig(Long bizConfigId) {
        // Child menus of the config, in sortId order.
        String hql = "select m from Menu as m, FormBizConfigMenuProfile as c where m.id=c.menuId and m.parentId!=null and c.formBizConfigId=? order by m.sortId ASC";
        return (List<Menu>) super.find(hql, bizConfigId);
    }
    
    public Menu getMainMenu4BizConfig(Long bizConfigId) {
        // findUnique expects at most one top-level menu per config.
        String hql = "select m from Menu as m, FormBizConfigMenuProfile as c where m.id=c.menuId and m.parentId=null and c.formBizConfigId=?";
        return (Menu) super.findUnique(hql, null, bizConfigId);
    }
    
    public int getMaxSortId4NewMenu() {
        // The highest sortId among top-level menus, used to place a new main menu last.
        String hql = "select max(m.sortId) from " + Menu.class.getName() + " as m where m.parentId=null";
        return (Integer) super.findUnique(hql, null);
    }
    
	@SuppressWarnings("unchecked")
	public List<Menu> getAccessMenusThroughFormBizConfig(Long memberId, List<Long> domainIds) {
		// Top-level menus of form configs that the member created or that share scope with any of
		// domainIds, ordered by sortId.
		String hql = "select m from Menu as m, FormBizConfigMenuProfile as p where m.id=p.menuId and m.parentId=null " +
				"and p.formBizConfigId in ( select bf.id from FormBizConfig as bf where bf.createUser=:memberId  or bf.id in (select distinct f.formBizConfigId from FormBizConfigShareScope as f where f.scopeId in (:domainIds) )) order by m.sortId asc";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("domainIds", domainIds);
		return (List<Menu>) super.find(hql, -1, -1, params, new Object[0]);
	}
    
    /**
     * Pairs names with values by index, so values must be at least as long as fieldNames, and a
     * repeated name keeps the later value. Only the database changes; the menu caches are not
     * touched.
     */
    public void updateMenuField(Long id, String fieldNames[], Object[] values) {
        Map<String, Object> fieldAndValue = new HashMap<String, Object>();
        int length = fieldNames.length;
        for(int i = 0; i < length; i++) {
            fieldAndValue.put(fieldNames[i], values[i]);
        }
        
        super.update(Menu.class, id, fieldAndValue);
    }
    
    public void saveAllMenus(List<Menu> newSubMenus) {
        // Saves to the database only; the caches stay as they are until loadAllMenus runs again.
        super.savePatchAll(newSubMenus);
    }

	@SuppressWarnings({ "unchecked" })
	@Override
	public List<Menu> getFormBindMenus() {
		// Without the formBiz plugin no form-bound menus are returned.
		if(!SystemEnvironment.hasPlugin("formBiz")){
			return new ArrayList<Menu>(0);
		}
		
		return this.getFormBindMenus(TYPE.formAppBindBizConfig.ordinal());
	}
	
	@SuppressWarnings({ "unchecked" })
	private List<Menu> getFormBindMenus(Integer... type){
		List<Menu> result = new ArrayList<Menu>();
		if(type == null || type.length == 0){
			return result;
		}
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("type", type);
		
		String hql = " from " + Menu.class.getName() + " as m where m.type in (:type) order by m.sortId asc";
		List<Menu> menus = (List<Menu>) super.find(hql, -1, -1, p, new Object[0]);
		if(menus.isEmpty()){
			return result;
		}
		
		// A LinkedHashMap keeps the query's sortId order for the main menus that are returned.
		Map<Long, Menu> mainMenus = new LinkedHashMap<Long, Menu>();
		for(Menu menu : menus){
			if(menu.getParentId() == null){
				mainMenus.put(menu.getId(), menu);
			}
		}
		
		for(Menu child : menus){
			if(child.getParentId() != null){
				Menu mainMenu = mainMenus.get(child.getParentId());
				if(mainMenu != null){
					mainMenu.addChild(child);
				}
			}
		}
		
		Iterator<Entry<Long, Menu>> iterator = mainMenus.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Long, Menu> entry = iterator.next();
			if(!entry.getValue().getChildren().isEmpty()){
				result.add(entry.getValue());
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Menu> getAllFormMenus() {
		// Both form types are queried together, so children of either type attach to main menus of
		// either type.
		return this.getFormBindMenus(TYPE.formBizConfig.ordinal(), TYPE.formAppBindBizConfig.ordinal());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Menu> getChildMenus(Long parentMenuId) {
		// Direct children only, in sortId order, read from the database rather than the cache.
		String hql = " from " + Menu.class.getName() + " as m where m.parentId=? order by m.sortId asc";
		return (List<Menu>) super.find(hql, parentMenuId);
	}
	
	@Override
	public int getMenuProfileTotalCount(Long memberId) {
		// Counts the member's profile rows; saveMenuProfileAtEnd uses this to pick the next
		// sortId.
		String hql = "select count(p.id) from " + MenuProfile.class.getName() + " as p where p.memberId=?";
		return ((Integer)super.findUnique(hql, null, memberId)).intValue();
	}

	@Override
	public void saveMenuProfile(long memberId, Long menuId, int sortId) {
		// Adds a single row without checking for an existing row with the same menu.
		MenuProfile p = new MenuProfile(memberId, menuId, sortId);
		p.setNewId();
		super.save(p);
	}

	@Override
	public void saveMenuProfileAtEnd(Long memberId, Long menuId) {
		// Only members who already have a profile get the new menu. It goes after the others at
		// count + 1; for example rows with sortIds 0 to 4 give count 5 and a new sortId of 6.
		int count = getMenuProfileTotalCount(memberId);
		
		if(count > 0){
			this.saveMenuProfile(memberId.longValue(), menuId, count+1);
		}
	}

	@Override
	public void saveMenuProfiles(List<MenuProfile> menuProfiles) {
		// Saves the given rows as they are, with no delete and no renumbering.
		super.savePatchAll(menuProfiles);
	}

	@Override
	public void deleteMenuProfile(Long memberId, Long menuId) {
		// Removes one menu from one member's profile; the other rows keep their sortIds.
		super.delete(MenuProfile.class, new Object[][]{
	            {"memberId", memberId},
	            {"menuId", menuId}
	    });
	}

	@Override
	public void deleteMenuProfiles(List<Long> memberIds, Long menuId) {
		// Null or empty input does nothing. Each chunk returned by Strings.splitList(memberIds,
		// 500) gets its own bulk delete with the chunk bound as the IN list.
		if(Strings.isEmpty(memberIds)){
			return;
		}
		List<Long>[] memberIdList = Strings.splitList(memberIds, 500);
   	 	for (int i = 0; i < memberIdList.length; i++) {
   	 		String hql = "delete from " + MenuProfile.class.getName() + " as p where p.memberId in (:memberIds) and p.menuId=:menuId";
   	 		Map<String, Object> nameParameters = new HashMap<String, Object>();
   	 		nameParameters.put("memberIds", memberIdList[i]);
   	 		nameParameters.put("menuId", menuId);
   	 		super.bulkUpdate(hql, nameParameters);
   	 	}
	}
	
	@Override
	public void deleteMenuProfilesByMenuId(Long menuId) {
		// Removes the menu from every member's profile.
		String hql = "delete from " + MenuProfile.class.getName() + " as p where p.menuId=? ";
		super.bulkUpdate(hql, null, menuId);
	}
	
	@Override
	public void deleteMenuById(Long id) {
		// Deletes the Menu row by id through the DAO; the caches are not changed.
		super.delete(id);
	}

	@Override
	public void deleteMenuByParentId(Long parentId) {
		// Deletes direct children only; deeper descendants are left in the table.
		String hql = "delete from " + Menu.class.getName() + " as m where m.parentId =? ";
		super.bulkUpdate(hql, null, parentId);
		
	}
	/**
	 * 权限树中需要排除的菜单，另加对外协作排除菜单
	 * @return
	 */
	public Set<Long> getOuterWorkerExtcludeMenus() {
		// getExcludeMenuIds4Tree returns a new set, so adding the outer exclude ids here changes
		// no shared state.
		Set<Long> outerExt = this.getExcludeMenuIds4Tree();
		if(outerExtcludeMenus != null) {
			for(long m : outerExtcludeMenus) {
				outerExt.add(m);
			}
		}
		return outerExt;
	}

	public void setOuterExtcludeMenus(long[] outerExtcludeMenus) {
		this.outerExtcludeMenus = outerExtcludeMenus;
	}

	public long[] getOuterIncludeMenus() {
		return outerIncludeMenus;
	}

	public void setOuterIncludeMenus(long[] outerIncludeMenus) {
		this.outerIncludeMenus = outerIncludeMenus;
	}

	public long[] getOuterExtcludeMenus() {
		return outerExtcludeMenus;
	}

	public long[] getOuterForceRemoveMenus() {
		return outerForceRemoveMenus;
	}

	public void setOuterForceRemoveMenus(long[] outerForceRemoveMenus) {
		this.outerForceRemoveMenus = outerForceRemoveMenus;
	}
	
	public long[] getEnterpriseForceMenus() {
		return enterpriseForceMenus;
	}

	public void setEnterpriseForceMenus(long[] enterpriseForceMenus) {
		this.enterpriseForceMenus = enterpriseForceMenus;
	}

	public long[] getGroupForceMenus() {
		return groupForceMenus;
	}

	public void setGroupForceMenus(long[] groupForceMenus) {
		this.groupForceMenus = groupForceMenus;
	}
	
	/**
	 * Parses keys exactly as setMenuCheckers does, so the same comma-separated, no-space format is
	 * required.
	 */
	public void setMenuTreeCheckers(Map<String, MenuTreeCheck> menuTreeCheckers) {
		Set<Entry<String, MenuTreeCheck>> enities = menuTreeCheckers.entrySet();
        for (Entry<String, MenuTreeCheck> entry : enities) {
            String[] menus = entry.getKey().split(",");
            List<Long> menuIds = new ArrayList<Long>(menus.length);
            for (String m : menus) {
                menuIds.add(new Long(m));
            }
            this.menuTreeCheckers.put(menuIds, entry.getValue());
        }
	}
	
	/**
	 * Calls every tree checker and keeps the ids of those that fail. Unlike the access path in
	 * getAccessSystemMenuOfMember, an exception here is not caught and reaches the caller.
	 */
	private Set<Long> getExcludeTreeIds() {
		Set<Long> menuIds = new HashSet<Long>();
		
		MenuTreeCheck check = null;
		for (List<Long> list : menuTreeCheckers.keySet()) {
		    check = menuTreeCheckers.get(list);
			if (!check.check()) {
			    menuIds.addAll(list);
			}
		}
		return menuIds;
	}

	/**
	 * Clears the three menu caches and refills them from one query ordered by parentId, then
	 * sortId, so allMenus and each children list follow sortId. Form-config menus and menus of
	 * missing plugins are left out of the main-menu caches but stay in allMenus.
	 */
	private void loadAllMenus() {
	    allMenus.clear();
	    allMainMenus.clear();
	    allSystemMainMenusForMenuProfile.clear();
        DetachedCriteria criteria = DetachedCriteria.forClass(Menu.class);
        // 按照父菜单id，sortId 排序然后查询
        criteria.addOrder(Order.asc("parentId"));
        criteria.addOrder(Order.asc("sortId"));
        List<Menu> menus = super.executeCriteria(criteria, -1, -1);
		for(Menu menu : menus) {
			allMenus.put(menu.getId(), menu);

			if (menu.getParentId() == null 
					&& menu.getType() != TYPE.formBizConfig.ordinal()
					&& menu.getType() != TYPE.formAppBindBizConfig.ordinal()
					&& (!(menu.getType() == TYPE.innerPlugin.ordinal() || menu.getType() == TYPE.customPlugin.ordinal()) || SystemEnvironment.hasPlugin(menu.getPluginId()) 
					        )) {
				allMainMenus.put(menu.getId(), menu);
				allSystemMainMenusForMenuProfile.put(menu.getId(), menu);
	            findChildren(menus, menu);
	        }
        }
	}
	
	/**
	 * Checks the cache first and falls back to a database read for ids not cached; the database
	 * result is not added to the cache.
	 */
	public Menu getMenuById(Long id) {
	    if(null == id) {
	        return null;
	    }
	    Menu menu = allMenus.get(id);
	    if(menu == null) {
	        return super.get(id);
	    }
	    else {
	       return menu; 
	    }
	}
	
	public void updateAllMenus(List<Menu> menus) throws Exception {
        // Writes to the database first, then fully reloads the menu caches. The plugin children
        // that init hung on the main menus are not in the table: they are hung again on the
        // reloaded main menus, and a main menu that init copied for the profile is copied again.
        Map<Long, Menu> oldMainMenus = allMainMenus.toMap();
        // Snapshots are taken before the reload, because loadAllMenus clears both caches and the
        // old instances are needed to find the plugin children.
        Map<Long, Menu> oldProfileMenus = allSystemMainMenusForMenuProfile.toMap();
        super.updatePatchAll(menus);
        this.loadAllMenus();
        for (Entry<Long, Menu> e : oldMainMenus.entrySet()) {
            Menu mainMenu = allMainMenus.get(e.getKey());
            // A main menu that the reload no longer admits (deleted, changed type or missing
            // plugin) loses its plugin children.
            if (mainMenu == null) {
                continue;
            }
            Menu oldMainMenu2 = oldProfileMenus.get(e.getKey());
            // A reference different from the old main menu means init had built a profile copy.
            // The copy is rebuilt from the reloaded menu, and the old copy's children that are not
            // in the table are carried over.
            if (oldMainMenu2 != e.getValue()) {
                Menu mainMenu2 = new Menu();
                BeanUtils.copyProperties(mainMenu, mainMenu2, new String[] {"children"});
                for (Menu child : mainMenu.getChildren()) {
                    mainMenu2.addChild(child);
                }
                for (Menu child : oldMainMenu2.getChildren()) {
                    if (!allMenus.contains(child.getId())) {
                        mainMenu2.addChild(child);
                    }
                }
                allSystemMainMenusForMenuProfile.put(e.getKey(), mainMenu2);
            }
            // Children whose ids are in the reloaded table already came back through findChildren,
            // so only transient plugin children are added again, which avoids duplicates.
            for (Menu child : e.getValue().getChildren()) {
                if (!allMenus.contains(child.getId())) {
                    mainMenu.addChild(child);
                }
            }
        }
    }

    /**
     * Counts links for the template across all accounts; any count above zero means it is
     * assigned.
     */
    public boolean hasSecurityMember(Long securityId) {
        String hql = "select count(securityId) from " + SecurityMember.class.getName() + " where securityId=?";
        List<Integer> securityIds = (List<Integer>) super.find(hql, -1, -1, null, new Object[] {securityId});
        return securityIds.get(0)>0 ? true: false;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<Long> getRoleMembers(Long securityId) {
    	// Member ids linked to the template in any account, possibly with repeats when a member is
    	// linked in several accounts.
    	String hql = "select memberId  from " + SecurityMember.class.getName() + " where securityId=?";
    	return (List<Long>) super.find(hql, -1, -1, null, new Object[] {securityId});
    }
    
    /**
     * Replaces every link of the template with one per member resolved from typeAndIds, each under
     * the member's own account. allSecurityOfMember is not updated. Any exception is logged and
     * reported as "ERROR" instead of being thrown.
     */
    public String saveRoleMembers(String typeAndIds, Long securityId){
        try {
            super.delete(SecurityMember.class, new Object[][] {
                    {"securityId", securityId}
            });

            Set<V3xOrgMember> members = orgManager.getMembersByTypeAndIds(typeAndIds);
            if (CollectionUtils.isNotEmpty(members)) {
                List<SecurityMember> securityMemberList = new ArrayList<SecurityMember>();
                for (V3xOrgMember member : members) {
                    SecurityMember s = new SecurityMember(member.getId(), securityId, member.getOrgAccountId());
                    s.setIdIfNew();
                    securityMemberList.add(s);
                }
                super.savePatchAll(securityMemberList);
            }
            return "OK";
        } catch (Exception e) {
            log.error("菜单权限授权异常：", e);
        }
		return "ERROR";
	}
    
	/**
	 * Changes the name of menu id 306 in place to a resource key when the formBiz plugin is
	 * present. Because the object passed in is shared from the cache, the new name stays for later
	 * readers.
	 */
	public static void trunMenuName(Menu menu){
        if(menu.getId() == 306 && SystemEnvironment.hasPlugin("formBiz")){
            menu.setName("menu.formcolumnconfig.label");
        }
    }
}
