package com.rentedex.v3x.menu.manager;

import com.rentedex.v3x.menu.domain.Menu;
import com.rentedex.v3x.menu.domain.MenuProfile;
import com.rentedex.v3x.menu.domain.Security;
import com.rentedex.v3x.menu.model.MenuSpareProfile;
import com.rentedex.v3x.plugin.PluginMainMenu;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Menu and security (permission set) service. MenuFunction fetches it from the application context
 * by the bean name "menuManager", so that name must match the bean definition.
 */
public interface MenuManager {
	public void initAllMemberSecurity();
	
	/**
	 * 根据人员Id获取该人员能使用的部分系统菜单
	 * 
	 * @param memberId
	 * @param accountId
	 * @return
	 */
	public Set<Long> getAccessSystemMenuOfMember(long memberId, long accountId);
	
	/**
	 * 根据人员Id获取该人员能使用的部分插件菜单
	 * 
	 * @param memberId
	 *            人员ID
	 * @param accountId
	 *            单位ID
	 * @return 插件菜单
	 */
	public List<PluginMainMenu> getAccessPluginMenuOfMember(long memberId, long accountId);
	/**
	 * 获得全部菜单
	 * 
	 * @return
	 */
	public Collection<Menu> getAllSystemMenus(boolean hasSet4System);

	/**
	 * 获得所有插件菜单
	 * 
	 * @return 插件菜单
	 */
	public List<PluginMainMenu> getAllPluginMenus();

	/**
	 * Menu profile entries are keyed by member only, with no account id, unlike the security
	 * methods below.
	 */
	public List<Long> getMenuProfile(long memberId);

	public Security getSecurity(long securityId);

	/**
	 * Results are scoped by member and account together. The flag is the only input that is
	 * neither an id nor a list.
	 */
	public List<Security> getSecurityOfMember(long memberId, long accountId,
			boolean isUseDefault);

	/**
	 * Takes the member, the account and a list of security ids. Nothing is returned, so callers
	 * get no result to check.
	 */
	public void saveMemberSecurity(long member_id, long account_id,
			List<Long> securities);

	public void createMemberSecurity(long member_id, long account_id,
			List<Long> securities);

	/**
	 * Batch form that covers many members of one account in a single call.
	 */
	public void createMemberUseDefaultSecurityOfPatch(List<Long> memberIds,
			long account_id);

	public Collection<Security> getAllSecurity();

	/**
	 * 获取可用的权限集合
	 * 
	 * @return
	 */
	public List<Security> getAllAvailableSecurity();

	/**
	 * No id parameter and a void return, so the id of the new security is not reported back to the
	 * caller.
	 */
	public void createSecurity(String name, Security.STATE state,
			String description, List<Long> menus);

	/**
	 * Unlike createSecurity, this identifies the target by a boxed Long id and then takes the same
	 * fields.
	 */
	public void updateSecurity(Long securityId, String name,
			Security.STATE state, String description, List<Long> menus);

	/**
	 * Takes a list, so several securities are removed in one call.
	 */
	public void deleteSecurity(List<Long> successId);

	/**
	 * Applies one state to every id in the list.
	 */
	public void validateSecurity(List<Long> SecurityList, Security.STATE state);

	/**
	 * 功能：获取缺省权限集合
	 * 
	 * @return
	 */
	public List<Security> getDefaultSecurities();

	/**
	 * Takes ids, not Security objects; compare getDefaultSecurities, which returns the objects.
	 */
	public void setDefaultSecurities(List<Long> securityIdList);

	public List<MenuSpareProfile> getAllMenuSpareProfile(long member_id,
			long account_id);

	public void saveMenuProfile(long member_id, List<Long> menuList);

	/**
	 * Single-entry overload with an explicit sort position. The list overload above passes only
	 * menu ids.
	 */
	public void saveMenuProfile(long member_id, Long menu_id, int sort_id);

	public void deleteMenuProfile(Long memberId, Long menuId);

	public void deleteMenuProfiles(List<Long> menuIdList, Long memberId);

	/**
	 * 获得需要在左侧菜单中优先显示的菜单id
	 * @return
	 */
	public long[] getForceMenus();
	
	/**
	 * 功能：获取菜单关系表
	 * @return 
	 */
	public Map<Long,List<Long>> getRelationship();
	
	/**
	 * 获取所有的枚举+扩展的枚举+自定义的单位配置
	 * @param memberId 人员id
	 * @param accountId 单位id
	 * @return 所有权功能菜单
	 */
	public List<Menu> getAllMenuItems(long memberId, long accountId);
	
	/**
	 * 获取菜单树中需要排除的菜单ID
	 * @return 菜单ID集合
	 */
	public Set<Long> getExcludeMenuIds4Tree();
	
	/**
	 * 保存自定义枚举目录（即一级菜单），并返回自动产生的ID
	 * @param name 目录名
	 * @return 返回自动生成的枚举ID
	 */
	public Long saveMainMenu4BizConfig(String name);
	
	/**
	 * 删除目录【包括一级菜单及其相关资源】
	 * @param menuId 
	 */
	public void deleteWithBizConfig(Long menuId);
	/**
	 * 批量删除目录列表
	 * @param menuIdList
	 */
	public void deleteWithBizConfig(List<Long> menuIdList);
	/**
	 * 根据给定的一级菜单ID，删除其下面菜单的相关资源（即非一级菜单）
	 * @param menuId
	 */
	public void deleteSubMenusWithBizConfig(Long menuId);
	
	/**
	 * The sort position is an int here, while getDefaultMenuSort maps menu ids to Integer values.
	 */
	public int getMaxSortId4NewMenu();
	/**
	 * 查询一级菜单（即目录）下的所有子菜单列表
	 * @param mainMenuId 一级菜单的编号
	 * @return
	 */
	public List<Menu> getSubMenus4BizConfig(Long mainMenuId);
	/**
	 * 根据菜单的编号获取指定菜单对象
	 * @param menuId
	 * @return
	 */
	public Menu getMainMenu4BizConfig(Long menuId);
	
	/**
	 * 功能：通过formid，获取该表单菜单和可访问该表单菜单的权限用户(限定角色)
	 * @param formId
	 * @param entityIds
	 * @return
	 */
	public List<Menu> getAccessMenusThroughFormBizConfig(Long formId, List<Long> entityIds);

	/**
	 * 保存所有的Menu对象集合
	 * @param list
	 */
	public void saveAllMenus(List<Menu> list);
	
	/**
	 * 根据给定的父菜单ID获取该父菜单下的所有子菜单列表
	 * @return
	 */
	public List<Menu> getChildMenus(Long parentId);
	
	/**
	 * 获取外部人员应筛选掉的菜单
	 * @return
	 */
	public Set<Long> getOuterWorkerExtcludeMenus();
	
	/**
	 * 获取外部人员应当放行的菜单
	 * @return
	 */
	public long[] getOuterIncludeMenus();
	
	/**
	 * 功能：根据给定的人员ID获取该人员设置的快速通道的总数
	 * @param memberId
	 * @return
	 */
	public int getMenuProfileTotalCount(Long memberId);
	
	/**
	 * 功能：为给定人员ID在快速通道末尾追加菜单
	 * @param memberId
	 * @param menuId
	 */
	public void saveMenuProfileAtEnd(Long memberId, Long menuId);

	/**
	 * 批量保存一批快速通道MenuProfile对象
	 * @param list
	 */
	public void saveMenuProfiles(List<MenuProfile> list);
	
	/**
	 * 按指定属性修改Menu对象
	 * @param menuId
	 * @param field
	 * @param value
	 */
	public void updateMenuField(Long menuId, String[] field, Object[] value);

	/**
	 * 功能：返回用户自定义表单绑定的菜单枚举列表
	 * @return List<Menu>
	 */
	public List<Menu> getFormBindMenus();
	
	/**
	 * 功能：获取所有自定义表单菜单枚举列表
	 * @return
	 */
	public List<Menu> getAllFormMenus();
	/**
	 * 功能：根据给定的菜单ID信息删除菜单
	 * @param menuId
	 */
	public void deleteMenuById(Long menuId);
	
	/**
	 * 功能：根据给定的菜单父ID，删除所有“菜单关系”为“父-->子”的子菜单
	 * @param parentId
	 */
	public void deleteMenuByParentId(Long parentId);
	
	/**
	 * 根据给定的菜单ID删除快速通道菜单中的相对应记录
	 * @param menuId
	 */
	public void deleteMenuProfilesByMenuId(Long menuId);
	/**
	 * 获取所有的菜单申明中的人员ID列表
	 * @return ID列表
	 */
	public List<Long> getMenuProfileAllMemberIds();
	/**
	 * 获取所有的菜单申明中的有效人员ID
	 * @return 人员ID为键的Map
	 */
	public Map<Long,Integer> getMenuProfileAllValidMemberIds();
	/**
	 * 根据给定的菜单ID获取Menu对象
	 * @param menuId 菜单ID
	 * @return Menu
	 */
	public Menu getMenuById(Long menuId);
	
	/**
	 * 批量更新Menu对象
	 * @param list
	 */
	public void updateAllMenus(List<Menu> list) throws Exception;
	
	/**
	 * 判断权限下是否存在权限成员
	 * @param menuId
	 * @return
	 */
	public boolean hasSecurityMember(Long menuId);
	
	/**
	 * 获取角色关联的权限
	 * @param menuId
	 * @return
	 */
	public List<Long> getRoleMembers(Long menuId);
	
	/**
	 * 根据传进的成员ID和权限ID，对角色关联的权限进行重新关联
	 * @param memberIds      成员ID       格式：  v3x_entity|22323532  或    22323532
	 * @param roleId         权限ID
	 * @return
	 */
	public String saveRoleMembers(String memberIds, Long roleId);
	/**
	 * 保存新增的自定义空间的菜单
	 * @param spaceId
	 * @param menuIdList
	 */
	public void saveSpaceMenu(Long spaceId, List<Long> menuIdList);
	/**
	 * 删除指定的自定义空间对应的菜单
	 * @param spaceId
	 */
	public void deleteSpaceMenu(Long spaceId);
	/**
	 * 获取自定义空间对应的所有菜单ID列表
	 * @param spaceId
	 * @return
	 */
	public List<Long> getSpaceMenuIds(Long spaceId);
	
    public Map<Long, Integer> getDefaultMenuSort();
}
