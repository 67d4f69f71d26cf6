/*
 * Holds fixed values for three approval workflows (vehicle use, office-supply requisition and
 * office-equipment use): a subject title and a process definition in XML for each. It also holds
 * the field keys, Chinese labels and input types of the vehicle-request form, the string keys for
 * the parameters that travel with a process, and integer status codes for its lifecycle. The
 * values are only declared here and carry no state or behavior, so each title, XML string and form
 * label must be changed together with the others that mention the same name. For example, the
 * vehicle XML's branch conditions refer to the use-type field by its Chinese label.
 */
package com.rentedex.apps.office;

/**
 * Every member is a public static final String or int, so reads need no instance. The vehicle XML
 * runs from start to a split node with two conditional links on the use-type field. One link goes
 * to the using department's manager and then to the join. The other goes to the using department's
 * manager, then to the superior-department manager of the previous node, then to the join, and the
 * join leads to end. The supply and equipment XML each run start, then the sender's department
 * manager, then end. The status codes 31 and 32 are separate values, not subtypes of 3 checked by
 * arithmetic.
 */
public class OfficeConstants {
	/**
	 * 车辆使用工作流名称
	 */
	public static final String OFFICE_AUTO_PROCESS_SUBJECT = "车辆使用申请";

	/**
	 * 车辆使用申请工作流
	 */
	public static final String OFFICE_AUTO_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"139289373643410\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"false\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"430\" type=\"2\" desc=\"\" name=\"join\" id=\"13928937364345\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"true\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"130\" type=\"2\" desc=\"\" name=\"split\" id=\"13928937364344\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"510\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"13928937289591\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"320\" type=\"6\" desc=\"\" name=\"上节点上级部门部门主管\" id=\"139289374350013\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"上节点上级部门部门主管\" partyTypeName=\"\" partyId=\"NodeUserSuperDeptDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"139289374350013\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643512\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"139289374350013\" from=\"139289373643410\" type=\"11\" desc=\"\" name=\"\" id=\"139289374350014\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市外\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260202&apos;)\" conditionId=\"13928937783000\" conditionType=\"1\" sortIndex=\"0\" to=\"139289373643410\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643411\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"13928937289591\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364349\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市内\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260201&apos;)\" conditionId=\"13928937657900\" conditionType=\"1\" sortIndex=\"0\" to=\"13928937289591\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364348\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13928937364345\" type=\"11\" desc=\"\" name=\"\" id=\"13928937091180\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364344\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13928937289592\" /></process></processes>";

	/**
	 * 办公用品领用工作流名称
	 */
	public static final String OFFICE_STOCK_PROCESS_SUBJECT = "办公用品领用申请";

	/**
	 * 办公用品领用工作流Xml
	 */
	public static final String OFFICE_STOCK_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13940859317361\"><actor accountShortName=\"\" accountId=\"-8693649854045337385\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13940859317361\" type=\"11\" desc=\"\" name=\"\" id=\"13940859216550\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13940859317361\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13940859317362\" /></process></processes>";

	/**
	 * 办公设备使用工作流名称
	 */
	public static final String OFFICE_ASSET_PROCESS_SUBJECT = "办公设备使用申请";

	/**
	 * 办公设备使用申请工作流Xml
	 */
	public static final String OFFICE_ASSET_PROCESS_XML = "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13965265285341\"><actor accountShortName=\"\" accountId=\"2466351028118375413\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13965265285341\" type=\"11\" desc=\"\" name=\"\" id=\"13965265187800\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13965265285341\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13965265285342\" /></process></processes>";

	/**
	 * 办公用品用车申请表单主字段用车人
	 */
	public static final String OFFICE_TEMPLATE_KEY_USEMEMBER = "UseMember";

	/**
	 * 办公用品用车申请表单主字段用车部门
	 */
	public static final String OFFICE_TEMPLATE_KEY_USEDEPT = "UseDept";

	/**
	 * 办公用品用车申请表单主字段用车性质
	 */
	public static final String OFFICE_TEMPLATE_KEY_USETYPE = "UseType";

	/**
	 * 办公用品用车申请表单主字段用车事由
	 */
	public static final String OFFICE_TEMPLATE_KEY_USEREASON = "UseReason";

	/**
	 * 办公用品用车申请表单主字段车辆
	 */
	public static final String OFFICE_TEMPLATE_KEY_USEAUTONUM = "UseAutoNum";

	/**
	 * 办公用品用车申请表单主字段用车人
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEMEMBER = "用车人";

	/**
	 * 办公用品用车申请表单主字段用车部门
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEDEPT = "用车部门";

	/**
	 * 办公用品用车申请表单主字段用车性质
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USETYPE = "用车性质";

	/**
	 * 办公用品用车申请表单主字段用车事由
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEREASON = "用车事由";

	/**
	 * 办公用品用车申请表单主字段车辆
	 */
	public static final String OFFICE_TEMPLATE_LABEL_USEAUTONUM = "车辆";

	/**
	 * 办公用品用车申请表单用车人字段输入类型
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_MEMBER = "member";

	/**
	 * 办公用品用车申请表单用车部门字段输入类型
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_DEPARTMENT = "department";

	/**
	 * 办公用品用车申请表单主字段输入类型
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_SELECT = "select";

	/**
	 * 办公用品用车申请表单其它字段输入类型
	 */
	public static final String OFFICE_TEMPLATE_INPUTTYPE_TEXT = "text";

	/**
	 * 操作类型
	 */
	public static final String OPERATION_TYPE = "operationType";

	/**
	 * 起草
	 */
	public static final int PROCESS_START = 1;

	/**
	 * 结束
	 */
	public static final int PROCESS_DONE = 2;

	/**
	 * 作废
	 */
	public static final int PROCESS_CANCEL = 3;

	/**
	 * 驳回重新申请
	 */
	public static final int PROCESS_CANCEL_NOPASS = 31;

	/**
	 * 撤销重新申请
	 */
	public static final int PROCESS_CANCEL_NOSEND = 32;
	/**
	 * 关联模块类型
	 */
	public static final String PROCESS_SUBAPP = "subApp";
	/**
	 * 关联模块id
	 */
	public static final String PROCESS_OBJECTID = "objectId";
	/**
	 * 申请人id
	 */
	public static final String PROCESS_SENDERID = "senderId";
	/**
	 * 申请单id
	 */
	public static final String PROCESS_APPLYINFOID = "applyInfoId";
	/**
	 * 申请单:条目汇总
	 */
	public static final String PROCESS_COMMENT = "comment";
	/**
	 * 当前待办事项id
	 */
	public static final String PROCESS_WORKITEMID = "workItemId";
}
