/*
 * Lists the kinds of cluster notification one node can send to the others, grouped by the feature
 * whose cache or state each kind touches, such as online users, organization data, single sign-on
 * tickets, form locks, documents, bulletins and news. Each constant is only a name, with no fields
 * or behaviour, so what a kind means lives wholly in the code that sends it and the handler that
 * receives it. Inserting or reordering constants changes the ordinal() of every later constant,
 * which matters to any code that stores or compares ordinals.
 */
package com.rentedex.v3x.cluster.notification;

/**
 * 集群通知消息的类型定义
 *
 */
public enum NotificationType {
	// 批量通知
	BatchNotification,
	// 本地数据发布到核心服务器
	ProductInfo,
	ConfigValidate,
	// 用户登录，把本地登录用户逻辑地址+VJID+主状态，的信息发送，让集群的所有节点更新部门的在线用户
	UserLogin,
	// 更新在线的子状态
	UserUpdateOnlineSubState,
	// 用户退出
	UserLogout,
	// 集群节点推送死掉的用户信息
	UserMoveToOffline,
	// 当前集群的全量在线用户
	PullAllOnlineUser,
	// 集群的全量在线用户不等于服务器记录的，推送所有其他节点，给出 UserMoveToOffline
	PushAllOnlineUser,
	// 切换集团
	SwitchLoginAccount,
	// 群发集群的清除缓存，类型：集团ID
	ClearOfflineCount,
	
	/*
	 * LDAP组织模型修改，需要在LDAP插件中进行处理
	 */
	OrganizationReloadModel,
	/**
	 * These Organization kinds fall under the same LDAP block comment as OrganizationReloadModel,
	 * so a change to any of them may need handling in the LDAP plugin as well.
	 */
	OrganizationNotifyOrgUpdate,
	OrganizationAddEntity,
	OrganizationUpdateEntity,
	OrganizationRemoveEntity,
	OrganizationUpdateDepartmentPost,
	OrganizationUpdateDepartmentRole,
	OrganizationUpdateAccountRole,
	
	/**
	 * 根据TokenId添加/删除TicketInfo对象, 用于统一登录 
	 */
	ThirdpartyTicketInfoAdd,
	/**
	 * Shares the add/remove-by-TokenId comment above with ThirdpartyTicketInfoAdd; a Javadoc
	 * comment attaches only to the first constant after it.
	 */
	ThirdpartyTicketInfoRemove,
	/**
	 * 根据系统登录名删除TicketInfo对象, 用于统一登录 
	 */
	ThirdpartyTicketInfoRemoveByLogName,
	/**
	 * 将一个M1ticket放入到SSO的集合中, 用于统一登录 
	 */
	SSOTicketNewTicketInfo,
	/**
	 * 根据用户名删除SSO的集合中的一个M1ticket, 用于统一登录 
	 */
	SSOTicketRemoveTicketInfo,
	/**
	 * 表单分布式锁处理开始
	 */
	FormLockAdd,FormLockRemove,
	/**
	 * 单位数据修改，集群所有节点reload表单数据库连接信息
	 */
	FormAppReload,
	FormAppReg,
	FormFlowIdReg,
	FormFlowIdUnReg,
	FormAppUnreg,
	FormAppUnloadHibernateResource,
	DocMetadataInitPart,
	SysConfigAddOrUpdate,
	SysConfigRemove,
	SuffixModify,
	/**
	 * 修改用户移动办公序列号状态
	 */
	MobileCanUseModify,
	/**
	 * 集团控制WAP和普通短信用的通知
	 */
	AccountOfCanUseWapModify,
	AccountOfCanUseSMSModify,
	AccountOfCanUseWappushModify,
	/**
	 * 激活/停用信息员, 通知短信信箱
	 */
	SMSCanSendOrReceiveMemberReload,
	/**
	 * 短信箱规则清除通知
	 */
	AppMessageRulesReload,
	/**
	 * 集团换登录信息的通知
	 */
	AccountSymbol_Update,
	AccountSymbol_Delete,
	AccountSymbol_UpdateLoginImg,
	/**
	 * 协同相关的动作需要发通知
	 */
	Collaboration_CheckLock,
	Collaboration_RemoveLock,
	// 以下操作节点执行更新缓存，然后其他节点需要更新自己的内存
	Collaboration_UpdateMessageData_Put,
	Collaboration_UpdateMessageData_Remove,
	Collaboration_UpdateProcessLog_Put,
	Collaboration_UpdateProcessLog_Remove,
	/** 协同权限修改通知*/
	Coll_AccessControl_updateAccessCache,
	/** Inquiry */
	InquiryLoadAllTypes,
	InquiryLock,
	InquiryUnLock,
	/** Bulletin */
	BulletinAddType,
	BulletinUpdateType,
	BulletinLock,
	BulletinUnLock,
	/** Bbs */
	BbsAddBoard,
	BbsUpdateBoard,
	BbsDeleteBoard,
	/** AutoIncrement */
	AutoIncrementUpdateCache,
	AutoIncrementIncrease,
	AutoIncrementGenerateId,
	/**
	 * 新闻
	 */
	NewsAddType,
	NewsUpdateType,
	NewsLock,
	NewsUnLock,
	/**
	 * 文档中心注册contentType
	 */
	DocRegisterContentType,
	DocRmoveContentType,
	Doc4ISearchRemove,
	IsearchRegisterTypeList,
	IsearchRegisterDocType,
	IsearchDeleteRegisterTypeList,
	IsearchDeleteRegisterType,
	DocDisableContentType,
	/**
	 * 文档的contentType 更新，每个服务器都需要更新一遍ENUM
	 */
	ContentTypeInitPart,
	ContentTypeInitPartAboutDetail,
	/**
	 * 公文 - 单位目录更新删除了需要同步目录树到多发通知的各个节点
	 */
	DocLibManagerInitPart,
	DocLibManagerUpdate,
	EdocUserOfficeObjectAdd,
	EdocUserOfficeObjectRomove,
	EdocUserOfficeObjectAddHtml,
	EdocUserOfficeObjectRomoveHtml,
	EdocUserOfficeObjectAddOffice,
	EdocUserOfficeObjectRomoveOffice,
	EdocElementElementTable,
	EdocElementCmpElementsTable,
	DefaultEdocFormReSet,
	DefaultEdocFormRemove,
	PartitaionReload,
	MessageStateUpdate, // 消息修改
	
	HrAddOrUpdateStaffInfo, // 增加或更新人事员工信息的节点
	HrDeleteStaffInfo,//删除人事员工信息的节点
	/** 以下是主要更新总数量，所以更新缓存后其他节点更新即可 */
	BbsModifyArticle,BbsDeleteArticle,BbsClickArticle,
	BulDataClickArticle,BulDataModifyArticle, // bulletin
	NewsClickArticle,NewsModifyArticle,
	/** lucene引擎直接更新lock */
	IndexWriteProperties,
	/** 缓存发生变化的通知 */
	CacheChanged,
	/** 二进制消息通道 */
	IMSendMessage,
	ServerStateShutdown,//服务器处于运行/关闭的通知
	/**
	 * As the last constant it ends with no comma or semicolon, so a new constant added after it
	 * needs a comma here.
	 */
	NCManagerNotify
}
