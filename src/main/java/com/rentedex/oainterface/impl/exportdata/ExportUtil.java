/*
 * Static helpers that turn organization and file records into export beans. Members, departments
 * and issue-area targets are looked up through the organization manager, attachments are mapped to
 * AttachmentExport with their files resolved on disk, and create saves attachments for stored
 * files. The three service references are resolved once from the application context at class
 * initialization and shared by every caller. Most helpers pass BusinessException from the managers
 * straight through, while create logs it per file and continues.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.dao.AttachmentDAO;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.v3x.services.flow.bean.AttachmentExport;
import com.rentedex.oainterface.exportData.commons.DepartmentExport;
import com.rentedex.v3x.services.flow.bean.PersonExport;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class ExportUtil {
	private static OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	
	private static FileManager fileManager = (FileManager)AppContext.getBean("fileManager");

	private static AttachmentDAO attachmentDAO = (AttachmentDAO)AppContext.getBean("attachmentDAO");

	private static final Log log = LogFactory.getLog(ExportUtil.class);

	/**
	 * Fetches the member by id and maps only its id and name through the overload below.
	 */
	public static PersonExport getPersonExport(long id) throws BusinessException {
		V3xOrgMember member = orgManager.getMemberById(id);
		return getPersonExport(member);
	}

	public static PersonExport getPersonExport(V3xOrgMember member) {
		PersonExport person = new PersonExport();
		person.setId(member.getId());
		person.setName(member.getName());
		return person;
	}

	/**
	* 根据部门
	*/
	public static List<V3xOrgMember> getMembersByDepartment(Long deptId, Long accountId) throws BusinessException {
		return orgManager.getMembersByDepartment(deptId, true);
	}

	/**
	* 根据职务等级
	*/
	public static List<V3xOrgMember> getMembersByLevel(Long levelId) throws BusinessException {
		return orgManager.getMembersByLevel(levelId);
	}

	/**
	* 非正式团队
	*/
	public static Set<V3xOrgMember> getMembersByTeam(Long teamId) throws BusinessException {
		// Copies the members of type Team into a HashSet, so duplicates under the members'
		// equality are dropped, and a null or empty result becomes an empty set.
		List<V3xOrgMember> members = orgManager.getMembersByType("Team", teamId);
		Set<V3xOrgMember> result = new HashSet<V3xOrgMember>();
		if (members != null && members.size() > 0) {
			result.addAll(members);
		}
		return result;
	}

	/**
	* 根据职务
	*/
	public static List<V3xOrgMember> getMembersByPost(Long postId) throws BusinessException {
		return orgManager.getMembersByPost(postId);
	}

	/**
	 * Stores the id as given and reads the name from the department record, which must exist.
	 */
	public static DepartmentExport getDepartmentExport(long id) throws BusinessException {
		DepartmentExport dept = new DepartmentExport();
		dept.setId(id);
		dept.setDepName(orgManager.getDepartmentById(id).getName());
		return dept;
	}

	/**
	 * moduleType must not be null; Department, Member and Account resolve to the entity's name,
	 * and any other type is returned unchanged as the name.
	 */
	public static String getTargetName(String moduleType, long moduleId)
		throws BusinessException
	{
		if(moduleType.equals("Department"))
			return orgManager.getDepartmentById(moduleId).getName();
		if(moduleType.equals("Member"))
			return orgManager.getMemberById(moduleId).getName();
		if(moduleType.equals("Account"))
			return orgManager.getAccountById(moduleId).getName();
		else
			return moduleType;
	}

	public static V3xOrgMember getMember(long id) throws BusinessException {
		return orgManager.getMemberById(id);
	}

	/**
	 * A null list gives an empty list; otherwise getAttachment maps each attachment in order, and
	 * the update clause adds each result after it is built.
	 */
	public static List<AttachmentExport> getAttachments(List<Attachment> atts) throws BusinessException {
		List ret = new ArrayList();
		if(atts != null)
		{
			AttachmentExport ae;
			for(Iterator it = atts.iterator(); it.hasNext(); ret.add(ae))
			{
				Attachment att = (Attachment)it.next();
				ae = getAttachment(att);
			}

		}
		return ret;
	}

	/**
	 * Without a file URL the export comes back with no fields set; the absolute path is filled
	 * only when the file manager finds the file, while name, suffix and id come from the
	 * attachment either way.
	 */
	public static AttachmentExport getAttachment(Attachment att)
		throws BusinessException
	{
		AttachmentExport ae = new AttachmentExport();
		if(att.getFileUrl() != null)
		{
			File file = ExportUtil.fileManager.getFile(att.getFileUrl());
			if(file != null)
				ae.setAbsolutepath(file.getAbsolutePath());
			ae.setDownloadpath("");
			String name = att.getFilename();
			ae.setFilesuffix(att.getExtension());
			ae.setFileName(name);
			ae.setId(att.getFileUrl());
		}
		return ae;
	}
	
	/**
	 * Uses java.sql.Timestamp formatting, yyyy-mm-dd hh:mm:ss.fffffffff, and a null timestamp
	 * throws NullPointerException.
	 */
	public static String toString(Timestamp t){
		return t.toString();
	}
	
	/**
	 * Saves one Attachment per found file under the given reference and sub-reference and returns
	 * the distinct attachment types joined into one string; ids that resolve to no file are
	 * skipped.
	 */
	public static String create(Long v3xFileId[], ApplicationCategoryEnum cotegory, Long reference, Long subReference) 
	{
		Set<Integer> r = new HashSet<Integer>(); //拿取文件的类型
		for (int i = 0; i < v3xFileId.length; i++) {
			V3XFile file = null;
			// A BusinessException for one file is logged, and the loop moves on to the
			// remaining ids.
			try {
				file = fileManager.getV3XFile(v3xFileId[i]);
				if(file != null) {
					// The category key goes on both the loaded file object and the new attachment.
					file.setCategory(cotegory.getKey());
					//保存文件,设置成附件
					Attachment attachment = new Attachment();
					attachment.setIdIfNew();
					attachment.setReference(reference);
					attachment.setSubReference(subReference);
					attachment.setCategory(cotegory.getKey());
					// A file with no type is saved with the ordinal of the FILE attachment type.
					attachment.setType((file.getType()==null)? Constants.ATTACHMENT_TYPE.FILE.ordinal():file.getType());
					attachment.setFilename(file.getFilename());
					attachment.setMimeType(file.getMimeType());
					attachment.setFileUrl(file.getId());
					attachment.setCreatedate(file.getCreateDate());
					attachment.setSize(file.getSize());
					attachmentDAO.save(attachment);
					// Types are gathered in a set, so three files of the same type add a single
					// entry.
					r.add(attachment.getType());
				}	
			} catch (BusinessException e) {
				log.error("Attachment not saved for file id " + v3xFileId[i], e);
			}			
		}
		return parseR(r);//返回附件的类型
		
	}

	//拼接附件的类型
	private static String parseR(Set<Integer> r) {
		// Digits follow HashSet iteration order, which is not guaranteed: types 0 and 2 give
		// either "02" or "20".
		String str="";
		for (Integer integer : r) {
			str = str+String.valueOf(integer);
		}
		return str;
	}

}
