package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.exception.KnowledgeException;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 运动数据管理主接口</p>
 */
public interface DocActionManager {

    /**
     * 保存一个运动数据。(仅保存配置中允许记录的运动类型，否则返回null)
     * @param action 运动数据实体
     * @return 返回本次保存的运动数据ID
     * @throws KnowledgeException
     */
    public Long insertDocAction(DocActionPO action) throws KnowledgeException;
    
    /**
     * 保存一个运动数据
     * @param actionUserId  运动数据产生的用户
     * @param userAccountId 运动数据产生的用户单位
     * @param actionTime    运动动时间
     * @param actionType    运动类型
     * @param subjectId     所作用的对象(知识全局IDI)
     * @param description   描述
     * @return 返回本次保存的运动数据ID
     * @throws KnowledgeException
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description)throws KnowledgeException ;
    
    /**
     * 保存一个运动数据
     * @param actionUserId  运动数据产生的用户
     * @param userAccountId 运动数据产生的用户单位
     * @param actionTime    运动动时间
     * @param actionType    运动类型
     * @param subjectId     所作用的对象(知识全局IDI)
     * @param description   描述
     * @param canErn		是否做积分加成
     * @return 返回本次保存的运动数据ID
     * @throws KnowledgeException
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, boolean canErn)throws KnowledgeException ;
    
    /**
     * 保存一个运动数据
     * @param actionUserId  运动数据产生的用户
     * @param userAccountId 运动数据产生的用户单位
     * @param actionTime    运动动时间
     * @param actionType    运动类型
     * @param subjectId     所作用的对象(知识全局IDI)
     * @param description   描述
     * @param users         运动数据参与人
     * @param id            数据存放ID(如果之前的数据是一份连贯的数据，则在没有记录ID时需要传递此参数进行关联)
     * @param status        当前数据的状态
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, List<DocActionUserPO> users, Long id, Integer status)throws KnowledgeException ;
    
    /**
     * 保存一个运动数据
     * @param actionUserId  运动数据产生的用户
     * @param userAccountId 运动数据产生的用户单位
     * @param actionTime    运动动时间
     * @param actionType    运动类型
     * @param subjectId     所作用的对象(知识ID)
     * @param description   描述
     * @param users         运动数据参与人
     * @param id            数据存放ID(如果之前的数据是一份连贯的数据，则在没有记录ID时需要传递此参数进行关联)
     * @param status        当前数据的状态
     * @param canErn		是否做积分加成
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId, String description, List<DocActionUserPO> users, Long id, Integer status, boolean canErn) throws KnowledgeException;
    
    /**
     * 保存一个运动数据
     * @param actionUserId      运动数据产生的用户
     * @param userAccountId     运动数据产生的用户单位
     * @param actionTime        运动动时间
     * @param actionType        运动类型
     * @param subjectId         所作用的对象(知识ID)
     * @param description       描述
     * @param userIds           运动数据相关人的ID
     * @param userTypes         运动数据相关人的类型
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocAction(Long actionUserId, Long userAccountId, Date actionTime, Integer actionType, Long subjectId,String description, List<Long> userIds, List<String> userTypes)throws KnowledgeException ;
    
    /**
     * 保存一个运动数据对应的用户信息
     * @param actionUser
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocActionUser(DocActionUserPO actionUser) throws KnowledgeException;
    
    /**
     * 保存多个运动数据对应的用户
     * @param actionUsers
     * @throws KnowledgeException
     */
    public void insertDocActionUser(List<DocActionUserPO> actionUsers) throws KnowledgeException;
    
    /**
     * 保存一个运动数据相关的人员数据
     * @param actionId     运动数据ID
     * @param userId       用户ID
     * @param userType     用户类型
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocActionUser(Long actionId, Long userId, String userType) throws KnowledgeException;
    
    /**
     * 保存多个运动数据相关的人员数据
     * @param actionId      运动数据ID
     * @param userIds       用户ID     
     * @param userTypes     用户类型
     * @throws KnowledgeException
     */
    public void insertDocActionUser(Long actionId, List<Long> userIds, List<String> userTypes) throws KnowledgeException;
    
    /**
     * 保存一个运动数据相关的人员数据
     * @param actionId          运动数据ID
     * @param userId            用户ID
     * @param userType          用户类型
     * @param feedBackTime      反馈时间
     * @param feedBackType      反馈类型
     * @param description       描述
     * @return
     * @throws KnowledgeException
     */
    public Long insertDocActionUser(Long actionId, Long userId, String userType, Date feedBackTime, String feedBackType, String description) throws KnowledgeException;
    
    /**
     * 更新运动数据
     * @param action
     * @throws KnowledgeException
     */
    public void updateDocAction(DocActionPO action) throws KnowledgeException;
    
    /**
     * 更新信息(注意：本方法仅更新用户信息)
     * @param docActionUser
     * @throws KnowledgeException
     */
    public void updateDocActionUser(DocActionUserPO docActionUser) throws KnowledgeException;
    
    /**
     * 更新信息(注意：本方法仅更新用户信息)
     * @param docActionUsers
     * @throws KnowledgeException
     */
    public void updateDocActionUser(List<DocActionUserPO> docActionUsers) throws KnowledgeException;
    
    /**
     * 删除一个运动信息,物理删除
     * @param actionId  运动数据ID
     * @throws KnowledgeException
     */
    public void deleteDocAction(Long actionId)throws KnowledgeException ;
    
    /**
     * 删除一个运动信息,逻辑删除
     * @param actionId 运动数据ID
     * @throws KnowledgeException
     */
    public void removeDocAction(Long actionId)throws KnowledgeException ;
    
    /**
     * 删除一个运动信息,逻辑删除
     * @param subjectId
     * @param actionType
     * @throws KnowledgeException
     */
    public void removeDocActionBySubject(Long subjectId, Integer actionType)throws KnowledgeException ;

    /**
     * 根据对象，删除所有的运动信息，<b>此方法是物理删除</b>
     * @param subjectId   对象
     * @throws KnowledgeException
     */
    public void deleteDocActionBySubject(Long subjectId)throws KnowledgeException ;

    /**
     * 根据对象和运动状态，删除所有的运动信息, ，<b>此方法是物理删除</b>
     * @param subjectId   对象
     * @param actionType 运动状态
     * @throws KnowledgeException
     */
    public void deleteDocActionBySubject(Long subjectId, Integer actionType) throws KnowledgeException;

    /**
     * 根据对象，和运动状态删除对应的数据
     * @param subjectId  对象
     * @param actionType 运动状态
     * @param userId     用户
     * @throws KnowledgeException
     */
    public void deleteDocActionBySubject(Long subjectId, Integer actionType, Long userId) throws KnowledgeException;
    
    /**
     * 根据对象，删除所有的运动信息，<b>此方法是逻辑删除</b>
     * @param subjectId   对象
     * @throws KnowledgeException
     */
    public void removeDocActionBySubject(Long subjectId)throws KnowledgeException ;
    
    /**
     * 获取指定的运动数据
     * @param docActionId
     * @return
     */
    public DocActionPO get(Long docActionId);
    
    /**
     * 按条件查找最新的若干条运动数据
     * @param size
     * @param param
     * @return
     */
    public List<DocActionPO> findTopDocAction(Integer size, Map param);

    /**
     * 查找与用户相关的指定类型的最新若干条运动数据
     * @param size
     * @param userId
     * @param actionType
     * @return
     */
    public List<DocActionPO> findTopDocActionByUser(Integer size, Long userId, Integer actionType);
    
    /**
     * 查找与用户相关的指定类型的最新若干条运动数据
     * @param size
     * @param userId
     * @param actionTypes
     * @return
     */
    public List<DocActionPO> findTopDocActionByUser(Integer size, Long userId, List<Integer> actionTypes);

    /**
     * 查找
     * @param param
     * @return
     */
    public List<DocActionPO> findDocAction(Map param);
    
    /**
     * 按页查询
     * @param fpi
     * @param param
     * @return
     */
    public FlipInfo findDocAction(FlipInfo fpi, Map param);

    /**
     * Looks up one action by its id through the DAO's findActionOnly, as a separate path from get,
     * which uses the DAO's plain find. Returns whatever the DAO yields for an unknown id.
     */
    public DocActionPO findDocActionOnly(Long docActionId);
    
    /**
     * 按条件查找运动数据
     * @param param
     * @return
     */
    public List<DocActionPO> findDocActionOnly(Map param);
    
    /**
     * Looks up one participant record by its own id, not by the id of the action it belongs to.
     * Returns whatever the DAO yields when no record matches.
     */
    public DocActionUserPO getDocActionUser(Long docActionUserId);
    
    /**
     * 通过运动信息ID,查找参与的用户（按照actionTime倒序）
     * @param docActionId
     * @return
     */
    public List<DocActionUserPO> findUserByActionId(Long docActionId);

    /**
     * 通过运动信息ID,查找参与的用户
     * @param docActionId
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionUserPO> findUserByActionId(Long docActionId, String sort, String order);

    /**
     * 通过运动类型，查找对应的数据（排序按照actionTime）
     * @param actionType
     * @return
     */
    public List<DocActionPO> findActionByType(Integer actionType);
    
    /**
     * 通过运动类型，查找对应的数据
     * @param actionType
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionPO> findActionByType(Integer actionType, String sort, String order);

    /**
     * 通过用户ID，查找对应运动数据（排序按照actionTime）
     * @param actionUserId
     * @return
     */
    public List<DocActionPO> findActionByUser(Long actionUserId);
    
    /**
     * 通过用户ID，查找对应运动数据
     * @param actionUserId
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionPO> findActionByUser(Long actionUserId, String sort, String order);

    /**
     * 通过用户ID和某种类型的运动，查找对应的数据
     * @param actionUserId
     * @param actionType
     * @return
     */
    public List<DocActionPO> findActionByUser(Long actionUserId, Integer actionType);
    
    /**
     * 通过用户ID和某种类型的运动，查找对应的数据
     * @param actionUserId
     * @param actionType
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionPO> findActionByUser(Long actionUserId, Integer actionType, String sort, String order);

    /**
     * 通过对象ID，查找对应的数据（排序按照actionTime）
     * @param subjectId
     * @return
     */
    public List<DocActionPO> findActionBySubject(Long subjectId);

    /**
     * 通过对象ID，查找对应的数据
     * @param subjectId
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionPO> findActionBySubject(Long subjectId, String sort, String order);
    
    /**
     * 通过时间段，查找对应的数据（排序按照actionTime）
     * @param beginTime
     * @param endTime
     * @return
     */
    public List<DocActionPO> findActionByTime(Date beginTime, Date endTime);
    
    /**
     * 通过时间段，查找对应的数据
     * @param beginTime
     * @param endTime
     * @param sort
     * @param order
     * @return
     */
    public List<DocActionPO> findActionByTime(Date beginTime, Date endTime, String sort, String order);

    /**
     * 通过运动信息ID,查找参与的用户
     * @param fpi
     * @param docActionId
     * @return
     */
    public FlipInfo findUserByActionId(FlipInfo fpi, Long docActionId);
    /**
     * 通过运动类型，查找对应的数据
     * @param fpi
     * @param actionType
     * @return
     */
    public FlipInfo findActionByType(FlipInfo fpi, Integer actionType);
    /**
     * 通过用户ID，查找对应运动数据
     * @param fpi
     * @param actionUserId
     * @return
     */
    public FlipInfo findActionByUser(FlipInfo fpi, Long actionUserId);
    /**
     * 通过用户ID和某种类型的运动，查找对应的数据
     * @param fpi
     * @param actionUserId
     * @param actionType
     * @return
     */
    public FlipInfo findActionByUser(FlipInfo fpi, Long actionUserId, Integer actionType);
    /**
     * 通过对象ID，查找对应的数据
     * @param fpi
     * @param subject
     * @return
     */
    public FlipInfo findActionBySubject(FlipInfo fpi, Long subject);
    /**
     * 通过时间段，查找对应的数据
     * @param fpi
     * @param beginTime
     * @param endTime
     * @return
     */
    public FlipInfo findActionByTime(FlipInfo fpi, Date beginTime, Date endTime);
    
    /**
     * Single user and single type form. Both arguments are wrapped into one-element lists and
     * passed to the list-and-list form. Only the given id is matched; unlike
     * findTopDocActionByUser, the user is not widened to their other domain ids.
     */
    public FlipInfo findByFeedBackUser(FlipInfo fpi, Long userId, Integer actionType);
    
    /**
     * Several users, one type. The type is wrapped into a one-element list and the call goes to
     * the list-and-list form, so results and paging match what that form returns for the same
     * lists.
     */
    public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds, Integer actionType);
    
    /**
     * One user, several types. The user id is wrapped into a one-element list before delegating.
     * Callers who want every domain id of the user must build that list themselves or use
     * findTopDocActionByUser.
     */
    public FlipInfo findByFeedBackUser(FlipInfo fpi, Long userId, List<Integer> actionTypes);
    
    /**
     * Paged lookup of actions whose participants match any of the given user ids and whose type is
     * any of the given types. The FlipInfo paging and sort settings are passed to the DAO
     * unchanged, with no default sort added.
     */
    public FlipInfo findByFeedBackUser(FlipInfo fpi, List<Long> userIds, List<Integer> actionTypes);

    /**
     * Returns ids ordered by the DAO's count-based sort for the given action type. isAsc true asks
     * for ascending order and false for descending; the flag reaches the DAO unchanged.
     */
    public List<Long> findSortByTypeCount(Integer actionType, boolean isAsc);
    
    /**
     * Returns ids ordered by the DAO's time-based sort for the given action type. isAsc is passed
     * straight through, as in findSortByTypeCount.
     */
    public List<Long> findSortByTypeTime(Integer actionType, boolean isAsc);
    
}
