/*
 * Implements the action-record manager by turning each call into DocActionDao requests, plus point
 * awards through KnowledgeManager and user-domain lookups through OrgManager. Each action-insert
 * overload shown builds or passes a DocActionPO and ends in insertDocAction(DocActionPO). That
 * method first tries to award points for the action type. It then saves only types in the
 * configured allowed list, first deleting the same user's earlier records on the same subject for
 * types configured as keep-once. The finders build a parameter map with keys such as actionType,
 * actionUserId, subjectId, sort and order and pass it to the DAO, with the default order taken
 * from the sort fields. The DAO, both managers and the two type lists are injected through setters
 * and must be set before use.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocActionDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.IntegralTypeEnums;
import com.rentedex.apps.doc.exception.KnowledgeException;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @see DocActionManager 具体方法看对应的接口
 */
public class DocActionManagerImpl implements DocActionManager{
    /**
     * Receives errors from point awarding, which are logged here rather than thrown to the caller.
     */
    private static final Log log = LogFactory.getLog(DocActionManagerImpl.class);
    private DocActionDao docActionDao;
    private KnowledgeManager knowledgeManager;
    private OrgManager orgManager;

    /**
     * Default ordering, newest actionTime first, used by the list finders and by paged queries
     * whose FlipInfo has no sort field.
     */
    private String sortOrder = "DESC";
    private String sortField = "actionTime";
    
    /**
     * Action types that insertDocAction(DocActionPO) persists; any other type is not saved and the
     * insert returns null.
     */
    private List<Integer> actionAllInsertType;
    /**
     * Types for which a new record first deletes the same user's records of that type on the same
     * subject; only consulted for types that are also in actionAllInsertType.
     */
    private List<Integer> actionInsertOnceType;

    /**
     * Points are handled before the allowed-type check, so a type that earns points but is missing
     * from actionAllInsertType still awards them while no record is saved and null is returned.
     */
    @Override
    public Long insertDocAction(DocActionPO action)throws KnowledgeException{
    	Integer actionType = action.getActionType();
        //这边存入的数据是对积分做处理，也就是说记录进那个积分类型中
        if(action.isCanEarn()){
            // Any failure in mapping the type or awarding points is logged and swallowed, so the
            // save below still runs. This includes a null actionType, which throws inside
            // getEnumsBykey.
            try {
                IntegralTypeEnums enums = getEnumsBykey(actionType);
                // Types with no mapping in getEnumsBykey award nothing, and the action is still
                // considered for saving.
                if(enums != null){
                    knowledgeManager.addIntegralByIntegralType(action.getActionUserId(), action.getUserAccountId(),action.getSubjectId(), enums);
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }
        
        //同一篇文档对同一个人，有些类型仅保留最近一次记录
        if(actionAllInsertType.contains(action.getActionType())){
                // Runs the user-scoped delete before saving, so after the insert only the new
                // record remains for this subject, type and user. For example, if read's key is in
                // both lists, a second read of a document by the same user replaces the first
                // record.
                if(actionInsertOnceType.contains(actionType)){
                deleteDocActionBySubject(action.getSubjectId(), actionType, action.getActionUserId());
            }
            // Returns the id produced by the DAO's save.
            return docActionDao.saveAction(action);
        }
        return null;
    }
    
    /**
     * Delegates with no participants, id 0 and status 0, through the nine-argument overload, which
     * forwards point awarding as enabled.
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description) throws KnowledgeException{
        return insertDocAction(actionUserId, userAccountId, actionTime, actionType, subjectId, description, null, 0l, 0);
    }
    
    /**
     * Same as above but lets the caller switch point awarding off.
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, boolean canErn) throws KnowledgeException{
        return insertDocAction(actionUserId, userAccountId, actionTime, actionType, subjectId, description, null, 0l, 0,canErn);
    }
    
    /**
     * Forwards to the ten-argument overload with point awarding enabled.
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, List<DocActionUserPO> users, Long id, Integer status) throws KnowledgeException{
        return insertDocAction(actionUserId, userAccountId, actionTime, actionType, subjectId, description, users, id, 0,true);
    }
    
    /**
     * Copies each argument onto a new DocActionPO before handing it to the central insert. The
     * participant list is attached only when non-null.
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, List<DocActionUserPO> users, Long id, Integer status, boolean canErn) throws KnowledgeException{
        DocActionPO action = new DocActionPO();
        action.setActionUserId(actionUserId);
        action.setUserAccountId(userAccountId);
        action.setActionTime(actionTime);
        action.setActionType(actionType);
        action.setSubjectId(subjectId);
        action.setDescription(description);
        action.setId(id);
        action.setStatus(status);
        action.setUserAccountId(userAccountId);
        action.setCanEarn(canErn);
        if(users != null){
            action.setUserSet(users);
        }
        return insertDocAction(action);
    }
    
    /**
     * Pre-generates the action id so each participant can carry it as docActionId before anything
     * is saved, and the same id becomes the action's id. Example: userIds [5, 7] with userTypes
     * [a, b] yields two participants that both point at the new id.
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, List<Long> userIds, List<String> userTypes) throws KnowledgeException{
        List<DocActionUserPO> users = new ArrayList<DocActionUserPO>();
        Long id = UUIDLong.longUUID();
        // A null userIds still saves the action, with an empty participant list. userTypes is read
        // by index, so it needs at least as many entries as userIds or get throws
        // IndexOutOfBoundsException.
        if(userIds != null){
            for(int i = 0; i < userIds.size(); i++){
                DocActionUserPO actionUser = new DocActionUserPO();
                actionUser.setIdIfNew();
                actionUser.setDocActionId(id);
                actionUser.setUserId(userIds.get(i));
                actionUser.setUserType(userTypes.get(i));
                users.add(actionUser);
            }
        }
        return insertDocAction(actionUserId, userAccountId, actionTime, actionType, subjectId, description, users, id, 0);
    }
    
    public Long insertDocActionUser(DocActionUserPO actionUser) throws KnowledgeException{
    	return docActionDao.saveActionUser(actionUser);
    }

    public void insertDocActionUser(List<DocActionUserPO> actionUsers) throws KnowledgeException{
    	docActionDao.saveAllActionUser(actionUsers);
    }
    
    /**
     * Builds a participant with a fresh id for an existing action and saves it on its own.
     */
    public Long insertDocActionUser(Long actionId, Long userId, String userType) throws KnowledgeException{
        DocActionUserPO actionUser = new DocActionUserPO();
        actionUser.setNewId();
        actionUser.setDocActionId(actionId);
        actionUser.setUserType(userType);
        actionUser.setUserId(userId);
        return insertDocActionUser(actionUser);
    }
    
    /**
     * Builds one participant per userId, paired by index with userTypes, and saves them in a
     * single batch call. A null userIds does nothing, while an empty list still calls the batch
     * save with no entries.
     */
    public void insertDocActionUser(Long actionId, List<Long> userIds, List<String> userTypes) throws KnowledgeException{
        if (userIds != null){
            List<DocActionUserPO> actionUsers = new ArrayList<DocActionUserPO>();
            for(int i =0;i<userIds.size();i++){
                DocActionUserPO user = new DocActionUserPO();
                user.setNewId();
                user.setDocActionId(actionId);
                user.setUserId(userIds.get(i));
                user.setUserType(userTypes.get(i));
                actionUsers.add(user);
            }
            insertDocActionUser(actionUsers);
        }
    }

    public Long insertDocActionUser(Long actionId, Long userId, String userType, Date feedBackTime, String feedBackType, String description) throws KnowledgeException{
        DocActionUserPO actionUser = new DocActionUserPO();
        actionUser.setNewId();
        actionUser.setDocActionId(actionId);
        actionUser.setUserType(userType);
        actionUser.setUserId(userId);
        actionUser.setFeedBackTime(feedBackTime);
        // feedBackType arrives as text and is stored as an Integer. Blank input leaves it unset,
        // and non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (Strings.isNotBlank(feedBackType)){
            actionUser.setFeedBackType(Integer.valueOf(feedBackType));
        }
        actionUser.setDescription(description);
        return insertDocActionUser(actionUser);
    }
    
    /********************************更新***************************************/

    public void updateDocAction(DocActionPO action) throws KnowledgeException{
        docActionDao.updateAction(action);
    }

    public void updateDocActionUser(DocActionUserPO docActionUser) throws KnowledgeException{
    	docActionDao.updateActionUser(docActionUser);
    }

    public void updateDocActionUser(List<DocActionUserPO> docActionUsers) throws KnowledgeException{
        docActionDao.updateAllActionUser(docActionUsers);
    }
    
    /***************************************删除**************************************/
    public void deleteDocAction(Long actionId) throws KnowledgeException {
        // delete methods pass false and remove methods pass true as the DAO's final flag, matching
        // the interface's physical versus logical deletion.
        docActionDao.deleteAction(actionId, false);
    }
    
    @Override
    public void removeDocAction(Long actionId) throws KnowledgeException {
    	docActionDao.deleteAction(actionId, true);
    }

    public void removeDocActionBySubject(Long subjectId, Integer actionType) throws KnowledgeException {
        docActionDao.deleteActionBySubject(subjectId, actionType, true);
    }
    
    public void deleteDocActionBySubject(Long subjectId) throws KnowledgeException {
        docActionDao.deleteActionBySubject(subjectId, false);
    }

    public void deleteDocActionBySubject(Long subjectId, Integer actionType) throws KnowledgeException {
        docActionDao.deleteActionBySubject(subjectId, actionType, false);
    }

    /**
     * Narrowest delete, limited to one user; insertDocAction uses it for keep-once types.
     */
    public void deleteDocActionBySubject(Long subjectId, Integer actionType, Long userId) throws KnowledgeException {
        docActionDao.deleteActionBySubject(subjectId, actionType, userId, false);
    }
    @Override
    public void removeDocActionBySubject(Long subjectId) throws KnowledgeException {
    	docActionDao.deleteActionBySubject(subjectId, true);
    }

    /*************************************查询*****************************************/
    @Override
    public DocActionPO get(Long docActionId) {
        return docActionDao.find(docActionId);
    }
    
    @Override
    public List<DocActionPO> findTopDocAction(Integer size, Map param){
        // A fresh FlipInfo serves only to carry the size limit and sort. The DAO fills it in
        // place, so the result is read back through getData and the call's return value is
        // ignored.
        FlipInfo fpi = new FlipInfo();
        fpi.setSize(size);
        fpi.setSortField(this.sortField);
        fpi.setSortOrder(this.sortOrder);
        docActionDao.find(fpi, param);
        return fpi.getData();
    }

    public List<DocActionPO> findTopDocActionByUser(Integer size, Long userId, Integer actionType){
        List<Integer> actionTypes = new ArrayList<Integer>();
        actionTypes.add(actionType);
        return findTopDocActionByUser(size, userId, actionTypes);
    }
    
    public List<DocActionPO> findTopDocActionByUser(Integer size, Long userId, List<Integer> actionTypes){
        FlipInfo fpi = new FlipInfo();
        fpi.setSize(size);
        fpi.setSortField(this.sortField);
        fpi.setSortOrder(this.sortOrder);
        // Expands the user into all domain ids returned by OrgManager, so actions tied to any of
        // them match. If that lookup throws BusinessException, only the given id is searched.
        List userIds;
		try {
			userIds = orgManager.getAllUserDomainIDs(userId);
			} catch (BusinessException e) {
				userIds = new ArrayList<Long>();
				userIds.add(userId);
		}
        docActionDao.findByFeedBackUser(fpi, userIds, actionTypes);
        return fpi.getData();
    }

    @Override
    public List<DocActionPO> findDocAction(Map param){
         return docActionDao.find(param);
    }
    
    public FlipInfo findDocAction(FlipInfo fpi, Map param){
        return docActionDao.find(fpi, param);
    }
    
    public DocActionPO findDocActionOnly(Long docActionId){
        return docActionDao.findActionOnly(docActionId);
    }

    public List<DocActionPO> findDocActionOnly(Map param){
        return docActionDao.findActionOnly(param);
    }
    
    public DocActionUserPO getDocActionUser(Long docActionUserId) {
        return docActionDao.findActionUser(docActionUserId);
    }
    
    public List<DocActionUserPO> findUserByActionId(Long docActionId) {
        // Passes the literal lowercase "desc" rather than the sortOrder field.
        return findUserByActionId(docActionId, "actionTime", "desc"); 
    }

    public List<DocActionUserPO> findUserByActionId(Long docActionId, String sort, String order) {
        // The action id goes under the key id. These map keys are the query contract with
        // DocActionDao, so renaming one changes what the DAO filters on.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", docActionId);
        param.put("sort", sort);
        param.put("order", order);
        return findActionUser(param);
    }

    public List<DocActionPO> findActionByType(Integer actionType){
        return findActionByType(actionType, this.sortField, this.sortOrder);
    }

    /**
     * With the one-argument overload, sort and order come from the instance defaults; callers of
     * this overload pass them through unchanged to the DAO.
     */
    public List<DocActionPO> findActionByType(Integer actionType, String sort, String order) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionType", actionType);
        param.put("sort", sort);
        param.put("order", order);
        return findAction(param);
    }

    public List<DocActionPO> findActionByUser(Long actionUserId){
        return findActionByUser(actionUserId, this.sortField, this.sortOrder);
    }

    public List<DocActionPO> findActionByUser(Long actionUserId, String sort, String order) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionUserId", actionUserId);
        param.put("sort", sort);
        param.put("order", order);
        return findAction(param);
    }

    public List<DocActionPO> findActionByUser(Long actionUserId, Integer actionType){
        return findActionByUser(actionUserId, actionType, this.sortField, this.sortOrder);
    }
 
    public List<DocActionPO> findActionByUser(Long actionUserId, Integer actionType, String sort, String order){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionUserId", actionUserId);
        param.put("actionType", actionType);
        param.put("sort", sort);
        param.put("order", order);
        return findAction(param);
    }

    public List<DocActionPO> findActionBySubject(Long subjectId){
        return findActionBySubject(subjectId, this.sortField, this.sortOrder);
    }
    
    public List<DocActionPO> findActionBySubject(Long subjectId, String sort, String order) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("subjectId", subjectId);
        param.put("sort", sort);
        param.put("order", order);
        return findAction(param);
    }

    public List<DocActionPO> findActionByTime(Date beginTime, Date endTime) {
        return findActionByTime(beginTime, endTime, this.sortField, this.sortOrder);
    }

    public List<DocActionPO> findActionByTime(Date beginTime, Date endTime, String sort, String order){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("beginActionTime", beginTime);
        param.put("endActionTime", endTime);
        param.put("sort", sort);
        param.put("order", order);
        return findAction(param);
    }
    
    public FlipInfo findUserByActionId(FlipInfo fpi, Long docActionId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", docActionId);
        return findActionUser(fpi, param);
    }

    public FlipInfo findActionByType(FlipInfo fpi, Integer actionType) {
        // Paged finders put no sort keys in the map; ordering comes from the FlipInfo, defaulted
        // in findAction when blank.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionType", actionType);
        return findAction(fpi, param);
    }

	public FlipInfo findActionByUser(FlipInfo fpi, Long actionUserId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("actionUserId", actionUserId);
		return findAction(fpi, param);
	}

    public FlipInfo findActionByUser(FlipInfo fpi, Long actionUserId, Integer actionType) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionUserId", actionUserId);
        param.put("actionType", actionType);
        return findAction(fpi, param);
    }
    
	public FlipInfo findActionBySubject(FlipInfo fpi, Long subject) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("subject", subject);
		return findAction(fpi, param);
	}

    public FlipInfo findActionByTime(FlipInfo fpi, Date beginTime, Date endTime) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("beginActionTime", beginTime);
        param.put("endActionTime", endTime);
        return findAction(fpi, param);
    }
    
    /**
     * Each single-value overload wraps its argument in a one-element list and converges on the
     * list-and-list version, the only one of the four that calls the DAO.
     */
    public FlipInfo findByFeedBackUser(FlipInfo fpi, Long userId, Integer actionType) {
        List<Long> userIds = new ArrayList<Long>();
        userIds.add(userId);
        List<Integer> actionTypes = new ArrayList<Integer>();
        actionTypes.add(actionType);
		return findByFeedBackUser(fpi, userIds, actionTypes);
	}

	public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds, Integer actionType) {
	    List<Integer> actionTypes = new ArrayList<Integer>();
	    actionTypes.add(actionType);
	    return findByFeedBackUser(fpi, userIds, actionTypes);
	}

	public FlipInfo findByFeedBackUser(FlipInfo fpi, Long userId, List<Integer> actionTypes) {
	    List<Long> userIds = new ArrayList<Long>();
	    userIds.add(userId);
		return findByFeedBackUser(fpi, userIds, actionTypes);
	}

	public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds, List<Integer> actionTypes) {
		return docActionDao.findByFeedBackUser(fpi, userIds, actionTypes);
	}

    /**
     * Passes isAsc on to the DAO to choose the direction of the count-based ordering for this
     * action type.
     */
    public List<Long> findSortByTypeCount(Integer actionType, boolean isAsc){
    	if(isAsc){
    		isAsc = true;
    	}else{
    		isAsc = false;
    	}
        return docActionDao.findDocCountSort(actionType, isAsc);
    }
    
    /**
     * Same as the count variant but uses the DAO's time-based ordering.
     */
    public List<Long> findSortByTypeTime(Integer actionType, boolean isAsc){
    	if(isAsc){
			isAsc = true;
    	}else{
			isAsc = false;
    	}
        return docActionDao.findDocTimeSort(actionType, isAsc);
    }

    /**
     * Maps a DocActionEnum key to the points category it earns. create, upload and filed all map
     * to IntegralTypeEnums.create, score maps to grade and forums to comment, and the other listed
     * keys map to the same-named category. Unlisted keys return null, and a null key throws
     * NullPointerException when unboxed.
     */
    private IntegralTypeEnums getEnumsBykey(Integer key){
        if(key.intValue() == DocActionEnum.create.key() || key.intValue() == DocActionEnum.upload.key() || key.intValue() == DocActionEnum.filed.key()){
            return IntegralTypeEnums.create;
        }else if(key.intValue() == DocActionEnum.recommend.key()){
            return IntegralTypeEnums.recommend;
        }else if(key.intValue() == DocActionEnum.forums.key()){
            return IntegralTypeEnums.comment;
        }else if(key.intValue() == DocActionEnum.collect.key()){
            return IntegralTypeEnums.collect;
        }else if(key.intValue() == DocActionEnum.read.key()){
            return IntegralTypeEnums.read;
        }else if(key.intValue() == DocActionEnum.issueBlog.key()){
            return IntegralTypeEnums.issueBlog;
        }else if(key.intValue() == DocActionEnum.sendStudy.key()){
            return IntegralTypeEnums.sendStudy;
        }else if(key.intValue() == DocActionEnum.download.key()){
            return IntegralTypeEnums.download;
        } else if(key.intValue() == DocActionEnum.score.key()){
            return IntegralTypeEnums.grade;
        }
        return null;
    }

    private List<DocActionPO> findAction(Map param) {
        return docActionDao.find(param);
    }
    
    private FlipInfo findAction(FlipInfo fpi, Map param) {
        // Defaults are filled only when the caller left the sort field blank. The default order is
        // applied only inside that branch, so a caller that sets a field but no order reaches the
        // DAO with a blank order.
        if(Strings.isBlank(fpi.getSortField())){
            fpi.setSortField(this.sortField);
            if(Strings.isBlank(fpi.getSortOrder())){
                fpi.setSortOrder(this.sortOrder);
            }
        }
        return docActionDao.find(fpi, param);
    }

    private List<DocActionUserPO> findActionUser(Map param) {
        return docActionDao.findActionUser(param);
    }

    /**
     * Applies the same sort defaulting as the paged action finder, but to participant queries.
     */
    private FlipInfo findActionUser(FlipInfo fpi, Map param) {
        if(Strings.isBlank(fpi.getSortField())){
            fpi.setSortField(this.sortField);
            if(Strings.isBlank(fpi.getSortOrder())){
                fpi.setSortOrder(this.sortOrder);
            }
        }
        return docActionDao.findActionUser(fpi, param);
    }

    /**
     * Injection points; these and the two type-list setters must run before any insert or query.
     */
    public void setDocActionDao(DocActionDao docActionDao) {
        this.docActionDao = docActionDao;
    }

    public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
        this.knowledgeManager = knowledgeManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public List<Integer> getActionAllInsertType() {
        return actionAllInsertType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list change which types
     * insertDocAction saves.
     */
    public void setActionAllInsertType(List<Integer> actionAllInsertType) {
        this.actionAllInsertType = actionAllInsertType;
    }

    public void setActionInsertOnceType(List<Integer> actionInsertOnceType) {
        this.actionInsertOnceType = actionInsertOnceType;
    }

}
