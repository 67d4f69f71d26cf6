/*
 * Keeps a discussion board in step with each project. When a project is added, it builds a new
 * board that takes the project's id as both board id and account id. When a project is updated, it
 * loads that board by the project id and copies the new name and principals onto it. Both handlers
 * are registered through ListenEvent with async set. Each hands the board and the project's
 * principal list to the board manager to persist.
 */
package com.rentedex.v3x.bbs.project;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.event.ProjectAddEvent;
import com.rentedex.apps.project.event.ProjectUpdateEvent;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.util.annotation.ListenEvent;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;
import com.rentedex.v3x.bbs.manager.BbsBoardManager;

import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.logging.Log;

public class BbsProjectEventListener {
    
    private static final Log log = CtpLogFactory.getLog(BbsProjectEventListener.class);
    
    private BbsBoardManager bbsBoardManager;

    public void setBbsBoardManager(BbsBoardManager bbsBoardManager) {
        this.bbsBoardManager = bbsBoardManager;
    }
    //新建项目
    @ListenEvent(event=ProjectAddEvent.class, async = true)
    public void onAddProject(ProjectAddEvent evt) throws Exception {
        log.info("BBS监听新建项目");
        
        ProjectBO projectBO = evt.getProjectBO();
        
        V3xBbsBoard bbsBoard = new V3xBbsBoard();
        // Reusing the project id as the board id is what lets onUpdateProject find this board
        // later through getBoardById.
        bbsBoard.setId(projectBO.getId());
        bbsBoard.setName(projectBO.getProjectName());// 留言板名称
        bbsBoard.setAnonymousFlag((byte) 1);// 留言板是否匿名
        bbsBoard.setAnonymousReplyFlag((byte) 1);// 留言板是否允许回复或者跟贴匿名
        bbsBoard.setAffiliateroomFlag(Constants.SpaceType.related_project.ordinal());// 关联项目空间
        bbsBoard.setTopNumber(3);//置顶
        bbsBoard.setDescription(projectBO.getProjectName());// 留言板描述
        bbsBoard.setAccountId(projectBO.getId());// 所属单位
        bbsBoard.setBoardTime(new Timestamp(System.currentTimeMillis()));// 创建时间
        bbsBoard.setAuthType(1);
        bbsBoard.setFlag(0);// 删除状态
        List<Long> principalList = projectBO.getPrincipalList();// 留言板版主
        
        // The project's principal list is passed alongside the board rather than set on it, so the
        // manager applies it as the board's moderators.
        bbsBoardManager.createV3xBbsBoard(bbsBoard, principalList);
    }
    //修改项目
    @ListenEvent(event=ProjectUpdateEvent.class, async = true)
    public void onUpdateProject(ProjectUpdateEvent evt) throws Exception {
        log.info("BBS监听修改项目");
        
        ProjectBO projectBO = evt.getProjectBO();
        
        // Only the name, description, account id, time and principals are overwritten here, so the
        // anonymity flags, space flag, top count and auth type set at creation are kept.
        V3xBbsBoard bbsBoard = bbsBoardManager.getBoardById(projectBO.getId());
        bbsBoard.setName(projectBO.getProjectName());// 留言板名称
        bbsBoard.setDescription(projectBO.getProjectName());// 留言板描述
        bbsBoard.setAccountId(projectBO.getId());// 所属单位
        // The board time is reset to the current time on every update, not only at creation.
        bbsBoard.setBoardTime(new Timestamp(System.currentTimeMillis()));// 创建时间
        List<Long> principalList = projectBO.getPrincipalList();// 留言板版主
        
        bbsBoardManager.updateV3xBbsBoard(bbsBoard, principalList);
    }
}
