/*
 * Supplies the search index with meetings. It counts and pages meeting ids by time range through
 * MtMeetingDao, and builds one IndexInfo per meeting in getIndexInfo. That method gathers text and
 * attachments from the meeting, its summary templates and its linked summary record, and picks a
 * content type from the data format. It then merges author, owner ids, reply opinions, template
 * comments, times and a localized state into the record. Every collaborator is a setter-injected
 * manager, and getIndexInfo uses most of them in a single pass.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.Partition;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.meeting.dao.MtMeetingDao;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtSummaryTemplate;
import com.rentedex.v3x.meeting.util.MeetingUtils;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingIndexImpl implements IndexEnable {
    private static final Log log = LogFactory.getLog(MeetingIndexImpl.class);
    /**
     * Resource bundle base name used for the reply feedback-flag labels and the meeting-state
     * labels.
     */
    private static final String MeetingResources = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";
    private MtMeetingManager mtMeetingManager;
    private AttachmentManager attachmentManager;
    private MtReplyManager replyManager;
    private MtSummaryTemplateManager mtSummaryTemplateManager;
    private FileManager fileManager;
    private OrgManager orgManager;
    private PartitionManager partitionManager;
    private MtMeetingDao mtMeetingDao;
    private MtSummaryManager  mtSummaryManager;

    /**
     * Delegates the count of meetings in the begin-end range straight to the DAO.
     */
    public Integer findIndexResumeCount(Date begin, Date end)
            throws BusinessException {
        return this.mtMeetingDao.getCountByBeginAndEndTime(begin, end);
    }

    public MtSummaryManager getMtSummaryManager() {
		return mtSummaryManager;
	}

	public void setMtSummaryManager(MtSummaryManager mtSummaryManager) {
		this.mtSummaryManager = mtSummaryManager;
	}

	/**
	 * Begin, end, first row and page size are passed to the DAO unchanged.
	 */
	public List<Long> findIndexResumeIDList(Date begin, Date end,
			Integer firstRow, Integer pageSize) throws BusinessException {
        return this.mtMeetingDao.findIndexResumeIDList(begin, end, firstRow,
                pageSize);
    }

    /**
     * Supplies no source details and returns null for every id.
     */
    public Map<String, Object> findSourceInfo(Long id)
            throws BusinessException {
        return null;
    }

    /**
     * @desc 자원주요ID  회의
     * @see IndexEnable#getAppEnumKey() 
     */
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.meeting.getKey();
    }

    /**
     * @desc 회의id에 의해서 색인정보를 얻음.
     * @param id
     */
    public IndexInfo getIndexInfo(Long id) throws BusinessException {
        // An unknown id yields null rather than an empty record.
        MtMeeting meeting = this.mtMeetingManager.getByMtId(id);

        if (meeting == null) {
            return null;
        }

        IndexInfo indexInfo = new IndexInfo();

        indexInfo.setTitle(meeting.getTitle());

        List<Attachment> attachments = new ArrayList<Attachment>();//첨부파일리스트

        // Attachments collect in one list from three sources: the meeting itself, each of its
        // summary templates, and the linked summary record.
        List<Attachment> attach = this.attachmentManager.getByReference(meeting
                .getId());//근거id로 해당첨부파일을 얻기함.
        if (attach != null && attach.size() > 0) {
            attachments.addAll(attach);
        }
        StringBuffer buffer=new StringBuffer();
        buffer.append(meeting.getContent());
        //요약준비하기
        List<MtSummaryTemplate> mtSummaryTemplates = mtSummaryTemplateManager.findByPropertyNoInit("meetingId",id);
        if(mtSummaryTemplates!=null&&mtSummaryTemplates.size()>0){
        	 for (MtSummaryTemplate summary : mtSummaryTemplates) {
        		 buffer.append(summary.getTemplateName());
        		 buffer.append(summary.getDescription());
        		 buffer.append(summary.getContent());
                 List<Attachment> attachment = this.attachmentManager
                         .getByReference(summary.getId(), summary.getId());
                 if (attachment != null && attachment.size() > 0) {
                     attachments.addAll(attachment);
                 }
             }
        }

        // Partition and folder are both derived from the creation date and are only used for
        // non-HTML content below.
        Partition partition = this.partitionManager.getPartition(meeting.getCreateDate(),
                true);//파티션을 얻기함.

        
        String formatType = meeting.getDataFormat();//자원내용유형java컬럼을 얻기함.
        
        //도큐멘트디렉토리경로를취득하다
        String contentPath = this.fileManager.getFolder(meeting.getCreateDate(), false);//작성날자에대응하는날자경로를 얻기함
       
        MtSummary mtsummary =null;
        Accessory summaryToAccessory = null;
        //판단요약이존재하는지 여부.
        if(meeting.getRecordId()!=null){
             mtsummary=mtSummaryManager.getById(meeting.getRecordId());
             List<Attachment> summary_attach = this.attachmentManager
                     .getByReference(mtsummary.getId());
             if (summary_attach != null && summary_attach.size() > 0) {
                 attachments.addAll(summary_attach);
             }
         
        }
        
        
        // HTML meetings index their body text directly, with creator, conferee, emcee and recorder
        // names appended. Other formats index a content reference instead.
        if ("HTML".equals(formatType)) {
            indexInfo.setContentType(13);
            String content = meeting.getContent();
            content = content + meeting.getCreateUserName() + meeting.getConfereesNames() + meeting.getEmceeName() + meeting.getRecorderName();
            indexInfo.setContent(content);////HTML형식의  자원 내용을 설정해놓는것
        } else {
            // Formats other than the four listed leave the content type unset.
            if ("OfficeWord".equals(formatType))
                indexInfo.setContentType(4);
            else if ("OfficeExcel".equals(formatType))
                indexInfo.setContentType(8);
            else if ("WpsWord".equals(formatType))
                indexInfo.setContentType(14);
            else if ("WpsExcel".equals(formatType))
                indexInfo.setContentType(15);

            // The content creation date is a new Date built from the creation date's millisecond
            // value.
            Date date = new Date(meeting.getCreateDate().getTime());
            // For non-HTML formats the content field holds a numeric id, which Long.parseLong
            // turns into the content id. Non-numeric content throws NumberFormatException.
            indexInfo.setContentID(Long.parseLong(meeting.getContent()));
            indexInfo.setContentAreaId(partition.getId().toString());
            // Only the last 11 characters of the folder path are kept, followed by the platform
            // file separator. A path shorter than 11 characters throws
            // StringIndexOutOfBoundsException.
            indexInfo.setContentPath(contentPath.substring(contentPath
                    .length() - 11)
                    + System.getProperty("file.separator"));
            indexInfo.setContentCreateDate(date);
        }
        
    	// A published summary contributes one of two things. Its HTML text is appended to the
    	// indexed content, or, for the four office formats, MeetingUtils builds one extra
    	// accessory from it.
    	if (mtsummary != null &&mtsummary.getState() == MtSummary.SUMMARY_STATE_PUBLISH.intValue() && "HTML".equals(mtsummary.getDataFormat())) {
    		//HTML형식의회의요약에서 내용을  참조.
   			indexInfo.setContent(indexInfo.getContent() + mtsummary.getContent());  		
   		} else if (mtsummary != null &&mtsummary.getState() == MtSummary.SUMMARY_STATE_PUBLISH.intValue() &&
   				( "OfficeWord".equals(mtsummary.getDataFormat()) || "OfficeExcel".equals(mtsummary.getDataFormat())|| "WpsWord".equals(mtsummary.getDataFormat())|| "WpsExcel".equals(mtsummary.getDataFormat()))) {//판단현재자원  회의요약이  Office형식
   			summaryToAccessory = MeetingUtils.summaryToAccessory(mtsummary);
       	}
 

        
        
        indexInfo.setEntityID(meeting.getId());
        indexInfo.setAppType(ApplicationCategoryEnum.meeting);
        indexInfo.setCreateDate(meeting.getCreateDate());
        indexInfo.setAuthor(meeting.getCreateUserName());
        // The stored creator name is the default author. Only when it is null is the member looked
        // up; a lookup failure is logged and leaves the author null.
        if (meeting.getCreateUserName() == null) {
            V3xOrgMember member = null;
            try {
                member = this.orgManager.getEntityById(
                        V3xOrgMember.class, meeting.getCreateUser());
                if (member != null) {
                    indexInfo.setAuthor(member.getName());
                }
            } catch (BusinessException e) {
                log.error("", e);
            }
            
            }
        List<Accessory> accessories = IndexUtil.attToAccessory(attachments,indexInfo);//att를Accessory형식으로 회전(중요한:다중첨부파일주힐)
	
        
        // The summary accessory is added after the attachment conversion, creating the list when
        // the conversion returned null.
        if(summaryToAccessory!=null){
        	if(accessories==null)
        	{
        		accessories=new ArrayList<Accessory>();
        		accessories.add(summaryToAccessory);
        		
        	}else{
        		accessories.add(summaryToAccessory);
        	}
        	
        }
    	
        indexInfo.setAccessories(accessories);
        
        
        
        //회의소집인, 주최자ID, 회의담당자ID, 회의기록원ID주인리스트
        List<String> ownerList = new ArrayList<String>();

        String confereeStr = meeting.getConferees();
        // StringUtils.split drops empty tokens ("1,,2" gives two ids) and returns null for a null
        // string, which counts as no conferee.
        String[] conferees = StringUtils.split(confereeStr, ",");
        int confereeCount = conferees == null ? 0 : conferees.length;
        for (int i = 0; i < confereeCount; i++) {
            String conferee = conferees[i];
            ownerList.add(conferee);
        }

        String leaderStr = meeting.getLeader();
        // Leaders and impart recipients are split only when non-empty, while conferees rely on the
        // null-safe split count above.
        if (Strings.isNotEmpty(leaderStr)) {
            String[] leaders = StringUtils.split(leaderStr, ",");
            int leaderCount = leaders.length;
            for (int i = 0; i < leaderCount; i++) {
                String leader = leaders[i];
                ownerList.add(leader);
            }
        }
        
       
        
        String impartStr = meeting.getImpart();
        if (Strings.isNotEmpty(impartStr)) {
            String[] imparts = StringUtils.split(impartStr, ",");
            int impartCount = imparts.length;
            for (int i = 0; i < impartCount; i++) {
                String impart = imparts[i];
                ownerList.add(impart);
            }
        }
        
        // Emcee, recorder and creator ids are appended unconditionally and must be non-null.
        // Duplicates of earlier entries are kept.
        ownerList.add(meeting.getEmceeId().toString());
        ownerList.add(meeting.getRecorderId().toString());
        ownerList.add(meeting.getCreateUser().toString());

        AuthorizationInfo authorizationInfo = new AuthorizationInfo();
        // Three ids are always appended just above, so the list is never empty here and the owner
        // is always set.
        if (ownerList.size() > 0) {
            //判断是否有 권한
            authorizationInfo.setOwner(ownerList);
        }
        indexInfo.setAuthorizationInfo(authorizationInfo);
        indexInfo.setStartMemberId(meeting.getCreateUser());//색인주인인사원id
        // Taken from the meeting's own flag, independent of the attachments gathered above.
        indexInfo.setHasAttachment(meeting.isHasAttachments());
        //회의반응
        List<MtReply> replys = this.replyManager.findByPropertyNoInit(
                "meetingId", meeting.getId());//원인리스트  반신을 얻기함.
        StringBuffer opinion = new StringBuffer();
        // Each reply contributes its stored user name, falling back to the member's name or an
        // empty string. The localized label for its feedback flag follows, then the feedback text,
        // or a single space when blank.
        for (MtReply reply : replys) {
            String name = "";
            V3xOrgMember member = this.orgManager
                    .getEntityById(V3xOrgMember.class, reply.getUserId());
            if (member != null) {
                name = member.getName();
            }
            opinion.append(reply.getUserName() == null ? name : reply.getUserName());
            // The label key is the prefix plus the flag; for example, flag 1 reads key
            // "mt.mtReply.feedback_flag.1".
            opinion.append(" "
                    + ResourceBundleUtil.getString(MeetingResources,
                    "mt.mtReply.feedback_flag."
                            + reply.getFeedbackFlag()));
            opinion.append(" "
                    + (Strings.isBlank(reply.getFeedback()) ? " " : reply
                    .getFeedback()));//원인 내용을 얻기함.

        }
        indexInfo.setOpinion(opinion.toString());

        StringBuffer comment = new StringBuffer();
        List<MtSummaryTemplate> summarys = this.mtSummaryTemplateManager
                .findByPropertyNoInit("meetingId", meeting.getId());//회의ID로 요약리스트를 얻기함.
        // Only each template's content goes into the comment, concatenated with no separator.
        for (MtSummaryTemplate summary : summarys) {
            comment.append(summary.getContent());//요약내용을얻기함.
        }
        indexInfo.setComment(comment.toString());

        //회의 시작,종료시간,상태 설정한다
        indexInfo.setStartTime(meeting.getBeginDate());
        indexInfo.setEndTime(meeting.getEndDate());
        // The state label key is the prefix plus the numeric state; for example, state 10 reads
        // key "mt.mtMeeting.state.10".
        indexInfo.setState(ResourceBundleUtil.getString(MeetingResources,
                "mt.mtMeeting.state."
                        + meeting.getState()));
        return indexInfo;
    }

    public MtMeetingDao getMtMeetingDao() {
        return this.mtMeetingDao;
    }

    public void setMtMeetingDao(MtMeetingDao mtMeetingDao) {
        this.mtMeetingDao = mtMeetingDao;
    }

    public MtMeetingManager getMtMeetingManager() {
        return this.mtMeetingManager;
    }

    public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
        this.mtMeetingManager = mtMeetingManager;
    }

    public AttachmentManager getAttachmentManager() {
        return this.attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public MtReplyManager getReplyManager() {
        return this.replyManager;
    }

    public void setReplyManager(MtReplyManager replyManager) {
        this.replyManager = replyManager;
    }

    public MtSummaryTemplateManager getMtSummaryTemplateManager() {
        return this.mtSummaryTemplateManager;
    }

    public void setMtSummaryTemplateManager(
            MtSummaryTemplateManager mtSummaryTemplateManager) {
        this.mtSummaryTemplateManager = mtSummaryTemplateManager;
    }

    public FileManager getFileManager() {
        return this.fileManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public OrgManager getOrgManager() {
        return this.orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public PartitionManager getPartitionManager() {
        return this.partitionManager;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }
}
