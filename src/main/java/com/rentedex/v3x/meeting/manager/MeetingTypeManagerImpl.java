/*
 * Manages an account's meeting types and turns a type's content codes into a list of form-field
 * descriptors. Create, update, delete, lookups and the name and usage checks pass straight to
 * MeetingTypeDao. The generate methods seed a new account with default types and meeting
 * resources. getMeetingContentsByType loads a type, splits its comma-separated codes and builds
 * one MeetingContent per code with localized labels. When a meeting id is given, it prefills each
 * field from the app meeting manager or the regular meeting manager. Every collaborator is
 * injected through a setter and is null until that setter runs.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.meeting.contants.MeetingContentEnum;
import com.rentedex.v3x.meeting.dao.MeetingTypeDao;
import com.rentedex.v3x.meeting.domain.MeetingContent;
import com.rentedex.v3x.meeting.domain.MeetingType;
import com.rentedex.v3x.meeting.domain.base.BaseMtMeeting;
import com.rentedex.v3x.pubResource.domain.PublicResource;
import com.rentedex.v3x.pubResource.manager.PublicResourceManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MeetingTypeManagerImpl implements MeetingTypeManager {

	private MeetingTypeDao meetingTypeDao;
	private PublicResourceManager publicResourceManager;
	/**
	 * Used by getMeetingContentsByType only when needApp is "app"; mtMeetingManager serves every
	 * other value.
	 */
	private MtAppMeetingManager	mtAppMeetingManager = null;
	private MtMeetingManager mtMeetingManager = null;
	
	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
        this.mtMeetingManager = mtMeetingManager;
    }

    public void setMtAppMeetingManager(MtAppMeetingManager mtAppMeetingManager) {
		this.mtAppMeetingManager = mtAppMeetingManager;
	}

	public void setMeetingTypeDao(MeetingTypeDao meetingTypeDao) {
		this.meetingTypeDao = meetingTypeDao;
	}
	public PublicResourceManager getPublicResourceManager() {
		return publicResourceManager;
	}

	public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
		this.publicResourceManager = publicResourceManager;
	}
	
	public void createMtType(MeetingType mtType) {
		meetingTypeDao.saveMtType(mtType);
	}

	/**
	 * The whole id list goes to the DAO's delete-flag update in a single call.
	 */
	public void deleteMtType(List<Long> id) {
		meetingTypeDao.updateDelflageById(id);
	}

	public MeetingType findById(Long id) {
		return meetingTypeDao.findById(id);
	}

	public MeetingType findMeetingTypeById(Long id) {
		return meetingTypeDao.findMeetingTypeById(id);
	}

	public void updateMtType(MeetingType mtType) {
		meetingTypeDao.update(mtType);
	}

	public List<MeetingType> findAllMtType(Long accountId) {	
		return meetingTypeDao.findAllMtType(accountId);
	}
	
	public List<MeetingType> findAll(Long accountId) {	
		return meetingTypeDao.findAll(accountId);
	}

	/**
	 * Saves two types for the account, each with a new id, delflag 1, state 1 and sortIds 1 and 2.
	 * The first has null content, so getMeetingContentsByType returns an empty list for it. The
	 * second holds the six codes "1,2,3,4,5,6". Nothing checks for existing types, so a second
	 * call saves a second pair.
	 */
	public void generateAccountDefaultMeetingType(Long accountId) {
		MeetingType meetingType_1 = new MeetingType();
		meetingType_1.setIdIfNew();
		meetingType_1.setName("普通会议");
		meetingType_1.setAccountId(accountId);
		meetingType_1.setContent(null);	
		meetingType_1.setCreateTime(new Date());
		meetingType_1.setCreateUserId(null);
		meetingType_1.setDelflag(1);
		meetingType_1.setSortId(1);
		meetingType_1.setState(1);
		meetingTypeDao.saveMtType(meetingType_1);
		
		MeetingType meetingType_2 = new MeetingType();
		meetingType_2.setIdIfNew();
		meetingType_2.setName("重要会议");
		meetingType_2.setAccountId(accountId);
		meetingType_2.setContent("1,2,3,4,5,6");	
		meetingType_2.setCreateTime(new Date());
		meetingType_2.setCreateUserId(null);
		meetingType_2.setDelflag(1);
		meetingType_2.setSortId(2);
		meetingType_2.setState(1);
		meetingTypeDao.saveMtType(meetingType_2);
		
	}
	
	/**
	 * Adds three resources of type "meetingres", each given an id before it is handed to
	 * publicResourceManager. As with the default types, repeated calls add repeated resources.
	 */
	public void generateAccountDefaultMeetingResource(Long accountId){
		PublicResource resource_1 = new PublicResource();
		resource_1.setIdIfNew();
		resource_1.setAccountId(accountId);			
		resource_1.setDescription("单位投影仪");
		resource_1.setName("投影仪");
		resource_1.setType("meetingres");
		publicResourceManager.addResource(resource_1);
		
		PublicResource resource_2 = new PublicResource();
		resource_2.setIdIfNew();
		resource_2.setAccountId(accountId);			
		resource_2.setDescription("单位音响");
		resource_2.setName("音响");
		resource_2.setType("meetingres");
		publicResourceManager.addResource(resource_2);
		
		PublicResource resource_3 = new PublicResource();
		resource_3.setIdIfNew();
		resource_3.setAccountId(accountId);			
		resource_3.setDescription("单位话筒");
		resource_3.setName("话筒");
		resource_3.setType("meetingres");
		publicResourceManager.addResource(resource_3);
	}

	public List<MeetingType> findAllMtType(Long accountId, HashMap<String, Object> conditionMap) {
		return meetingTypeDao.findAllMtType(accountId, conditionMap);
	}

	public boolean checkMeetingTypeName(Long MeetingTypeId , String name , Long accountId) {
		return meetingTypeDao.checkMeetingTypeName(MeetingTypeId, name , accountId);
	}

	/**
	 * True means unused: only a count of zero or less gives true, while a count of 3, for example,
	 * gives false.
	 */
	public boolean checkMeetingTypeUse(Long meetingTypeId) {
		int count = meetingTypeDao.checkMeetingTypeUse(meetingTypeId);
		if(count>0){
			return false;
		}else{
			return true;
		}
	}

	public MeetingType findAllById(Long id) {
		return meetingTypeDao.findAllById(id);
	}

	/**
	 * Builds the fields for type mtType, optionally prefilled from meeting mtId. An unknown type
	 * or empty content gives an empty list, not an exception.
	 */
	@SuppressWarnings("unchecked")
	public List<MeetingContent> getMeetingContentsByType(long mtType, String mtId, String needApp)throws BusinessException {
		
		List<MeetingContent> contentList = new ArrayList<MeetingContent>();
		
		MeetingType mt = this.findById(mtType);
		if(mt==null){
			return contentList;
		}
		
		String contentStr = mt.getContent();
		Pattern.compile("\\s*|\t|\r|\n");
		if(Strings.isNotEmpty(contentStr)){
			// Each piece goes through Integer.parseInt, so content such as "1, 2" with a space
			// throws NumberFormatException.
			String[] contents = contentStr.split(",");
            BaseMtMeeting meet = null;
			// A blank mtId leaves meet null, so every field gets an empty value. A non-numeric
			// mtId throws NumberFormatException from Long.valueOf.
			if (Strings.isNotBlank(mtId)) {
				// Only the exact string "app" selects the app manager; null or any other value
				// falls to mtMeetingManager.
				if ("app".equals(needApp)) {
					meet = mtAppMeetingManager.getById(Long.valueOf(mtId));
				} else {
					meet = mtMeetingManager.getById(Long.valueOf(mtId));
				}
			
			}
			String meetResource = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";
			Locale local = AppContext.getLocale();
			// The "label.please.input" text is a template. Each field name below replaces its
			// "{0}" to form that field's prompt.
			String label = ResourceBundleUtil.getString(
					meetResource, local, "label.please.input");
			String FLAG = "{0}";
			String mtTitle = ResourceBundleUtil.getString(
					meetResource, local, "mt.mtMeeting.title");
			String titleLabel = label.replace(FLAG, mtTitle);
			String leader = ResourceBundleUtil.getString(
					meetResource, local, "mt.mtMeeting.leader");
			String leaderLabel = label.replace(FLAG, leader);
			String attender = ResourceBundleUtil.getString(
					meetResource, local, "mt.mtMeeting.attender");
			String attenderLabel = label.replace(FLAG, attender);
			String tel = ResourceBundleUtil.getString(
					meetResource, local, "mt.mtMeeting.tel");
			String telLabel = label.replace(FLAG, tel);
			String notice = ResourceBundleUtil.getString(
					meetResource, local, "mt.mtMeeting.note");
			String noticeLabel = label.replace(FLAG, notice);
			String plan = ResourceBundleUtil.getString(meetResource,
					local, "meeting.mtMeeting.plan");
			String planLabel = label.replace(FLAG, plan);
			
			
			
			
			// Shared across iterations, but every case that reads it assigns it first, so no value
			// leaks from one code to the next.
			String inputValue = "";
			
			for(int i=0 ; i<contents.length;i++){
				int c = Integer.parseInt(contents[i]);
				MeetingContent mc = new MeetingContent();
				
				// Entries are appended in the order the codes appear in the content string, one
				// per code, duplicates included.
				switch (MeetingContentEnum.valueOf(c)) {
					case content_title:
						mc.setName(mtTitle);
						mc.setInputContent(titleLabel);
						mc.setInputName("mtTitle");
						mc.setPersonSelect(false);
						mc.setCursor(false);
						// Title, attender and tel values are HTML-escaped with Strings.toHTML. A
						// missing meeting or blank value becomes "".
						inputValue = (meet != null) ? (Strings.isNotBlank(meet.getMtTitle()) ? meet.getMtTitle(): "" ) : "";
						mc.setInputValue(Strings.toHTML(inputValue));
						
						mc.setLength(85);
						mc.setReadOnly(false);
						mc.setAddHiddenInputName("");
						break;
					// The leader field is the only one here marked for person selection. It is
					// also read-only with a cursor, so its value is not typed in.
					case content_leader:
						mc.setName(leader);
						mc.setInputContent(leaderLabel);
						mc.setInputName("leader");
						mc.setPersonSelect(true);
						mc.setJsFunction("");
						mc.setCursor(true);
						mc.setInputValue(Strings.toHTML((meet != null) ? (Strings.isNotBlank(meet.getLeaderName()) ? meet.getLeaderName() : "") : ""));
						mc.setLength(85);
						mc.setReadOnly(true);
						mc.setAddHiddenInputName("");
						break;
					case content_attender:
						mc.setName(attender);
						mc.setInputContent(attenderLabel);
						mc.setInputName("attender");
						mc.setPersonSelect(false);
						mc.setCursor(false);
						inputValue = (meet != null) ? (Strings.isNotBlank(meet.getAttender()) ? meet.getAttender(): "" ) : "";
						mc.setInputValue(Strings.toHTML(inputValue));
						mc.setLength(85);
						mc.setReadOnly(false);
						mc.setAddHiddenInputName("");
						break;
					case content_tel:
						mc.setName(tel);
						mc.setInputContent(telLabel);
						mc.setInputName("tel");
						mc.setPersonSelect(false);
						mc.setCursor(false);
						inputValue = (meet != null) ? (Strings.isNotBlank(meet.getTel()) ? meet.getTel(): "" ) : "";
						mc.setInputValue(Strings.toHTML(inputValue));
						mc.setLength(50);
						mc.setReadOnly(false);
						mc.setAddHiddenInputName("");
						break;
					// The notice value is escaped for JavaScript rather than HTML. It is shown
					// through "noticeView", while the hidden input "notice" and openNotice() go
					// with it, and it allows 200 characters.
					case content_notice:
						String notestr = (meet == null) ? null : meet.getNotice();
						notestr = Strings.escapeJavascript(notestr);
						mc.setName(notice);
						mc.setInputContent(noticeLabel);
						mc.setInputName("noticeView");
						mc.setPersonSelect(false);
						mc.setJsFunction("openNotice()");
						mc.setCursor(true);
						// The escaped text is used only when the raw notice is not blank;
						// otherwise the value is "".
						mc.setInputValue((meet != null) ? (Strings.isNotBlank(meet.getNotice()) ? notestr : "") : "");
						mc.setLength(200);
						mc.setReadOnly(true);
						mc.setAddHiddenInputName("notice");
						break;
					// Mirrors the notice case, using "planView", the hidden input "plan" and
					// openPlan().
					case content_plan:
						String planstr = (meet == null) ? null : meet.getPlan();
						planstr = Strings.escapeJavascript(planstr);
						mc.setName(plan);
						mc.setInputContent(planLabel);
						mc.setInputName("planView");
						mc.setPersonSelect(false);
						mc.setJsFunction("openPlan()");
						mc.setCursor(true);
						mc.setInputValue((meet != null) ? (Strings.isNotBlank(meet.getPlan()) ?  planstr : "") : "");
						mc.setLength(200);
						mc.setReadOnly(true);
						mc.setAddHiddenInputName("plan");
						break;
				}
				// Added after the switch, so each parsed code yields exactly one entry.
				contentList.add(mc);
			}
		}
		return contentList;
	}

}
