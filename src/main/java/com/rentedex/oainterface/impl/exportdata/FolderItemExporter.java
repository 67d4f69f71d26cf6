/*
 * Builds an ArcFolderItem for a document-library resource id. findByFolderItemId loads the
 * resource, fills in creator, times, description, keywords, path and title, and asks
 * getIArcContent for the content. getIArcContent picks the content by the resource's frType code.
 * It hands flows, documents, discussions, surveys, news and bulletins to a new DataExportUtils_A8,
 * and builds file, link and folder contents itself. Folder and link contents call back into item
 * lookup, so a whole tree is exported depth-first. Both managers are static, are fetched from
 * AppContext when the class loads, and can be replaced for every caller through the static
 * setters.
 */
package com.rentedex.oainterface.impl.exportdata;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.v3x.common.filemanager.Attachment;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Bbs;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Bullentin;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Doc;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_File;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Flow;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Folder;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Link;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_News;
import com.rentedex.oainterface.exportData.arcfolder.ArcContent_Research;
import com.rentedex.oainterface.exportData.arcfolder.ArcFolderItem;
import com.rentedex.oainterface.exportData.arcfolder.IArcContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FolderItemExporter {
	private static Log log = LogFactory.getLog(FolderItemExporter.class);
	
	public static DocHierarchyManager getDocHierarchyManager() {
		return docHierarchyManager;
	}
	
	
	/**
	 * The field is static, so this replaces the manager for every FolderItemExporter and for every
	 * lookup made in this class.
	 */
	public static void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		FolderItemExporter.docHierarchyManager = docHierarchyManager;
	}
	
	
	public static AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}
	
	
	public static void setAttachmentManager(AttachmentManager attachmentManager) {
		FolderItemExporter.attachmentManager = attachmentManager;
	}

	/**
	 * Both beans are looked up by name once, during class initialization, so the application
	 * context must already hold them when this class is first used.
	 */
	private static DocHierarchyManager docHierarchyManager = (DocHierarchyManager)AppContext.getBean("docHierarchyManager");
	private static AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");

	/**
	 * Returns null when no resource has this id. Errors while filling creator, times, keywords or
	 * content are logged and rethrown as IllegalStateException. Path and title are set only after
	 * that block succeeds.
	 */
	public ArcFolderItem findByFolderItemId(String ticket, long id) {
		ArcFolderItem r = new ArcFolderItem();
		
		DocResourcePO dr = docHierarchyManager.getDocResourceById(id);
		if(dr == null){
			return null;
		}
		
		try {			
			// Creator and owner are both set to the name of the user who created the resource.
			String creater = ExportUtil.getPersonExport(dr.getCreateUserId()).getName();
			r.setCreater(creater);
			r.setOwner(creater);
			r.setCreateTime(ExportUtil.toString(new java.sql.Timestamp(dr.getCreateTime().getTime())));
			r.setDiscription(dr.getFrDesc());
			r.setId(id);
			if(dr.getKeyWords()!=null){
				// Keywords are split on single spaces, so "a  b" (two spaces) gives an empty
				// middle entry. Null keywords leave the field unset.
				r.setKeywords(dr.getKeyWords().split(" "));
			}		
			r.setModifyTime(ExportUtil.toString(new java.sql.Timestamp(dr.getLastUpdate().getTime())));
			// Content can recurse, because folder and link types call back into item lookup.
			IArcContent content = getIArcContent(ticket, dr);
			r.setContent(content);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		r.setPath(dr.getLogicalPath());
		r.setTitle(dr.getFrName());
		
		return r;
	}
	
	/**
	 * Maps frType codes to content builders. For example, frType 32 gives a folder with root type
	 * 11, and frType 5 gives news fetched with the ticket. Any code not listed here ends in
	 * UnsupportedOperationException.
	 */
	private IArcContent getIArcContent(String ticket, DocResourcePO dr) throws OAInterfaceException {
		
		Long sourceId = dr.getSourceId();
		
		//按文档类型导出对应内容
		long type = dr.getFrType();
				
		if(type==1){
			return getFlow(sourceId);
		}else if(type==2){
			return getDoc(sourceId);
		}else if(type==8){
			return getBbs(sourceId);
		}else if(type==7){
			return getResearch(sourceId);
		}else if(type==5){
			return getNews(ticket,sourceId);
		}else if(type==6){
			return getBulletin(ticket,sourceId);
		}else if(type==40){
			return getFolder(sourceId, 1);
		}else if(type==32){
			return getFolder(sourceId, 11);
		}else if(type==35){
			return getFolder(sourceId, 13);
		}else if(type==36){
			return getFolder(sourceId, 3);
		}else if(type==42){
			return getFolder(sourceId, 4);
		}else if(type==41){
			return getFolder(sourceId, 2);
			
		}else if(type==21){
			ArcContent_File file = new ArcContent_File();
			int fileType = 0;
			// A non-null sourceId is taken as the attachment id and given type 6. Otherwise the id
			// is read from the document body.
			if(sourceId!=null){//是附件
				file.setId(sourceId);
				fileType = 6;//其他类型
			}else{
				DocBodyPO body = docHierarchyManager.getBody(dr.getId());
				String content = body.getContent();
				// For HTML bodies the id is the body's doc resource id, not its content. For other
				// body types the content must parse as a long: "123" gives id 123, and anything
				// else fails with a message naming the body type.
				if("HTML".equalsIgnoreCase(body.getBodyType())){
					content = body.getDocResourceId()+"";
				}
				
				try{
					file.setId(Long.parseLong(content));
				}catch(Exception e){
					throw new UnsupportedOperationException("不支持的文件类型。" + body.getBodyType());
				}
				// OfficeWord gives 2, OfficeExcel gives 3, WpsWord and WpsExcel give 4, and HTML
				// gives 1. Any other body type keeps 0.
				if(body.getBodyType().equals("OfficeWord")){
					fileType = 2;
				}else if(body.getBodyType().equals("OfficeExcel")){
					fileType = 3;
				}else if(body.getBodyType().equals("WpsWord") || body.getBodyType().equals("WpsExcel")){
					fileType = 4;
				}else if(body.getBodyType().equals("HTML")){
					fileType = 1;
				}
			}
			file.setFileType(fileType);
			// Attachments are looked up by the resource id. A BusinessException while converting
			// them is only logged, and the file is returned without its attachment list.
			List<Attachment> atts = getAttachmentManager().getByReference(dr.getId());
			try {
				file.setAttachmentList(ExportUtil.getAttachments(atts));
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
			}
			return file;
		}else if(type==51){
			ArcContent_Link link = new ArcContent_Link();
			// The link's own id is the link resource's id, while sourceId names the target
			// resource.
			link.setId(dr.getId());
			DocResourcePO res = getDocHierarchyManager().getDocResourceById(sourceId);
			if(res == null){
				throw new UnsupportedOperationException("不支持的文件类型："+ type);
			}
			// The link type comes from the target's frType through linkTypeMap; for example,
			// target frType 8 gives 7. The target is exported in full through findByFolderItemId,
			// so a link to a folder pulls in the whole folder.
			link.setLinkType(getLinkType(res.getFrType()));
			link.setArc(findByFolderItemId(ticket, sourceId));
			return link;
		}
		throw new UnsupportedOperationException("不支持的文档类型：" + type);
	}
	
	/**
	 * Maps a resource frType to a link type code. It is filled in the static block below, which
	 * also creates fileTypeMap.
	 */
	private static Map<Long, Integer> linkTypeMap = new java.util.HashMap<Long, Integer>();
	private static Map<String, Integer> fileTypeMap;
	
	static{
		linkTypeMap.put(51L, 11);//链接
	
		linkTypeMap.put(8L, 7);
		linkTypeMap.put(6L, 8);
		linkTypeMap.put(2L, 4);
		linkTypeMap.put(21L, 2);
		linkTypeMap.put(1L, 3);
		linkTypeMap.put(4L, 6);
		linkTypeMap.put(5L, 10);
		linkTypeMap.put(3L, 5);
		linkTypeMap.put(7L, 9);
		
		fileTypeMap = new HashMap<String, Integer>();
		fileTypeMap.put("doc", 2);
		fileTypeMap.put("docx", 2);
		fileTypeMap.put("xls", 3);
		fileTypeMap.put("xlsx", 3);
		fileTypeMap.put("et", 5);
		fileTypeMap.put("htm", 1);
		fileTypeMap.put("html", 1);
		fileTypeMap.put("wps", 4);
	}
	
	
	/**
	 * Returns -1 for any frType missing from linkTypeMap, such as 42.
	 */
	private int getLinkType(long a8type){
		if(!linkTypeMap.containsKey(a8type)){
			return -1;
		}
		
		return linkTypeMap.get(a8type);
	}
	
	/**
	 * The suffix lookup is exact and case-sensitive: "doc" gives 2, while "DOC" or any unknown
	 * suffix gives 6.
	 */
	private int getFileType(String suffix){
		if(!fileTypeMap.containsKey(suffix)){
			return 6;
		}
		return fileTypeMap.get(suffix);
	}
	
	/**
	 * Lists the direct children that findFirstDocResourceById returns. Each child is exported
	 * through DataExportUtils_A8's one-argument findByFolderItemId, so no ticket reaches the
	 * children. Nested folders recurse the same way.
	 */
	private IArcContent getFolder(Long id, int rootType) {
		ArcContent_Folder folder = new ArcContent_Folder();
		folder.setRootType(rootType);
		List<DocResourcePO> subs = this.getDocHierarchyManager().findFirstDocResourceById(id);
		List<ArcFolderItem> list = new ArrayList<ArcFolderItem>(subs.size());
		for(DocResourcePO resource : subs){
			list.add(new DataExportUtils_A8().findByFolderItemId(resource.getId()));
		}
		folder.setList(list);
		return folder;
	}

	/**
	 * 研讨会议
	 */
	private static ArcContent_Research getResearch(Long id) throws OAInterfaceException {

		ArcContent_Research research = new ArcContent_Research();

		research.setId(id);
		// Each content helper creates a new DataExportUtils_A8 on every call and stores the
		// looked-up export next to the source id.
		research.setResearch(new DataExportUtils_A8().findResearchExportById(id));

		return research;
	}

	/**
	 * 新闻
	 */
	private  static ArcContent_News getNews(String ticket , Long id) throws OAInterfaceException {

		ArcContent_News news = new ArcContent_News();

		news.setId(id);
		// News and bulletins are the only content types that pass the ticket on to the lookup.
		news.setNews(new DataExportUtils_A8().findNewExprotById(ticket, id));

		return news;
	}

	/**
	 * 协同
	 */
	private static ArcContent_Flow getFlow(Long id) throws OAInterfaceException {

		ArcContent_Flow flow = new ArcContent_Flow();

		flow.setId(id);
		// The member id passed here is -1, and getDoc passes the same value for documents.
		long mem_id = -1L;
		flow.setFlow(new DataExportUtils_A8().findFlowExportById(id, mem_id));

		return flow;
	}

	/**
	 * 公告
	 */
	private static ArcContent_Bullentin getBulletin(String ticket, Long id) throws OAInterfaceException {

		ArcContent_Bullentin bulletin = new ArcContent_Bullentin();

		bulletin.setId(id);
		bulletin.setBulletin(new DataExportUtils_A8().findBulletinExprotById(ticket, id));

		return bulletin;
	}

	/**
	 * bbs
	 */
	private static ArcContent_Bbs getBbs(Long id) throws OAInterfaceException {

		ArcContent_Bbs bbs = new ArcContent_Bbs();

		bbs.setId(id);
		bbs.setBbs(new DataExportUtils_A8().findBbsExportById(id));

		return bbs;
	}

	/**
	 * 文档
	 */
	private static ArcContent_Doc getDoc(Long id) throws OAInterfaceException {

		ArcContent_Doc doc = new ArcContent_Doc();

		doc.setId(id);
		long mem_id = -1L;
		doc.setDoc(new DataExportUtils_A8().findDocumentExportById(id, mem_id));

		return doc;
	}

}
