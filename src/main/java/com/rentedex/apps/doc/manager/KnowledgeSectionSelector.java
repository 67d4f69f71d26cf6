/*
 * Builds the portal's section-picker tree for knowledge sections. The two-argument call returns
 * two fixed group nodes and their children, and the nodeId call expands one document folder into
 * its child folders. Both paths fetch DocTreeVO lists from DocHierarchyManager and shape them into
 * SectionTreeNode objects through treeNodeAdapt. OrgManager, DocLibManager and DocHierarchyManager
 * come in through setters and must be set before either call. Failures while reading folders are
 * logged and swallowed, so callers get a partial or empty list instead of an exception.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.v3x.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KnowledgeSectionSelector extends BaseAbstractSectionSelector {
	
	private static final Log	log			= LogFactory.getLog(KnowledgeSectionSelector.class);
	private OrgManager			orgManager;
	private DocLibManager		docLibManager;
	private DocHierarchyManager	docHierarchyManager;
	
	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
		
		// Each entry is read as [0] the section bean id and [1] its display name.
		List<String[]> sections = super.selectAllowedSections(spaceType);
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		// The child nodes point to the literal ids of the two fixed parents through setParentId,
		// so these ids and the ones used below must stay in step.
		SectionTreeNode planNode = new SectionTreeNode();
		planNode.setId("knowledgeUsed");
		planNode.setSectionName(ResourceUtil.getString("doc.metadataDef.category.common"));
		l.add(planNode);
		
		SectionTreeNode calNode = new SectionTreeNode();
		calNode.setId("knowledgeClassShow");
		calNode.setSectionName(ResourceUtil.getString("doc.title.show.doc"));
		l.add(calNode);
		
		// With no allowed sections, only the two fixed parents are returned.
		if (sections != null) {
			for (String[] section : sections) {
				// Ids for knowledgeUsed children are random, so they change on every call.
				Long uuid = UUIDLong.longUUID();
				SectionTreeNode node ;
				if (section[0].startsWith("knowledgeUsed")) {
					node = new SectionTreeNode();
					node.setId(String.valueOf(uuid));
					node.setSectionBeanId(section[0]);
					node.setSectionName(section[1]);
					node.setParentId("knowledgeUsed");
					node.setAsync(true);
					l.add(node);
				}
				if ("knowledgeClassShowDocFolderSection".equals(section[0])) {
					// A failure while fetching or renaming roots is logged, and the nodes already
					// in l are still returned.
					try {
						List<DocTreeVO> roots = docHierarchyManager.getTreeRootNode(null, "link", null, null, null, "", "2");
						
						for (DocTreeVO vo : roots) {
							DocLibPO lib = this.docLibManager.getDocLibById(vo.getDocResource().getDocLibId());
							// When a non-blank short name comes back, it is appended to that
							// root's name.
							String otherAccountShortName = DocMVCUtils.getOtherAccountShortName(lib, orgManager);
							if (Strings.isNotBlank(otherAccountShortName)) {
								String frName = vo.getDocResource().getFrName();
								// An i18n key is resolved before the suffix is added, since the
								// suffixed text would no longer be the key.
								if(vo.getNeedI18n()) {
									frName = ResourceUtil.getString(vo.getDocResource().getFrName());
								}
								String name = Strings.toXmlStr(frName + otherAccountShortName);
								// The new name is written back into the DocResourcePO inside the
								// DocTreeVO, which is where treeNodeAdapt reads it.
								vo.getDocResource().setFrName(name);
							}
						}
						treeNodeAdapt(roots, l, null,true);
					} catch (Exception e) {
						log.error("", e);
					}
				}
			}
		} else {
			return l;
		}
		
		return l;
	}
	
	@Override
	public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId, String nodeId) throws BusinessException {
		List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
		try {
			// A non-numeric nodeId or a missing folder ends in the catch, which returns an empty
			// list.
			Long docId  = Long.valueOf(nodeId);
			DocResourcePO parent = docHierarchyManager.getDocResourceById(docId);
			DocLibPO lib = docLibManager.getDocLibById(parent.getDocLibId());
			List<DocTreeVO> folders = docHierarchyManager.getTreeNode(parent.getFrType(), docId, "", lib, null, true);
			// isInit false makes each child point back to the nodeId it was expanded from.
			treeNodeAdapt(folders, l, nodeId,false);
		} catch (Exception e) {
			log.error("", e);
		}
		return l;
	}
	
	/**
	 * 数据转换，隔离了不同操作带来的差异。
	 * 
	 * @param folders
	 * @param l
	 * @param nodeId
	 * @param isInit nodeId为空时true ，不为空 为false
	 */
	private void treeNodeAdapt(List<DocTreeVO> folders, List<SectionTreeNode> l, String nodeId, boolean isInit) {
		for (DocTreeVO dtv : folders) {
			SectionTreeNode nodeVO = new SectionTreeNode();
			// The resource id is used as the node id, which the nodeId call parses back into a
			// document id.
			nodeVO.setId(dtv.getDocResource().getId() + "");
			
			// A folder gets the section bean id only if the user holds any of the five ACL flags
			// or is a group admin; otherwise it is listed without one.
			if (dtv.isAllAcl() || dtv.isAddAcl() || dtv.isEditAcl() || dtv.isReadOnlyAcl() || dtv.isBrowseAcl() || AppContext.getCurrentUser().isGroupAdmin()) {
				nodeVO.setSectionBeanId("knowledgeClassShowDocFolderSection");
			}
			nodeVO.setSectionName(ResourceUtil.getString(dtv.getDocResource().getFrName()));
			nodeVO.setSingleBoardId(String.valueOf(dtv.getDocResource().getId()));
			if (isInit) {
				nodeVO.setParentId("knowledgeClassShow");
			} else {
				nodeVO.setParentId(nodeId);
			}
			
			// Folder nodes get async false, unlike the knowledgeUsed children.
			nodeVO.setAsync(false);
			Map<String, String> properties = new HashMap<String, String>();
			// If getProjectTypeId returns a null object, this property holds the text "null".
			properties.put("projectTypeId", dtv.getDocResource().getProjectTypeId() + "");
			properties.put("frType", String.valueOf(dtv.getDocResource().getFrType()));
			nodeVO.setProperties(properties);
			nodeVO.setIcon("isnotnull");
			
			l.add(nodeVO);
		}
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}
	
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
}
