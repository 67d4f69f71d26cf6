/*
 * Fixed set of metadata names, grouped by module through the block comments between constants.
 * Each constant's name() is exactly its lowercase identifier, so renaming a constant changes the
 * string it yields.
 */
package com.rentedex.v3x.common.metadata;

/**
 * Each constant is comma-led, so a new one can be added at the end of a group. Declaration order
 * fixes ordinal(), so inserting a constant in the middle shifts the ordinal of every later
 * constant and changes anything that relies on ordinals or compareTo.
 */
public enum MetadataNameEnum {

    /** ====================公共模块=====================*/
	common_remind_time

	,common_importance

	/** ====================协同模块=====================*/

	, collaboration_deadline

	, collaboration_attitude

	/** ====================配置管理=====================*/

	, config_category

	/** ====================流程动态=====================*/

	, col_flow_perm_policy

	, node_control_action

	, col_basic_action

	,form_permission_policy

	, edoc_doc_party

	, edoc_doc_administrative

	/** ========================Link========================*/
	,shortcut_link

	/** ====================组织模型=====================*/

	, org_property_account_category

	, org_property_account_level

	, org_property_account_nature

	, org_property_account_permission

	, org_property_member_type

	, org_property_member_state

	,organization_post_types

	,organization_account_role

	,organization_department_role

	,organization_user_role

	/** ====================公文元素=====================*/

	, edoc_element_type

	, edoc_element_issystem

	, edoc_element_status

	/** ====================公文单=====================*/

	, edoc_send_permission_policy

	, edoc_rec_permission_policy

	, edoc_qianbao_permission_policy

	, edoc_node_control_action

	, edoc_basic_action

	, edoc_doc_type

	, edoc_send_type

	, edoc_secret_level

	, edoc_urgent_level

	,edoc_keep_period

	/**==========================send_unit=======================*/
	,send_unit_type

	/** ========================交换office========================*/
    ,exchange_edoc_keepperiod

	/** ========================表单================================*/
	,form_affiliatedsort

	/** ========================公告、新闻================================*/
	,bulletin_type_topCount
	,news_type_topCount

	/** ========================日志================================*/
	, log_deadline

	/** ========================日历================================*/
	, cal_event_type
	/** ========================任务================================*/
	, task_status
	,task_risk_level
}
