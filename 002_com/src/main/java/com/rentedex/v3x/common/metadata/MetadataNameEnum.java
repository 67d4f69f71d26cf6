package com.rentedex.v3x.common.metadata;

/**
 * Each constant's name() is its exact lower-case identifier, so renaming one changes that string.
 * Inserting or reordering constants shifts the ordinal() of those after it.
 */
public enum MetadataNameEnum {
	//提醒策略
	common_remind_time,
	//重要程度
	common_importance,
	//期限
	collaboration_deadline,
	//态度
	collaboration_attitude,
	//Configuration Categories(配置分类)
	config_category,
	//流程权限策略
	col_flow_perm_policy,
	//Node Control Action(节点控制行为)
	node_control_action,
	//Basic Action(基础行为)
	col_basic_action,
	//表单权限策略
	form_permission_policy,
	// edoc_doc_party:行政区划代码
	edoc_doc_party,
	//行政区域
	edoc_doc_administrative,
	//友情链接
	shortcut_link,
	//属性相关的单位性质(登记机关分类）
	org_property_account_category,
	//属性相关的单位级别(登记机关级别)
	org_property_account_level,
	//属性相关的单位性质(登记机关性质)
	org_property_account_nature,
	//属性相关的管理权限（登记机关管理权限）
	org_property_account_permission,
	
	org_property_member_type,
	org_property_member_state,
	organization_post_types,
	organization_account_role,
	organization_department_role,
	organization_user_role,
	
	/*公文传文元素类型*/
	edoc_element_type,
	/*是/否*/
	edoc_element_issystem,
	/*公文传文元素状态*/
	edoc_element_status,
	/*发文权限策略*/
	edoc_send_permission_policy,
	/*收文权限策略*/
	edoc_rec_permission_policy,
	/*签报权限策略*/
	edoc_qianbao_permission_policy,
	/*公文交换节点控制行为*/
	edoc_node_control_action,
	/*公文基础行为*/
	edoc_basic_action,
	/*公文种类*/
	edoc_doc_type,
	/*公文类型*/
	edoc_send_type,
	/*公文密级程度*/
	edoc_secret_level,
	/*公文紧急程度*/
	edoc_urgent_level,
	/*公文归档保密期限*/
	edoc_keep_period,
    //发送单位类型
    send_unit_type,
    //公文单位级别
    edoc_unit_level,
    //交换公文保密期限
    exchange_edoc_keepperiod,
    // 用从属关系 自身、副、两级
    form_affiliatedsort,

    //公告类型
    bulletin_type_topCount,
    //新闻类型
    news_type_topCount,
    //审计日志
    log_deadline,
    //平台事件类型
    cal_event_type,
    //任务状态
    task_status,
    //任务风险等级
    task_risk_level
    
    
}
