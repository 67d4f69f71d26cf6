/*
 * Builds the bulletin menu entries shown to a space owner, based on the space type named in the
 * properties map. Nothing is built unless spacePubinfoEnable is 1. For department and custom
 * spaces it also makes sure a bulletin type exists before linking to it. getMenuBO wraps each
 * label and URL into a MenuBO that opens in a new window.
 */
package com.rentedex.v3x.bulletin.portal;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 空间栏目提供者--公告定义 BulPublicInfoSpaceOwnerMenuSelector
 */
public class BulPublicInfoSpaceOwnerMenuSelector extends AbstractSpaceOwnerMenuSelector {
    private static final Log logger       = LogFactory.getLog(BulPublicInfoSpaceOwnerMenuSelector.class);
    private OrgManager orgManager;
    private BulTypeManager bulTypeManager;
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setBulTypeManager(BulTypeManager bulTypeManager) {
        this.bulTypeManager = bulTypeManager;
    }
    /**
     * Returns null, not an empty list, when public info is disabled or unset. Otherwise it returns
     * a list, which is empty when the type matches none of the four cases. Any exception is
     * logged, and the menus gathered so far are returned.
     */
    public List<MenuBO> getSpaceOwnerMenus(Map<String, Object> spaceProperties)
            throws BusinessException {
        Integer spacePubinfoEnable = (Integer) spaceProperties.get("spacePubinfoEnable");
		if(null != spacePubinfoEnable && spacePubinfoEnable == 1)
		{

            Long spaceId = (Long) spaceProperties.get("spaceId");
            String spaceType = (String) spaceProperties.get("spaceType");
            List<MenuBO> menus = new ArrayList<MenuBO>();
            try {
                // Managers are fetched from the application context when not injected and kept in
                // the fields for later calls.
                if (bulTypeManager == null) {
                    bulTypeManager = (BulTypeManager) AppContext.getBean("bulTypeManager");
                }
                if (orgManager == null) {
                    orgManager = (OrgManager) AppContext.getBean("orgManager");
                }
                //部门空间
                if (Constants.SpaceType.department.name().equalsIgnoreCase(spaceType)) {
                    // Department spaces need isManager and entityId in the map. A missing
                    // isManager fails on unboxing, and the catch below then returns an empty list.
                    boolean isManager = (Boolean) spaceProperties.get("isManager");
                    Long entityId = (Long) spaceProperties.get("entityId");
                    V3xOrgDepartment dept = orgManager.getDepartmentById(entityId);
                    // createBulTypeByDept is called on every menu build for a department, with no
                    // prior lookup.
                    bulTypeManager.createBulTypeByDept(dept.getId(),dept.getName(),Constants.SpaceType.department.ordinal());
                    if (isManager) {
                        // Only managers get the edit entry. For department 7 it links bulEdit with
                        // spaceId=7 and bulTypeId=7, so the department id serves as both space id
                        // and type id.
                        menus.add(getMenuBO(ResourceUtil.getString("guestbook.department.bulletin.lable"),
                                            "/bulData.do?method=bulEdit&spaceType=" + Constants.SpaceType.department.ordinal() + "&spaceId=" + entityId
                                                    + "&bulTypeId=" + entityId + "&bulId=&openFlag=true"));
                    }
                    menus.add(getMenuBO(ResourceUtil.getString("bbs.departmentBulletin.label"),
                                        "/bulData.do?method=bulIndex&spaceType=" + Constants.SpaceType.department.ordinal() + "&spaceId="
                                                + entityId + "&typeId=" + entityId));
                }

                //自定义空间
                if (Constants.SpaceType.custom.name().equalsIgnoreCase(spaceType)) {
                    // Custom-space types are looked up by space id and created from spaceName only
                    // when absent.
                    BulType bulType = bulTypeManager.getByDeptId(spaceId);
                    if (bulType == null) {
                        String spaceName = (String) spaceProperties.get("spaceName");
                        bulTypeManager.createBulTypeByDept(spaceId, spaceName,Constants.SpaceType.custom.ordinal());
                    }
                    menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bulletin.lable"),
                                        "/bulData.do?method=bulIndex&spaceType=" + Constants.SpaceType.custom.ordinal() + "&spaceId="
                                                + spaceId + "&typeId=" + spaceId));
                }

                //单位自定义空间
                if (Constants.SpaceType.public_custom.name().equalsIgnoreCase(spaceType)) {
                    // Public custom spaces link by space id only, with no type id.
                    menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bulletin.lable"),
                                        "/bulData.do?method=bulIndex&spaceType=" + Constants.SpaceType.public_custom.ordinal()+"&spaceId=" + spaceId));
                }
                //集团自定义空间
                if (Constants.SpaceType.public_custom_group.name().equalsIgnoreCase(spaceType)) {

                    menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bulletin.lable"),
                                        "/bulData.do?method=bulIndex&spaceType=" + Constants.SpaceType.public_custom_group.ordinal()+"&spaceId=" + spaceId));
                }
            } catch (Exception e) {
                logger.error("", e);
            }
            
            return menus;
        }
        return null;
    }

    /**
     * A new PrivMenuBO is used only for a generated id and default fields, which are then copied
     * into a MenuBO. Target newWindow and the bulletin icon are set only when a path is given, and
     * an empty name leaves the bean's default name.
     */
    public MenuBO getMenuBO(String name, String path) {
        PrivMenuBO bo = new PrivMenuBO();
        bo.setIdIfNew();
        if (StringUtils.isNotEmpty(name)) {
            bo.setName(name);
        }
        if (StringUtils.isNotEmpty(path)) {
            bo.setTarget("newWindow");
            bo.setIcon("bulletin.png");
        }
        MenuBO m = new MenuBO(bo.getId(), bo.getSortid(), bo.getName(), bo.getIcon(), bo.getTarget(), bo.getUrl(), bo.getResourceCode());
        // The path is set after construction, replacing the URL copied from the bean.
        if (StringUtils.isNotEmpty(path)) {
            m.setUrl(path);
        }
        return m;
    }
}
