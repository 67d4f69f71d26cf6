/*
 * Supplies the BBS menu entries offered to a space owner, working from a map of space properties.
 * Nothing is returned unless spacePubinfoEnable is 1. Otherwise the space type string, matched
 * without regard to case, picks the entries. A department space ensures a board for its department
 * and gets edit and index links keyed by the department id. A custom space creates its board if it
 * is missing and gets an index link. The two public custom types get an index link keyed by the
 * space id.
 */
package com.rentedex.v3x.bbs.portal;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.v3x.organization.domain.V3xOrgDepartment;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.manager.AbstractSpaceOwnerMenuSelector;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BbsPublicInfoSpaceOwnerMenuSelector extends
        AbstractSpaceOwnerMenuSelector {

    private static final Log logger = LogFactory.getLog(BbsPublicInfoSpaceOwnerMenuSelector.class);

    private OrgManager orgManager;
    private BbsBoardManager bbsBoardManager;
    /**
     *            the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    /**
     *            the bbsBoardManager to set
     */
    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }

    @Override
    public List<MenuBO> getSpaceOwnerMenus(Map<String, Object> spaceProperties)
            throws BusinessException {
        Integer spacePubinfoEnable = (Integer) spaceProperties.get("spacePubinfoEnable");
        if(spacePubinfoEnable == null || spacePubinfoEnable.intValue() != 1){
            // Returns null, not an empty list, when the public-info switch is absent or has any
            // value other than 1.
            return null;
        }
        Long spaceId = (Long)spaceProperties.get("spaceId");
        String spaceType = (String)spaceProperties.get("spaceType");
        List<MenuBO> menus = new ArrayList<MenuBO>();
        try {
            // When the setters have not supplied them, the managers are fetched from the
            // application context by bean name and kept in the fields for later calls.
            if(bbsBoardManager == null){
                bbsBoardManager = (BbsBoardManager)AppContext.getBean("bbsBoardManager");
            }
            if(orgManager == null){
                orgManager = (OrgManager)AppContext.getBean("orgManager");
            }
            if("department".equalsIgnoreCase(spaceType)){
                Long entityId = (Long)spaceProperties.get("entityId");
                V3xOrgDepartment dept = orgManager.getDepartmentById(entityId);
                // Unlike the custom branch, which first checks for an existing board, this calls
                // the board-creation method every time the menus are built.
                bbsBoardManager.createDepartmentBbsBoard(dept.getId(), dept.getName(), Constants.SpaceType.department.ordinal());
                menus.add(getMenuBO(ResourceUtil.getString("guestbook.department.bbs.lable"),"/bbs.do?method=bbsEdit&spaceType="+Constants.SpaceType.department.ordinal()+"&spaceId="+entityId+"&boardId="+entityId));
                menus.add(getMenuBO(ResourceUtil.getString("bbs.departmentBbsSection.label"),"/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.department.ordinal()+"&spaceId="+entityId+"&boardId="+entityId));
            }
            if("custom".equalsIgnoreCase(spaceType)){
                String spaceName = (String)spaceProperties.get("spaceName");
                V3xBbsBoard board = bbsBoardManager.getBoardById(spaceId);
                if(board == null){
                    bbsBoardManager.createDepartmentBbsBoard(spaceId, spaceName, Constants.SpaceType.custom.ordinal());
                }
                menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bbs.lable"),"/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.custom.ordinal()+"&spaceId="+spaceId+"&boardId="+spaceId));
            }
            if("public_custom".equalsIgnoreCase(spaceType)){
                menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bbs.lable"),"/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.public_custom.ordinal()+"&spaceId="+spaceId));
            }
            if("public_custom_group".equalsIgnoreCase(spaceType)){
                menus.add(getMenuBO(ResourceUtil.getString("guestbook.custom.bbs.lable"),"/bbs.do?method=bbsIndex&spaceType="+Constants.SpaceType.public_custom_group.ordinal()+"&spaceId="+spaceId));
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return menus;
    }

    /**
     * Builds a MenuBO from a fresh PrivMenuBO with a new id and the name if it is non-empty. When
     * a path is given, the target is set to newWindow, the icon to bbs.png and the URL to the
     * path. With an empty path, the PrivMenuBO's own target, icon and URL are kept.
     */
    private MenuBO getMenuBO(String name, String path) {
        PrivMenuBO bo = new PrivMenuBO();
        bo.setIdIfNew();
        if (StringUtils.isNotEmpty(name)) {
            bo.setName(name);
        }
        if (StringUtils.isNotEmpty(path)) {
            bo.setTarget("newWindow");
            bo.setIcon("bbs.png");
        }
        MenuBO m = new MenuBO(bo.getId(), bo.getSortid(), bo.getName(), bo.getIcon(), bo.getTarget(), bo.getUrl(), bo.getResourceCode());
        if (StringUtils.isNotEmpty(path)) {
            m.setUrl(path);
        }
        return m;
    }

}
