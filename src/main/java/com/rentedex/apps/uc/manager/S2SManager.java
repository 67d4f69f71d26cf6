package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.entity.AccountOrDepartmentEntity;
import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.entity.LevelEntity;
import com.rentedex.apps.uc.entity.MemberEntity;
import com.rentedex.apps.uc.entity.PostEntity;
import com.rentedex.apps.uc.entity.PrincipalEntity;
import com.rentedex.apps.uc.entity.RelatememberEntity;
import com.rentedex.apps.uc.entity.UserPostEntity;
import com.rentedex.apps.uc.po.S2SLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.usermessage.pipeline.Message;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.addressbook.domain.AddressBookSet;

import java.util.List;
import java.util.Map;

import org.xmpp.packet.IQ;

public interface S2SManager {
	
	/**
	 * 更新s2slog表状态
	 * @param logid
	 * @throws BusinessException
	 */
	public void deleteS2SLog(Long logid) throws BusinessException;
	
	/**
	 * 发送排队封包
	 * @param synchronous
	 * @param logId
	 * @throws BusinessException
	 */
	public void SynchronousLog(IQ synchronous, Long logId) throws BusinessException;

	/**
	 * 部门同步
	 * @param accountOrDepartmentEntityList
	 * @param type type=1为添加部门，type=2为更新部门，type=3为删除部门
	 */
	public void SynchronousAccountOrDepartment(List<AccountOrDepartmentEntity> accountOrDepartmentEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 岗位同步
	 * @param postEntityList
	 * @param type type=1为添加岗位，type=2为更新岗位，type=3为删除岗位
	 */
	public void SynchronousPost(List<PostEntity> postEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 人员同步
	 * @param memberEntityList
	 * @param type type=1为添加人员，type=2为更新人员，type=3为删除人员
	 */
	public void SynchronousMember(List<MemberEntity> memberEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 级别同步
	 * @param levelEntityList
	 * @param type type=1为添加级别，type=2为更新级别，type=3为删除级别
	 * @throws BusinessException
	 */
	public void SynchronousLevel(List<LevelEntity> levelEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 岗位同步
	 * @param primcipalEntityList
	 * @param type type=1为添加岗位，type=2为更新岗位，type=3为删除岗位
	 */
	public void SynchronousPrincipal(List<PrincipalEntity> primcipalEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 相同岗位人员关系同步
	 * @param relatememberEntityList
	 * @param type type=1人员相同岗位关系添加，type=2为人员相同岗位关系更新，type=3为人员相同岗位关系删除
	 */
	public void SynchronousRelatemember(List<RelatememberEntity> relatememberEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 人员岗位关系同步
	 * @param userPostEntityList
	 * @param type type=1人员相同岗位关系添加，type=2为人员相同岗位关系更新，type=3为人员相同岗位关系删除
	 */
	public void SynchronousUserPost(List<UserPostEntity> userPostEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 全量人员岗位关系同步
	 * @param member
	 */
	public List<UserPostEntity> getSynchronousUserPost(V3xOrgMember member) throws BusinessException;
	
	/**
	 * 协作组部门同步
	 * @param groupEntityList
	 * @param type type=1 添加协作组部门，type=2为协作组成员变更，type=3为删除协作组
	 */
	public void SynchronousGroup(List<GroupEntity> groupEntityList, int type, boolean isSaveLog) throws BusinessException;
	
	/**
	 * 获取某个ID的同步日志
	 * @param id
	 * @return
	 */
	public com.rentedex.apps.uc.po.S2SLog getS2SLog(Long id);
	
	/**
	 * 获取所有的同步日志
	 * @return
	 */
	public List<com.rentedex.apps.uc.po.S2SLog> getS2SLogAll();
	
	/**
	 * 从数据库中获取同步时间
	 * @return
	 * @throws Exception
	 */
	public String getS2STime()throws Exception;
	
	public void setS2STime(String s2sTime);

	/**
	 * 启动初始同步
	 * @param synType
	 * @throws Exception
	 */
	public void synchronous(String synType) throws Exception;
	
	/**
	 * 启动error同步S2SLog表
	 * @throws Exception
	 */
	public void synchronousS2SLog() throws Exception;
	
	/**
	 * 用户登录前先进行同步
	 * @param userId
	 * @param optype
	 * @throws Exception
	 */
	public Map<String, String> synchronousUserLogin(String userId, String optype) throws Exception;
	
	/**
	 * 用户登录前先进行同步
	 * @param userId
	 * @param optype
	 * @throws Exception
	 */
	public void synchronousUserLoginOnly(String userId, String optype) throws Exception;

	/**
	 * 设置完集团通讯录以后触发综合通讯录
	 * @param addressBookSet
	 * @param type
	 * @param isSaveLog
	 */
	public void SynchronousAccountAddressBookSet(AddressBookSet addressBookSet, int type, boolean isSaveLog);

	/**
	 * 用户下线同步
	 * @param userId
	 * @throws Exception
	 */
	public void synchronousUserLogoff(String userId) throws Exception;
	
	/**
	 * 插件启动清除S2SLOG
	 * @throws Exception
	 */
	public boolean synchronousClean() throws Exception;
	
	/**
	 * 插件启动更改S2SLOG其他为协作组织
	 * @throws Exception
	 */
	public boolean synchronousGroupClean() throws Exception;
	
	/**
	 * 插件启动清除已完成S2SLOG
	 * @throws Exception
	 */
	public boolean cleanSynLog() throws Exception;
	
	/**
	 * 启动多线程处理类直接发送排队单个封包
	 * @param synType
	 */
	public void sendOnePacket(int synType, int num,Object obj, int count);
	
	/**
	 * 重连connection
	 * @throws Exception
	 */
	public void Reconnect() throws Exception;
	
	/**
	 * 保存errorLog
	 * @param me
	 * @param errorType
	 */
	public void saveError(IQ me, int errorType);

	/**
	 * 清空数据库时间
	 */
	public void cleanSynTime();
	
	/**
	 *  保存数据库时间
	 */
	public void setSynTime();
	
	/**
	 * 整个服务器各类型同步应用分线程执行
	 * @param synType
	 */
	public void synAppType(String synType);

	/**
	 * 设置远程地址
	 * @param synType
	 */
	public void setSeverIpOrPort(String synType);
	
	/**
	 * 待办表同步
	 * @param type
	 */
	public void SynchronousUserPostByCurr(List<UserPostEntity> userPostEntityList, int type, boolean isSaveLog);
	
	/**
	 * 用户中转服务
	 * @param redMessages
	 * @throws BusinessException
	 */
	public void SynchronousMessage(Message[] redMessages) throws BusinessException;
	
	/**
	 * 更新消息状态
	 * @param messageId
	 * @param sender
	 * @param receiver
	 */
	public void SynchronousUpdateMessageState(String messageId, String sender, String receiver);
	
	/**
	 * rest用户名和rest用户密码同步
	 * @param restUser
	 * @param restUserPassword
	 */
	public void sendRestUserInfo(String restUser,String restUserPassword);
	
}
