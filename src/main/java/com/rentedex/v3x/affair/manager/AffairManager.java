package com.rentedex.v3x.affair.manager;

import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.v3x.affair.constants.SubStateEnum;
import com.rentedex.v3x.affair.domain.Affair;
import com.rentedex.v3x.affair.manager.impl.AffairCondition;
import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.type.Type;

/**
 * 事项信息处理接口。
 *  
 */
public interface AffairManager {	
	/**
	 * 获得该事项的ObjectId（业务相关的id）；
	 * @param affairId
	 * @return
	 */
	public long getObjectIdByAffairId(long affairId);
	
	/**
	 * 批量创建事项
	 * @param affairs
	 */
	public void createAffairs(List<Affair> affairs);
    
    /**
     * 根据 事项ID，删除事项信息。
     * 
     * @param affairId
     */
    public void deleteAffair(Long affairId);
    
    /**
     * 根据业务类型和业务对象ID，删除事项信息。
     * 
     * @param applicationCategory
     * @param objectId
     */
    public void deleteByObject(ApplicationCategoryEnum applicationCategory, Long objectId);
    
    /**
     * 根据objectId删除affair表数据。
     * @param objectId
     * @param memberId
     */
    public void deleteByObjectAndMember(Long objectId,Long memberId);
    
    /**
     * 根据业务类型和业务子对象ID，删除事项信息。 
     * 
     * @param applicationCategory 类型
     * @param subObjectId 业务子对象ID
     */
    public void deleteBySubObject(ApplicationCategoryEnum applicationCategory, Long subObjectId);
    
    /**
     * 更新事项信息。
     * 
     * @param affair
     */
    public void updateAffair(Affair affair);
    
    /**
    * 按照 事项ID，获取事项信息。
    * 
    * @param affairId
    * @return
    */
   public Affair getById(Long affairId);
   
    /**
    * 根据业务类型和业务对象ID，获得事项实体对象。
    * 
    * @param applicationCategory 业务Category对应的扮展名称
    * @param objectId 业务对象ID
    * @return Affair
    */
   public Affair getByObject(ApplicationCategoryEnum applicationCategory,Long objectId);
   
   /**
    * 根据业务类型和业务子对象ID，获得事项实体对象。
    * 
    * @param applicationCategory 业务Category对应的扮展名称
    * @param subObjectId 业务子对象ID
    * @return Affair
    */
   public Affair getBySubObject(ApplicationCategoryEnum applicationCategory,Long subObjectId);
   
   /**
    * 仅根据业务子对象ID，获得事项实体对象。
    * 
    * @param subObjectId
    * @return Affair
    */
   public Affair getBySubObject(Long subObjectId);
   
   /**
    * 根据业务类型和业务对象ID，获得相应的事项列表。包含已发的，办理中的，已办结的
    * 
    * 
    * @param applicationCategory 业务Category
    * @param objectId 业务对象ID
    * @return List<Affair>
    */
   public List<Affair> findByObject(ApplicationCategoryEnum applicationCategory,Long objectId);
   
   /**
    * 根据ObjectID和ActivityId查询事项
    *
    * @param applicationCategory 业务Category
    * @param objectId 业务对象ID
    * @param activityId 节点ID
    * @return List<Affair>
    */
   public List<Affair> findByObjectIdAndActivityId(int applicationCategory, Long objectId, Long activityId);
    
   /** 查询数据库中所有的有效的事项 
    * deleteyn : 0 未删除 1 删除
    * state : 1 待发  4 待办 5 已办
    * */
   public List<Affair> findAvailabilityByObject(ApplicationCategoryEnum applicationCategory,Long objectId);
   
   /**
    * 根据人员ID和应用类型获得相应的事项，并按发起的降序排列。
    * 包含已发的，办理中的，已办结的，回退的，被取回的，被撤销的
    * 
    * @param memberId 人员ID
    * @param applicationCategory 应用类型
    * @param num
    * @return List<Affair>
    */
   public List<Affair> queryAffairList(Long memberId,ApplicationCategoryEnum applicationCategory,int num);
   
   /**
    * 获取待办协同事项
    * 
    * @param memberId
    * @param num
    * @return List<Affair>
    */
   public List<Affair> queryColPendingAffairList(long memberId, int num);
   
   /** 
    * 根据条件查询待办事项 各模块公用
    * 
    * @param memberId 人员ID
    * @param userAgentMap 代理人MAP
    * @param condition 查询条件
    * @param textfield1 关键字1
    * @param textfield2 关键字2
    * @param agentToId 是否含有代理事项
    * @param appList 具体模块
    * @param args 其他参数，设置最大显示条数，排序参数,是否需要分页，后两个参数暂时只用于公文模块
    * @return  List<Affair>
    */
   public List<Affair> queryPendingList(Long memberId, Map<Integer,AgentModel> userAgentMap, String condition, String textfield1, String textfield2, boolean agentToId, List<ApplicationCategoryEnum> appList,Object... args);

   /** 
    * 根据条件查询协同待办事项
    * 
    * @param memberId 人员ID
    * @param userAgentMap 代理人MAP
    * @param condition 查询条件
    * @param textfield1 关键字1
    * @param textfield2 关键字2
    * @param agentToId 是否含有代理事项
    * @param args 其他参数，设置最大显示条数，排序参数，从第几条开始取数据，从第几个模块开始取数据
    * @return  List<Affair>
    */
   public List<Affair> queryPendingListOfColl(Long memberId, Map<Integer,AgentModel> userAgentMap, String condition, String textfield1, String textfield2, boolean agentToId,Object... args);

   /** 
    * 根据条件查询公文待办事项
    * 
    * @param memberId 人员ID
    * @param agentModel 代理人
    * @param condition 查询条件
    * @param textfield1 关键字1
    * @param textfield2 关键字2
    * @param agentToId 是否含有代理事项
    * @param args 其他参数，设置最大显示条数，排序参数，从第几条开始取数据，从第几个模块开始取数据
    * @return  List<Affair>
    */
   public List<Affair> queryPendingListOfEdoc(Long memberId, AgentModel agentModel, String condition, String textfield1, String textfield2, boolean agentToId,Object... args);
   
   /** 
    * 根据条件查询会议通知待办事项
    * 
    * @param memberId 人员ID
    * @param agentModel 代理人
    * @param condition 查询条件
    * @param textfield1 关键字1
    * @param textfield2 关键字2
    * @param agentToId 是否含有代理事项
    * @return  List<Affair>
    */
   public List<Affair> queryPendingListOfMeeting(Long memberId, AgentModel agentModel, String condition, String textfield1, String textfield2, boolean agentToId);
   
   /** 
    * 根据条件查询非协同，公文，会议的其他事项，目前是公告,讨论
    * 
    * @param memberId 人员ID
    * @param agentModel 代理人
    * @param condition 查询条件
    * @param textfield1 关键字1
    * @param textfield2 关键字2
    * @param agentToId 是否含有代理事项
    * @return  List<Affair>
    */
   public List<Affair> queryPendingListOfOther(Long memberId, AgentModel agentModel, String condition, String textfield1, String textfield2, boolean agentToId);
   
   /**
    * This overload takes a list of agent models per key instead of a single one, plus an extra
    * agentFromId flag.
    */
   public List<Affair> queryPendingList(Long memberId, Map<Integer, List<AgentModel>> agentToMetadata, String condition, String textfield1, String textfield2, boolean agentToId, boolean agentFromId, List<ApplicationCategoryEnum> appList,Object... args);

   /**
    * 业务生成器分组查询待办协同
    *
    * @param memberId
    * @param userAgentMap
    * @param agentToId
    * @param configCodes
    * @return List<Affair>
    */
   public List<Affair> queryPendingListOfColl4BizConfig(Long memberId, Map<Integer,AgentModel> userAgentMap, boolean agentToId, List<Long> configCodes);
   
   /**
    * 业务生成器分组查询已办协同
    * 
    * @param memberId
    * @param configCodes
    * @return List<Affair>
    */
   public List<Affair> queryTrackList4BizConfig(Long memberId, List<Long> configCodes);

   /**
    * 业务生成器分组查询已办协同数量
    * 
    * @param memberId
    * @param configCodes
    * @return int
    */
   public int queryTrackCount4BizConfig(Long memberId, List<Long> configCodes);
   
   /**
    * 代理事项,获取代理人的事项 deleteyn : 0 未删除 1 删除 state : 4 待办
    * 
    * @param memberId
    * @param agentModels
    * @param appList
    * @param backFlag
    * @param returnAll
    * @param paged
    * @return
    */
   public List<Affair> queryAgentPendingList(Long memberId, List<AgentModel> agentModels, int[] appList, Boolean backFlag, Boolean returnAll,boolean paged);
   
   /**
    * 获取代理人的事项（按照完成时间的降序排列）
    * deleteyn : 0 未删除 1 删除
    * state    : 5 已办
    * @param conditions {applicationCategory : 业务Category}
    *                   {agentIds : 代理人的ID列表}
    *                   {objectId : 业务对象的ID}
    *                   {firstPage : 查询第一页的信息,默认是小于10条记录的那些事项}
    * @return List<Affair>
    */
   public List<Affair> getByConditionsPaginationOrderByCompleteTime(Map conditions);
   
   /**
	 * 对于代理事项总数
	 * @param memberId
	 * @param agentModels
	 * @param type
	 * @param agentFromId
	 * @param zcdb
	 * @return
	 */
	public int countPendingOfAgent(Long memberId, List<AgentModel> agentModels,
			int type, Boolean agentFromId,boolean zcdb);
	/**
	 * 获取移动端待办事项
	 * 
	 * @param userId
	 * @param categoryTypeId
	 * @param search_subject
	 * @param create_date
	 * @param hq
	 * @return
	 */
	public List<Affair> queryPendingList4Mobile(Long userId,Long categoryTypeId,String search_subject,String create_date,String hq);
	/**
	 * 计算待办事项总条数
	 * 
	 * @param memberId
	 * @param userAgentMap
	 * @param condition
	 * @param textfield1
	 * @param textfield2
	 * @param agentToId
	 * @param appList
	 * @param args
	 * @return
	 */
	public int countPending(Long memberId, Map<Integer, AgentModel> userAgentMap,
			String condition, String textfield1, String textfield2,
			boolean agentToId, List<ApplicationCategoryEnum> appList,
			Object... args);
	
	/**
	 * 根据条件查询协同待办事项数量
	 * 
	 * @param memberId 人员ID
	 * @param userAgentMap 代理人MAP
	 * @param condition 查询条件
	 * @param textfield1 关键字1
	 * @param textfield2 关键字2
	 * @param agentToId 是否含有代理事项
	 * @param agentFromId
	 * @return  int
	 */
	public int countPendingOfColl(Long memberId, Map<Integer, AgentModel> userAgentMap, String condition, String textfield1, String textfield2, boolean agentToId, boolean agentFromId);
	
	/**
	 * 计算待交换事项条数
	 * 
	 * @param memberId
	 * @return
	 */
	public int countPendingOfExchange(Long memberId);

   /*
    * 获取移动端条数
    * 
    * @param userId
    * @param categoryTypeId
    * @param search_subject
    * @param create_date
    * @param hq
    * @return
    */
   public int countPending4Mobile(Long userId,Long categoryTypeId,String search_subject,String create_date,String hq);
   
   /**
 * 计算公文待办事项总数
 * @param memberId
 * @param categoryType
 * @param agentToId
 * @return
 */
public int countPendingOfEdocMobile(Long memberId,Long categoryType,boolean agentToId);
   /**
    * 计算公文已办数
    * @param subState 已办类型
    * @return
    */
   public int countDoneOfEdocMobile(Long memberId,ApplicationCategoryEnum appEnum,int subState);
   /**
    * 根据条件查询已办事项
    * 
    * @param user 人员ID
    * @param appList 具体模块
    * @param condition 关键字1
    * @param area 公文收文类型 Edoc_App_Type_send，发文 Edoc_App_Type_rec,收文 Edoc_App_Type_signReport收发
    * @param caseId
    * @return  List<Affair>
    */
   public List<Affair> queryTrackList(Long user, Long appList, String condition, String area, String caseId);
   
   /**
    * 移动端获取已办列表(协同)
    * @param user 人员ID
    * @param appList 具体模块
    * @param search_subject
    * @param create_date
    * @param hq
    * @return  List<Affair>
    */
   public List<Affair> queryTrackList4Mobile(Long user, Long appList, String search_subject,String create_date, String hq);
   
   /**移动端 个人处理汇总统计
    * 
    * @param user
    * @param appList
    * @param search_subject
    * @param create_date
    * @param hq
    * @return
    */
	public int countTrack(Long user, Long appList, String search_subject,String create_date, String hq);
	/**
	 * 查询协同更多列表(协同)
	 * @param memberId
	 * @param statetype
	 * @param search_subject
	 * @param sendUser
	 * @param lastMillisecond
	 * @return
	 */
	public List<Affair> queryMoreList(Long memberId,int statetype,String search_subject,String sendUser,String lastMillisecond);
	
	/**
     * 获取当前登录人的待办条数(移动端专用)
     * @param user
     * @param appList
     * @param search_subject
     * @param create_date
     * @param hq
     * @return
     */
	public int countTrack4Mobile(Long user, Long appList, String search_subject,String create_date, String hq);
	
	/**
	 * 新事项保存
	 * @param affair
	 */
	public void addAffair(Affair affair);
	
    /**
     * 按照条件查询状态。
     * <p>
     * Map conditions 的key 必选值：{colAffair: isDelete}<br>
     * values: 0 未删除; 0 删除<br>
     * </p>
     * <p>
     * <p>
     *      可选值：{coAffair: agantsIds}<br>
     *      values: Long memberID;<br>
     *              如果agentToId= ture 此参数必须与agentTo 同时存在, 当多于一个人操作时用逗号分隔)<br>
     * </p>
     * <p>
     *      可选值：{coAffair: objectId}<br>
     *      values: Long mainComtentId<br>
     *              如果该事项是与它的主表相关的状态等值
     * </p>
     * <p>
     *      可选值：{coAffair: isPending}<br>
     *      注：是否属于当前人员待办状态！此参数必须与memberId同时用。<br>
     *      value：Booleen值，ture 条选择所有待办事项状态；false 只选择一种状态。<br>
     * </p>
     * <p>
     *      可选值：{coAffair: cstars}<br>
     *      注：查询时时，分离星级状态连接：<br>
     *      state != StateEnum.unRestored.key
     *      AND (star != 0 AND star <=4) OR (star = 5 AND (subState = 2 or subState = 5 OR subState = 9)));<br>
     *      values: 多值接收（因为也可能会多于1个的情况。）
     * </p>
     * <p>
     *      可选值：{coAffair: finished}<br>
     *      注：是否查询完成的数据
     *      state == StateEnum.col_done.key();<br>
     *      values: 多值接收（因为也可能会多于1个的情况。）
     * </p>
     *       
     * <p>
     *      可选值：{coAffair: isOverTime}<br>
     *      注：是否查询超时数据
     *       (deadline!= 0) AND (times != 0) AND times > deadline);<br>
     *      values: 多值接收（因为也可能会多于1个的情况。）
     * </p>
     * 
     * <p>
     *      可选值：{coAffair : (属性 + "_Q")}<br>
     *      注：根据属性进行like查询(单表级)。<br>
     *      Ex:getByConditions(affair, { {subject_Q:"Affair中的subject属性"} });
     * </p>
     * <p>
     *      可选值：{coAffair: field + affair相关对像的扮展属性ID（框扮展后，剥出来的hbm属性ID）
     *               + "_" +连接符 + 相关对像的主表ID<subId串>}<br>
     *      Ex:getByConditions(affair, {condition : "templete_28_28,telmp_29"});
     *      先按模版ID查然后查模版对象；information_28_28查询方式为：当到这个information时找出它的详细信息<br>
     * </p>
     * 
     * @param conditions 查询条件集合
     * @return List<Affair>
     */
   public List<Affair> getByConditions(Map conditions);
   
   /**
    * 只是根据SummaryId查询tracking状态的Affair
    * 
    * @param summaryId
    * @return
    */
   public List<Affair> getAvailabilityTrackingAffairBySummaryId(Long summaryId);
   
   /**
	 * 根据objectId,memberId获取最新的affair
	 * 
	 * @param objectId
	 * @param memberId
	 * @return
	 */
	public Affair getLatestAffairBySummaryAndMember(Long objectId, Long memberId);
	
	/**
	 * 按照ID，修改事项属性值。<br>
	 * 注：此方法，是针对单个属性更新，可以完成所有属性的更新。
	 * <p>
	 * <b>Note:</b> 如： 1. Affair中的属性要与WorkflowsStatusService
	 * 中的属性相对应。<br>
	 * 
	 * <pre>
	 * 2. 如果相同的属性名不同的类型会出现类型不安全。
	 * 按找子对像(相关对像ID)进行修改属性值(getClass()):
	 * sfs.update(coAffair,{TextId,1},{{subject,test}});
	 * sfs.update(coAffair,{CollaborationId,1},{{subject,test}});
	 * 按找详细对像修改属性值:
	 * sfs.update(CollaborationId,{{subject,test}});
	 * </pre>
	 * 
	 * </p>
	 * <p>
	 * 此方法委托： {@link com.rentedex.v3x.affair.manager.AffairManager#update(String Affair,Object Long,Map Map)}
	 * </p>
	 *  
	 * @param id 修改对像ID
	 * @param conditions 要更新的条件集合，属性名称必须和hbm配置文件中的相同
	 */
	public void update(Long id, Map<String, Object> conditions);
	/**
	 * 按sql修改
	 * @param sql
	 * @param namedParameters
	 * @param values
	 */
	public int  bulkUpdate(String sql, Map<String, Object> namedParameters, Object...values);
	
	/**
	 * 按照扮展属性"name" 属性的"value"值，修改事项属性值 <p/> <b>Note:</b> 如： 1.
	 * Affair中的属性要与WorkflowsStatusService 中的属性相对应。如果相同的属性名不同的类型会出现类型不安全。
	 * 按找相关对像ID+扮展属性修改值:<br/>
	 * 例如说： 1.按人的相关属性：“name”进行更新“password”属性：<br/>
	 * <code>1.sfs.updateByProperty("name","alan",{{password,test}});</code><br/>
	 * <code>2.sfs.updateByProperty("password","test",{{name,alan}});</code><br/>
	 * 
	 * @param property 条件扮展属性名称
	 * @param value 扮展属性值
	 * @param conditions 要更新的条件集合
	 */
	public void update(String property, Object value, Map<String, Object> conditions);
	/**
	 * Title : 修改Affair相应的信息 
	 * Description :根据传入的要修改的值将方法查询出来的值的相关属性进行修改：参数Map中的Key对应单位Affair中对象的属性名称。。。
	 *	  Object[0] = {key=ObjectId,value="111"}
	 * 	  Object[1] = {key=MemberId,value="111"}
	 * 	  Object[2] = {key=ActivityId,value="111"}
	 * 	  Object[3] = {key=subObjectId,value="111"}
	 * 	  Object[4] = {key=App_Category,value="111"}
	 * 	  
	 *
	 * @param conditions
	 * @param cols
	 */
	public void update(Map<String, Object> conditions,Object[][] cols);
	
   
   /**
    * 获取所有Owner的ID
    * 
    * @param applicationCategory 具体模块
    * @param objectId 对象ID
    * @return List<Long>
    */
   public List<Long> getOwnerList(ApplicationCategoryEnum applicationCategory,Long objectId);
   
   /**
    * 根据summary的发起人ID和member的ID获取已办列表
    * 
    * @param senderId
    * @param memberId
    * @return
    */
   public List<Affair> getSenderOrMemberList(Long senderId, Long memberId);
   
   /**
    * 获得协同已办事项
    * 
    * @param senderId
    * @param memberId
    * @return
    */
   public List<Affair> getSenderOrMemberColList(Long senderId, Long memberId);

   
   /**
    * 获得协同已办事项	
    * 
    * @param senderId
    * @param memberId
    * @param trackFlag
    * 			追踪flag true获取追踪的条件 false 非追踪条件
    * @return
    */
   public List<Affair> getSenderOrMemberColList(Long senderId, Long memberId,int trackFlag);
       
   /**
    * 获取已办协同和已办公文列表
    * 
    * @param senderId, memberId
    * @return
    */
   public List<Affair> getSenderOrMemberColAndEdocList(Long senderId, Long memberId);

   /**
    * 获取已办协同和已办公文列表
    * 
    * @param senderId, memberId，是否取消逾期
    * @return
    */
   public List<Affair> getSenderOrMemberColAndEdocList(Long senderId, Long memberId,int trackFlag);

   /**
    * 获取已办邮件列
    * 
    * @param senderId, memberId
    * @return
    */
   public List<Affair> getSenderOrMemberMtList(Long senderId, Long memberId);

   /**
    * 获取已办邮件列表
    * 
    * @param senderId, memberId
    * @return
    */
   public List<Affair> getSenderOrMemberMtList(Long senderId, Long memberId,int trackFlag);
   
   /**
    * 根据memberId,summaryId取对应的affair list
    * 
    * @param memberId
    * @param summaryId
    * @return
    */
   public List<Affair> findbymemberIdAndSummaryId(Long memberId,Long summaryId);

   /**
    * 更新info的一些信息
    * 
    * @param moduleId
    */
   public void updateFinishFlag(Long moduleId);

   /**
    * 计算事项条数
    * 
    * @param applicationCategory
    * @param memberId
    * @param state 事项状态，StateEnum
    * @param subState 已办类型，SubStateEnum
    * @return
    */
   public int count(ApplicationCategoryEnum applicationCategory, Long memberId, StateEnum state, SubStateEnum subState);
      
   /**
    * 获取业务事项
    * 
    * @param applicationCategory
    * @param memberId
    * @param state
    * @param subState
    * @return
    */
   public List<Affair> getAffairs(ApplicationCategoryEnum applicationCategory, Long memberId, StateEnum state, SubStateEnum subState, String orderBy, String order,boolean trackFlag);
   
   /**
    * 根据summaryId和memberId获得affair列表
    * 
    * @param summaryId
    * @param memberId
    * @return
    */
	public List<Affair> getAffairBySummaryIdAndMember(Long summaryId,Long memberId);
   /**
    * 根据对象ID和节点ID获得获得affair列表
    * @param objectId
    * @param activityId
    * @return
    */
	public List<Affair> getAffairBySummaryIdAndActivityId(Long objectId,Long activityId);
	
	/**
	 * 根据objectId和memberId获取affair列表
	 * @param applicationCategoryEnum
	 * @param objectId
	 * @param memberId
	 * @return
	 */
	public List<Affair> getAffairBySummaryId(ApplicationCategoryEnum applicationCategoryEnum,Long objectId,Long memberId);
	
	/**
	 * 根据状态和人员ID判断是否有相应的事项存在
	 * 
	 * @param states
	 * @param memberId
	 * @return
	 */
	public boolean hasPending(Integer[] states, Long memberId);
	
	/**
	 * 根据状态和人员ID判断是否有相应的事项存在
	 * 
	 * @param states
	 * @param memberId
	 * @return
	 */
	public Map<Integer, Long> hasPending2(Integer[] states, Long memberId);
	
	
	/**
	 * 根据 application，objectId，state查询待发事项
	 * @param category
	 * @param objectId
	 * @param state
	 * @return
	 */
	public Affair getWaitSendBysummaryIdAndState(ApplicationCategoryEnum category,Long objectId,int state);
	
	/**
	 * 根据applicationCategory和memberId查询, 查询objectIds属性必须
	 * 
	 * @param applicationCategory
	 * @param memberId
	 * @param objectIds
	 * @return
	 */
	public List<Affair> getAffairs(ApplicationCategoryEnum applicationCategory, Long memberId, List<Long> objectIds);
	
	/**
	 * 撤销时，只需要更新当前已办事项的处理意见
	 * @param objectId
	 * @return
	 */
    public List<Affair> getUnTrackingDoneAffairBySummaryId(Long objectId);
    /**
     * 取消转储时，需要将最后那个person的状态修改为待办。
     * @param objectId
     * @return
     */
    public List<Affair> getDoneAndPendingAffairBySummaryId(Long objectId);
    /**
	 * 暂存待办时，只需要更新当前未读事项的处理意见;指定回退时，取原始数据需要修改的属性
	 * @param objectId
	 * @return
	 */
    public List<Affair> getTrackingAndPendingAffairBySummaryId(Long objectId);
    
    /**
     * 根据应用类型及应用业务主键查询事项表中数据
     * @return
     */
    public List<Affair> queryALLAvailabilityAffairList(Long objectId);
    
    /**
     * 根据应用类型及应用业务主键查询事项备份表或者正式表中数据
     * @return
     */
    public List<Affair> getALLAvailabilityAffairList(Long objectId,boolean needPagination);
    
    /**
     * 查询节点审核列表
     * @param objectId
     * @return
     */
    public List<Affair> getPendingAffairListByObject(Long objectId); 
    
    /**
     * 流程表单获取从事项表中获取ID
     */
    public Long getByIdForForm(Long summaryId);
    
    /**
     * Description 根据查询条件获取Map集合中数据，请查看参数
     *
     * @param conditions [applicationCategory: 业务Category对应的扮展名称]
     * {agentIds: 代理人的ID列表}
     * {objectId: 业务对象的ID}
     * {firstPage: 查询第一页的信息,默认是小于10条记录的那些事项}
     * {subState: 事项的子状态，不是普通的已办状态必须加这个键值对}
     * @return
     */
    public List<Affair> getByConditionsPagination(Map conditions);
    
    /**
     * Description 获取所有的已办事项[包括追踪的已办事项]，根据完成日期的降序排列
     *
     * @param summaryId  应用主数据
     * @return
     */
    public List<Affair> getAvailabilityDoneAffairList(Long summaryId);
    
    /**
     * Description 获取协同的已发[未追踪]列表和待发的事项列表
     *
     * @param summaryId
     * @return
     */
    public List<Affair> getSentAndPendingAffairList(Long summaryId);
    
    /**
     * Description  此方法适合只有两种状态为已发和已办的条件
     *
     * @param applicationCategory
     * @param summaryId 应用主数据
     * @return
     */
    public List<Affair> getSentAndDoneAffairList(ApplicationCategoryEnum applicationCategory, Long summaryId);

    
    /**
     * @Description 此方法适合所有的已发事项列表
     *
     * @param applicationCategory
     * @param summaryId
     * @return
     */
    public List<Affair> getAllSentAndDoneAffairList(ApplicationCategoryEnum applicationCategory, Long summaryId);
    
    /**
     * Description 根据summaryId获得协同单据的协同发起人记录
     *
     * @param summaryId
     * @return
     */
    public Affair getCollaborationSenderAffair(Long summaryId);
    
    /**
     * 更新归档信息
     */
    public void updatePigeonholeInfo(Long affairId,Long relationId,Long trackRelationId);
    
    /**
	 * 计算协同已办，待发，已发，已转发的数量
	 * @param member
	 * @param userAgentMap
	 * @param condition
	 * @param textfield1
	 * @param textfield2
	 * @param agentToId
	 * @param agentFromId
	 * @return
	 */
	public int getSearchTypeColCount(Long member, Map<Integer,AgentModel> userAgentMap,String condition,String textfield1,String textfield2,boolean agentToId,boolean agentFromId);
	
	/**
	 * 判断在首页新建协同时,点击模板，从缓存中根据templeteId取，取不到走该方法，该方法从数据库根据templeteId判断
	 * @param templeteId
	 * @return
	 */
	public boolean checkTempleteIsCanDelete(Long templeteId,boolean agentToId);
	
	/**
	 * 设置超期时间
	 * 
	 * @param affairId
	 * @param isOverTime
	 */
	public void setOverTimeAffair(Long affairId,Integer isOverTime);
    
    /**
     * Description 跟新事项的属性
     *
     * @param objectId
     * @param activityId
     * @param propertyName
     * @param oldValue
     * @param value
     */
    public void updateAffairByObjectAndActivity(Long objectId, Long activityId, String propertyName, int oldValue, int value);
    
    /**
     *
     * Description 根据应用及申请单id和节点名称查询待办事项列表
     *
     * @param objectId
     * @param nodeIds 这里是id的集合
     * @return
     */
    public List<Affair> getPendingAffairListByNodes(Long objectId, List<Long> nodeIds);
    
    /**
     * 表单修改成功后,在archiveAffair_01_form表中新插入一条记录
     */
    public void updateArchiveInfo(Long arId,Long affairId);
    
    /**
     * The id is a primitive long, so a caller holding a Long must unbox it, and a null throws
     * before the call.
     */
    public void cancelWorkflow(long objectId);
    
    /**
     * 跟据事项id判断当前人是否有查看事项的权限
     * 
     * @param applicationCategory 应用的类型对象 也就是扩展属性名
     * @param objectId 事项id
     * @param agentIdList
     * @return
     */
    public boolean hasPermission4TheObject(ApplicationCategoryEnum applicationCategory,Long objectId,List<Long> agentIdList);
    
    /**
     * 根据事项的扩展属性(applicationCategory:事项所属的应用)和objectId,查询该事项的相关处理人的事项信息
     * 
     * @param applicationCategory 应用的类型对象 也就是扩展属性名
     * @param objectId 事项id
     * @param needPagination 分页策略
     * @return
     */
    public List<Affair> getALLAvailabilityAffairList(ApplicationCategoryEnum  applicationCategory,Long objectId,boolean needPagination);
    
    /**
     * 由管理员指定,修改流程中所有人的待办事项底色
     * @param applicationCategory 所属应用
     * @param objectId 流程id或扩展字段,比如邮件的mailsendRecord_id
     * @param conditions 需要修改的事项的属性
     */
    public void updateAllAvailabilityAffair(ApplicationCategoryEnum applicationCategory,Long objectId,Map<String, Object> conditions);
    
    /**
     * 记录水印效果,获取所有的待办或暂存待办状态的事项
     *
     * @param summaryId
     * @param state
     * @return
     */
    public List<Affair> getTrackingAndPendingAffairBySummaryId(Long summaryId,int state);
    
    /**
     * 获取affair记录的数量
     * 
     * @param hql
     * @param conditions
     * @param types
     * @return
     */
    public int getAffairQueryCount(String hql,Object[] conditions,Type[] types);
    /**
     * Description 获取满足状态的所有事项，此方法只用于重法获取掌上OA - 我的待办或新建页面中获取待办事项新闻数量使用
     *
     * @param memberId 登录人 [唯一标识]
     * @param state 事项的状态
     * @param start 开始位置
     * @param size 一次性获取数量
     * @return
     */
    public List<Affair> getListAffairByState(Long memberId, int state, int start, int size);
    
    /**getSenderOrMemberList方法的mobil版本,用于提供查看全文的station权限控制
     * @param summary_Id
     * @param memberId
     * @param flag
     * @return
     */
    public List<Affair> getSenderOrMemberListFormobile(Long summary_Id, Long memberId,boolean flag);
    
    /**
     * Description 批量获取事项，并自行推断事项所属的业务类型  如果事项来自不同的application，则按照repeatFlag来判断是否重复
     *
     * @param dc
     * @param repeatFlag = 1 abandon repeat object[]
     * @return
     */
    public List<Affair> executePageCriteria(DetachedCriteria dc, Boolean repeatFlag);
    
    /**
     * Description 获取自定义查询语句查询所有条数信息
     *
     * @param dc
     * @return
     */
    public int getCountByCriteria(DetachedCriteria dc);
    
    /**
     * Description 获取最后已办事项
     *
     * @param summaryId
     * @param memberId
     * @return
     */
    public Affair getLastAffairBySummaryidAndMemberid(Long summaryId,Long memberId);
    
    /**
     *  通过activityId来批量修改affair表的内容
     * @param activityId
     * @param memberIds
     * @param state
     * @param subState
     * @param backFromId
     */
    public void updateAffairByActivity(Long activityId, List<Long> memberIds
    		, Integer state, Integer subState, Integer backFromId);
    
    /**
     * 获取当前用户的所有未发送和未待办的最小时间
     * @param loginName
     * @return
     */
    public Timestamp getMinStartTimeByUserId(String loginName);
    
    /**
     * The declared return type is Object, so callers must cast. The interface fixes no concrete
     * result type.
     */
    public Object getAffairListBySender(Long memberId, String type, AffairCondition condition,boolean agentToId);
    
    /**
     * 分级授权,根据事项的扩展属性，权限扩展属性，权限ID，以及上层是否被授权，修改事项的权限
     * @param appEnum
     * @param objectId
     * @param authorityID
     * @param parentHasAuthority
     */
    public void updateRelationAuthority(ApplicationCategoryEnum appEnum, Long objectId, int authorityID , boolean parentHasAuthority);
    
    /**
     * 节点超期统计,计算节点逾期数,根据传递的参数判断是否只查查询撤销，转储，取回事项的数量
     * @param memberId
     * @param objectId
     * @param count
     * @return Map key = objectId , value = 该流程的逾期数
     */
    public Map<Long, Integer> getOverNodeCount(Long memberId, Long objectId, boolean count , List<Integer> subStates , Date startDate , Date endDate);
    
    /**
     * 获取节点的逾期次数和超时时间
     * @param formId
     * @param templateId
     * @param overTime
     * @param subState
     * @return
     */
    public Map<Long, String> getNodeCountAndSumRunTime(Long formId, Long templateId, boolean overTime, List<Integer> subState , Date startDate , Date endDate);
    /**
	 * 根据formId 和activityId 查询是否逾期
	 * @param formId
	 * @param templateId
	 * @param overTime
	 * @param subState
	 * @param activityId
	 * @return
	 */
	public Map<Long, String> getStaticsByActivityId(Long formId, Long templateId, boolean overTime, List<Integer> subState,Long activityId, Date startDate , Date endDate);
	
	/**
	 * 跟据objectid memberId activityid没有相同的,查询相同flag的数量信息
	 * @param formId 表单id
	 * @param templateId 模板id
	 * @param overTime 超时
	 * @param subState 子状态
	 * @param activityId 节点id
	 * @return Map<Long,Integer> key memberId value 数量
	 */
	public Map<Long, Integer> getOverCountByMember(Long formId, Long templateId, boolean overTime, List<Integer> subState,Long activityId, Date startDate , Date endDate);
	
	/**
	 * 获取该节点下,一个人的所有事项
	 * @param formId 表单id
	 * @param templateId 模板id
	 * @param overTime 超时
	 * @param subState 子状态
	 * @param activityId 节点id
	 * @return List<Affair>
	 */
	public List<Affair> getAffairByActivityId(Long formId, Long templateId, boolean overTime, List<Integer> subState,Long activityId, Date startDate , Date endDate);

	// ---- the affairs as the ctp apps use them (CtpAffair, the same table)

	public CtpAffair get(Long id) throws com.rentedex.ctp.common.exceptions.BusinessException;

	public void save(CtpAffair affair);

	public void delete(long id) throws com.rentedex.ctp.common.exceptions.BusinessException;

	public CtpAffair getAffairBySubObjectId(Long subObjectId);

	/** The sent affair of the object, or null. */
	public CtpAffair getSenderAffair(Long objectId) throws com.rentedex.ctp.common.exceptions.BusinessException;

	public List<CtpAffair> getAffairsByAppAndObjectId(ApplicationCategoryEnum app, Long objectId);

	public List<CtpAffair> getAffairsByObjectIdAndState(Long objectId, StateEnum state) throws com.rentedex.ctp.common.exceptions.BusinessException;

	public List<CtpAffair> getAffairsByObjectIdAndActivityId(ApplicationCategoryEnum app, Long objectId, Long activityId);

	/** The member's affairs of the applications in the states, newest first; paged through the FlipInfo where one is given. */
	public List<CtpAffair> getAffairsByAppsAndStatesAndMemberId(FlipInfo flipInfo, List<ApplicationCategoryEnum> apps, List<StateEnum> states, Long memberId);

	public void deleteByObjectIdAndMemberId(Long objectId, Long memberId) throws com.rentedex.ctp.common.exceptions.BusinessException;

	/** The pending and done affairs of the object are canceled (state cancel, update date now). */
	public void updateAffairsStateAndUpdateDate(Long objectId);

	/** The pending and done affairs of the object with these sub objects get the state and sub state. */
	public void updatePendingAndDoneAffairsByObjectIdAndSubObjectIds(StateEnum state, SubStateEnum subState, Long objectId, List<Long> subObjectIds);

    /** Deletes the affairs of the application's object. */
    public void deleteByAppAndObjectId(ApplicationCategoryEnum app, Long objectId);

    /** The affairs (ctp form, not deleted) of the application's object that the member holds. */
    public List<CtpAffair> getAffairsByObjectIdAndUserId(ApplicationCategoryEnum app, Long objectId, Long memberId) throws BusinessException;

    /** Stores new affairs (ctp form), giving those without one an id. */
    public void saveAffairs(List<CtpAffair> affairs);
}
