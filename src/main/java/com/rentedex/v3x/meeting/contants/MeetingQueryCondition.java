/*
 * Lists the condition names for meeting queries; the constants hold no fields, so only their names
 * and ordinals tell them apart.
 */
package com.rentedex.v3x.meeting.contants;

public enum MeetingQueryCondition {
	userId,
	accountId,
	memberId,
	agentModel,
	state,
	stateList,
	states,
	entityId,
	businessTypeList,
	userIdList,
	meetingType,
	listType,
	type,
	title,
    room,
    meetingNature,
    meetingSummary,
    sendDept,
    createUser,
    createDate,
    condition,
    textfield,
    textfield1,
    beginDate,
    delete,
    app,
    affairState,
    agentBeginDate,
    agentEndDate;
}
