/*
 * Converts collaboration, form, attachment, project, archive and member data from the platform
 * managers into export beans and numeric codes for the flow services. Every helper is static and
 * takes the managers it needs as arguments, so the logger is the only shared state. Several
 * helpers catch manager failures, log or drop them and return a default instead of throwing:
 * getFlowState falls back to run, getProject and convertPerson return beans with empty fields, and
 * createAttachment skips the failing attachment.
 */
package com.rentedex.v3x.services.flow;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.v3x.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.v3x.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.v3x.services.flow.bean.FolderExpoort;
import com.rentedex.v3x.services.flow.bean.PersonExport;
import com.rentedex.v3x.services.flow.bean.ProjectExport;
import com.rentedex.v3x.services.form.bean.DefinitionExport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 转换 Bean 
 *
 */
public class FlowUtil {

    /**
     * Records the BusinessExceptions that getFlowState, getProject and convertPerson catch and
     * swallow.
     */
    private static final Logger logger = Logger.getLogger(FlowUtil.class);
    
    /**
     * @category 状态枚举
     *
     */
    public static enum FlowState {
        /**
         * Keys are the codes returned to callers and are not the ordinals, so read them with
         * getKey(): run has ordinal 3 but key 4. getFlowState in this class never returns back or
         * tackBack.
         */
        finish(0), waitSend(1), pendDone(3), run(4), cancle(5), back(6), tackBack(7), teminal(15);
        private FlowState(int key) {
            this.key = key;
        }
        private int key;

        public int getKey() {
            return this.key;
        }
    }

    /**
     * 包括状态判断的处理流程
     *
     * @return
     */
    public static int getFlowState(AffairManager affairManager, ColSummary summary) {
        // Checks run in order: a null summary state means the flow has not been sent (1), and
        // terminate and finish are matched against CollaborationEnum ordinals and map to 15 and 0.
        // Only other states reach the affair lookup below.
        if (summary.getState() == null) {
            return FlowState.waitSend.getKey();
        }
        else if (summary.getState() == CollaborationEnum.flowState.terminate.ordinal()) {
            return FlowState.teminal.getKey();
        }
        else if (summary.getState() == CollaborationEnum.flowState.finish.ordinal()) {
            return FlowState.finish.getKey();
        }
        // A running flow is classified from its collaboration affairs, and the first non-deleted
        // cancelled affair returns cancle (5) at once, even if done affairs were already counted.
        try {
            List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.collaboration, summary.getId());
            int doneCount = 0;
            for (CtpAffair ctpAffair : affairs) {
                if (ctpAffair.getState() == StateEnum.col_done.key()) {
                    doneCount++;
                }
                else if (ctpAffair.getState() == StateEnum.col_cancel.key() && !ctpAffair.isDelete()) {
                    return FlowState.cancle.getKey();
                }
            }
            // With three pending affairs the count stays 0 and the result is pendDone (3); if one
            // of them is done it is run (4). An empty affair list also gives 3.
            if (doneCount == 0) {
                return FlowState.pendDone.getKey();
            }
            return FlowState.run.getKey();
        }
        catch (BusinessException e) {
            logger.error(e.getMessage(), e);
        }

        // Reached only after a BusinessException from the affair lookup, which is logged and
        // reported as run.
        return FlowState.run.getKey();
    }

    public static FolderExpoort getFolder(DocHierarchyManager docHierarchyManager, ColSummary summary) {
        FolderExpoort folder = new FolderExpoort();
        // A summary that cannot be archived gets an empty folder bean; an archivable one gets null
        // when it has no archive id or the id finds no document resource, otherwise the resource
        // name and id.
        if (summary.getCanArchive()) {
            Long archiveId = summary.getArchiveId();
            if (archiveId == null) {
                return null;
            }
            DocResourcePO dr = docHierarchyManager.getDocResourceById(archiveId);
            if (dr == null) {
                return null;
            }
            folder.setFolderName(dr.getFrName());
            folder.setFolderId(archiveId);
        }
        return folder;
    }

    /**
     * 处理当前流程project
     *
     * @return
     */
    public static ProjectExport getProject(ProjectManager projectManager, ColSummary summary) {
        ProjectExport pe = new ProjectExport();
        // Both null and -1 mean no project, giving a bean with no id or name.
        if (summary.getProjectId() != null && summary.getProjectId() != -1) {
            Long projectId = summary.getProjectId();
            ProjectSummary project;
            // A BusinessException is logged, leaving pe without id or name, as if no project
            // were set.
            try {
                project = projectManager.getProject(projectId);
                String projectName = project.getProjectName();
                pe.setProjectId(projectId);
                pe.setProjectName(projectName);
            }
            catch (BusinessException e) {
                logger.error(e.getMessage(), e);
            	
            }
        }
        return pe;
    }

    /**
     * 获取表单字段对象(旧)
     */
    public static void getDefinition(FormFieldBean field, List<DefinitionExport> define) {
        // Appends one entry to the caller's list and returns nothing. isNullable is inverted from
        // isNull(), so a nullable field gives 0 and a required one 1. NumberUtils.toInt yields 0
        // for a null or non-numeric length, so a length of "abc" becomes 0; digits are read only
        // for type 4, the DECIMAL code.
        DefinitionExport definition = new DefinitionExport();
        definition.setName(field.getName());
        definition.setDisplayName(field.getDisplay());
        definition.setIsNullable(field.isNull() ? 0 : 1);
        definition.setLen(NumberUtils.toInt(field.getFieldLength()));
        definition.setType(getDefinitionType(field));
        if (definition.getType() == 4) {
            definition.setDigits(NumberUtils.toInt(field.getDigitNum()));
        }
        define.add(definition);
    }
    
    /**
     * 获取表单字段对象（新）
     * @param field
     * @param define
     */
    public static void getDefinition(com.rentedex.cap4.form.bean.FormFieldBean field, List<DefinitionExport> define) {
        // Same conversion as the overload above but for the cap4 field bean; keep the two in step
        // so both field models export identical definitions.
        DefinitionExport definition = new DefinitionExport();
        definition.setName(field.getName());
        definition.setDisplayName(field.getDisplay());
        definition.setIsNullable(field.isNull() ? 0 : 1);
        definition.setLen(NumberUtils.toInt(field.getFieldLength()));
        definition.setType(getDefinitionType(field));
        if (definition.getType() == 4) {
            definition.setDigits(NumberUtils.toInt(field.getDigitNum()));
        }
        define.add(definition);
    }
    
    //获取类型(旧)
    public static int getDefinitionType(FormFieldBean field) {
        int definitionType = 0;
        // Maps field types to export codes: VARCHAR 0, LONGTEXT 1, DATETIME 2, TIMESTAMP 3,
        // DECIMAL 4, and any other type 5.
        switch (Enums.FieldType.getEnumByKey(field.getFieldType())) {
		        case VARCHAR:
		            definitionType = 0;
		            break;
		        case LONGTEXT:
		            definitionType = 1;
		            break;
		        case DATETIME:
		            definitionType = 2;
		            break;
		        case TIMESTAMP:
		            definitionType = 3;
		            break;
		        case DECIMAL:
		            definitionType = 4;
		            break;
		        default:
		            definitionType = 5;
		            break;
        }
        return definitionType;
    }
    
    //获取类型（新）
    public static int getDefinitionType(com.rentedex.cap4.form.bean.FormFieldBean field) {
        int definitionType = 0;
        // Same mapping as the older overload; a change to the codes must be made in both.
        switch (Enums.FieldType.getEnumByKey(field.getFieldType())) {
		        case VARCHAR:
		            definitionType = 0;
		            break;
		        case LONGTEXT:
		            definitionType = 1;
		            break;
		        case DATETIME:
		            definitionType = 2;
		            break;
		        case TIMESTAMP:
		            definitionType = 3;
		            break;
		        case DECIMAL:
		            definitionType = 4;
		            break;
		        default:
		            definitionType = 5;
		            break;
        }
        return definitionType;
    }

    /**
     * 获取模板附件列表。<br>
     * 
     * @param attachmentManager
     * @param fileManager
     * @param templateId
     * @return 附件List
     */
    public static List<AttachmentExport> createAttachment(FileManager fileManager, AttachmentManager attachmentManager, long templateId) {

        List<AttachmentExport> ret = new ArrayList<AttachmentExport>();
        // The template id is passed as both reference arguments, and a null result gives an empty
        // list.
        List<Attachment> atts = attachmentManager.getByReference(templateId, templateId);
        if (atts != null) {
            for (Attachment att : atts) {
                AttachmentExport ae = null;
                try {
                    // Attachments whose type TypeScreen rejects leave ae null and are skipped; any
                    // exception, including one from a null type, also skips that attachment
                    // without logging.
                    if (TypeScreen(att.getMimeType())) {
                        ae = getAttachment(fileManager, att);
                    }

                }
                catch (Exception e) {
                    continue;
                }
                // getAttachment never returns null, so an attachment without a file URL is still
                // added as a bean with empty fields.
                if (ae != null) {
                    ret.add(ae);
                }
            }
        }

        return ret;
    }

    /**
     * 附件类型过滤<br>
     * 
     * @param type
     * @return
     */
    private static boolean TypeScreen(String type) {
        boolean result = true;
        String falseType = "collaboration&form&edoc&plan&meeting&bulletin&news&bbs&inquiry";
        // The test is a substring search in the joined list, not a whole-word match, so "form" and
        // "news" are rejected and so is any fragment of the list such as "coll".
        if (falseType.indexOf(type) > -1) {
            result = false;
        }
        return result;
    }

    /**
     * 创建AttachmentBean
     *
     * @return
     * @throws BusinessException
     */
    public static AttachmentExport getAttachment(FileManager fileManager, Attachment att) throws BusinessException  {
        AttachmentExport ae = new AttachmentExport();
        // Without a file URL the bean comes back with no fields set. The absolute path is set only
        // when the file manager resolves the URL to a file, the download path is always an empty
        // string, and the id is the file URL value.
        if (att.getFileUrl() != null) {
            File file = fileManager.getFile(att.getFileUrl());
            if (file != null) {
                ae.setAbsolutepath(file.getAbsolutePath());
            }
            ae.setDownloadpath("");
            String name = att.getFilename();
            ae.setFilesuffix(att.getExtension());
            ae.setFileName(name);
            ae.setId(att.getFileUrl());
        }
        return ae;
    }

    /**
     * 设置user
     * 
     */
    public static PersonExport convertPerson(long memberId, OrgManager orgManager) {
        PersonExport pe = new PersonExport();
        pe.setId(memberId);
        V3xOrgMember member = null;
        try {
            member = orgManager.getMemberById(memberId);
        }
        catch (BusinessException e) {
            logger.error(e.getMessage(), e);
        }
        // The id is always set; the name stays empty when the lookup throws or finds no member.
        String pname = "";
        if (member != null) {
            pname = member.getName();
        }
        pe.setName(pname);
        return pe;
    }
}
